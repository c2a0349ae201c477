/*
 * Shows a form for completing a doctor's profile and posts the edited values to the server. The
 * form is pre-filled from the Doctor passed in the launching intent's "doctor" extra. initView
 * wires the views and copies the Doctor's properties into both the String fields and the form. The
 * hospital field opens SelectProvinceActivity and takes its "hospital" result back in
 * onActivityResult. The submit menu item first runs checkInfoComplete, which validates the form
 * and overwrites the String fields, and only then submitUserInfo, which sends those fields.
 * Leaving by the up button or back goes through a confirmation dialog.
 */
package com.milevan.medex.doctor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.SetUserInfoResponse;
import com.loyea.utils.Log;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 医生信息补全
 */
public class InfoCompletionActivity extends BaseActivity {

	/**
	 * Request code for the hospital picker; onActivityResult accepts a result only when it carries
	 * this code together with RESULT_OK.
	 */
	public static final int REQUEST_CODE_SELECT_PROVINCE = 1000;

	Toolbar mToolbar;
	ActionBarDrawerToggle mDrawerToggle;
	MaterialEditText nameTv;
	MaterialEditText idTv;
	MaterialEditText hospitalTv;
	MaterialEditText departmentTv;
	MaterialEditText titleTv;
	MaterialEditText departPhoneTv;
	MaterialEditText specialtiesTv;
	RadioGroup typeRg;
	RadioGroup genderRg;

	BaseApplication mApplication;
	Doctor doctor;

