/*
 * Lets a logged-in user add a patient by phone number in two steps: request an SMS verification
 * code, then submit the number with that code. Both steps go through NetworkHelper with a request
 * code, and the three listener callbacks switch on that code to show progress, record the request
 * time, or chain into registration. Once the code validates, registTask posts the registration for
 * the number saved in tempPhoneNum, and the server's result code decides whether to open the
 * patient-info screen, warn, or close. verCodeRequestedFlag and lastGetVerTimeMillis are set only
 * after a successful code request, and they drive the exit confirmation and the 60-second resend
 * limit.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
import com.milevan.medex.doctor.util.Log;
import com.milevan.medex.doctor.util.NetworkHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPatientActivity extends BaseActivity implements View.OnClickListener, NetworkHelper.OnNetOperateResponseListener {
    /**
     * The two request codes tell onPreExecute, OnNetOperateSuccess and OnNetOperateError which
     * NetworkHelper call is reporting.
     */
    private static final int REQUEST_CODE_REQUEST_VER_CODE = 1;
    private static final int REQUEST_CODE_VALIDATE_VER_CODE = 2;
    Toolbar mToolbar;
    EditText phoneEt;
    EditText verCodeEt;
    Button getVerCodeBtn;

    BaseApplication mApplication;
    private String code = "86";
    /**
     * Set to true after a successful code request and never reset, so from then on leaving the
     * screen asks for confirmation.
     */
    private boolean verCodeRequestedFlag;
    /**
     * Holds the phone number between the validation call and its success callback, which receives
     * no number; registTask registers this value.
     */
    private String tempPhoneNum = "";
    /**
     * Zero until the first successful request, so the first tap always passes the 60-second check
     * because the current time minus 0 is far above 60000.
     */
    private long lastGetVerTimeMillis = 0;

    @OnClick(R.id.btn_reg)
    void regPatient() {
        String phone = this.phoneEt.getText().toString().trim();
        String verCode = this.verCodeEt.getText().toString().trim();
        if (registCheck(phone, verCode)) {
            if (app.isLogin()) {
                // Saved before the asynchronous call so the success callback registers the number
                // that was validated, even if the field is edited meanwhile.
                tempPhoneNum = phone;
                NetworkHelper.validateVerCode(REQUEST_CODE_VALIDATE_VER_CODE, phone, verCode, RegisterPatientActivity.this);
            }
            else{
                new AlertDialog.Builder(this)
                        .setMessage("您尚未登录，无法添加患者。")
                        .setPositiveButton("现在登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the login screen on top of this one; this screen is not
                                // finished.
                                LoginActivity.start(RegisterPatientActivity.this);
                            }
                        })
                        .setNegativeButton("取消",null)
                        .create().show();
            }

        }
    }

    public static void start(Activity activity){
        Intent intent = new Intent(activity, RegisterPatientActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient);
        // Attaches regPatient to btn_reg, so it must follow setContentView, which inflates the
        // button.
        ButterKnife.bind(this);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Shows the toolbar's up arrow; onOptionsItemSelected routes its tap to exitConfirm.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initData();
        // Assigns the view fields that regPatient and the resend listener read; they stay null
        // until this runs.
        initView();
    }

    private void initData() {

    }

    private void initView() {
        this.phoneEt = (EditText) findViewById(R.id.et_patient_phone);
        this.verCodeEt = (EditText) findViewById(R.id.et_vercode);
        this.getVerCodeBtn = (Button) findViewById(R.id.btn_get_vercode);

        getVerCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows a new code request only when more than 60000 ms have passed since the
                // last successful one.
                if (System.currentTimeMillis() - lastGetVerTimeMillis > 60 * 1000) {
                    String phone = phoneEt.getText().toString().trim();
                    if (checkPhoneNum(phone)) {
                        NetworkHelper.requestVerCode(REQUEST_CODE_REQUEST_VER_CODE, phone, RegisterPatientActivity.this);
                    }
                }
                else{   //	小于60秒
                    // Remaining wait, truncated to whole seconds: last request at 10000 ms and now
                    // 35500 ms gives (70000 - 35500) / 1000 = 34.
                    int sec = (int)((lastGetVerTimeMillis + 60*1000 - System.currentTimeMillis())/1000);
                    Dialog dialog = new AlertDialog.Builder(RegisterPatientActivity.this)
                            .setMessage("还需"+sec+"秒后才可再次获取验证码")
                            .setPositiveButton("确定",null)
                            .setCancelable(false)
                            .create();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Posts the registration, with the validated phone as the patient userid and the current user
     * as requester; it is only called from the validation success callback.
     */
    private void registTask(final String userId) {
        Log.e("registTask", "-----------------");
        showProgressDialog(true, "注册中，请稍候...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "mbl_patient_register");
        params.put("userid", userId);
        params.put("requester", BaseApplication.getInstance().getUserid());
        Response.Listener<RegisterResponse> listener = new Response.Listener<RegisterResponse>() {
            @Override
            public void onResponse(RegisterResponse response) {

                showProgressDialog(false, null);
                // When the status is not a success, nothing beyond the already dismissed dialog is
                // shown here.
                if (isOperationSuccess(response.getStatus())) {
                    ResponseData<Doctor> data = response.getData();
                    switch (data.getCode()) {
                        // Passes the phone as patient_phone to the completion screen and closes
                        // this one so back does not return here.
                        case 0: // 注册成功

                            showLongToast("注册成功！");
                            Intent intent = new Intent(RegisterPatientActivity.this, PatientInfoCompletionActivity.class);
                            intent.putExtra("patient_phone", userId);
                            startActivity(intent);
                            RegisterPatientActivity.this.finish();
                            break;

                        // The user stays on this screen and can enter another number.
                        case 501:    // 用户已存在
                            showLongToast("用户已存在");


                            break;

                        // Reported as success and closes without opening the completion screen.
                        case 502:
                            showLongToast("添加患者成功");
                            finish();
                            break;

                        default:
                            // Any other server code is shown to the user together with that code.
                            showNetOperateFailHint("添加患者失败", "", data.getCode());
                            break;
                    }
                }


            }
        };



        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showProgressDialog(false, null);
                // Network failures are reported with -400 as the error code.
                showNetOperateFailHint("添加患者失败", "网络异常", -400,
                        "请检查您的网络连接后再试。");
            }
        };

        GsonPostRequest<RegisterResponse> request = new GsonPostRequest<RegisterResponse>(params, RegisterResponse.class, listener, errorListener);
        // 15-second timeout with zero retries, so the registration POST is sent only once per
        // attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(
                15 * 1000,
                0,
                0.0F));
        BaseApplication.getInstance().getRequestQueue().add(request);

    }

    /**
     * Checks the phone before a code request, giving short toasts; returns false for an empty or
     * malformed number.
     */
    private boolean checkPhoneNum(String phone) {
        boolean result = false;
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
        } else {
            // matches() needs the whole string: 11 digits starting with 1, so "13800000000" passes
            // while the 10-digit "1380000000" fails.
            Pattern pattern = Pattern.compile("[1]{1}[0-9]{10}");
            Matcher matcher = pattern.matcher(phone);
            if (!matcher.matches()) {
                Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }

        }
        return result;
    }

    /**
     * Same phone rule as checkPhoneNum but with long toasts, plus a non-empty code; the code's
     * value is only checked by the server.
     */
    private boolean  registCheck(String phoneNum, String verCode) {
        if (TextUtils.isEmpty(phoneNum)) {
            super.showLongToast("手机号码不能为空!");
            return false;
        }
        Pattern pattern = Pattern.compile("[1]{1}[0-9]{10}");
        Matcher matcher = pattern.matcher(phoneNum);
        if (!matcher.matches()) {
            super.showLongToast("手机号码格式错误!");
            return false;
        }

        if (TextUtils.isEmpty(verCode)) {
            super.showLongToast("验证码不能为空!");
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Routes the up arrow to exitConfirm so it behaves the same as the back key.
            case android.R.id.home:
                exitConfirm();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; exitConfirm decides whether the activity finishes.
        exitConfirm();
    }

    private void exitConfirm() {

        // After a code has been requested, the user is warned that the SMS may still be on its way
        // before the screen closes.
        if (verCodeRequestedFlag) {

            Dialog dialog = new AlertDialog.Builder(this)
                    .setMessage("验证码短信可能略有延迟，确定取消注册？")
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

        } else {
            finish();
        }
    }

    @Override
    public void onPreExecute(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_VER_CODE:
                // This progress dialog is dismissed by either OnNetOperateSuccess or
                // OnNetOperateError.
                showProgressDialog(true, "申请验证码中...");
                break;
            case REQUEST_CODE_VALIDATE_VER_CODE:
                showProgressDialog(true, "注册中，请稍候...");
            default:
                break;

        }
    }

    @Override
    public void OnNetOperateSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_VER_CODE:
                showProgressDialog(false, null);
                verCodeRequestedFlag = true;
                showLongToast("验证码请求已发送，请耐心等待短信通知。");
                // Starts the 60-second window enforced by the resend button.
                lastGetVerTimeMillis = System.currentTimeMillis();
                break;
            case REQUEST_CODE_VALIDATE_VER_CODE:
                // The validation progress dialog stays up; registTask shows it again with the same
                // text, and its listeners dismiss it.
                registTask(tempPhoneNum);
            default:
                break;
        }

    }

    @Override
    public void OnNetOperateError(int requestCode, int errorCode, String errorMsg) {
        // Dismissed before the switch, so the dialog closes on failure for both request codes.
        showProgressDialog(false, null);
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_VER_CODE:
                showNetOperateFailHint("申请验证码失败", errorMsg, errorCode);
                break;
            case REQUEST_CODE_VALIDATE_VER_CODE:
                showNetOperateFailHint("注册失败", errorMsg, errorCode);
            default:
                break;
        }

    }
}
