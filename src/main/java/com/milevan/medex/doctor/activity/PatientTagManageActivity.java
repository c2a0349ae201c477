/*
 * Lets the user edit up to four text labels for a patient passed in the launching Intent, then
 * posts the changed set to the server. onCreate reads the patient and stores a comma-terminated
 * snapshot of its labels in labelsStr, then wires the four edit fields and their clear buttons and
 * fills them. Submit and exit both rebuild the same kind of string from the non-empty trimmed
 * fields and compare it with labelsStr. Submit therefore skips unchanged labels, and exit asks for
 * confirmation only when something changed. The request goes through the application's shared
 * Volley queue, and the activity finishes when the response code is 0.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.SetUserInfoResponse;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;

public class PatientTagManageActivity extends BaseActivity implements
		View.OnClickListener {
	Toolbar mToolbar;
    /**
     * Slot i of this array pairs with delBtn[i] and with labels[i] when the fields are filled.
     */
    MaterialEditText[] tagTv = new MaterialEditText[4];
	TextView submitTv;
	Patient patient;
	BaseApplication mApplication;
	String[] labels;
	/**
	 * Snapshot of the original labels, e.g. {"a","b"} gives "a,b," and an empty array gives "". It
	 * must be built the same way as the strings in onClick and exit, or the equality checks report
	 * a change that isn't there.
	 */
	String labelsStr = "";
	ImageButton[] delBtn = new ImageButton[4];

	public static void start(Activity activity, Patient patient) {
		Intent intent = new Intent(activity, PatientTagManageActivity.class);
		// The patient is read back with getSerializableExtra, so it travels as a Serializable
		// extra under the key "patient".
		intent.putExtra("patient", patient);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_tag_manage);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		patient = (Patient) getIntent().getSerializableExtra("patient");
		if (patient != null) {
			setTitle("标签管理 - " + patient.getName());
			labels = patient.getPatientLabels_array();
			for(int i=0;i<labels.length;i++){
				labelsStr = labelsStr+labels[i]+",";
			}
			// initView must run first, because initData writes into the fields it looks up.
			initView();
			initData();
		} else {
			showLongToast("数据异常");
			finish();
		}

	}

	private void initView() {
		tagTv[0] = (MaterialEditText) findViewById(R.id.tv_tag1);
		tagTv[1] = (MaterialEditText) findViewById(R.id.tv_tag2);
		tagTv[2] = (MaterialEditText) findViewById(R.id.tv_tag3);
		tagTv[3] = (MaterialEditText) findViewById(R.id.tv_tag4);
		delBtn[0] = (ImageButton) findViewById(R.id.btn_del_tag_1);
		delBtn[1] = (ImageButton) findViewById(R.id.btn_del_tag_2);
		delBtn[2] = (ImageButton) findViewById(R.id.btn_del_tag_3);
		delBtn[3] = (ImageButton) findViewById(R.id.btn_del_tag_4);

		for (int i = 0; i < tagTv.length; i++) {

			final MaterialEditText et = tagTv[i];
			// The watcher measures trimmed text, so "  abcdefg " counts as 7 and gets the error
			// mark. It only flags the field and does not stop typing; the submit branch enforces
			// the limit.
			et.addTextChangedListener(new TextWatcher() {
				private int length;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					length = s.toString().trim().length();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (length > 6) {
						et.setError("不能超过6个字符");
					}
				}
			});
		}
		// All four clear buttons share this activity's onClick, which picks the field by view id.
		for (int i = 0; i < delBtn.length; i++) {
			delBtn[i].setOnClickListener(this);
		}
		submitTv = (TextView) findViewById(R.id.tv_submit);
		submitTv.setOnClickListener(this);
	}

	private void initData() {
		int length = labels.length;
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				tagTv[i].setText(labels[i]);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			break;
		default:
			break;
		}
		// Home goes through the same confirm-on-change path as the back button.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del_tag_1:
			tagTv[0].setText("");
			break;
		case R.id.btn_del_tag_2:
			tagTv[1].setText("");
			break;
		case R.id.btn_del_tag_3:
			tagTv[2].setText("");
			break;
		case R.id.btn_del_tag_4:
			tagTv[3].setText("");
			break;
		case R.id.tv_submit:
			// Empty fields are skipped, so fields "a", "", "b" give "a,b,", equal to the snapshot
			// of {"a","b"}. Moving a label to another slot with the same order still compares
			// equal. Any label over six characters aborts the whole submit.
			String newLabelsStr = "";
			for(int i=0;i<4;i++){
				String label = tagTv[i].getText().toString().trim();
				if(!TextUtils.isEmpty(label)){
					if(label.length()>6){
						showShortToast("标签内容不能超过6个字符");
						return;
					}
					newLabelsStr = newLabelsStr+label+",";
				}
			}
			// break leaves the screen open with the edits intact.
			if(newLabelsStr.equals(labelsStr)){
				showShortToast("标签无修改");
				break;
			}
			submitNewLabels(newLabelsStr);
			break;
		default:
			break;
		}
	}

	private void submitNewLabels(String newLabelsStr) {
		showProgressDialog(true, "提交中，请稍候...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_set_patient_info");
		params.put("userid", patient.getAccountId());
		params.put("requester", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		// drop the trailing comma
		params.put("patientLabels", (!TextUtils.isEmpty(newLabelsStr) ? newLabelsStr
				.substring(0, newLabelsStr.length() - 1) : newLabelsStr));

		GsonPostRequest<SetUserInfoResponse> request = new GsonPostRequest<SetUserInfoResponse>(
				params, SetUserInfoResponse.class,
				new Response.Listener<SetUserInfoResponse>() {

					@Override
					public void onResponse(SetUserInfoResponse response) {
						showProgressDialog(false, null);

						try {
							// If the status check fails, no message is shown; the progress dialog
							// is already dismissed above.
							if (isOperationSuccess(response.getStatus())) {
								ResponseData data = response.getData();
								switch (data.getCode()) {
								case 0:
									showLongToast("修改成功！");
									finish();
									break;
								// Code 601 shows the code and keeps the activity open. Every code
								// other than 0 does the same.
								case 601:
									showLongToast("登录状态过期" + data.getCode());
									break;
								default:
									showLongToast("修改失败" + data.getCode());
								}
							}
						} catch (Exception e) {
							// Catches runtime failures in handling the response, such as a null
							// data object.
							showLongToast("修改失败");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						showProgressDialog(false, null);
						// Reached on Volley transport or parse errors. The activity stays open so
						// the user can retry.
						showLongToast("修改失败,错误000");
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);

	}

	@Override
	public void onBackPressed() {
		exit();
	}

	private void exit() {
		
		// Builds the string the same way as submit but without the length check, so an over-long
		// edit still counts as a change.
		String newLabelsStr = "";
		for(int i=0;i<4;i++){
			String label = tagTv[i].getText().toString().trim();
			if(!TextUtils.isEmpty(label)){
				newLabelsStr = newLabelsStr+label+",";
			}
		}
		if(newLabelsStr.equals(labelsStr)){
			finish();
		}else{
			new AlertDialog.Builder(this).setMessage("确定放弃修改?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("取消", null).create().show();
		}
		
	}

}
