/*
 * Shows one day's outpatient shifts for the signed-in doctor and lets the doctor delete a shift or
 * change its number of additional registrations. The day comes from the "date" intent extra. Each
 * server call puts a method name, user id, requester and token into a parameter map, posts it
 * through the application's Volley queue, and wraps the call in a progress dialog. A successful
 * delete, a successful count change, or a successful result from the add screen reloads the list
 * through getOutpatientShifts. The count dialogs pass the chosen value between their click
 * handlers through the newRegCount field.
 */
package com.milevan.medex.doctor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.OutpatientShift;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.model.SetOutpatientShiftsResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.DeleteDoctorOutpatientShiftResponse;
import com.milevan.medex.doctor.response.GetDoctorOutpatientShiftsResponse;
import com.milevan.medex.doctor.response.SetDoctorOutpatientShiftResponse;
import com.milevan.medex.doctor.util.DateUtil;
import com.milevan.medex.doctor.widget.DoctorOutpatientShiftListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorOutpatientShiftActivity extends BaseActivity implements
		DoctorOutpatientShiftListAdapter.OnShiftDelListener,
		DoctorOutpatientShiftListAdapter.OnChangeRegCountListener {

	/**
	 * Passed to startActivityForResult when opening the add screen; onActivityResult checks only
	 * the result code, not this request code.
	 */
	public static final int REQUEST_CODE_ADD = 3000;
	/**
	 * An add screen that returns this result code makes onActivityResult reload the list.
	 */
	public static final int RESULT_CODE_ADD_SUCCESS = 3000;

	BaseApplication mApplication;
	Toolbar mToolbar;

	String date;

	ListView lv;
	/**
	 * The adapter holds this same list, so reloads change it in place with clear and addAll;
	 * assigning a new list would leave the adapter showing the old rows.
	 */
	ArrayList<OutpatientShift> listData = new ArrayList<OutpatientShift>();
	DoctorOutpatientShiftListAdapter adapter = null;
	/**
	 * Holds the count picked in the single-choice dialog until the confirm button reads it;
	 * onChangeRegCount resets it each time the dialog opens.
	 */
	int newRegCount = 0;
	ImageButton hintBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outpatient_shift);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		date = getIntent().getStringExtra("date");
		// finish() does not end onCreate, so the else branch is what keeps the views from being
		// set up and no request being sent when there is no date.
		if (TextUtils.isEmpty(date)) {
			showLongToast("参数异常");
			finish();
		} else {
			getSupportActionBar().setSubtitle(date);
			// initView must run before initData, because the list response handler calls
			// adapter.notifyDataSetChanged and needs the adapter to exist.
			initView();
			initData();
		}
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv_outpatient_shift);
		// The activity is passed twice, once as the delete listener and once as the count-change
		// listener.
		adapter = new DoctorOutpatientShiftListAdapter(this, listData, this,
				this);
		lv.setAdapter(adapter);
		hintBtn = (ImageButton) findViewById(R.id.btn_hint);
		hintBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(DoctorOutpatientShiftActivity.this)
						.setMessage(
								"门诊排班列表只能更改当天排班与加号数量，如长期门诊排班表需要修改，请删除该门诊时段后，重新设置一个新的门诊排班或排班或拨打4000000000联系示例平台医助帮您修改。")
						.setPositiveButton("确定", null).create().show();
			}
		});
	}

	private void initData() {
		getOutpatientShifts();
	}

	@Override
	public void OnDelShift(final OutpatientShift os) {
		new AlertDialog.Builder(this)
				.setTitle("删除")
				.setItems(new String[] { "仅删除本日时段", "删除将来所有该时段" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The date is derived from the shift's own start time, and this
								// local variable hides the activity's date field.
								String date = DateUtil
										.getDateStrOfMills(os
												.getStart_date_time()), shiftId = os
										.getShiftId(), shiftGroupId = os
										.getShiftGroupId();
								// The item index is sent as is: 0 for the first item (only this
								// day's slot) and 1 for the second (this slot on all future days).
								int repeat = which;
								delOutpatientShift(date, shiftId, shiftGroupId,
										repeat);
							}
						}).setNegativeButton("取消", null).create().show();

	}

	@Override
	public void onChangeRegCount(final OutpatientShift os) {
		// The field starts at the current count, so confirming without picking anything compares
		// equal and shows the not-modified toast.
		newRegCount = os.getAdditionalRegistration();

		// Each option's position equals its value, so the which index from a click can be used
		// directly as the new count. The current count is used as the checked index, which matches
		// an option only while the count is between 0 and 10.
		String[] addRegCountArray = { "0", "1", "2", "3", "4", "5", "6", "7",
				"8", "9", "10" };
		new AlertDialog.Builder(this)
				.setTitle("修改加号数量")
				.setSingleChoiceItems(addRegCountArray,
						os.getAdditionalRegistration(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								newRegCount = which;
							}
						})
				.setPositiveButton("确定修改",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// A second confirmation appears only when the value changed. For
								// example, if the count is 2 and 5 is picked, the message asks to
								// change it from 2 to 5, and confirming calls
								// setOutpatientShift(os, 5).
								if (newRegCount != os
										.getAdditionalRegistration()) {
									new AlertDialog.Builder(
											DoctorOutpatientShiftActivity.this)
											.setMessage(
													"确定将加号数量由 "
															+ os.getAdditionalRegistration()
															+ " 改为 " + newRegCount
															+ " ?")
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// newRegCount is read from the field when this
															// button is clicked, so it holds the last selection
															// made.
															setOutpatientShift(
																	os,
																	newRegCount);
														}
													})
											.setNegativeButton("取消", null)
											.create().show();
								} else {
									showShortToast("未修改");
								}

							}
						}).setNegativeButton("取消", null).create().show();
	}

	// 拉取门诊排班数据
	private void getOutpatientShifts() {
		// Both the success path and the error path close this dialog.
		showProgressDialog(true, "获取数据中...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_get_outpatient_shifts");
		params.put("userid", BaseApplication
				.getInstance().getUserid());
		params.put("requester", BaseApplication
				.getInstance().getUserid());
		params.put("date", date);
		params.put("token", BaseApplication.getInstance().getToken());

		GsonPostRequest<GetDoctorOutpatientShiftsResponse> request = new GsonPostRequest<GetDoctorOutpatientShiftsResponse>(
				params, GetDoctorOutpatientShiftsResponse.class,
				new Response.Listener<GetDoctorOutpatientShiftsResponse>() {

					@Override
					public void onResponse(
							GetDoctorOutpatientShiftsResponse response) {
						// If the status check fails, or the code is anything other than 0, the
						// response only closes the dialog and the current rows stay unchanged.
						if (isOperationSuccess(response.getStatus())) {
							ResponseData<ArrayList<OutpatientShift>> data = response
									.getData();
							switch (data.getCode()) {
							case 0:
								ArrayList<OutpatientShift> osData = data
										.getInformation();
								// A null list shows the no-data toast but keeps the old rows. An
								// empty list clears the rows and then shows the same toast.
								if (osData != null) {
									if (osData.size() > 0) {
										listData.clear();
										listData.addAll(osData);
										adapter.notifyDataSetChanged();
									} else {
										listData.clear();
										adapter.notifyDataSetChanged();
										showLongToast("无数据");
									}
								} else {
									showLongToast("无数据");
								}
								break;
							default:
								break;
							}
						}
						showProgressDialog(false, null);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						showLongToast("获取数据失败,错误000");
						showProgressDialog(false, null);
					}
				});
		// Volley sends the request asynchronously, and the listeners run later on the main thread.
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	// 删除门诊排班数据
	private void delOutpatientShift(
			String date,
			String shiftId, String shiftGroupId,
			int repeat) {
		showProgressDialog(true, "删除中...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method",
				"mbl_delete_outPatient_shift");
		params.put("userid", BaseApplication
				.getInstance().getUserid());
		params.put("requester", BaseApplication
				.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("date", date);
		params.put("shiftId", shiftId);
		params.put("shiftGroupId", shiftGroupId);
		// The request takes string values only, so repeat is sent as "0" or "1".
		params.put("repeat", "" + repeat);
		GsonPostRequest<DeleteDoctorOutpatientShiftResponse> request = new GsonPostRequest<DeleteDoctorOutpatientShiftResponse>(
				params,
				DeleteDoctorOutpatientShiftResponse.class,
				new Response.Listener<DeleteDoctorOutpatientShiftResponse>() {

					@Override
					public void onResponse(
							DeleteDoctorOutpatientShiftResponse response) {
						if (isOperationSuccess(response.getStatus())) {
							// The raw ResponseData type is enough here, because the handler reads
							// only the result code.
							ResponseData data = response.getData();
							switch (data.getCode()) {
							case 0:
								showLongToast("删除成功");
								// A successful delete reloads from the server rather than removing
								// the row locally, so a deletion that covered future days is also
								// reflected.
								getOutpatientShifts();
								break;
							// Code 601 means the login session expired, and code 401 means a plain
							// failure. Any other code closes the dialog without a message.
							case 601:
								showLongToast("登录状态过期，删除失败");
								break;
							case 401:
								showLongToast("删除失败");
								break;
							default:
								break;
							}
						}
						showProgressDialog(false, null);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						showLongToast("删除失败，错误000");
						showProgressDialog(false, null);
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	// 设置门诊排班加号数量
	private void setOutpatientShift(OutpatientShift os, int newRegCount) {
		showProgressDialog(true, "提交修改中...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_set_outPatient_shift");
		params.put("userid", BaseApplication
				.getInstance().getUserid());
		params.put("requester", BaseApplication
				.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("shiftId", os.getShiftId());
		params.put("shiftGroupId", os.getShiftGroupId());
		// The new count is sent as a decimal string, for example "5".
		params.put("additionalRegistration", "" + newRegCount);

		GsonPostRequest<SetDoctorOutpatientShiftResponse> request = new GsonPostRequest<SetDoctorOutpatientShiftResponse>(
				params, SetDoctorOutpatientShiftResponse.class,
				new Response.Listener<SetDoctorOutpatientShiftResponse>() {

					@Override
					public void onResponse(
							SetDoctorOutpatientShiftResponse response) {
						// Unlike the other handlers, this one closes the progress dialog before
						// checking the status.
						showProgressDialog(false, null);
						if (isOperationSuccess(response.getStatus())) {
							SetOutpatientShiftsResponseData data = response
									.getData();
							switch (data.getCode()) {
							case 0:
								showLongToast("修改成功");
								getOutpatientShifts();
								break;
							case 601:
								showLongToast("登录状态过期，修改失败");
								break;
							case 401:
								showLongToast("修改失败,该门诊排班项不存在");
								break;
							// Code 603 means more patients have already booked than the new count
							// allows. The server's message is shown when present; otherwise a
							// fixed explanation is shown.
							case 603:
								String msg = data.getMsg();
								if (TextUtils.isEmpty(msg)) {
									showLongToast("修改失败，已有多于可添加数量的患者预约，不能修改");
								} else {
									showLongToast("修改失败，" + msg);
								}
								break;
							default:
								break;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						showLongToast("修改失败，错误000");
						showProgressDialog(false, null);
					}
				});

		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result carrying code 3000 reloads the list, whatever request it answers.
		if (resultCode == RESULT_CODE_ADD_SUCCESS) {
			getOutpatientShifts();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.doctor_out_patient, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_add:
			// The add screen opens only when a date is known, and it receives the same date so a
			// new shift is set for the displayed day.
			if (!TextUtils.isEmpty(date)) {
				Intent intent = new Intent(
						DoctorOutpatientShiftActivity.this,
						DoctorAddOutpatientShiftActivity.class);
				intent.putExtra("date", date);
				startActivityForResult(intent, REQUEST_CODE_ADD);
			}
			break;
		default:
			break;
		}
		// Both handled items still fall through to the superclass, whose return value is passed
		// back.
		return super.onOptionsItemSelected(item);
	}

}