	/**
	 * Form values shared by initView, checkInfoComplete and submitUserInfo; submitUserInfo sends
	 * whatever these hold, so checkInfoComplete must refresh them first, and gender is assigned
	 * only there.
	 */
	String name;
	String type;
	String gender;
	String identityID;
	String telePhone;
	String referHospital;
	String referDepartments;
	String doctorTitle;
	String departPhone;
	String specialties;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_completion);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQUEST_CODE_SELECT_PROVINCE && resultCode == RESULT_OK) {
			// An empty or missing hospital extra leaves the current hospital text unchanged.
			String hospital = data.getStringExtra("hospital");
			if(!TextUtils.isEmpty(hospital)){
				hospitalTv.setText(hospital);
			}
		}
	}

	private void initView() {
		nameTv = (MaterialEditText) findViewById(R.id.tv_name);
		idTv = (MaterialEditText) findViewById(R.id.tv_id);
		typeRg = (RadioGroup) findViewById(R.id.type);
		genderRg = (RadioGroup) findViewById(R.id.gender);
		hospitalTv = (MaterialEditText) findViewById(R.id.tv_hospital);
		departmentTv = (MaterialEditText) findViewById(R.id.tv_department);
		titleTv = (MaterialEditText) findViewById(R.id.tv_title);
		departPhoneTv = (MaterialEditText) findViewById(R.id.tv_departPhone);
		specialtiesTv = (MaterialEditText) findViewById(R.id.tv_specialties);
		// The hospital is picked in another activity rather than typed, and comes back through
		// onActivityResult.
		hospitalTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoCompletionActivity.this,SelectProvinceActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SELECT_PROVINCE);
			}
		});

		// The anonymous listener keeps both title lists and the index picked in the dialog across
		// clicks; checkedItem is reset on each click so a pick from an earlier dialog is not
		// reused.
		titleTv.setOnClickListener(new View.OnClickListener() {
			String[] doctorTitleArray = {"住院医师","主治医师","副主任医师","主任医师"};
			String[] nurseTitleArray = {"护士","护师","主管护师","副主任护师","主任护师 "};
			int checkedItem = -1;
			@Override
			public void onClick(View v) {
				checkedItem = -1;
				// The list follows the type group: the doctor button gives the four doctor titles,
				// while any other checked button, or none, gives the five nurse titles.
				final String[] titles = typeRg.getCheckedRadioButtonId() == R.id.doctor ? doctorTitleArray : nurseTitleArray;
				new AlertDialog.Builder(InfoCompletionActivity.this)
						.setTitle("选择职称")
						.setSingleChoiceItems(titles, -1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only records the choice; the text changes when the positive
								// button is pressed, and pressing it with nothing chosen keeps the
								// old title.
								checkedItem = which;
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(checkedItem != -1){
									titleTv.setText(titles[checkedItem]);
								}
							}
						})
						.setNegativeButton("取消",null)
						.create().show();
			}
		});
		// Clearing the title on a type change stops a title from one list staying paired with the
		// other type.
		typeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				titleTv.setText("");
			}
		});

		// Every getter below is called on this Doctor, so the launching intent has to supply the
		// "doctor" extra.
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");

		name = doctor.getName();
		type = doctor.getType();
		identityID = doctor.getIdentityID();
		telePhone = doctor.getTelePhone();
		referHospital = doctor.getReferHospital();
		referDepartments = doctor.getReferDepartments();
		doctorTitle = doctor.getDoctorTitle();
		departPhone = doctor.getDepartPhone();
		specialties = doctor.getSpecialties();

		// A null property leaves its field as the layout set it.
		if (name != null) {
			nameTv.setText(name);
		}
		// Only the assistant type string checks the assistant button; any other non-null type
		// checks the doctor button, and a null type checks neither.
		if (type != null) {
			if ("医助".equals(type)) {
				typeRg.check(R.id.assistant);
			} else {
				typeRg.check(R.id.doctor);
			}
		}

		if (identityID != null) {
			idTv.setText(identityID);
		}

		if (referHospital != null) {
			hospitalTv.setText(referHospital);
		}

		if (referDepartments != null) {
			departmentTv.setText(referDepartments);
		}

		if (doctorTitle != null) {
			titleTv.setText(doctorTitle);
		}

		if (departPhone != null) {
			departPhoneTv.setText(departPhone);
		}

		if (specialties != null) {
			specialtiesTv.setText(specialties);
		}

	}

	/**
	 * 检查用户输入的信息，通过时返回true
	 * 
	 * @return 用户输入的信息是否完整，并且正确
	 */
	private boolean checkInfoComplete() {
		boolean flag = false;
		// Accepts exactly 18 characters: 17 digits followed by a digit or an X in either case, so
		// 17 ones then X passes while 17 digits alone fails.
		Pattern pattern = Pattern
				.compile("^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|X|x)$");
		Matcher matcher = pattern.matcher(idTv.getText());
		// Empty fields are reported before the ID format, so a blank ID shows the incomplete
		// message rather than the format one.
		if (TextUtils.isEmpty(nameTv.getText())
				|| TextUtils.isEmpty(idTv.getText())
				|| TextUtils.isEmpty(hospitalTv.getText())
				|| TextUtils.isEmpty(departmentTv.getText())
				|| TextUtils.isEmpty(titleTv.getText())
				|| TextUtils.isEmpty(departPhoneTv.getText())
				|| TextUtils.isEmpty(specialtiesTv.getText())) {
			showLongToast("信息未补全");
		} else if (!matcher.matches()) {
			showLongToast("身份证号码格式不正确");
		} else {
			// The String fields are overwritten only on success; a failed check leaves them with
			// their earlier values.
			flag = true;

			name = nameTv.getText().toString();
			// Any selection other than the male button, including none, yields the female value.
			if (genderRg.getCheckedRadioButtonId() == R.id.male) {
				gender = "男";
			} else {
				gender = "女";
			}

			// Likewise any type selection other than the doctor button, including none, yields the
			// assistant value.
			if (typeRg.getCheckedRadioButtonId() == R.id.doctor) {
				type = "医生";
			} else {
				type = "医助";
			}

			identityID = idTv.getText().toString();
			referHospital = hospitalTv.getText().toString();
			referDepartments = departmentTv.getText().toString();
			doctorTitle = titleTv.getText().toString();
			departPhone = departPhoneTv.getText().toString();
			specialties = specialtiesTv.getText().toString();

		}
		return flag;
	}

	/**
	 * 把用户信息提交到服务器
	 */
	private void submitUserInfo() {
		// The dialog stays up until one of the two listeners below closes it.
		showProgressDialog(true, "提交中，请稍候...");
		// Besides the form values, the request carries the method name and the session's userid
		// and token taken from BaseApplication.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_set_doctor_info");
		params.put("userid", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("name", name);
		params.put("type", type);
		params.put("identityID", identityID);
		params.put("referHospital", referHospital);
		Log.e("department", referDepartments);
		params.put("referDepartments", referDepartments);
		params.put("doctorTitle", doctorTitle);
		params.put("departPhone", departPhone);
		params.put("specialties", specialties);
		params.put("gender", gender);
		GsonPostRequest<SetUserInfoResponse> request = new GsonPostRequest<SetUserInfoResponse>(params,
				SetUserInfoResponse.class,
				new Response.Listener<SetUserInfoResponse>() {
					@Override
					public void onResponse(SetUserInfoResponse response) {
						showProgressDialog(false, null);
						try {
							// When isOperationSuccess rejects the status, the dialog is closed and
							// nothing else is shown.
							if (isOperationSuccess(response.getStatus())) {
								ResponseData<Doctor> data = response.getData();
								// Code 0 shows a toast and closes the activity, 601 sends the user
								// to log in again, and any other code is appended to the failure
								// toast, e.g. 500 yields the failure text followed by 500.
								switch (data.getCode()) {
									case 0:
										showLongToast("修改成功！");
										finish();
										break;
									case 601:
										startLoginSinceTokenExpire();
										break;
									default:
										showLongToast("修改失败"+data.getCode());
								}
							}
						} catch (Exception e) {
							// Any exception while reading the response, such as a missing data
							// object, ends in this generic failure toast.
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
		// Adding to the shared queue starts the request; the listeners run later, after this
		// method has returned.
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.info_completion, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Submit sends only when validation passes; in every case the item is still passed on to
		// the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			confirmExit();
			break;
		case R.id.action_submit:
			if (checkInfoComplete()) {
				submitUserInfo();
			}
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	private void confirmExit(){
		// The dialog cannot be cancelled, so the user must choose a button; only the positive one
		// finishes the activity.
		Dialog dialog = new AlertDialog.Builder(InfoCompletionActivity.this)
				.setMessage("未完善个人信息将无法使用应用全部功能，确定退出？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("取消", null)
				.setCancelable(false)
				.create();
		dialog.show();
	}

}
