/*
 * Shows one patient's medical records as swipeable pages, with a tab strip of record dates. The
 * patient arrives as a serializable intent extra set by start. onCreate sets up the toolbar and
 * then calls initData, which requests the records over Volley using the current user's id and
 * token. The pager and tabs are built only once a successful, non-empty response arrives, and the
 * inner adapter inflates each page on demand from that same record list.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.MedicalRecord;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetPatientMedicalRecordsResponse;
import com.milevan.medex.doctor.response.json.MedicalRecordData;
import com.milevan.medex.doctor.util.Log;
import com.milevan.medex.doctor.widget.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.List;

public class MedicalRecordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The application singleton supplies the requester id, the token and the request queue.
	 */
	BaseApplication mApplication = BaseApplication.getInstance();
	Toolbar mToolbar;
	MyPageAdapter pageAdapter;
	Patient patient;

	/**
	 * initData reads the patient back with getSerializableExtra under the same "patient" key.
	 */
	public static void start(Activity context, Patient patient) {
		Intent intent = new Intent(context, MedicalRecordActivity.class);
		intent.putExtra("patient", patient);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_record);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		initData();
	}

	private void initData() {
		patient = (Patient) getIntent().getSerializableExtra("patient");
		// A missing extra closes the screen before any request is sent, since getMedicalRecords
		// dereferences patient.
		if (patient == null) {
			showLongToast("患者信息异常！");
			finish();
			return;
		}
		getMedicalRecords();
	}

	private void initView(List<MedicalRecord> mds) {
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pageAdapter = new MyPageAdapter(mds);
		pager.setAdapter(pageAdapter);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(pager);
	}

	private void getMedicalRecords() {
		HashMap<String, String> params = new HashMap<>();
		params.put("method", "mbl_get_user_medical_records");
		Log.i("getMedicalRecords userid", mApplication.getUserid());
		// userid names the patient whose records are wanted, while requester and token identify
		// the logged-in user making the request.
		params.put("userid", patient.getAccountId());
		params.put("requester", mApplication.getUserid());
		params.put("token", mApplication.getToken());

		GsonPostRequest<GetPatientMedicalRecordsResponse> request = new GsonPostRequest<>(
				params, GetPatientMedicalRecordsResponse.class,
				new Response.Listener<GetPatientMedicalRecordsResponse>() {
					@Override
					public void onResponse(
							GetPatientMedicalRecordsResponse response) {
						try {
							// Only a successful status with data code 0 builds the pager; other
							// codes and failed statuses leave the screen empty with no message.
							if (isOperationSuccess(response.getStatus())) {
								ResponseData<MedicalRecordData> data = response
										.getData();
								switch (data.getCode()) {
								case 0:

									MedicalRecordData recordData = data.getInformation();
									List<MedicalRecord> mds = recordData.getRecords();
									// An empty record list also skips initView, so the pager never
									// gets an adapter.
									if (mds.size() > 0) {
										initView(mds);
									}

									break;
								}
							}
						} catch (Exception e) {
							// Any exception while reading the response, such as null data or a
							// null record list, is caught here and shown as a data-error toast
							// instead of crashing.
							e.printStackTrace();
							showLongToast("数据异常");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and parse errors are only logged, and the screen stays empty.
						Log.e("Error", error.toString());
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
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
		// Up finishes the screen, and the call still goes to super so other items get default
		// handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Builds one page per record on demand and keeps no views itself; each page's view doubles as
	 * its key object, which isViewFromObject and destroyItem rely on.
	 */
	private class MyPageAdapter extends PagerAdapter {
		List<MedicalRecord> mds;

		public MyPageAdapter(List<MedicalRecord> mds) {
			this.mds = mds;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Context context = container.getContext();
			LinearLayout medicalRecordLayout = (LinearLayout) LayoutInflater
					.from(context)
					.inflate(R.layout.fragment_medical_record, container, false);
			TextView tvType = (TextView) medicalRecordLayout
					.findViewById(R.id.tv_record_type);
			TextView tvTime = (TextView) medicalRecordLayout
					.findViewById(R.id.tv_record_time);
			TextView tvNoter = (TextView) medicalRecordLayout
					.findViewById(R.id.tv_record_noter);
			TextView tvContent = (TextView) medicalRecordLayout
					.findViewById(R.id.tv_record_content);
			MedicalRecord md = mds.get(position);
			tvType.setText("记录类型：" + md.getType());
			// Only the first ten characters of the time string are shown; a shorter string makes
			// substring throw while the page is being built.
			tvTime.setText("记录时间：" + md.getTime_str().substring(0, 10));
			tvNoter.setText("记录人：" + md.getChronicler());
			tvContent.setText("记录内容：" + md.getContent());
			// 添加到容器
			container.addView(medicalRecordLayout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The inflated view was added with match-parent size and is returned as the key object
			// too.
			return medicalRecordLayout;
		}

		@Override
		public int getCount() {
			return mds.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Because instantiateItem returns the view itself, an identity comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page's view once the pager drops it, for example when it scrolls past
			// the offscreen limit.
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tab title uses the same first ten characters as the page's time line, so each
			// tab matches its page.
			return mds.get(position).getTime_str().subSequence(0, 10);
		}
	}
}
