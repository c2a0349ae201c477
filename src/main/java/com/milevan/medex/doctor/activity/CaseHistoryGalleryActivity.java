/*
 * Shows a patient's report pictures in four swipeable tabs, each a grid of network images.
 * onCreate reads the patient id and prepares four empty buckets, and every onResume asks
 * NetworkHelper for the pictures. onPreExecute, OnNetOperateSuccess and OnNetOperateError drive
 * the progress dialog. On success, sortData refills the buckets by picture type and initView
 * builds a fresh pager adapter over them, so the tabs appear only after the first successful load.
 */
package com.milevan.medex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.PicEntitry;
import com.milevan.medex.doctor.util.NetworkHelper;
import com.milevan.medex.doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CaseHistoryGalleryActivity extends BaseActivity implements NetworkHelper.OnNetOperateResponseListener {


    PagerSlidingTabStrip tabs;
    ViewPager pager;
    Toolbar mToolbar;
    PageAdapter pageAdapter;
    /**
     * Four lists, matched by index to title: bucket i holds the pictures for tab i. The same list
     * object is handed to PageAdapter, so the pages read whatever sortData changes in place.
     */
    List<List<PicEntitry>> picData = new ArrayList<List<PicEntitry>>();
    private String[] title = {"病历记录", "检验记录", "检查记录", "其他记录"};

    /**
     * Sent with every picture request from this screen.
     */
    private static final int NETWORK_REQUEST_CODE = 1;
    String patientId;
    public static void start(Context context, String patientid) {
        Intent intent = new Intent(context, CaseHistoryGalleryActivity.class);
        intent.putExtra("patientid", patientid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_history_gallery);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        patientId = getIntent().getStringExtra("patientid");
        // An empty or missing id ends the screen before initData runs.
        if(TextUtils.isEmpty(patientId)) {
            showLongToast("参数异常");
            finish();
        }
        else{
            initData();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after UploadReportActivity closes, so
        // the pictures are fetched again each time.
        NetworkHelper.getPatientImage(NETWORK_REQUEST_CODE,patientId,this);
    }

    private void initView() {
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pageAdapter = new PageAdapter(picData);
        pager.setAdapter(pageAdapter);
        tabs.setViewPager(pager);
    }
    /**
     * Fixed at four to match the four titles; PageAdapter.getCount returns this size.
     */
    private void initData() {
        for (int i = 0; i < 4; i++) {
            picData.add(new ArrayList<PicEntitry>());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.case_history_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_upload:
                UploadReportActivity.start(CaseHistoryGalleryActivity.this, patientId);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPreExecute(int requestCode) {
        showProgressDialog(true, "加载中");
    }

    @Override
    public void OnNetOperateSuccess(int requestCode, Object result) {
        showProgressDialog(false, null);
        List<PicEntitry> pics = (List<PicEntitry>) result;
        sortData(pics);
        // Called after every success, so each reload puts a new PageAdapter on the pager over the
        // refreshed buckets.
        initView();

    }

    @Override
    public void OnNetOperateError(int requestCode, int errorCode, String errorMsg) {
        showProgressDialog(false, null);
        showNetOperateFailHint("获取病历图片失败", errorMsg, errorCode);
    }

    /**
     * Buckets are cleared first, so a reload after onResume doesn't duplicate pictures. Null
     * entries are skipped, and a type that matches none of the case labels is dropped. For
     * example, a picture typed "检验记录" lands in bucket 1, the second tab.
     */
    private void sortData(List<PicEntitry> data) {
        for (List<PicEntitry> pageData : picData) {
            pageData.clear();
        }
        for (PicEntitry pic : data) {
            if(pic != null) {
                switch (pic.getType()) {
                    case "病历记录":
                        picData.get(0).add(pic);
                        break;
                    case "检验记录":
                        picData.get(1).add(pic);
                        break;
                    case "检查记录":
                        picData.get(2).add(pic);
                        break;
                    case "其它记录":
                        picData.get(3).add(pic);
                        break;
                }
            }
        }
    }

    private class PageAdapter extends PagerAdapter {
        List<List<PicEntitry>> picData;

        public PageAdapter(List<List<PicEntitry>> picData) {
            this.picData = picData;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            // Inflated with attachToRoot false, then added by hand with full-size layout params.
            // The layout itself is returned as the page key that isViewFromObject compares
            // against.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_page_case_history_gallery, container, false);
            GridView gv = (GridView) layout.findViewById(R.id.gv);
            // Each page gets its own grid adapter over the bucket at that position.
            GridViewAdapter adapter = new GridViewAdapter(context, picData.get(position));
            gv.setAdapter(adapter);
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return layout;
        }

        @Override
        public int getCount() {
            return picData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Titles use the same index as the buckets, so the order of title and the order of the
         * buckets must stay in step.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
    private class GridViewAdapter extends BaseAdapter {
        LayoutInflater inflater;

        @Override
        public int getCount() {
            return data.size();
        }

        List<PicEntitry> data;
        public GridViewAdapter(Context context,List<PicEntitry> data) {
            this.inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new NetworkImageView on every call and loads the middle-size URL through the
         * application's shared ImageLoader. When that URL is empty, a fixed address is used
         * instead, so setImageUrl always gets a non-empty string.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NetworkImageView img = (NetworkImageView) inflater.inflate(R.layout.grid_item_case_history_gallery, parent, false);
            String imgUrl = data.get(position).getMiddle();
            if(!TextUtils.isEmpty(imgUrl))
                img.setImageUrl(imgUrl, BaseApplication.getInstance().getImageLoader());
            else
                img.setImageUrl("http://localhost", BaseApplication.getInstance().getImageLoader());
            return img;
        }
    }


}
