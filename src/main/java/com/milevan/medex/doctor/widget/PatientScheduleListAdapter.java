/*
 * Binds ScheduleItem entries to rows of list_item_patient_schedule, showing each item's content,
 * its start and end time strings, and an icon chosen from its type. getView reuses recycled rows
 * through a ViewHolder kept in the view tag, then picks the icon through a chain of exact string
 * comparisons on the item's type.
 */
package com.milevan.medex.doctor.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.ScheduleItem;

import java.util.ArrayList;

public class PatientScheduleListAdapter extends BaseAdapter {
	/**
	 * The caller's list is held by reference, so getCount and getView always read its current
	 * contents.
	 */
	private ArrayList<ScheduleItem> listData;
	private Context context;

	class ViewHolder {
		TextView nameTv;
		TextView timeTv;
		ImageView typeImg;
		ImageView statusImg;
	}

	/**
	 * The context is kept rather than an inflater, and a LayoutInflater is obtained from it each
	 * time a new row is built.
	 */
	public PatientScheduleListAdapter(Context context,
                                      ArrayList<ScheduleItem> listData) {

		this.context = context;
		this.listData = listData;
	}

	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions and change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Only a missing convertView leads to inflation and lookups; a recycled view brings its
		// holder back through getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_patient_schedule, parent, false);

			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_schedule_name);
			viewHolder.timeTv = (TextView) convertView
					.findViewById(R.id.tv_schedule_time);
			viewHolder.typeImg = (ImageView) convertView
					.findViewById(R.id.img_type);
			viewHolder.statusImg = (ImageView) convertView
					.findViewById(R.id.img_status);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ScheduleItem s = listData.get(position);
		viewHolder.nameTv.setText(s.getContent());
		// The two preformatted time strings are joined with " - "; no date parsing happens here.
		viewHolder.timeTv.setText(s.getStartTime_str() + " - "
				+ s.getEndTime_str());

		String type = s.getType();
		// Logs every bound row's type at error level; String.valueOf turns a null type into the
		// text "null" rather than throwing.
		Log.e("type===========", String.valueOf(type));
		// Types are matched by exact string. Only these ten values get an icon; any other value
		// clears typeImg.
		if ("门诊".equals(type)) {
			viewHolder.typeImg
					.setImageResource(R.drawable.ic_schedule_patient_type_outpatient);
		} else if ("住院".equals(type)) {
			viewHolder.typeImg
					.setImageResource(R.drawable.ic_schedule_patient_type_hospitalization);
		} else if ("检查".equals(type)) {
			viewHolder.typeImg
					.setImageResource(R.drawable.ic_schedule_patient_type_check);
		} else if ("治疗".equals(type)) {
			viewHolder.typeImg
					.setImageResource(R.drawable.ic_schedule_patient_type_treat);
		} else if ("随访".equals(type)) {
			viewHolder.typeImg
					.setImageResource(R.drawable.ic_schedule_patient_type_followup);
		} else if ("手术".equals(type)) {
			viewHolder.typeImg
					.setImageResource(R.drawable.ic_schedule_patient_type_operate);
		} else if ("服药".equals(type)) {
			viewHolder.typeImg
					.setImageResource(R.drawable.ic_schedule_patient_type_medicine);
		} else if ("自我检查".equals(type)) {
			viewHolder.typeImg
					.setImageResource(R.drawable.ic_schedule_patient_type_self_evaluation);
		} else if ("自评".equals(type)) {
			viewHolder.typeImg
					.setImageResource(R.drawable.ic_schedule_patient_type_feel);
		} else if ("其它".equals(type)) {
			viewHolder.typeImg
					.setImageResource(R.drawable.ic_schedule_patient_type_other);
		} else {
			// Clearing the image is needed because a recycled row could otherwise keep the icon of
			// the item it showed before.
			viewHolder.typeImg.setImageDrawable(null);
		}

		return convertView;
	}
}
