package com.milevan.medex.doctor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.SortModel;

import java.util.List;

/**
 * The A-Z list of SelectHospitalActivity. The list comes sorted by letter; the first row of
 * each letter shows that letter as a header above the name.
 */
public class SortAdapter extends BaseAdapter {
	List<SortModel> list;
	LayoutInflater inflater;

	public SortAdapter(Context context, List<SortModel> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_sort_hospital, parent, false);
			viewHolder.letterTv = (TextView) convertView.findViewById(R.id.tv_letter);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SortModel model = list.get(position);
		if (position == 0 || !model.getSortLetters().equals(list.get(position - 1).getSortLetters())) {
			viewHolder.letterTv.setVisibility(View.VISIBLE);
			viewHolder.letterTv.setText(model.getSortLetters());
		} else {
			viewHolder.letterTv.setVisibility(View.GONE);
		}
		viewHolder.nameTv.setText(model.getName());
		return convertView;
	}

	/**
	 * The position of the first row filed under the letter, or -1 if none is.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView letterTv;
		TextView nameTv;
	}
}
