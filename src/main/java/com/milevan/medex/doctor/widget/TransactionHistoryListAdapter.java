/*
 * Binds Transaction entries to rows of list_item_transaction_history, showing category, Alipay
 * trade number, a formatted deal time and the raw amount. Child views are looked up once per
 * inflated row and cached in a ViewHolder stored as the view's tag, so recycled rows are refilled
 * without further lookups.
 */
package com.milevan.medex.doctor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.Transaction;
import com.milevan.medex.doctor.util.DateUtil;

import java.util.ArrayList;

public class TransactionHistoryListAdapter extends BaseAdapter {
	/**
	 * The caller's list by reference; the adapter never changes it.
	 */
	ArrayList<Transaction> listData;
	LayoutInflater inflater;

	public TransactionHistoryListAdapter(Context context,
			ArrayList<Transaction> listData) {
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
		// Position serves as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// New rows are inflated unattached to parent, and the holder saved as the tag is read back
		// on reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.list_item_transaction_history, parent, false);

			viewHolder.categoryTv = (TextView) convertView
					.findViewById(R.id.tv_category);
			viewHolder.alipayIdTv = (TextView) convertView
					.findViewById(R.id.tv_alipay_id);
			viewHolder.dealTimeTv = (TextView) convertView
					.findViewById(R.id.tv_deal_time);
			viewHolder.cashChangeTv = (TextView) convertView
					.findViewById(R.id.tv_cash_change);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Transaction record = listData.get(position);
		viewHolder.categoryTv.setText(record.getCategory());
		viewHolder.alipayIdTv.setText("支付宝单号：" + record.getTrade_no());
		// Uses the same yyyy-MM-dd HH:mm:ss pattern as the score history rows.
		viewHolder.dealTimeTv.setText("成交时间："
				+ DateUtil.getDateStrOfMillis(record.getTime(),
                "yyyy-MM-dd HH:mm:ss"));
		// Unlike the score history adapter, the amount is not divided by any rate or signed.
		// Concatenating with an empty string just shows its default string form.
		viewHolder.cashChangeTv.setText(record.getAmount() + "");

		return convertView;
	}

	class ViewHolder {
		TextView categoryTv;
		TextView alipayIdTv;
		TextView dealTimeTv;
		TextView cashChangeTv;
	}

}
