/*
 * Binds each Patient of the given list to a recycled row. The row's text views are kept in a
 * ViewHolder tag, so findViewById runs only when a row is first inflated. The adapter holds the
 * caller's list itself, so changes to it show after notifyDataSetChanged.
 */
package com.milevan.medex.doctor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.Patient;

import java.util.ArrayList;

/**
 * The rows of MyPatientActivity: each patient's name, gender, birthday and labels.
 */
public class MyPatientListAdapter extends BaseAdapter {
	ArrayList<Patient> listData;
	LayoutInflater inflater;

	public MyPatientListAdapter(Context context, ArrayList<Patient> listData) {
		inflater = LayoutInflater.from(context);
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
		// The position serves as the id, so an id follows the row's place and not the patient.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing the parent with attachToRoot false gives the row the list's layout params
			// without adding it to the list here.
			convertView = inflater.inflate(R.layout.list_item_my_patient, parent, false);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.genderTv = (TextView) convertView.findViewById(R.id.tv_gender);
			viewHolder.birthdayTv = (TextView) convertView.findViewById(R.id.tv_birthday);
			viewHolder.labelsTv = (TextView) convertView.findViewById(R.id.tv_labels);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Patient patient = listData.get(position);
		viewHolder.nameTv.setText(patient.getName());
		viewHolder.genderTv.setText(patient.getGender());
		// A null or empty birthday leaves the text empty, so the bare prefix label never shows on
		// its own.
		viewHolder.birthdayTv.setText(TextUtils.isEmpty(patient.getBirthday()) ? "" : "出生日期：" + patient.getBirthday());
		String[] labels = patient.getPatientLabels_array();
		// A null or empty label array hides the view. The else branch must set VISIBLE again,
		// because a recycled row may arrive hidden.
		if (labels == null || labels.length == 0) {
			viewHolder.labelsTv.setVisibility(View.GONE);
		} else {
			viewHolder.labelsTv.setVisibility(View.VISIBLE);
			// Labels are joined with two spaces, so {"a", "b"} shows as the prefix followed by "a
			// b".
			viewHolder.labelsTv.setText("标签：" + TextUtils.join("  ", labels));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView genderTv;
		TextView birthdayTv;
		TextView labelsTv;
	}
}
