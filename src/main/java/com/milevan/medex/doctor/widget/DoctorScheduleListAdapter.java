/*
 * Lists schedule items, each showing its content, a "start - end" time range and an icon chosen
 * from the item's type string. Rows are reused through a ViewHolder kept in the view tag, and the
 * type checks reset the icon on every bind.
 */
package com.milevan.medex.doctor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.ScheduleItem;

import java.util.ArrayList;

public class DoctorScheduleListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<ScheduleItem> listData;
	
	
	public DoctorScheduleListAdapter(Context context,
			ArrayList<ScheduleItem> listData) {
		super();
		this.context = context;
		this.listData = listData;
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
		if(convertView == null){
			holder = new ViewHolder();
			// Only a newly inflated row looks up its child views; a recycled row reads them from
			// its tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_schedule, parent, false);
			holder.nameTv = (TextView)convertView.findViewById(R.id.tv_schedule_name);
			holder.timeTv = (TextView)convertView.findViewById(R.id.tv_schedule_time);
			holder.typeImg = (ImageView)convertView.findViewById(R.id.img_type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		ScheduleItem s = listData.get(position);
		holder.nameTv.setText(s.getContent());
		// The two time strings are joined with " - " as they come from the item, without any
		// formatting here.
		holder.timeTv.setText(s.getStartTime_str() + " - " + s.getEndTime_str());
		// A type not listed below, including null, clears typeImg, so a recycled row drops the
		// icon of the item it showed before.
		String type = s.getType();
		// The constant is the receiver of equals, so a null type fails every check without
		// throwing.
		if ("手术".equals(type)) {
			holder.typeImg.setImageResource(R.drawable.ic_schedule_operate);
		} else if ("门诊".equals(type)) {
			holder.typeImg
					.setImageResource(R.drawable.ic_schedule_outpatient);
		} else if ("值班".equals(type)) {
			holder.typeImg.setImageResource(R.drawable.ic_schedule_duty);
		} else if ("个人".equals(type)) {
			holder.typeImg
					.setImageResource(R.drawable.ic_schedule_personal);
		} else if ("其它".equals(type)) {
			holder.typeImg.setImageResource(R.drawable.ic_schedule_other);
		}else if("门诊排班".equals(type)){
			holder.typeImg.setImageResource(R.drawable.ic_schedule_patient_type_outpatient_shift);
		}else{
			holder.typeImg.setImageDrawable(null);
		}

		return convertView;
	}
	
	/**
	 * Holds a row's two text views and icon so that binding does not search the view tree.
	 */
	class ViewHolder{
		TextView nameTv, timeTv;
		ImageView typeImg;
		
	}

}
