/*
 * Lets the logged-in user change their password. onCreate binds the account, old, new and
 * repeated-new fields and the submit button; initData then fills the account field from the
 * application's user id, or closes the screen if there is none. A submit click runs checkInput
 * and, only if it passes, submitModification. That method posts both passwords hashed with MD5
 * and, on success, logs out and sends the user to the login screen. A progress dialog covers the
 * request and is dismissed in both the response and the error callback.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetPatientListResponse;
import com.milevan.medex.doctor.util.MD5Util;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.List;

public class ModifyPWActivity extends BaseActivity implements View.OnClickListener {
    Toolbar mToolbar;
    ActionBarDrawerToggle mDrawerToggle;
    RequestQueue mQueue;
    BaseApplication mApplication;
    String userId;
    MaterialEditText accountTv,oldPwTv,newPwTv2,newPwTv1;
    Button  submitBtn;

    public static void start(Activity context) {
        Intent intent = new Intent(context, ModifyPWActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pw);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        // initView must run first, because initData writes into accountTv.
        initData();

    }

    private void initView() {
        accountTv = (MaterialEditText) findViewById(R.id.tv_account);
        oldPwTv = (MaterialEditText) findViewById(R.id.tv_old_pw);
        newPwTv1 = (MaterialEditText) findViewById(R.id.tv_new_pw1);
        newPwTv2 = (MaterialEditText) findViewById(R.id.tv_new_pw2);
        submitBtn = (Button) findViewById(R.id.btn_modify_submit);
        submitBtn.setOnClickListener(this);
    }
    private void initData() {
        mApplication = BaseApplication.getInstance();
        mQueue = mApplication.getRequestQueue();
        // 初始化账户信息
        userId = mApplication.getUserid();
        // An empty user id means no one is logged in, so the screen shows a toast and finishes
        // right away.
        if (!TextUtils.isEmpty(userId)) {
            accountTv.setText(userId);
        }else {
            showLongToast("数据异常!");
            finish();
        }
    }
    /**
     * Checks every field instead of stopping at the first failure, so all problems show at once.
     * For example, an empty old password plus mismatched new passwords marks both oldPwTv and
     * newPwTv2 and returns false.
     */
    private boolean checkInput() {
        boolean result = true;
        // 帐号是否为空
        if (TextUtils.isEmpty(accountTv.getText().toString())) {
            accountTv.setError("帐号不能为空");
            result = false;
        }
        if (TextUtils.isEmpty(oldPwTv.getText().toString())) {
        	oldPwTv.setError("原密码不能为空");
            result = false;
        }
        // When the first new password is empty, the repeat field is checked only for emptiness;
        // the match test runs only when both are filled.
        if (TextUtils.isEmpty(newPwTv1.getText().toString())) {
        	newPwTv1.setError("新密码不能为空");
            result = false;
            if (TextUtils.isEmpty(newPwTv2.getText().toString())) {
            	newPwTv2.setError("新密码不能为空");
                result = false;
            }
        } else if (TextUtils.isEmpty(newPwTv2.getText().toString())) {
        	newPwTv2.setError("新密码不能为空");
            result = false;
        } else if (!newPwTv2.getText().toString().equals(newPwTv1.getText().toString())) {
        	newPwTv2.setError("两次输入的密码不一致");
            result = false;
        }


        return result;
    }

    private void submitModification() {
        // Shown before the request is built; both the response and the error callback dismiss it
        // as their first step.
        showProgressDialog(true,"提交修改中，请稍候...");

        HashMap<String, String> params = new HashMap<>();
        params.put("method", "mbl_doctor_modify_password");
        params.put("userid",userId);
        // 密码以 md5(帐号 + 密码) 形式发送
        params.put("password",MD5Util.md5(""+accountTv.getText().toString()+oldPwTv.getText().toString()));
        params.put("newpw",MD5Util.md5(""+accountTv.getText().toString()+newPwTv1.getText().toString()));
        params.put("token",mApplication.getToken());

        // The reply is parsed as GetPatientListResponse; only its status and data code are read
        // here.
        GsonPostRequest<GetPatientListResponse> request = new GsonPostRequest<>(params, GetPatientListResponse.class,
                new Response.Listener<GetPatientListResponse>() {
                    @Override
                    public void onResponse(GetPatientListResponse response) {

                        showProgressDialog(false,null);
                        // A failed status only dismisses the progress dialog, with no message to
                        // the user.
                        if (isOperationSuccess(response.getStatus())) {
                            ResponseData<List<Patient>> data = response.getData();
                            switch (data.getCode()) {
                                case 0 :
                                    // Logout happens before the dialog appears, so the session is
                                    // already gone when the message is shown.
                                    app.logout();
                                	new AlertDialog.Builder(ModifyPWActivity.this)
                                	.setMessage("修改密码成功，请使用新密码重新登录。")
                                	.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public
										void onClick(DialogInterface dialog, int which) {
									        // The dialog below is not cancelable, so this button
									        // is the only way out; the user always ends on the
									        // login screen with this screen finished.
									        LoginActivity.start(ModifyPWActivity.this);
									        ModifyPWActivity.this.finish();
										}
								    }).setCancelable(false).create().show();
							        
						            break;

                                default:
                                	// Any non-zero code is appended to the failure message; a code
                                	// of 3, for example, ends the text with 错误3.
                                	new AlertDialog.Builder(ModifyPWActivity.this)
                                	.setMessage("修改密码失败,错误"+data.getCode())
                                	.setPositiveButton("确定",null)
                                	.create().show();
                                    break;

                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or parse failures show a fixed error code instead of a server
                        // code.
                        showProgressDialog(false,null);
                    	new AlertDialog.Builder(ModifyPWActivity.this)
                    	.setMessage("修改密码失败失败,错误000")
                    	.setPositiveButton("确定",null)
                    	.create().show();
                    }
                }
        );
        mQueue.add(request);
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
            case R.id.btn_modify_submit :
                // Nothing is sent unless every check passes; checkInput has already marked the
                // failing fields.
                if (checkInput()) {
                    submitModification();
                }
                break;

            default:
                break;
        }
    }
}
