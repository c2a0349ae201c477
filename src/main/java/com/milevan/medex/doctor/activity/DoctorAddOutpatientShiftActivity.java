/*
 * Lets a doctor add an outpatient shift for the day given by the launching intent's "date" extra,
 * then confirm it and post it to the server. Start and end time, count of extra registrations,
 * repeat mode and repeat end date are held in fields. Each picker or choice dialog validates its
 * value against the other fields before committing it. The date must be parsed in onCreate before
 * any dialog opens, since the time checks and the date picker read startDate and the date fields.
 * On success the screen returns RESULT_CODE_ADD_SUCCESS to its caller and finishes.
 */
package com.milevan.medex.doctor.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.AddOutpatientShiftsResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.AddDoctorOutpatientShiftResponse;
import com.milevan.medex.doctor.util.DateUtil;
import com.milevan.medex.doctor.widget.CustomTimePickerDialog;

import java.util.HashMap;

public class DoctorAddOutpatientShiftActivity extends BaseActivity implements View.OnClickListener{

	Toolbar mToolbar;
	
	RelativeLayout startTimeLayout;
	RelativeLayout endTimeLayout;
	RelativeLayout addRegCountLayout;
	RelativeLayout repeatLayout;
	RelativeLayout endRepeatDateLayout;
	
	TextView submitTv;
	TextView startTimeTv;
	TextView endTimeTv;
	TextView addRegCountTv;
	TextView repeatTv;
	TextView endRepeatDateTv;
	
	BaseApplication mApplication;
	
	/**
	 * Shift day from the intent; also the day used to turn picked times into comparable millis.
	 * endDate starts equal to it and moves only through the end-repeat-date picker.
	 */
	String startDate;
	String endDate;
	int addRegCount = 5;
	int repeat = 0;
	/**
	 * Seed for the date picker: month is zero-based, matching DatePickerDialog. The fields follow
	 * the last accepted end-repeat date.
	 */
	int dateYear;
	int dateMonth;
	int dateDay;
	/**
	 * Times are kept twice: hour and minute ints seed the pickers, and the HH:mm strings are
	 * compared and submitted. Both must change together, as the picker callbacks do. Defaults give
	 * 09:00 to 09:30.
	 */
	int startHour = 9;
	int startMin = 0;
	int endHour = 9;
	int endMin = 30;
	
