/*
 * Shows a patient's details as five swipeable tabs, each a ListView of text lines. initData builds
 * one list per tab from the patient extra, then initView attaches a pager adapter and the tab
 * strip. Tab index i maps to listData[i] and adapter[i], so both arrays and TITLES hold five
 * entries in the same order: base, contact, family, social security and health info. Adapters are
 * created lazily on first display and cached, so a page that the pager destroys and recreates
 * reuses the same adapter and data.
 */
package com.milevan.medex.doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientDetailInfoActivity extends BaseActivity {
  // xml
  Toolbar mToolbar;
  /**
   * One empty placeholder, inflated when the first page is created and then given to every page's
   * list.
   */
  TextView emptyView;
  ActionBarDrawerToggle mDrawerToggle;

  // data
  Patient patient;
  /**
   * Each row is a one-entry map keyed "info", the key that SimpleAdapter maps to R.id.tv_info.
   */
  List<Map<String, String>> listData[] = new ArrayList[5];
  SimpleAdapter[] adapter = new SimpleAdapter[5];

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_patient_detail_info);
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Runs once, so a return to this screen keeps its lists and the picked tab.
    initData();
}

  private void initData() {
    // A missing patient extra finishes the activity.
    patient = (Patient) getIntent().getSerializableExtra("patient");
    // The lists must exist before any page is built, because the adapters are built on these same
    // list objects.
    for (int i = 0; i < 5; i++) {
      listData[i] = new ArrayList<Map<String, String>>();
    }
    if (patient != null) {
      // Data is filled before the adapter is set, so every page has its rows the first time it is
      // shown.
      getListViewData(patient);
      initView();
    } else {
      showLongToast("患者信息异常！");
      finish();
    }
  }

  private void initView() {
    ViewPager pager = (ViewPager) findViewById(R.id.pager);
    ListViewPagerAdapter adapter = new ListViewPagerAdapter();
    pager.setAdapter(adapter);
    PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    tabs.setViewPager(pager);
  }

  private void getListViewData(Patient patientData) {
    // Clearing first keeps a repeat call from appending duplicates, and refilling in place keeps
    // cached adapters pointing at the same lists.
    listData[0].clear();
    listData[1].clear();
    listData[2].clear();
    listData[3].clear();
    listData[4].clear();

    // These loops run in the same order as TITLES: base info goes to tab 0, contact to 1, family
    // to 2, social security to 3 and health to 4.
    for (String info : patientData.getBaseInfo()) {
      Map<String, String> map = new HashMap<String, String>();
      map.put("info", info);
      listData[0].add(map);
    }
    
    for (String info : patientData.getContactInfo()) {
      Map<String, String> map = new HashMap<String, String>();
      map.put("info", info);
      listData[1].add(map);
    }
    
    for (String info : patientData.getFamliyInfo()) {
      Map<String, String> map = new HashMap<String, String>();
      map.put("info", info);
      listData[2].add(map);
    }
    
    for (String info : patientData.getSSInfo()) {
      Map<String, String> map = new HashMap<String, String>();
      map.put("info", info);
      listData[3].add(map);
    }
    
    for (String info : patientData.getHealthyInfo()) {
      Map<String, String> map = new HashMap<String, String>();
      map.put("info", info);
      listData[4].add(map);
    }
    
  }
  
  private class ListViewPagerAdapter extends PagerAdapter {

    private final String[] TITLES = { "个人信息", "联系方式", "亲属信息", "社会保障信息", "基本健康信息" };

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Context context = container.getContext();
      LayoutInflater inflater = LayoutInflater.from(context);
      ListView lv = (ListView) inflater.inflate(R.layout.layout_userinfo, container, false);
      if (emptyView == null) {
        emptyView = (TextView) inflater.inflate(R.layout.layout_listview_empty, container, false);
      }
      lv.setEmptyView(emptyView);
      // position runs from 0 to 4, because getCount returns TITLES.length.
      if (adapter[position] == null) {
        adapter[position] = new SimpleAdapter(PatientDetailInfoActivity.this, listData[position],
            R.layout.list_item_userinfo,
            new String[] { "info" }, new int[] { R.id.tv_info });
      }
      lv.setAdapter(adapter[position]);
      // The ListView itself is returned as the page key; isViewFromObject compares it by identity
      // and destroyItem removes it.
      container.addView(lv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      return lv;
      }

      @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return TITLES[position];
    }

    @Override
    public int getCount() {
      return TITLES.length;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
