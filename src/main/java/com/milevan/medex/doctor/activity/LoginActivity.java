/*
 * Logs a user in with an ID and password, taking the ID from the stored session or from a
 * registration result, and reacts to the network callbacks. login trims the ID, checks both inputs
 * and calls NetworkHelper.login with this activity as listener. onPreExecute shows a progress
 * dialog, which OnNetOperateSuccess or OnNetOperateError then closes. A complete reply is handed
 * to app.login and the activity finishes.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.util.MD5Util;
import com.milevan.medex.doctor.util.NetworkHelper;

public class LoginActivity extends BaseActivity implements
		NetworkHelper.OnNetOperateResponseListener {

	/**
	 * Passed to NetworkHelper.login and returned in each callback, though the callbacks here do
	 * not check it.
	 */
	private static final int REQUEST_CODE_LOGIN = 1;

	@Bind(R.id.tv_userid)
	EditText userIdEt;
	@Bind(R.id.tv_pw)
	EditText pwEt;
	@Bind(R.id.toolbar)
	Toolbar mToolbar;

	@OnClick(R.id.btn_login)
	void login() {
		// The ID is trimmed but the password is not, so spaces in the password count.
		String userId = userIdEt.getText().toString().trim();
		String pw = pwEt.getText().toString();
		if (checkInput(userId, pw)) {
			// Only a hash is sent: MD5 of the ID followed by the password, e.g. ID abc and
			// password 123 hash the string abc123.
			NetworkHelper.login(REQUEST_CODE_LOGIN, userId,
					MD5Util.md5(userId + pw), this);
		}
	}

	@OnClick(R.id.btn_reg)
	void goReg() {
		RegisterActivity.start(LoginActivity.this);
	}

	@OnClick(R.id.btn_forgot_pw)
	void goFindPw() {
		ResetPwActivity.start(LoginActivity.this);
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initView();
	}

	private void initView() {
		// If userId is already set before. Focus to pw edit.
		if (!TextUtils.isEmpty(app.getUserid())) {
			userIdEt.setText(app.getUserid());
			pwEt.requestFocus();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply carrying a non-empty userid changes the ID field and moves focus
		// to the password.
		if (requestCode == RegisterActivity.REQUEST_CODE_REGISTER
				&& resultCode == RESULT_OK) {
			String userid = data.getStringExtra("userid");
			if (!TextUtils.isEmpty(userid)) {
				userIdEt.setText(userid);
				pwEt.requestFocus();
			}
		}
	}

	private boolean checkInput(String userId, String pw) {
		boolean flag = false;
		if (TextUtils.isEmpty(userId)) {
			showShortToast("用户名不能为空!");
		} else if (TextUtils.isEmpty(pw)) {
			showShortToast("密码不能为空!");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onPreExecute(int requestCode) {
		showProgressDialog("登录中，请稍候…");
	}

	@Override
	public void OnNetOperateSuccess(int requestCode, Object result) {
		dismissProgressDialog();
		ResponseData<Doctor> data = (ResponseData<Doctor>) result;
		Doctor doctor = data.getInformation();
		String token = data.getToken();

		// A reply passes only with a non-null Doctor, a non-empty account ID and a non-empty
		// token; otherwise the failure hint is shown with error code 0.
		if (doctor == null || TextUtils.isEmpty(doctor.getAccountId())
				|| TextUtils.isEmpty(token)) {
			showNetOperateFailHint("登录失败", "登录异常", 0);
		} else {
			app.login(doctor, token);
			showLongToast("登陆成功");
			finish();
		}
	}

	@Override
	public void OnNetOperateError(int requestCode, int errorCode, String errorMsg) {
		dismissProgressDialog();
		showNetOperateFailHint("登录失败", errorMsg, errorCode);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