	String startTimeStr = "09:00";
	String endTimeStr = "09:30";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_outpatient_shift);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		startDate = getIntent().getStringExtra("date");
		// A missing or empty date leaves nothing to schedule against, so the screen closes. The
		// else branch keeps the views from being set up after finish().
		if(TextUtils.isEmpty(startDate)){
			showLongToast("参数异常");
			finish();
		}else{
			endDate = startDate;
			parseDate(startDate);
			initView();
			initData();
		}
		
	}

	private void initView() {
		startTimeLayout = (RelativeLayout) findViewById(R.id.layout_start_time);
		endTimeLayout = (RelativeLayout) findViewById(R.id.layout_end_time);
		addRegCountLayout = (RelativeLayout) findViewById(R.id.layout_add_reg_count);
		repeatLayout = (RelativeLayout) findViewById(R.id.layout_repeat);
		endRepeatDateLayout = (RelativeLayout) findViewById(R.id.layout_end_repeat_date);
		
		submitTv = (TextView) findViewById(R.id.tv_submit);
		startTimeTv = (TextView) findViewById(R.id.tv_start);
		endTimeTv = (TextView) findViewById(R.id.tv_end);
		addRegCountTv = (TextView) findViewById(R.id.tv_add_reg_count);
		repeatTv = (TextView) findViewById(R.id.tv_repeat);
		endRepeatDateTv = (TextView) findViewById(R.id.tv_end_repeat_date);
		
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		addRegCountLayout.setOnClickListener(this);
		repeatLayout.setOnClickListener(this);
		endRepeatDateLayout.setOnClickListener(this);
		
		submitTv.setOnClickListener(this);
		
		// Matches the initial endDate, which equals startDate until a later date is picked.
		endRepeatDateTv.setText(startDate);
		
	}

	private void initData() {
	}

	/**
	 * Expects a year-month-day string split on "-". The month is reduced by one for the zero-based
	 * picker, so a month field of 7 becomes 6.
	 */
	private void parseDate(String date) {
		String[] temp = date.split("-");
		dateYear = Integer.parseInt(temp[0]);
		dateMonth = Integer.parseInt(temp[1]) - 1;
		dateDay = Integer.parseInt(temp[2]);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Returns true without inflating any menu resource, so the toolbar offers only the up
		// arrow.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Up closes the screen without submitting, and the event is still passed on to the
		// superclass.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Zero-pads each part to two digits. For example, (9, 5) gives "09:05" and (14, 30) gives
	 * "14:30", matching the format of startTimeStr and endTimeStr.
	 */
	private String getFormatTime(int hour,int minute){
		String hourStr = hour < 10 ? "0" + hour : hour + "";
		String minuteStr = minute < 10 ? "0" + minute : minute + "" ;
		
		return hourStr + ":" + minuteStr;
	}
	/**
	 * Both times in a comparison are combined with the same startDate, so comparing the results
	 * compares time of day only.
	 */
	private long getMillis(String time){
		String dateStr = startDate + " " + time;
		return DateUtil.getMillisOfDateTimeStr(dateStr);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_start_time:
			CustomTimePickerDialog startTimeDialog = new CustomTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					
					
					// A start equal to or after the current end is rejected, and the old start
					// stays. With the end at 09:30, picking 09:30 is refused while 09:29 is
					// accepted.
					if(getMillis(getFormatTime(hourOfDay, minute)) >= getMillis(endTimeStr)){
						showShortToast("开始时间不能晚于或等于结束时间");
					}else{
						startTimeStr = getFormatTime(hourOfDay, minute);
						startHour = hourOfDay;
						startMin = minute;
						startTimeTv.setText(startTimeStr);
					}
				}
			}, startHour, startMin, true);
			startTimeDialog.show();
			break;
		case R.id.layout_end_time:
			CustomTimePickerDialog endTimeDialog = new CustomTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Mirror of the start check: the end must be strictly later than the current
					// start, or nothing changes.
					if(getMillis(getFormatTime(hourOfDay, minute)) <= getMillis(startTimeStr)){
						showShortToast("结束时间不能早于或等于开始时间");
					}else{
						endTimeStr = getFormatTime(hourOfDay, minute);
						endHour = hourOfDay;
						endMin = minute;
						endTimeTv.setText(endTimeStr);
					}
				}
			}, endHour, endMin, true);
			endTimeDialog.show();
			break;
		case R.id.layout_add_reg_count:{
			// The index of each entry equals its value, so the selected index is itself the count
			// that gets sent.
			final String[] addRegCountArray = new String[]{"0","1","2","3","4","5","6","7","8","9","10"};
			final int formerAddRegCount = addRegCount;
			AlertDialog addRegCountDialog = new AlertDialog.Builder(this).setTitle("加号数量")
					.setSingleChoiceItems(addRegCountArray, addRegCount, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Updated on every tap so the positive button can read it; cancel,
							// back and a touch outside restore the value from when the dialog opened.
							addRegCount = which;
						}
					}).
					setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the label is updated here; addRegCount already holds the choice
							// from the single-choice listener.
							addRegCountTv.setText(addRegCountArray[addRegCount]);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							addRegCount = formerAddRegCount;
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Back or a touch outside cancels without the negative button, so the
							// value saved when the dialog opened is restored here too.
							addRegCount = formerAddRegCount;
						}
					}).create();
			addRegCountDialog.show();
			break;
		}
		case R.id.layout_repeat:
			// The selected index is sent as the repeat code: 0 none, 1 daily, 2 weekly, 3 every
			// two weeks, 4 monthly, 5 yearly.
			final String[] repeatArray = new String[]{"不重复","每天","每周","每两周","每月","每年"};
			final int formerRepeat = repeat;
			AlertDialog repeatDialog = new AlertDialog.Builder(this).setTitle("重复")
					.setSingleChoiceItems(repeatArray, repeat, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							repeat = which;
						}
					}).
					setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							repeatTv.setText(repeatArray[repeat]);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							repeat = formerRepeat;
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							repeat = formerRepeat;
						}
					}).create();
			repeatDialog.show();
			break;
		case R.id.layout_end_repeat_date:
			Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// DatePickerDialog months are zero-based, so one is added before formatting.
					// The check and the stored endDate use the same formatted string.
					long setDateMillis = DateUtil.getMillisOfDateStr(DateUtil.getFormatDateStr(year, monthOfYear+1, dayOfMonth));
					long startDateMillis = DateUtil.getMillisOfDateStr(startDate);
					// The repeat end may equal the shift day but not precede it, and it may be at
					// most 365 days after it.
					if(setDateMillis < startDateMillis){
						showLongToast("结束重复时间不能早于添加日期" + startDate);
					}else if((setDateMillis - startDateMillis) > 31536000000L){
						// 365 days in milliseconds
						showLongToast("结束重复时间和添加日期之间不能超过一年");
					}else{
						endDate = DateUtil.getFormatDateStr(year, monthOfYear+1, dayOfMonth);
						// Stored so the picker reopens on the last accepted end date rather than
						// the shift day.
						dateYear = year;
						dateMonth = monthOfYear;
						dateDay = dayOfMonth;
						endRepeatDateTv.setText(endDate);
					}
					
				}
			}, dateYear, dateMonth, dateDay);
			dialog.show();
			break;
		case R.id.tv_submit:
			// Nothing is sent until the confirmation is accepted. The negative button just closes
			// the dialog.
			AlertDialog confirmDialog = new AlertDialog.Builder(this).setMessage("确认提交？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					submitAdd();
				}
			}).setNegativeButton("取消", null).create();
			confirmDialog.show();
			break;
		}
		
	}

	private void submitAdd() {
		// The progress dialog stays up until the response or error listener dismisses it.
		showProgressDialog(true, "提交中...");
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("method", "mbl_add_outPatient_shifts");
		// userid and requester both carry the logged-in user's id. The token comes from the same
		// application instance.
		params.put("userid", 
				BaseApplication.getInstance().getUserid());
		params.put("requester", 
				BaseApplication.getInstance().getUserid());
		params.put("token", 
				BaseApplication.getInstance().getToken());
		params.put("day", startDate);
		params.put("endDate", endDate);
		params.put("startTime", startTimeStr);
		params.put("endTime", endTimeStr);
		// Counts and the repeat index go as decimal strings because the parameter map holds only
		// strings.
		params.put("additionalRegistration", addRegCount + "");
		params.put("repeat", repeat + "");
		params.put("scheduleContent", "门诊排班");

		GsonPostRequest<AddDoctorOutpatientShiftResponse> request = new GsonPostRequest<AddDoctorOutpatientShiftResponse>(
				params, AddDoctorOutpatientShiftResponse.class,
				new Response.Listener<AddDoctorOutpatientShiftResponse>() {

					@Override
					public void onResponse(AddDoctorOutpatientShiftResponse response) {
						// Only a successful status is examined further. Every path then falls
						// through to dismiss the progress dialog.
						if (isOperationSuccess(response.getStatus())) {
							AddOutpatientShiftsResponseData data = response
									.getData();
							switch (data.getCode()) {
							case 0:
								showLongToast("添加成功");
								// Only code 0 reports success to the caller and closes the screen.
								// Codes 601 and 603 show a message and keep the form open for
								// another try, and other codes show nothing.
								setResult(DoctorOutpatientShiftActivity.RESULT_CODE_ADD_SUCCESS);
								finish();
								break;
							case 601:
								showLongToast("添加失败,登录状态过期");
								
								break;
							case 603:
								String msg = data.getMsg();
								// The server's message is preferred when present. Otherwise a
								// generic time-conflict text is shown.
								if(TextUtils.isEmpty(msg)){
									showLongToast("添加失败,与已有门诊排班时间冲突");
								}else{
									showLongToast("添加失败," + msg);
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
						// Network and parse failures get a fixed message, and the progress dialog
						// is dismissed so the form can be resubmitted.
						showLongToast("添加失败,错误000");
						showProgressDialog(false, null);
					}
				});

		BaseApplication.getInstance().getRequestQueue().add(request);
		
	}

}
