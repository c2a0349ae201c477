/*
 * Lists outpatient shifts with start time, end time and extra registration count. Delete and
 * count-change taps are sent to two listeners given at construction. Rows are reused through a
 * ViewHolder stored as the view tag, and the listeners are called without a null check, so both
 * must be non-null.
 */
package com.milevan.medex.doctor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.OutpatientShift;

import java.util.ArrayList;

public class DoctorOutpatientShiftListAdapter extends BaseAdapter {

	Context context;
	ArrayList<OutpatientShift> listData;
	private OnShiftDelListener mDelListener;
    private OnChangeRegCountListener mChangeRegCountListener;

	public DoctorOutpatientShiftListAdapter(Context context,
			ArrayList<OutpatientShift> listData, OnShiftDelListener mDelListener,OnChangeRegCountListener mChangeRegCountListener) {
		super();
		this.context = context;
		this.listData = listData;
		this.mDelListener = mDelListener;
        this.mChangeRegCountListener = mChangeRegCountListener;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows take them from the
		// tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.list_item_outpatient_shift, parent, false);
			holder.start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.end = (TextView) convertView.findViewById(R.id.tv_end);
			holder.addRegCount = (TextView) convertView.findViewById(R.id.tv_add_reg_count);
			holder.delTv = (TextView) convertView.findViewById(R.id.tv_del);
            holder.addRegCountLayout = (RelativeLayout) convertView.findViewById(R.id.layout_add_reg_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OutpatientShift os = listData.get(position);
		holder.start.setText(os.getStartTime_str());
		holder.end.setText(os.getEndTime_str());
		// The count is turned into text by string concatenation, because setText with an int would
		// look it up as a resource id.
		holder.addRegCount.setText(os.getAdditionalRegistration() +"");
		// The click listeners are set again on every bind, so a recycled row reports the shift it
		// shows now rather than the one it showed before.
		holder.delTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDelListener.OnDelShift(os);
			}
		});
        holder.addRegCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeRegCountListener.onChangeRegCount(os);
            }
        });
		return convertView;
	}

    /**
     * Caches the row's child views so that findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView start, end, addRegCount, delTv;
        RelativeLayout addRegCountLayout;
    }

	public interface OnShiftDelListener {
		public void OnDelShift(OutpatientShift shift);
	}

    public interface OnChangeRegCountListener {
        public void onChangeRegCount(OutpatientShift shift);
    }

}
