/*
 * Shows one numbered cell per map in gridData and keeps at most one cell selected. Each map
 * carries "enabled" and "selected" flags. A click rewrites those flags in place, refreshes the
 * grid, and reports the chosen number with the adapter's ServiceSlot, or null and 0 when the
 * selection is cleared.
 */
package com.milevan.medex.doctor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.ServiceSlot;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyServiceGridAdapter extends BaseAdapter{
	Context context;
	ArrayList<HashMap<String,Boolean>> gridData;
    OnServiceNoSelectedListener mOnServiceNoSelectedListener;
	LayoutInflater inflater;
    /**
     * This one slot is passed to the listener for every cell of the grid.
     */
    ServiceSlot ss;

	public DailyServiceGridAdapter(Context context,ArrayList<HashMap<String,Boolean>> gridData, ServiceSlot ss, OnServiceNoSelectedListener mOnServiceNoSelectedListener ) {
		super();
		this.context = context;
		this.gridData = gridData;
		this.inflater = LayoutInflater.from(context);
        this.mOnServiceNoSelectedListener = mOnServiceNoSelectedListener;
        this.ss = ss;
	}

	public ArrayList<HashMap<String,Boolean>> getData(){
		return gridData;
	}
	
	@Override
	public int getCount() {
		return gridData.size();
	}

	@Override
	public Object getItem(int position) {
		return gridData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout layout;
		// convertView is ignored, so a new cell layout is inflated on every call.
		layout = (LinearLayout) inflater.inflate(R.layout.gridview_item_weekly_service, parent, false);
		final TextView noTv = (TextView) layout.findViewById(R.id.tv_no);
		noTv.setText((position + 1) + "");
		// The Boolean value is unboxed, so every map must contain both "enabled" and "selected",
		// or this throws NullPointerException.
		if(gridData.get(position).get("enabled")){
			noTv.setEnabled(true);
		}else{
			noTv.setEnabled(false);
		}
		if(gridData.get(position).get("selected")){
			noTv.setSelected(true);
		}else{
			noTv.setSelected(false);
		}
		noTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!noTv.isSelected()){
					// All flags are cleared before the clicked one is set, which keeps the
					// selection single. The number reported is position + 1, read back from the
					// cell text.
					for(HashMap<String,Boolean> map : gridData){
						map.put("selected", false);
					}
					gridData.get(position).put("selected", true);
					notifyDataSetChanged();

                    mOnServiceNoSelectedListener.OnServiceNoSelected(DailyServiceGridAdapter.this, ss, Integer.parseInt(noTv.getText().toString()));
				}else{
					// Clicking the selected cell again deselects it and tells the listener that
					// nothing is chosen.
					gridData.get(position).put("selected", false);
					notifyDataSetChanged();
                    mOnServiceNoSelectedListener.OnServiceNoSelected(DailyServiceGridAdapter.this, null , 0);
				}
			}
		});
		return layout;
	}

    public interface OnServiceNoSelectedListener{
        public void OnServiceNoSelected(DailyServiceGridAdapter gridAdapter, ServiceSlot serviceSlot, int no);
    }



}
