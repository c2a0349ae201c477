/*
 * Shows a calendar and a list of one patient's schedule items for the selected day, fetched from
 * the server a month at a time. start puts the Patient into the intent; onCreate reads it, builds
 * the views, then fetches the current month. Each successful fetch groups items by day into
 * monthScheduleData, keyed by formatted date string. It hands that map to the calendar view and
 * refreshes the list for the day held in cal. Selecting a day only rereads the map, while changing
 * month triggers a new fetch.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.model.ScheduleData;
import com.milevan.medex.doctor.model.ScheduleItem;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetScheduleItemResponse;
import com.milevan.medex.doctor.util.DateUtil;
import com.milevan.medex.doctor.widget.PatientScheduleListAdapter;
import com.tt.expandablecalendar.ui.widget.calendar.CalendarCard;
import com.tt.expandablecalendar.ui.widget.calendar.CalendarCardView;
import com.tt.expandablecalendar.ui.widget.calendar.CalendarGridViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PatientScheduleActivity extends BaseActivity {
	
    Toolbar mToolbar;
	BaseApplication mApplication = BaseApplication.getInstance();
	Patient patient;
	/**
	 * Holds the selected day, starting at today, so a fetch that completes later refreshes the
	 * list for that day.
	 */
	Calendar cal = Calendar.getInstance();
    ActionBarDrawerToggle     mDrawerToggle;
    RequestQueue mQueue;
	private CalendarCardView mCalendarCardView;
	ListView scheduleLv;
	TextView emptyView;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	ArrayList<ScheduleItem> scheduleLvData = new ArrayList<ScheduleItem>();
	/**
	 * Keys are day strings from DateUtil.getFormatDateStr; only days that have items get a key.
	 */
	HashMap<String, ArrayList<ScheduleItem>> monthScheduleData = new  HashMap<String, ArrayList<ScheduleItem>>();
	PatientScheduleListAdapter adapter = null;
	

	public static void start(Activity activity, Patient patient) {
		Intent intent = new Intent(activity, PatientScheduleActivity.class);
		intent.putExtra("patient", patient);
		activity.startActivity(intent);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_schedule);
        
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // initData may call finish when the intent has no patient, but initView still runs
        // afterwards.
        initData();
        initView();
        
        // without a patient the activity is already finishing
        if(patient == null)
        	return;
        // Calendar.MONTH is 0-based while getScheduleItem takes a 1-based month, hence the added
        // one.
        getScheduleItem(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
    }

	private void initData() {
		patient = (Patient) getIntent().getSerializableExtra("patient");
		if(patient != null) {
			setTitle(patient.getName() + "的日程");
		}
		else {
			showLongToast("患者信息异常！");
			finish();
		}
	}

	private void initView() {
        mCalendarCardView = (CalendarCardView) findViewById(R.id.cal);
        mCalendarCardView.setCurrentDate(Calendar.getInstance());
        mCalendarCardView.setOnDaySelectListener(new CalendarGridViewAdapter.OnDaySelectListener() {

            @Override
            public void onDaySelectListener(Calendar date) {
            	// Saving the date lets the next fetch response refresh the list for this day.
            	cal = date;
            	updateDayScheduleList(date);
            }

        });
        
        mCalendarCardView.setOnMonthChangeListener(new CalendarCardView.OnMonthChangeListener() {

			@Override
			public void OnMonthChange(CalendarCard.YearAndMonth ym) {
            	// getScheduleItem takes a 1-based month, so ym.month is shifted by one, as in
            	// onCreate.
            	getScheduleItem(ym.year, ym.month + 1);
			}
        	
        });
        
        mQueue = mApplication.getRequestQueue();
        
      //日程列表
    	scheduleLv = (ListView) findViewById(R.id.lv_schedule);
    	emptyView = (TextView) findViewById(R.id.emptyview);
    	adapter = new PatientScheduleListAdapter(this, scheduleLvData);
    	scheduleLv.setAdapter(adapter);
    	// The empty view appears whenever the list has no items; its text is set by fetch results.
    	scheduleLv.setEmptyView(emptyView);
	}
	
	/**
	 * A day with no key in monthScheduleData empties the list, so the empty view shows.
	 */
	private void updateDayScheduleList(Calendar cal) {
		ArrayList<ScheduleItem> temp = monthScheduleData.get(DateUtil.getFormatDateStr(cal));
		if(temp != null) {
			scheduleLvData.clear();
			scheduleLvData.addAll(temp);
			adapter.notifyDataSetChanged();
		}
		else {
			scheduleLvData.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * month is 1-based. The request covers the first millisecond of the month through one
	 * millisecond before the next month begins.
	 */
	private void getScheduleItem(final int year, final int month) {
		showProgressDialog(true, "加载数据中...");
        HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_get_user_schedule");
		params.put("userid", patient.getAccountId());
		params.put("requester", mApplication.getUserid());
		params.put("token", mApplication.getToken());
		params.put("type", "patient");
		params.put("startTimeStamp", String.valueOf(DateUtil.getMillisOfDateStr(DateUtil.getFormatDateStr(year, month, 1))));
		// December rolls over to January of the next year, e.g. 2023, 12 ends at the millis of
		// 2024-01-01 minus 1.
		if(month == 12) {
			params.put("endTimeStamp", String.valueOf(DateUtil.getMillisOfDateStr(DateUtil.getFormatDateStr(year + 1, 1, 1)) - 1));
		}
		else {
			params.put("endTimeStamp", String.valueOf(DateUtil.getMillisOfDateStr(DateUtil.getFormatDateStr(year, month + 1, 1)) - 1));
		}
		GsonPostRequest<GetScheduleItemResponse> request = new GsonPostRequest<GetScheduleItemResponse> (params, GetScheduleItemResponse.class,
			new Response.Listener<GetScheduleItemResponse>() {
				@Override
				public void onResponse(GetScheduleItemResponse response) {
					if (isOperationSuccess(response.getStatus())) {
						ResponseData<ScheduleData> data = response.getData();
						switch (data.getCode()) {
						case 0:
							emptyView.setText("没有事项");
							if(data.getInformation() != null) {
								List<ScheduleItem> tempList = data.getInformation().getScheduleItems();
								// The map holds the fetched month alone, so days whose items were
								// removed since an earlier fetch show none.
								monthScheduleData.clear();
								if(tempList != null && tempList.size() > 0) {
									// Each day from 1 to the month's length collects the items
									// whose start date string equals that day's string. Items
									// dated outside the month are therefore dropped, and the work
									// grows with days times items.
									int daysCountOfMonth = DateUtil.getMonthDaysCount(year, month);
									for(int i = 1; i <= daysCountOfMonth; i++) {
										ArrayList<ScheduleItem> temp = new ArrayList<ScheduleItem>();
										for(ScheduleItem s : tempList) {
											if(DateUtil.getFormatDateStr(year, month, i).equals(s.getStartDate_str())) {
												temp.add(s);
											}
										}
										
										// Only days with items are written.
										if(temp.size() != 0)  //如果有当前所有则保存数据
											monthScheduleData.put(DateUtil.getFormatDateStr(year, month, i), temp);
									}
								}
								// The calendar receives the whole map, even when it is empty.
								mCalendarCardView.updateScheduleData(monthScheduleData);
								
								//更新当前选择日期
								updateDayScheduleList(cal);
							}
							break;
						// On 601 only a toast is shown, and the previously loaded data stays on
						// screen.
						case 601:
							showLongToast("601");
							break;
						default:
							showLongToast("other code");
							emptyView.setText("加载失败!");
							break;
						}
					}
					// Runs after every response, including one whose status is not a success, so
					// the progress dialog never stays open.
					showProgressDialog(false, null);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					showLongToast("加载失败");
					emptyView.setText("加载失败!");
					showProgressDialog(false, null);
				}
			});
        // The request runs asynchronously; all UI updates happen in the listeners above.
        mQueue.add(request);
	}

 
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      case android.R.id.home:
          finish();
          break;
      }
      return super.onOptionsItemSelected(item);
  }


}
