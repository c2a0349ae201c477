/*
 * Binds a list of Order objects to rows of the list_item_order layout. Each row shows service,
 * price, patient, doctor and schedule details, plus a payment area and action button that depend
 * on the order's status string. getView inflates a row only when no recycled view is passed in,
 * keeps its child views in a ViewHolder stored as the view's tag, then fills every field from the
 * order's Product, PatientSnapshot and ProductOwner. Coin amounts are the product's stored values
 * divided by a rate read once from BaseApplication at construction. A tap on the action button
 * passes the row's Order to the caller's OnButtonClickListener.
 */
package com.milevan.medex.doctor.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Order;
import com.milevan.medex.doctor.model.PatientSnapshot;
import com.milevan.medex.doctor.model.Product;
import com.milevan.medex.doctor.model.ProductOwner;
import com.milevan.medex.doctor.util.MagicUtil;

import java.util.ArrayList;

public class OrderCenterListAdapter extends BaseAdapter {

	/**
	 * Divisor that turns the product's stored price fields into the coin figures shown. It is read
	 * once in the constructor, so every row uses the value that was current when the adapter was
	 * built.
	 */
	int rate;
	private LayoutInflater inflater;
	/**
	 * The caller's list itself, not a copy, so edits the caller makes to it are what getCount and
	 * getView read.
	 */
	private ArrayList<Order> listData;
	/**
	 * Receives the Order of whichever row's button was tapped; the adapter only forwards taps and
	 * decides nothing itself.
	 */
	private OnButtonClickListener mOnButtonClickListener;

	/**
	 * The context is used only to get the inflater; the rate is fetched here rather than per row.
	 */
	public OrderCenterListAdapter(Context context, ArrayList<Order> listData,
                                  OnButtonClickListener l) {
		inflater = LayoutInflater.from(context);
		this.listData = listData;
		this.mOnButtonClickListener = l;
		rate = BaseApplication.getInstance().getRate();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int index) {
		return listData.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids identify slots in the list, not particular
		// orders.
		return index;
	}

