/*
 * Backs a grid of numbered cells for one WeeklyServiceCount, keeping each cell's enabled and
 * selected state in a map in gridData. getView shows position plus one as the cell's number. A
 * click updates the maps so that at most one cell stays selected, redraws the grid with
 * notifyDataSetChanged and reports the choice to the OnServiceNoSelectedListener. getData returns
 * the same list, so the caller reads back the states the clicks have changed.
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
import com.milevan.medex.doctor.model.WeeklyServiceCount;

import java.util.ArrayList;
import java.util.HashMap;

public class WeeklyServiceGridAdapter extends BaseAdapter {

    public interface OnServiceNoSelectedListener{
        void OnServiceNoSelected(WeeklyServiceGridAdapter adapter, WeeklyServiceCount serviceCount, int no);
    }

    Context context;
    /**
     * Every map must hold Boolean values for both "enabled" and "selected"; a missing key yields
     * null, which throws when getView unboxes it.
     */
    ArrayList<HashMap<String, Boolean>> gridData;
    LayoutInflater inflater;
    OnServiceNoSelectedListener mOnServiceNoSelectedListener;
    WeeklyServiceCount wsc;

    public WeeklyServiceGridAdapter(Context context, ArrayList<HashMap<String, Boolean>> gridData, WeeklyServiceCount service, OnServiceNoSelectedListener listener) {
        this.context = context;
        this.gridData = gridData;
        inflater = LayoutInflater.from(context);
        this.mOnServiceNoSelectedListener = listener;
        wsc = service;
    }

    public ArrayList<HashMap<String, Boolean>> getData(){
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
        // A new cell is inflated on every call and convertView is not used, so each cell's state
        // is set afresh from its map.
        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.gridview_item_weekly_service, parent, false);
        final TextView noTv = (TextView) view.findViewById(R.id.tv_no);
        noTv.setText((position+1)+"");
        if(gridData.get(position).get("enabled")){
            noTv.setEnabled(true);
        } else{
            noTv.setEnabled(false);
        }
        if(gridData.get(position).get("selected")){
            noTv.setSelected(true);
        } else{
            noTv.setSelected(false);
        }
        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping an unselected cell at position 2, shown as 3, clears all flags,
                // selects that cell and reports (this, wsc, 3). Tapping it again clears only its
                // own flag and reports (this, null, 0), meaning nothing is chosen.
                if(!noTv.isSelected()) {
                    // single selection: clear every other number first
                    for (HashMap<String, Boolean> data : gridData) {
                        data.put("selected" , false);
                    }
                    gridData.get(position).put("selected", true);
                    notifyDataSetChanged();
                    // The reported number is parsed back from the cell text, which always equals
                    // position + 1.
                    mOnServiceNoSelectedListener.OnServiceNoSelected(WeeklyServiceGridAdapter.this, wsc, Integer.parseInt(noTv.getText().toString()));
                }else{
                    gridData.get(position).put("selected", false);
                    notifyDataSetChanged();
                    mOnServiceNoSelectedListener.OnServiceNoSelected(WeeklyServiceGridAdapter.this, null, 0);
                }
            }
        });

        return view;
    }
}
