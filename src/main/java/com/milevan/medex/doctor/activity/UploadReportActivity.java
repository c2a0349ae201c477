/*
 * Lets the user choose which kind of report to upload for a patient. start passes the patient id,
 * and onCreate finishes with a toast when that id is missing or empty. Otherwise it wires four
 * rows whose clicks open UploadReportConfirmActivity with the matching report-type constant and
 * the same id.
 */
package com.milevan.medex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.milevan.medex.doctor.R;

/**
 * 上传病例报告
 * 主要包括：病历记录、检验记录、检查记录、其它
 */
public class UploadReportActivity extends BaseActivity implements View.OnClickListener {

	public static void start(Context context,String patientId){
		Intent intent = new Intent(context,UploadReportActivity.class);		
		intent.putExtra("patientid", patientId);
		context.startActivity(intent);
	}
	
	private String patientId;
	
	private static final int FLAG_PICK_PHOTO = 100;
	private static final int FLAG_TAKE_PHOTO = 101;
	
	/**
	 * Report-type codes sent to the confirm screen, which maps each one to its title and type
	 * label; they must stay distinct and must not be -1, which that screen treats as a missing
	 * type.
	 */
	public static final int FLAG_REPORT_TYPE_MEDICAL_RECORD = 0;
	public static final int FLAG_REPORT_TYPE_TEST_RECORD = 1;
	public static final int FLAG_REPORT_TYPE_CHECK_RECORD = 2;
	public static final int FLAG_REPORT_TYPE_OTHER_RECORD = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_report);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		patientId = getIntent().getStringExtra("patientid");
		// finish() does not end onCreate, so the else is what keeps an invalid start from wiring
		// the rows.
		if(TextUtils.isEmpty(patientId)){
			showLongToast("参数异常");
			this.finish();
		}else{
			initView();
			initData();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar up arrow closes this screen.
		case android.R.id.home:
			this.finish();
			break;				
		}
		return super.onOptionsItemSelected(item);
	}

	Toolbar mToolbar;
	RelativeLayout medicalRecord,testRecord,checkRecord,other;
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		medicalRecord = (RelativeLayout)findViewById(R.id.layout_medical_record);
		testRecord = (RelativeLayout)findViewById(R.id.layout_test_record);
		checkRecord = (RelativeLayout)findViewById(R.id.layout_check_record);
		other = (RelativeLayout)findViewById(R.id.layout_other);
		
		medicalRecord.setOnClickListener(this);
		testRecord.setOnClickListener(this);
		checkRecord.setOnClickListener(this);
		other.setOnClickListener(this);
	}
	
	private void initData() {
	}

	@Override
	public void onClick(View v) {
		// Each row forwards its own type code together with the patient id received at start; any
		// other id does nothing.
		switch (v.getId()) {
		case R.id.layout_medical_record:
			UploadReportConfirmActivity.start(this, FLAG_REPORT_TYPE_MEDICAL_RECORD,patientId);
			break;
		case R.id.layout_test_record:
			UploadReportConfirmActivity.start(this, FLAG_REPORT_TYPE_TEST_RECORD,patientId);
			break;
		case R.id.layout_check_record:
			UploadReportConfirmActivity.start(this, FLAG_REPORT_TYPE_CHECK_RECORD,patientId);
			break;
		case R.id.layout_other:
			UploadReportConfirmActivity.start(this, FLAG_REPORT_TYPE_OTHER_RECORD,patientId);
			break;
		}
	}

}
