/*
 * Collects a patient's name, gender, birth date and diagnosis for the phone number passed in the
 * intent, checks them, asks for confirmation in a dialog and posts them to the server. The confirm
 * menu action runs inputCheck, which copies the form into the name, gender, birth and disease
 * fields. Both the confirmation message and submitUserInfo then read those fields. The response
 * listener closes the progress dialog and finishes the screen only when the returned code is 0.
 */
package com.milevan.medex.doctor.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.SetUserInfoResponse;
import com.milevan.medex.doctor.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

public class PatientInfoCompletionActivity extends BaseActivity implements View.OnClickListener{

	Toolbar mToolbar;
	EditText nameEt;
	TextView  phoneTv, birthTv, nameTv, diseaseTv;
	RadioGroup genderRg;
	
	BaseApplication mApplication;
	String name, phone, gender, birth, disease;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_info_completion);
        
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // A missing extra becomes an empty string, so the phone text view and the request's userid
        // never receive null.
        phone = getIntent().getStringExtra("patient_phone");
        if(phone == null) 
        	phone = "";
        
        // initView writes phone into phoneTv, so phone must be read before this call.
        initView();
        initData();
        
    }


	private void initView() {
		nameEt = (EditText) findViewById(R.id.tv_patient_name);
		
        phoneTv = (TextView) findViewById(R.id.tv_patient_phone);
        birthTv = (TextView) findViewById(R.id.tv_patient_birth);
        diseaseTv = (TextView) findViewById(R.id.tv_patient_disease);
        genderRg = (RadioGroup) findViewById(R.id.gender);
        
        phoneTv.setText(phone);
        
        birthTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens on 1 January 1980; DatePickerDialog takes a 0-based month, so 0
				// is January.
				Dialog dialog =new DatePickerDialog(PatientInfoCompletionActivity.this, 
						new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// monthOfYear is 0-based, so one is added and single digits are
							// zero-padded, e.g. 1985, 2, 7 becomes "1985-03-07".
							String month = (monthOfYear + 1 < 10) ? "0" + (monthOfYear + 1) : (monthOfYear + 1) + "";
							String day = (dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth + "";
							String dateStr = year + "-" + month + "-" + day;
							// A date at or after the current moment is rejected with a toast, and
							// birthTv keeps whatever it showed before.
							if(DateUtil.getMillisOfDateStr(dateStr) >= System.currentTimeMillis())
								showLongToast("不能设置比晚于当前的时间");
							else
								birthTv.setText(dateStr);
						}
					},1980, 0, 1);
				dialog.show();
			}
		});
	}
	private void initData() {
	}
	/**
	 * Returns true only when name, birth date and diagnosis are all non-empty. It checks them in
	 * that order and toasts only the first failure, filling the shared fields as it goes.
	 */
	private boolean inputCheck() {
		name = nameEt.getText().toString().trim();
		if(TextUtils.isEmpty(name))
			showLongToast("患者姓名不能为空");
		else {
			// Any checked button other than male, including no selection, is recorded as female.
			if(genderRg.getCheckedRadioButtonId() == R.id.male) {
				gender = "男";
			}
			else 
				gender = "女";
			// birthTv is filled only by the date picker, so empty text means no valid date was
			// ever picked.
			birth = birthTv.getText().toString();
			
			if(TextUtils.isEmpty(birth)) {
				showLongToast("请选择出生日期");
			}
			else {
				disease = diseaseTv.getText().toString();
				if(TextUtils.isEmpty(disease)) {
					showLongToast("诊断不能为空");
				}
				else 
					return true;
			}
		}
		return false;
	}
	/**
	 * Relies on inputCheck having just filled name, gender, birth and disease.
	 */
	private void submitUserInfo() {
		showProgressDialog(true, "提交中，请稍候...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_set_patient_info");
		// The patient is identified by phone number, while requester and responsibilityDoctorId
		// are both the logged-in user's id.
		params.put("userid", phone);
		params.put("requester", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("name", name);
		params.put("gender", gender);
		params.put("birthday", birth);
		params.put("disease", disease);
		params.put("responsibilityDoctorId", BaseApplication.getInstance().getUserid());

		GsonPostRequest<SetUserInfoResponse> request = new GsonPostRequest<SetUserInfoResponse> (params, SetUserInfoResponse.class,
				new Response.Listener<SetUserInfoResponse>() {
					@Override
					public void onResponse(SetUserInfoResponse response) {
						showProgressDialog(false, null);
						// Any exception thrown while reading the response ends in the generic
						// failure toast.
						try {
							// When the status is not a success, only the progress dialog is closed
							// and no message is shown.
							if (isOperationSuccess(response.getStatus())) {
								ResponseData data = response.getData();
								switch (data.getCode()) {
								case 0:
									showLongToast("修改成功！");
									finish();
									break;
								// On code 601 the screen stays open and the code is appended to
								// the toast.
								case 601:
									showLongToast("登录状态过期" + data.getCode());
									break;
								default:
									showLongToast("修改失败" + data.getCode());
									break;
								}
							}
						} catch (Exception e) {
							showLongToast("修改失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						showProgressDialog(false, null);
						showLongToast("修改失败,错误000");
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.patient_info_completion, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.action_confirm:
    		// Submission happens only from the dialog's positive button; the negative button just
    		// dismisses it.
    		if(inputCheck()) {
    			Dialog dialog = new AlertDialog.Builder(PatientInfoCompletionActivity.this)
        		.setTitle("信息确认")
        		.setMessage("患者姓名："+ name+"\n手机："+ phone+"\n性别："+ gender+"\n出生日期："+birth+"\n诊断："+ disease)
        		.setPositiveButton("确定提交", new DialogInterface.OnClickListener()
        		{
        			@Override
        			public void onClick(DialogInterface dialog, int which)
        			{
        				submitUserInfo();
        			}
        		})
        		.setNegativeButton("取消",null)
        		.create();
        		dialog.show();
    		}
            break;
        }
        return super.onOptionsItemSelected(item);
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

}
