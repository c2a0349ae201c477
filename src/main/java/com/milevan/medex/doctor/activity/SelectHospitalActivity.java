/*
 * Lets the user pick a hospital in a given province and city from an alphabetically indexed list
 * and returns its name to the caller. onCreate needs non-empty "province" and "city" extras and
 * otherwise finishes at once; with them it sets the subtitle, builds the list and side bar, and
 * requests the hospital list. The response is a JSON object keyed by the letters A to Z, each
 * holding an array of names, which is flattened in letter order into SourceDateList and shown
 * through SortAdapter. The side bar jumps to a letter's first entry, and tapping an entry returns
 * RESULT_OK with a "hospital" extra.
 */
package com.milevan.medex.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.model.SortModel;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetHospitalsResponse;
import com.milevan.medex.doctor.widget.SideBar;
import com.milevan.medex.doctor.widget.SortAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectHospitalActivity extends BaseActivity implements
		View.OnClickListener {

	String province;
	String city;

	ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;

	Toolbar mToolbar;
	/**
	 * Filled in place by the response handler, which then calls notifyDataSetChanged on the
	 * adapter built over it.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	BaseApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_hospital);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");

		// Either value missing or empty ends the screen before any view or request is set up.
		if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
			showLongToast("参数异常");
			finish();
		} else {
			getSupportActionBar()
					.setSubtitle(
							new StringBuilder(province).append(" - ")
									.append(city).toString());

			initView();
			initData();
		}
	}

	private void initView() {
		sortListView = (ListView) findViewById(R.id.lv);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is looked up; -1 means no entry
				// has that letter, so the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String hospital = ((SortModel) adapter.getItem(position))
						.getName();
				Intent intent = new Intent();
				intent.putExtra("hospital", hospital);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initData() {
		getHospitalData();
	}

	/**
	 * Sends the province and city with the user id and token; the progress dialog is closed in
	 * both listeners.
	 */
	private void getHospitalData() {
		showProgressDialog(true, "获取数据中...");
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("method", "mbl_get_hospital_list");
		params.put("userid", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());

		params.put("province", province);
		params.put("city", city);
		
		GsonPostRequest<GetHospitalsResponse> request = new GsonPostRequest<GetHospitalsResponse>(
				params, GetHospitalsResponse.class,
				new Response.Listener<GetHospitalsResponse>() {

					@Override
					public void onResponse(GetHospitalsResponse response) {
						showProgressDialog(false, null);
						// Any exception in parsing is caught and reported with a toast. For
						// example, a letter key absent from the object gives null from get, and
						// the getAsJsonArray call on it throws.
						try {
						if (isOperationSuccess(response.getStatus())) {
							ResponseData<JsonObject> data = response
									.getData();

							switch (data.getCode()) {
							case 0:
								JsonObject sortedHospital = data
										.getInformation();
								if (sortedHospital != null) {
									SourceDateList.clear();
									// hospitals are grouped by initial letter A-Z
									char key = 'A';
									for (int i = 0; i < 26; i++) {
										Log.e("key", key + "");
										JsonElement hospitals = sortedHospital
												.get(String.valueOf(key));
										JsonArray hospitalArray = hospitals
												.getAsJsonArray();
										if (hospitalArray.size() > 0) {
											for (int j = 0; j < hospitalArray
													.size(); j++) {
												SortModel sm = new SortModel();
												sm.setSortLetters(key + "");
												sm.setName(hospitalArray.get(j)
														.getAsString());
												SourceDateList.add(sm);
											}
											key++;
										} else {
											key++;
										}
									}
									// Both branches refresh the adapter, so a list cleared to
									// empty is redrawn as empty before the toast.
									if(SourceDateList.size()>0){
										adapter.notifyDataSetChanged();
									}else{
										adapter.notifyDataSetChanged();
										showLongToast("无数据");
									}
								} else {
									showLongToast("无数据");
								}
								break;

							case 401:
								showLongToast("获取数据失败401");
								break;
							// Unlike the daily-service screen, an expired token here only shows a
							// toast and does not start a new login.
							case 601:
								showLongToast("登录状态过期");
								break;
							default:
								break;
							}
						}
						} catch (Exception e) {
							showLongToast("数据异常");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						showLongToast("获取数据失败,错误000");
						showProgressDialog(false, null);
					}
				});

		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated, so the bar shows only the up arrow handled below.
		return true;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
