/*
 * Resets a doctor's password in three network steps: request an SMS verification code, validate
 * the typed code, then post the new password. The first two steps go through NetworkHelper and
 * report back through the OnNetOperateResponseListener callbacks, told apart by request code. The
 * validation success callback launches the final Volley POST in resetPw. submitReg must store the
 * phone and password in the temp fields before validation, because the success callback reads them
 * from there. verCodeRequestedFlag, set once a code is sent, makes both the back key and the home
 * arrow ask for confirmation before closing.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.RegisterResponse;
import com.milevan.medex.doctor.util.Log;
import com.milevan.medex.doctor.util.MD5Util;
import com.milevan.medex.doctor.util.NetworkHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPwActivity extends BaseActivity implements NetworkHelper.OnNetOperateResponseListener {

    /**
     * These values route NetworkHelper callbacks. Code 1 marks a code request and code 2 marks a
     * code validation; the switches in the callbacks ignore any other value.
     */
    public static final int REQUEST_CODE_REQUEST_VER_CODE = 1;
    private static final int REQUEST_CODE_VALIDATE_VER_CODE = 2;

    @Bind(R.id.et_reg_phone)
    EditText phoneEt;

    @Bind(R.id.et_vercode)
    EditText verCodeEt;

    @Bind(R.id.et_reg_pw1)
    EditText pw1Et;

    @Bind(R.id.et_reg_pw2)
    EditText pw2Et;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Starts at 0, so the first request always passes the 60-second throttle. It is updated only
     * when a code request succeeds, so failed requests do not start the wait.
     */
    private long lastGetVerTimeMillis;

    /**
     * Together with tempPassword, this carries the validated inputs from submitReg across the
     * asynchronous validation call into resetPw.
     */
    private String tempPhoneNum = "";

    private String tempPassword = "";

    @OnClick(R.id.btn_request_ver_code)
    void requestVerCode() {
        // 两次获取验证码至少间隔60秒
        if (System.currentTimeMillis() - lastGetVerTimeMillis > 60000L) {
            // The phone is trimmed before checking, so surrounding spaces do not fail the pattern.
            String phone = phoneEt.getText().toString().trim();
            if (checkPhoneNum(phone)) {
                NetworkHelper.requestVerCode(REQUEST_CODE_REQUEST_VER_CODE, phone, this);
            }
        } else {
            // Remaining wait in whole seconds, truncated by integer division; for example, 15,500
            // ms after the last success gives (60000 - 15500) / 1000 = 44.
            int sec = (int) ((lastGetVerTimeMillis + 60000L - System.currentTimeMillis()) / 1000);
            showDialog("还需" + sec + "秒后才可再次获取验证码");
        }
    }

    @OnClick(R.id.btn_reg)
    void submitReg() {
        String phone = phoneEt.getText().toString().trim();
        String ver = verCodeEt.getText().toString().trim();
        String p1 = pw1Et.getText().toString();
        String p2 = pw2Et.getText().toString();
        // Only when every check passes are the temp fields overwritten; a failed check leaves the
        // values from any earlier attempt in place.
        if (checkInput(phone, ver, p1, p2)) {
            tempPhoneNum = phone;
            tempPassword = p1;
            //开始验证验证码
            NetworkHelper.validateVerCode(REQUEST_CODE_VALIDATE_VER_CODE, phone, ver, this);
        }
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, ResetPwActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pw);
        // Binding must follow setContentView so the views exist, and precede setSupportActionBar,
        // which needs mToolbar to be non-null.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private boolean checkPhoneNum(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // matches() requires the whole string to fit, so only exactly eleven digits beginning
            // with 1 pass; ten or twelve digits, or any non-digit, show the format toast.
            Pattern p = Pattern.compile("[1]{1}[0-9]{10}");
            Matcher m = p.matcher(phone);
            if (!m.matches()) {
                Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Checks run in a fixed order, and only the first failure shows a toast before returning
     * false. Passwords are compared untrimmed, so a trailing space makes them differ.
     */
    private boolean checkInput(String phone, String ver, String p1, String p2) {
        if (TextUtils.isEmpty(phone)) {
            super.showLongToast("手机号码不能为空!");
        } else {
            Pattern p = Pattern.compile("[1]{1}[0-9]{10}");
            Matcher m = p.matcher(phone);
            if (!m.matches()) {
                super.showLongToast("手机号码格式错误!");
            } else {
                if (TextUtils.isEmpty(ver)) {
                    super.showLongToast("验证码不能为空!");
                } else {
                    if (TextUtils.isEmpty(p1) || TextUtils.isEmpty(p2)) {
                        super.showLongToast("密码不能为空!");
                    } else {
                        if (!p1.equals(p2)) {
                            super.showLongToast("两次密码不一致!");
                        } else {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * 提交
     *
     * @param phone
     * @param pw    明文密码
     */
    private void resetPw(final String phone, String pw) {
        // The dialog may already be showing from the validation step; both the response listener
        // and the error listener hide it.
        showProgressDialog(true, "提交中，请稍候...");
        Map<String, String> map = new HashMap<>();
        //注意提交密码时须md5加密，即用户名+明文密码拼接字符串再md5
        map.put("method", "mbl_reset_doctor_password");
        map.put("userid", phone);
        // The server receives MD5 of the phone string directly followed by the plain password, so
        // the same password under another phone yields a different hash.
        map.put("password", MD5Util.md5(phone + pw));
        Log.e("userid", phone);
        GsonPostRequest<RegisterResponse> request = new GsonPostRequest<>(map, RegisterResponse.class, new Response.Listener<RegisterResponse>() {
            @Override
            public void onResponse(RegisterResponse response) {
                showProgressDialog(false, null);
                // If the status check fails, nothing is shown here beyond hiding the progress
                // dialog.
                if (isOperationSuccess(response.getStatus())) {
                    ResponseData<Doctor> responseData = response.getData();
                    switch (responseData.getCode()) {
                        case 0:
                            showLongToast("重置密码成功！");
                            finish();
                            break;

                        // Code 501 and every other non-zero code show the same failure hint with
                        // the numeric code.
                        case 501:
                            showNetOperateFailHint("重置密码失败", "", responseData.getCode());
                            break;

                        default:
                            showNetOperateFailHint("重置密码失败", "", responseData.getCode());
                            break;

                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showProgressDialog(false, null);
                // A transport-level failure, such as no connection or a timeout, reports the fixed
                // code -400 with advice to check the network.
                showNetOperateFailHint("重置密码失败", "网络异常", -400, "请检查您的网络连接后再试。");
            }
        });
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onPreExecute(int requestCode) {
        // The validation step reuses the same "submitting" message that resetPw shows, so the user
        // sees one continuous wait across both requests.
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_VER_CODE:
                showProgressDialog(true, "申请验证码中...");
                break;
            case REQUEST_CODE_VALIDATE_VER_CODE:
                showProgressDialog(true, "提交中，请稍候...");
                break;
        }
    }

    @Override
    public void OnNetOperateSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_VER_CODE:
                showProgressDialog(false, null);
                //关闭Dialog
                verCodeRequestedFlag = true;
                showLongToast("验证码请求已发送，请耐心等待短信通知。");
                lastGetVerTimeMillis = System.currentTimeMillis();
                break;
            case REQUEST_CODE_VALIDATE_VER_CODE:
                // The progress dialog is not hidden here; resetPw keeps it up and hides it when
                // the reset reply or error arrives.
                resetPw(tempPhoneNum, tempPassword);
                break;
        }
    }

    @Override
    public void OnNetOperateError(int requestCode, int errorCode, String errorMsg) {
        // The dialog is hidden for every request code before the matching failure hint is chosen.
        showProgressDialog(false, null);
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_VER_CODE:
                showNetOperateFailHint("申请验证码失败", errorMsg, errorCode);
                break;
            case REQUEST_CODE_VALIDATE_VER_CODE:
                showNetOperateFailHint("重置密码失败", errorMsg, errorCode);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        exitConfirm();
    }

    /**
     * Asks for confirmation only after a code was successfully requested. The dialog is not
     * cancelable, so the user must pick a button; the negative button's null listener just
     * dismisses it.
     */
    private void exitConfirm() {
        if (verCodeRequestedFlag) {
            new AlertDialog.Builder(ResetPwActivity.this)
                    .setMessage("验证码短信可能略有延迟，确定放弃注册？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            finish();
        }
    }

    /**
     * Defaults to false, so before any successful code request the screen closes without asking.
     */
    private boolean verCodeRequestedFlag;

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                exitConfirm();
                break;
        }
        // The home arrow is handled by exitConfirm, but the superclass result is still returned
        // rather than true.
        return super.onOptionsItemSelected(menuItem);
    }


}
