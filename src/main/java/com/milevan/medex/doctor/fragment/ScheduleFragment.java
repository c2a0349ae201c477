/*
 * Shows a doctor's schedule as a month calendar with a list below it of the items for one chosen
 * day. Each load sends a request covering one month through the application's Volley queue, groups
 * the returned items by their start date into monthScheduleData, passes that map to the calendar
 * and fills the list for the day held in cal. Picking a day reads only from the map already
 * loaded, while a month change and every onStart start a new load. The fields cal and
 * currentShowDate carry the chosen day between these paths, and the outpatient button opens the
 * shift screen for currentShowDate.
 */
package com.milevan.medex.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.activity.DoctorOutpatientShiftActivity;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.model.ScheduleData;
import com.milevan.medex.doctor.model.ScheduleItem;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetScheduleItemResponse;
import com.milevan.medex.doctor.util.DateUtil;
import com.milevan.medex.doctor.util.Log;
import com.milevan.medex.doctor.widget.DoctorScheduleListAdapter;
import com.tt.expandablecalendar.ui.widget.calendar.CalendarCard;
import com.tt.expandablecalendar.ui.widget.calendar.CalendarCardView;
import com.tt.expandablecalendar.ui.widget.calendar.CalendarGridViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ScheduleFragment extends BaseFragment {

    BaseApplication mApplication = BaseApplication.getInstance();
    /**
     * Holds the day the list should show: picking a day sets it to that day, a month change resets
     * it to the first of the new month, and both onStart and each successful load read it.
     */
    Calendar cal = Calendar.getInstance();
    RequestQueue mQueue;
    ListView scheduleLv;
    TextView emptyView;
    Button outpatientManageBtn;
    /**
     * Backing list given to the adapter; each update clears and refills this same list and then
     * notifies the adapter, rather than assigning a new list.
     */
    ArrayList<ScheduleItem> scheduleLvData = new ArrayList<ScheduleItem>();
    /**
     * Maps a date string made by DateUtil.getFormatDateStr to that day's items for the loaded
     * month; days without items get no key, so looking them up returns null.
     */
    HashMap<String,ArrayList<ScheduleItem>> monthScheduleData = new HashMap<String, ArrayList<ScheduleItem>>();
    /**
     * Stays null until a day is picked or a load succeeds with code 0, and the outpatient button
     * does nothing while it is empty.
     */
    String currentShowDate;
    DoctorScheduleListAdapter adapter = null;

    private CalendarCardView mCalendarCardView;
    ActionBarDrawerToggle mDrawerToggle;
    Toolbar mToolbar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
        mCalendarCardView = (CalendarCardView) rootView.findViewById(R.id.cal);
        mCalendarCardView.setCurrentDate(Calendar.getInstance());
        mCalendarCardView.setOnDaySelectListener(new CalendarGridViewAdapter.OnDaySelectListener() {
            @Override
            public void onDaySelectListener(Calendar date) {
                // Picking a day uses the map loaded for the current month and sends no request.
                currentShowDate = DateUtil.getFormatDateStr(date);
                cal = date;
                updateDayScheduleList(date);
            }
        });
        mCalendarCardView.setOnMonthChangeListener(new CalendarCardView.OnMonthChangeListener() {
            @Override
            public void OnMonthChange(CalendarCard.YearAndMonth ym) {
                // The calendar reports a zero-based month, so it is shifted by one to match
                // getScheduleItem's 1-based month. cal moves to the first day of the shown month.
                cal = Calendar.getInstance();
                cal.set(ym.year, ym.month, 1);
                getScheduleItem(ym.year,ym.month+1);
            }
        });
        mQueue = BaseApplication.getInstance().getRequestQueue();
        scheduleLv = (ListView) rootView.findViewById(R.id.lv_schedule);
        emptyView = (TextView) rootView.findViewById(R.id.emptyview);
        outpatientManageBtn = (Button) rootView.findViewById(R.id.btn_outpatient_manage);
        adapter = new DoctorScheduleListAdapter(getActivity(),scheduleLvData);
       scheduleLv.setAdapter(adapter);
        scheduleLv.setEmptyView(emptyView);
        outpatientManageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first pick or the first successful load there is no date to send as
                // the "date" extra, so the click is ignored.
                if (!TextUtils.isEmpty(currentShowDate)) {
                    Intent intent = new Intent(getActivity(), DoctorOutpatientShiftActivity.class);
                    intent.putExtra("date", currentShowDate);
                    startActivity(intent);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        // cal follows the day shown in the calendar, so every onStart reloads the month last
        // shown.
        getScheduleItem(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        super.onStart();
    }

    private void updateDayScheduleList(Calendar cal){
        // The key is built with the same formatter as the map keys, so a day matches only when the
        // two strings are equal.
        ArrayList<ScheduleItem> temp = monthScheduleData.get(DateUtil.getFormatDateStr(cal));
        if(temp!=null){
            scheduleLvData.clear();
            scheduleLvData.addAll(temp);
            adapter.notifyDataSetChanged();
        }else{
            scheduleLvData.clear();
            adapter.notifyDataSetChanged();
        }
        // The list is measured again after every change because its height is fixed to the total
        // height of its rows.
        setListViewHeightBasedOnChildren(scheduleLv);
    }

    /**
     * year is the full year and month is 1-based, as the month == 12 rollover shows; the request
     * covers the month from its first millisecond up to one millisecond before the next month
     * starts.
     */
    private void getScheduleItem(final int year, final int month){
        showProgressDialog(true,"加载数据中...");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method","mbl_get_user_schedule");
        params.put("userid",mApplication.getUserid());
        params.put("requester",mApplication.getUserid());
        params.put("token",mApplication.getToken());
        params.put("type","doctor");
        params.put("startTimeStamp",String.valueOf( DateUtil.getMillisOfDateStr(DateUtil.getFormatDateStr(year, month,1))));
        // December takes its end from day 1 of month 1 of year + 1; for any other month, such as
        // 5, the end is the millis of month 6, day 1, minus 1.
        if (month==12){
            params.put("endTimeStamp",String.valueOf(DateUtil.getMillisOfDateStr(DateUtil.getFormatDateStr(year+1, 1, 1))-1));
        }else{
            params.put("endTimeStamp",String.valueOf(DateUtil.getMillisOfDateStr(DateUtil.getFormatDateStr(year, month+1, 1))-1));
        }
        Log.e("start",params.get("startTimeStamp"));
        Log.e("end",params.get("endTimeStamp"));
        GsonPostRequest<GetScheduleItemResponse> request = new GsonPostRequest<GetScheduleItemResponse>(params,GetScheduleItemResponse.class,
                new Response.Listener<GetScheduleItemResponse>() {
                    @Override
                    public void onResponse(GetScheduleItemResponse response) {
                        // Only a successful status reaches the switch on data.getCode(), where 0
                        // is the case that carries the items.
                        if (isOperationSuccess(response.getStatus())){
                            ResponseData<ScheduleData> data = response.getData();
                            switch (data.getCode()){
                                case 0 :
                                    ScheduleData scheData = data.getInformation();
                                    if(scheData!=null){
                                        List<ScheduleItem> tempList = scheData.getScheduleItems();
                                        // Entries from the previously loaded month are removed so
                                        // they cannot match days of this month.
                                        monthScheduleData.clear();
                                        if(tempList!=null&&tempList.size()>0){
                                            int daysCountOfMonth = DateUtil.getMonthDaysCount(year, month);
                                            // Items are bucketed by day: for each day from 1 to
                                            // daysCountOfMonth, every item's start date string is
                                            // compared with that day's string. A 30-day month with
                                            // 40 items therefore makes 1200 comparisons, and an
                                            // item whose start date is outside the month matches
                                            // no day and is left out.
                                            for (int i = 1;i<=daysCountOfMonth;i++){
                                                ArrayList<ScheduleItem> temp = new ArrayList<ScheduleItem>();
                                                for (ScheduleItem s:tempList){
                                                    if (DateUtil.getFormatDateStr(year,month,i).equals(s.getStartDate_str())){
                                                        temp.add(s);
                                                    }
                                                }
                                                // Only days with at least one item get a key, which
                                                // is why lookups elsewhere test for null.
                                                if(temp.size()!=0)
                                                    monthScheduleData.put(DateUtil.getFormatDateStr(year,month,i),temp);
                                            }
                                        }
                                    }
                                    // The calendar receives the same map that the list reads from.
                                    mCalendarCardView.updateScheduleData(monthScheduleData);
                                    // After each load the list shows the day held by cal (the
                                    // picked day, or the first day of a newly shown month), and
                                    // currentShowDate is set to it.
                                    ArrayList<ScheduleItem> temp = monthScheduleData.get(DateUtil.getFormatDateStr(cal));
                                    currentShowDate = DateUtil.getFormatDateStr(cal);
                                    if(temp!=null){
                                        scheduleLvData.clear();
                                        scheduleLvData.addAll(temp);
                                        adapter.notifyDataSetChanged();
                                        setListViewHeightBasedOnChildren(scheduleLv);
                                    }else{
                                        scheduleLvData.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    emptyView.setText("没有事项");
                                    break;
                                case 601:
                                    showLongToast("601");
                                    break;
                                default:
                                    showLongToast("other code");
                                    emptyView.setText("加载失败!");
                            }
                            showProgressDialog(false,null);
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley calls this on network failures and error responses; the empty view then
                // shows the failure text and the progress dialog is closed.
                volleyError.printStackTrace();
                showLongToast("加载失败");
                emptyView.setText("加载失败!");
                showProgressDialog(false,null);
            }
        });
        mQueue.add(request);
    }

    /**
     * Sets the ListView's height to the sum of its row heights plus the dividers, so every row is
     * laid out at full size instead of being scrolled inside the list; it returns early when no
     * adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // The mode is UNSPECIFIED, so the width passed with it is only a hint and rows are
        // measured without a width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            listItem = listAdapter.getView(i, listItem, listView);
            if (i==0){
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The second argument is the raw UNSPECIFIED constant, which acts as a height spec
            // with no limit, so each row reports its full wrap-content height.
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers lie only between rows: three rows of 100 px each with a 2 px divider give 300 +
        // 2 × 2 = 304 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
