/*
 * Binds CostRecord entries to rows of list_item_score_history, showing category, order number, a
 * formatted time and a signed, coloured coin change. The change is the record's amount cast to int
 * and divided by a rate read once from BaseApplication when the adapter is built. The category
 * string decides whether it appears as a gain, a spend or a placeholder.
 */
package com.milevan.medex.doctor.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.CostRecord;
import com.milevan.medex.doctor.util.DateUtil;

import java.util.ArrayList;

public class ScoreHistoryListAdapter extends BaseAdapter {
	ArrayList<CostRecord> listData;
	LayoutInflater inflater;
	/**
	 * Cached at construction, so rows keep using the rate that held when the adapter was created.
	 */
	private int rate;

	public ScoreHistoryListAdapter(Context context, ArrayList<CostRecord> listData) {
		inflater = LayoutInflater.from(context);
		this.listData = listData;
		this.rate=BaseApplication.getInstance().getRate();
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
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_score_history, parent, false);

			viewHolder.categoryTv = (TextView) convertView
					.findViewById(R.id.tv_category);
			viewHolder.orderIdTv = (TextView) convertView
					.findViewById(R.id.tv_order_no);
			viewHolder.orderTimeTv = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			viewHolder.scoreChangeTv = (TextView) convertView
					.findViewById(R.id.tv_credit_change);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CostRecord record = listData.get(position);
		viewHolder.categoryTv.setText(record.getCategory());
		viewHolder.orderIdTv.setText("订单编号："+record.getOrderId());
		// The time is formatted with the same pattern TransactionHistoryListAdapter uses for its
		// deal time.
		viewHolder.orderTimeTv.setText(DateUtil.getDateStrOfMillis(
                record.getTime(), "yyyy-MM-dd HH:mm:ss"));
		
		String category=record.getCategory();
		// Only these three categories count as gains and only the next two as spends; any other
		// category falls to the placeholder.
		if("积分返还".equals(category)||
				"现金充值".equals(category)||
				"人工充值".equals(category)){
			
			// The cast applies to getAmount before the division, so the division is on ints and
			// truncates. An amount of 250.7 at rate 100 becomes 250 / 100 = 2 and shows as "+2".
			viewHolder.scoreChangeTv.setText("+"+(int)record.getAmount()/rate);
			viewHolder.scoreChangeTv.setTextColor(Color.GREEN);
		}else if ("积分消费".equals(category)||
				"积分取现".equals(category)) {
			
			viewHolder.scoreChangeTv.setText("-"+(int)record.getAmount()/rate);
			viewHolder.scoreChangeTv.setTextColor(Color.RED);
		}else {
			
			// Unknown categories show "---" in white. The colour must be set in every branch
			// because recycled rows keep the last colour assigned.
			viewHolder.scoreChangeTv.setText("---");
			viewHolder.scoreChangeTv.setTextColor(Color.WHITE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView categoryTv;
		TextView orderIdTv;
		TextView orderTimeTv;
		TextView scoreChangeTv;
	}
}
