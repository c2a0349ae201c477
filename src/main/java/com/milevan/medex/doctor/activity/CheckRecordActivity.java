/*
 * Lists a patient's examination records in eight tabs, one per exam category. onCreate reads the
 * Patient, creates one empty list per title and posts a request. When the reply has status 0, code
 * 0 and at least one record, sortRecords turns each record into a map of labelled strings and
 * files it by category; only then is the pager built. Any other reply leaves the pager without an
 * adapter: a non-zero status also shows a toast through isOperationSuccess, and network errors are
 * only logged.
 */
package com.milevan.medex.doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.CheckRecord;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetPatientCheckRecordsResponse;
import com.milevan.medex.doctor.response.json.CheckRecordData;
import com.milevan.medex.doctor.util.Log;
import com.milevan.medex.doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckRecordActivity extends BaseActivity implements View.OnClickListener {

    Toolbar mToolbar;
    Patient patient;
    TextView emptyView;
    BaseApplication mApplication = BaseApplication.getInstance();

    /**
     * List i holds the rows for tab title[i]. Each map uses the four keys that ListViewPageAdapter
     * binds to the row views.
     */
    List<List<Map<String, String>>> sortedCRs = new ArrayList<List<Map<String, String>>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_record);
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initData();
    }
    private void initData(){
        patient = (Patient) getIntent().getSerializableExtra("patient");
        if(patient==null) {
            showLongToast("患者信息异常！");
            finish();
            return;
        }
        // one list per tab
        for(int i=0;i<title.length;i++){
            sortedCRs.add(new ArrayList<Map<String, String>>());
        }
        // Reached only when a patient was found, since the null branch returns.
        getCheckRecordsData();
    }
    /**
     * Called once the records are sorted. The adapter keeps a reference to these same lists.
     */
    private void initView(List<List<Map<String, String>>> sortedCRs){
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pageAdapter = new ListViewPageAdapter(sortedCRs);
        pager.setAdapter(pageAdapter);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);
    }
    /**
     * Posts the method name, the patient's account id as userid, and the logged-in user's id and
     * token from the application. Volley delivers the reply on the main thread, so the listener
     * can build views directly.
     */
    private void getCheckRecordsData(){
        HashMap<String,String> params = new HashMap<String,String >();
        params.put("method", "mbl_get_user_check_records");
        params.put("userid", patient.getAccountId());
        params.put("requester",mApplication.getUserid());
        params.put("token", mApplication.getToken());

        GsonPostRequest<GetPatientCheckRecordsResponse> request = new GsonPostRequest<GetPatientCheckRecordsResponse>(params,GetPatientCheckRecordsResponse.class,
                new Response.Listener<GetPatientCheckRecordsResponse>() {
                    @Override
                    public void onResponse(GetPatientCheckRecordsResponse response) {
                        try {
                            // Three checks must pass: status 0 (isOperationSuccess shows a toast
                            // otherwise), data code 0, and non-null information with a non-empty
                            // record list. Anything else leaves the tabs unbuilt.
                            if(isOperationSuccess(response.getStatus())) {
                                ResponseData<CheckRecordData> data = response.getData();
                                switch(data.getCode()) {
                                    case 0:
                                        CheckRecordData c = data.getInformation();
                                        if (c != null) {
                                            List<CheckRecord> crs = c.getRecords();
                                            if(crs.size()>0) {
                                                sortRecords(crs);
                                                initView(sortedCRs);
                                            }
                                        }
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                com.milevan.medex.doctor.util.Log.e("Error", error.toString());
            }
        });
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Each record becomes one row map whose values already carry their labels, such as "检查部位："
     * before the part. The category is matched against the same names, in the same order, as
     * title, so "放射" goes to list 2, the third tab. A category not in title is dropped. Rows are
     * appended; the lists are not cleared first.
     */
    private void sortRecords(List<CheckRecord> crs){
        for(CheckRecord cr : crs){
            String category = cr.getCategory();
            Log.i("category",category);
            Map<String,String> map = new HashMap<String, String>();
            map.put("time_str","检查时间："+cr.getTime_str());
            map.put("check_part","检查部位："+cr.getCheck_part());
            map.put("check_hospital","检查医院："+cr.getCheck_hospital());
            map.put("check_report","检查报告："+cr.getCheck_report());
            switch(category){
                case "超声波":
                    sortedCRs.get(0).add(map);
                    break;
                case "核医学":
                    sortedCRs.get(1).add(map);
                    break;
                case "放射":
                    sortedCRs.get(2).add(map);
                    break;
                case "内窥镜":
                    sortedCRs.get(3).add(map);
                    break;
                case "病理":
                    sortedCRs.get(4).add(map);
                    break;
                case "心电图":
                    sortedCRs.get(5).add(map);
                    break;
                case "脑电图":
                    sortedCRs.get(6).add(map);
                    break;
                case "其它":
                    sortedCRs.get(7).add(map);
                    break;

            }
        }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
    private ListViewPageAdapter pageAdapter;
    private String[] title = {"超声波", "核医学", "放射", "内窥镜","病理", "心电图", "脑电图", "其它"};
    /**
     * Builds each page as a ListView over the list at that position. SimpleAdapter copies the four
     * map values into the row's four TextViews in key order.
     */
    private class ListViewPageAdapter extends PagerAdapter {
        List<List<Map<String, String>>> sortedCRs;

        public ListViewPageAdapter(List<List<Map<String, String>>> sortedCRs) {
            this.sortedCRs = sortedCRs;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_check_record, container, false);
            ListView lv = (ListView) layout.findViewById(R.id.list);
            TextView emptyView = (TextView) layout.findViewById(R.id.emptyview);
            // Set before the adapter, so a category with no records shows the page's emptyview
            // text instead of a blank list.
            lv.setEmptyView(emptyView);
            SimpleAdapter adapter = new SimpleAdapter(context, sortedCRs.get(position), R.layout.list_item_check_record,
                    new String[]{"time_str","check_part","check_hospital","check_report"},
                    new int[]{R.id.tv_check_time,R.id.tv_check_part,R.id.tv_check_hospital,R.id.tv_check_report});
            lv.setAdapter(adapter);
            // The page layout is returned as its own key, which matches the identity check in
            // isViewFromObject and the removeView in destroyItem.
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return layout;
        }

        @Override
        public int getCount() {
            return sortedCRs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