	/**
	 * Fills one row in a fixed order: reuse or build the view holder, write the common fields,
	 * then set the payment area by status, then rebind the button.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final Order order = listData.get(position);
		// A new row is inflated without attaching to parent; the ViewHolder saves one findViewById
		// per field on every later reuse of this view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_order, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.serviceNameTv = (TextView) convertView
					.findViewById(R.id.tv_service_name);
			viewHolder.scoreTotalRequireTv = (TextView) convertView
					.findViewById(R.id.tv_credit_require);
			viewHolder.scoreReturnTv = (TextView) convertView
					.findViewById(R.id.tv_credit_return);
			viewHolder.requestStatusTv = (TextView) convertView
					.findViewById(R.id.tv_request_status);
			viewHolder.patientNameTv = (TextView) convertView
					.findViewById(R.id.tv_patient_name);
			viewHolder.doctorNameTv = (TextView) convertView
					.findViewById(R.id.tv_doctor_name);
			viewHolder.doctorTitleTv = (TextView) convertView
					.findViewById(R.id.tv_doctor_title);
			viewHolder.departmentTv = (TextView) convertView
					.findViewById(R.id.tv_department);
			viewHolder.hospitalTv = (TextView) convertView
					.findViewById(R.id.tv_hospital);
			viewHolder.orderIdTv = (TextView) convertView
					.findViewById(R.id.tv_order_no);
			viewHolder.requestTimeTv = (TextView) convertView
					.findViewById(R.id.tv_request_time);
			viewHolder.scoreToPayTv = (TextView) convertView
					.findViewById(R.id.tv_score_to_pay);
			viewHolder.orderBelongTv = (TextView) convertView
					.findViewById(R.id.tv_order_belong);

			viewHolder.confirmTimeTv = (TextView) convertView
					.findViewById(R.id.tv_confirm_time);
			viewHolder.confirmAddrTv = (TextView) convertView
					.findViewById(R.id.tv_confirm_addr);

			viewHolder.btn = (Button) convertView.findViewById(R.id.btn_action);
			viewHolder.confirmInfoLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_confirm_info);

			// Storing the holder as the tag is what lets the else branch below recover it from a
			// recycled view.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Product product = order.getProduct();
		PatientSnapshot patient = order.getPatient();
		ProductOwner po = order.getOwner();

		// The product's pcname is passed through MagicUtil.getProductAlias before display, not
		// shown raw.
		viewHolder.serviceNameTv.setText(MagicUtil.getProductAlias(product
				.getPcname()));
		// A hiddenPrice of 0 shows the booking price with a "定金" prefix; any other value shows the
		// full score_total_mark. Both are divided by rate, so a booking price of 200 at rate 100
		// is shown as 2.
		if (product.getHiddenPrice() == 0)
			viewHolder.scoreTotalRequireTv.setText("定金"
					+ product.getBooking_price() / rate + "金币");
		else
			viewHolder.scoreTotalRequireTv.setText(product
					.getScore_total_mark() / rate + "金币");
		// The prefix comes from MagicUtil.getReturnScoreCode for the product name, followed by the
		// requester's returned score divided by rate.
		viewHolder.scoreReturnTv
				.setText(MagicUtil.getReturnScoreCode(product.getPcname())
						+ product.getScore_returned_requester() / rate);

		// This status string both labels the row and selects the branch in the payment section
		// below.
		String orderStatus = order.getStatus();
		viewHolder.requestStatusTv.setText(orderStatus);
		viewHolder.requestStatusTv.setTextColor(Color.RED);
		viewHolder.patientNameTv.setText("患者姓名：" + patient.getName());
		viewHolder.doctorNameTv.setText("医生姓名：" + po.getName());
		viewHolder.doctorTitleTv.setText("医生职称：" + po.getDoctorTitle());
		viewHolder.departmentTv.setText("所属科室：" + po.getReferDepartments());
		viewHolder.hospitalTv.setText("所属医院：" + po.getReferHospital());
		// The test uses the order's pcname, not the product's. "特需门诊" orders show one date with a
		// start–end time; all others show a start date to end date range.
		if ("特需门诊".equals(order.getPcname())) {
			viewHolder.requestTimeTv.setText("预约时间："+order.getDate_str()+" "+order.getStartTime()+" - "+order.getEndTime());
		}else {
			viewHolder.requestTimeTv.setText("预约时间："+order.getStartDate()+" - "+order.getEndDate());
		}
		viewHolder.orderIdTv.setText("订单编号：" + order.getOrderId());

		// 设置按钮
		if ("未支付".equals(orderStatus)) {
			// When the patient pays, only orderBelongTv stays visible and no pay amount or button
			// is shown.
			if (order.isPayByPatient()) {
				// 由患者支付，不显示支付信息和按钮
				viewHolder.scoreToPayTv.setVisibility(View.GONE);
				viewHolder.orderBelongTv.setVisibility(View.VISIBLE);
				viewHolder.confirmInfoLayout.setVisibility(View.GONE);
				viewHolder.btn.setVisibility(View.GONE);

			} else {

				// Each branch of the status chain sets the visibility of all four of scoreToPayTv,
				// orderBelongTv, confirmInfoLayout and btn, because a recycled row may still carry
				// the settings of another order.
				viewHolder.scoreToPayTv.setVisibility(View.VISIBLE);
				viewHolder.orderBelongTv.setVisibility(View.GONE);
				viewHolder.confirmInfoLayout.setVisibility(View.GONE);
				viewHolder.btn.setVisibility(View.VISIBLE);

				// "特需门诊" orders pay the whole score_total_mark at once with a "支付" button. Other
				// products pay only the booking price first, under a "付定金" button.
				if ("特需门诊".equals(order.getPcname())) {
					viewHolder.scoreToPayTv
							.setText(Html.fromHtml("本次需支付：<font color=\"#ffa200\">"
									+ product.getScore_total_mark() / rate
									+ " 金币</font>"));
					viewHolder.btn.setText("支付");
				} else {
					viewHolder.scoreToPayTv
							.setText(Html.fromHtml("本次需支付：<font color=\"#ffa200\">"
									+ product.getBooking_price() / rate
									+ " 金币</font>"));
					viewHolder.btn.setText("付定金");
				}

			}

		} else if ("已预订".equals(orderStatus)) {
			viewHolder.scoreToPayTv.setVisibility(View.VISIBLE);
			viewHolder.orderBelongTv.setVisibility(View.GONE);
			viewHolder.confirmInfoLayout.setVisibility(View.GONE);
			viewHolder.btn.setVisibility(View.GONE);

			viewHolder.scoreToPayTv.setText(Html
					.fromHtml("本次需支付：<font color=\"#ffa200\">无</font>"));

		} else if ("已确认".equals(orderStatus)) {
			// Confirmed orders paid by the patient are shown the same way as unpaid ones paid by
			// the patient.
			if (order.isPayByPatient()) {

				viewHolder.scoreToPayTv.setVisibility(View.GONE);
				viewHolder.orderBelongTv.setVisibility(View.VISIBLE);
				viewHolder.confirmInfoLayout.setVisibility(View.GONE);
				viewHolder.btn.setVisibility(View.GONE);

			} else {

				// The confirmation layout becomes visible here, so the confirmed time and place
				// are written into it just below.
				viewHolder.scoreToPayTv.setVisibility(View.VISIBLE);
				viewHolder.orderBelongTv.setVisibility(View.GONE);
				viewHolder.confirmInfoLayout.setVisibility(View.VISIBLE);
				viewHolder.btn.setVisibility(View.VISIBLE);

				viewHolder.confirmTimeTv.setText("确定时间："
						+ order.getConfirmedTime());
				viewHolder.confirmAddrTv.setText("确定地点："
						+ order.getConfirmedLocation());

				// The amount still owed is the total minus the deposit already taken. A total of
				// 500 and a booking price of 200 at rate 100 give (500 − 200) / 100 = 3.
				viewHolder.scoreToPayTv.setText(Html
						.fromHtml("本次需支付：<font color=\"#ffa200\">"
								+ (product.getScore_total_mark() - product
										.getBooking_price()) / rate
								+ " 金币</font>"));
				viewHolder.btn.setText("支付");
			}

		} else if ("已支付".equals(orderStatus)) {

			// Paid orders keep the confirmed time and place visible but show "无" as the amount due
			// and hide the button.
			viewHolder.scoreToPayTv.setVisibility(View.VISIBLE);
			viewHolder.orderBelongTv.setVisibility(View.GONE);
			viewHolder.confirmInfoLayout.setVisibility(View.VISIBLE);
			viewHolder.btn.setVisibility(View.GONE);

			viewHolder
					.confirmTimeTv.setText("确定时间：" + order.getConfirmedTime());
			viewHolder
					.confirmAddrTv
					.setText("确定地点：" + order.getConfirmedLocation());

			viewHolder.scoreToPayTv.setText(Html
					.fromHtml("本次需支付：<font color=\"#ffa200\">无</font>"));

		} else if ("已作废".equals(orderStatus)) {
			viewHolder.scoreToPayTv.setVisibility(View.VISIBLE);
			viewHolder.orderBelongTv.setVisibility(View.GONE);
			viewHolder.confirmInfoLayout.setVisibility(View.GONE);
			viewHolder.btn.setVisibility(View.GONE);

			viewHolder.scoreToPayTv.setText(Html
					.fromHtml("本次需支付：<font color=\"#ffa200\">无</font>"));

		} else if ("已完成".equals(orderStatus)) {
			viewHolder.scoreToPayTv.setVisibility(View.VISIBLE);
			viewHolder.orderBelongTv.setVisibility(View.GONE);
			viewHolder.confirmInfoLayout.setVisibility(View.VISIBLE);
			viewHolder.btn.setVisibility(View.GONE);

			viewHolder
					.confirmTimeTv.setText("确定时间：" + order.getConfirmedTime());
			viewHolder
					.confirmAddrTv
					.setText("确定地点：" + order.getConfirmedLocation());

			viewHolder.scoreToPayTv.setText(Html
					.fromHtml("本次需支付：<font color=\"#ffa200\">无</font>"));
		}

		// A fresh listener is set on every bind, replacing the old one. This way a recycled button
		// reports this row's order, which is captured by the final local, not the order it showed
		// before.
		viewHolder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnButtonClickListener.onButtonClick(order);
			}
		});
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row so they are found once per inflation.
	 */
	class ViewHolder {
		TextView serviceNameTv;
		TextView scoreTotalRequireTv;
		TextView scoreReturnTv;
		TextView requestStatusTv;
		TextView patientNameTv;
		TextView doctorNameTv;
		TextView doctorTitleTv;
		TextView departmentTv;
		TextView hospitalTv;
		TextView orderIdTv;
		TextView requestTimeTv;
		TextView scoreToPayTv;
		TextView orderBelongTv;

		TextView confirmTimeTv;
		TextView confirmAddrTv;

		Button btn;

		LinearLayout confirmInfoLayout;
	}

	/**
	 * Implemented by the screen that owns the list; it gets the tapped row's Order, whatever the
	 * button's label was.
	 */
	public interface OnButtonClickListener {
		void onButtonClick(Order order);
	}

}
