/*
 * Runs the doctor sign-up screen in two network stages. submitReg validates the input and asks
 * NetworkHelper to check the SMS code, and only when OnNetOperateSuccess reports that check passed
 * does registTask post the actual Volley registration. The three NetworkHelper callbacks tell code
 * requests from code checks by request code. The phone and password are kept in fields between the
 * two stages. A timestamp limits code requests to one per minute, and a successful registration
 * returns RESULT_OK with the new userid to the starting activity.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.RegisterResponse;
import com.milevan.medex.doctor.util.MD5Util;
import com.milevan.medex.doctor.util.NetworkHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements NetworkHelper.OnNetOperateResponseListener {

    /**
     * start passes this code to startActivityForResult, so the caller can recognise the result
     * that carries the "userid" extra.
     */
    public static final int REQUEST_CODE_REGISTER = 100;

    /**
     * Together with REQUEST_CODE_VALIDATE_VER_CODE, this selects the branch in onPreExecute,
     * OnNetOperateSuccess and OnNetOperateError, so the two values must stay distinct.
     */
    public static final int REQUEST_CODE_REQUEST_VER_CODE = 1;
    private static final int REQUEST_CODE_VALIDATE_VER_CODE = 2;

    @Bind(R.id.et_reg_phone) EditText phoneEt;
    @Bind(R.id.et_vercode) EditText verCodeEt;
    @Bind(R.id.et_reg_pw1) EditText pw1Et;
    @Bind(R.id.et_reg_pw2) EditText pw2Et;
    @Bind(R.id.tv_license) TextView licenseTv;

    @Bind(R.id.toolbar) Toolbar mToolbar;

    /**
     * These fields are written only after checkInput passes, and OnNetOperateSuccess later hands
     * them to registTask once the code check succeeds.
     */
    private String tempPhoneNum = "";
    private String tempPassword = "";

    /**
     * This is stamped only when a code request succeeds, so a failed request does not start the
     * cooldown; its initial value of zero lets the first request through.
     */
    private long lastGetVerTimeMillis;
    /**
     * Set after any successful code request; it makes back and up navigation ask for confirmation
     * in exitConfirm.
     */
    private boolean verCodeRequestedFlag;

    @OnClick(R.id.btn_request_ver_code) void requestVerCode() {
        // Enforces a sixty-second cooldown measured from the last successful code request.
        if (System.currentTimeMillis() - lastGetVerTimeMillis > 1000 * 60) {
            String phoneNum = phoneEt.getText().toString().trim();
            if (checkPhoneNum(phoneNum)) {
                NetworkHelper.requestVerCode(REQUEST_CODE_REQUEST_VER_CODE, phoneNum, this);
            }
        } else {
            // Integer division truncates the wait: pressing again 15500 ms after a request gives
            // (60000 − 15500) / 1000 = 44 seconds.
            int sec = (int) (((lastGetVerTimeMillis + 1000 * 60) - System.currentTimeMillis()) / 1000);
            showDialog("还需" + sec + "秒后才可再次获取验证码");
        }
    }

    @OnClick(R.id.btn_reg) void submitReg() {
        String phoneNum = phoneEt.getText().toString().trim();
        String verCode = verCodeEt.getText().toString().trim();
        // The passwords are not trimmed, so leading or trailing spaces are part of the password
        // and must match in both fields.
        String pw1 = pw1Et.getText().toString();
        String pw2 = pw2Et.getText().toString();
        if (checkInput(phoneNum, verCode, pw1, pw2)) {
            tempPhoneNum = phoneNum;
            tempPassword = pw1;
            NetworkHelper.validateVerCode(REQUEST_CODE_VALIDATE_VER_CODE, phoneNum, verCode, this);
        }
    }

    @OnClick(R.id.tv_license) void goLicense() {
        LicenseActivity.start(RegisterActivity.this);
    }


    /**
     * 启动本Activity
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_REGISTER);
    }


    /**
     * ButterKnife.bind must follow setContentView so the bound views exist, and
     * setSupportActionBar needs mToolbar to be bound first.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();
    }

    private void initView() {
        licenseTv.setText(Html.fromHtml("注册代表接受我们的" + "<u>" + "服务与隐私协议" + "</u>"));
    }


    private boolean checkPhoneNum(String phoneNum) {
        boolean flag = false;
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
        } else {
            // matches() needs the whole string to be eleven digits starting with 1. For example,
            // "13800138000" passes, while "1380013800" (ten digits) and "23800138000" fail.
            Pattern p = Pattern.compile("[1]{1}[0-9]{10}");
            Matcher m = p.matcher(phoneNum);
            if (!m.matches()) {
                Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * The checks run in a fixed order, and only the first failure is reported, as a long toast.
     * Unlike checkPhoneNum, this path does not use Toast directly.
     */
    private boolean checkInput(String phoneNum, String verCode, String pw1, String pw2) {
        boolean flag = false;

        if (TextUtils.isEmpty(phoneNum)) {
            super.showLongToast("手机号码不能为空!");

        } else {
            Pattern p = Pattern.compile("[1]{1}[0-9]{10}");
            Matcher m = p.matcher(phoneNum);
            if (!m.matches()) {
                super.showLongToast("手机号码格式错误!");

            } else {
                if (TextUtils.isEmpty(verCode)) {
                    super.showLongToast("验证码不能为空!");

                } else {
                    if (TextUtils.isEmpty(pw1) || TextUtils.isEmpty(pw2)) {
                        super.showLongToast("密码不能为空!");

                    } else if (!pw1.equals(pw2)) {
                        super.showLongToast("两次密码不一致!");

                    } else {
                        flag = true;
                    }
                }
            }
        }

        return flag;
    }

    /**
     * 执行注册请求
     */
    private void registTask(final String userId, String password) {
        // On the registration path, onPreExecute already shows this same message; calling again
        // keeps the dialog up until Volley answers.
        showProgressDialog(true, "注册中，请稍候...");

        Map<String, String> params = new HashMap<>();
        params.put("method", "mbl_doctor_register");
        params.put("userid", userId);

        // The server receives the MD5 of the phone number joined to the password, for example
        // md5("13800138000" + "abc").
        params.put("password", MD5Util.md5(userId + password));    //使用md5对账号加密码得到新的密码

        GsonPostRequest<RegisterResponse> request = new GsonPostRequest<>(params, RegisterResponse.class,
                new Response.Listener<RegisterResponse>() {
                    @Override public void onResponse(RegisterResponse response) {
                        showProgressDialog(false, null);
                        // If the status check fails, this listener only dismisses the dialog.
                        if (isOperationSuccess(response.getStatus())) {
                            ResponseData<Doctor> responseData = response.getData();
                            // Code 0 means success, 501 means the account already exists, and any
                            // other code gets a generic failure hint.
                            switch (responseData.getCode()) {
                                case 0:
                                    MobclickAgent.onEvent(RegisterActivity.this, "Register");
                                    showLongToast("注册成功！");
                                    Intent intent = new Intent();
                                    /**
                                     * 通知前一个页面自动填上新注册的账号
                                     */
                                    intent.putExtra("userid", userId);
                                    // The result must be set before finish so the caller receives
                                    // the userid extra.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    break;

                                case 501:
                                    showNetOperateFailHint("注册失败", "用户已存在", responseData.getCode());
                                    break;

                                default:
                                    showNetOperateFailHint("注册失败", "", responseData.getCode());
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showProgressDialog(false, null);
                // Network errors are reported with code -400 and an extra line asking the user to
                // check the connection.
                showNetOperateFailHint("注册失败", "网络异常", -400,
                        "请检查您的网络连接后再试。");
            }
        });

        // The 15-second timeout with zero retries and no backoff means a slow server ends in
        // onErrorResponse instead of the registration being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 0.0f));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }


    /**
     * The progress dialogs shown here are dismissed in OnNetOperateSuccess or OnNetOperateError,
     * or, for a successful code check, by registTask's listeners.
     */
    @Override public void onPreExecute(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_VER_CODE:
                showProgressDialog(true, "申请验证码中...");
                break;

            case REQUEST_CODE_VALIDATE_VER_CODE:
                showProgressDialog(true, "注册中，请稍候...");
                break;
            default:
                break;
        }
    }

    @Override public void OnNetOperateSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_VER_CODE:
                showProgressDialog(false, null);
                verCodeRequestedFlag = true;
                showLongToast("验证码请求已发送，请耐心等待短信通知。");
                // The cooldown starts only once the server has accepted the request.
                lastGetVerTimeMillis = System.currentTimeMillis();
                break;
            case REQUEST_CODE_VALIDATE_VER_CODE:
                // The progress dialog stays open here because registTask takes it over.
                registTask(tempPhoneNum, tempPassword);
                break;
            default:
                break;
        }
    }

    @Override public void OnNetOperateError(int requestCode, int errorCode, String errorMsg) {
        // The dialog is dismissed first for every request code, including unknown ones.
        showProgressDialog(false, null);
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_VER_CODE:
                showNetOperateFailHint("申请验证码失败", errorMsg, errorCode);
                break;
            case REQUEST_CODE_VALIDATE_VER_CODE:
                showNetOperateFailHint("注册失败", errorMsg, errorCode);
                break;
            default:
                break;
        }
    }

    @Override public void onBackPressed() {
        exitConfirm();
    }

    private void exitConfirm() {
        if (verCodeRequestedFlag) {
            // setCancelable(false) means only the two buttons close the dialog; "取消" has no
            // listener, so it just closes the dialog and the activity stays.
            new AlertDialog.Builder(this)
                    .setMessage("验证码短信可能略有延迟，确定放弃注册？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮//添加返回回调
                        @Override public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton("取消", null).setCancelable(false).create().show();
        } else {
            finish();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home (up) button goes through the same confirmation as the back key.
            case android.R.id.home:
                exitConfirm();
                break;
        }
        // The base implementation runs for every item, including home after exitConfirm.
        return super.onOptionsItemSelected(item);
    }
}
