/*
 * Shared base for the app's screens: it reports each resume and pause to MobclickAgent, turns a
 * numeric server status into success or an error toast, and offers toast, alert and
 * progress-dialog helpers that subclasses call from network callbacks. One ProgressDialog per
 * activity is created lazily and then reused, so show and dismiss calls from different requests
 * all act on the same dialog.
 */
package com.milevan.medex.doctor.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.milevan.medex.doctor.application.BaseApplication;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    private ProgressDialog dialog;
    BaseApplication app = BaseApplication.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Status 0 is the only success. Any other value, say 3, shows a long toast ending in that
     * number and returns false, so callers just branch on the result.
     */
    public boolean isOperationSuccess(int status){
        boolean ret = false;
        switch (status){
            case 0:
                ret = true;
                break;
            default:
                showLongToast("服务器异常，错误"+status);
                break;
        }
        return  ret;
    }
    /**
     * Logs out before the user sees anything, so the session is already gone while the dialog is
     * up. The dialog can't be cancelled, so OK is the only way out: it opens LoginActivity,
     * finishes this screen and fades between the two.
     */
    public void startLoginSinceTokenExpire(){
        app.logout();
        new AlertDialog.Builder(this)
                .setMessage("登录状态过期，请重新登录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                        startActivity(intent);
                        BaseActivity.this.finish();
                        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
    /**
     * Builds "failInfo：errorMsg(errorCode)". For example, "Load failed", "timeout" and 500 give
     * "Load failed：timeout(500)". The four-argument overload adds "，solution" after the code.
     */
    public void showNetOperateFailHint(String failInfo,String errorMsg,int errorCode){
        String hint ="%s：%s(%s)";
        hint = String.format(hint,failInfo,errorMsg,errorCode);
        showLongToast(hint);
    }
    void showNetOperateFailHint(String failInfo,String errorMsg,int errorCode,String solution){
        String hint ="%s：%s(%s)，%s";
        hint = String.format(hint,failInfo,errorMsg,errorCode,solution);
        showLongToast(hint);
    }
    public void showLongToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
    public void showShortToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * With true, the first call builds an indeterminate dialog that can't be cancelled and doesn't
     * dim the screen behind it; later calls only swap the message and show it again. Neither path
     * shows it while the activity is finishing. With false it only dismisses, and the message is
     * ignored, so null is fine.
     */
    public void showProgressDialog(boolean whetherShow, String message) {
        if(whetherShow) {
            if (dialog == null) {
                if (!isFinishing()) {
                    dialog = new ProgressDialog(BaseActivity.this);
                    dialog.setMessage(message);
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    dialog.show();
                }
            } else {
                dialog.setMessage(message);
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        }
        else{
            if(dialog != null) {
                dialog.dismiss();
            }
        }
    }
    /**
     * Same as showProgressDialog(true, message). The user can't cancel the dialog, so it stays
     * until dismissProgressDialog or showProgressDialog(false, ...) runs.
     */
    public void showProgressDialog(String message){
        if (dialog == null) {
            if (!isFinishing()) {
                dialog = new ProgressDialog(BaseActivity.this);
                dialog.setMessage(message);
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.show();
            }
        } else {
            dialog.setMessage(message);
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }
    public void dismissProgressDialog(){
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A null message becomes empty text. The single OK button just closes the dialog.
     */
    public void showDialog(String message){
        if(message==null)
            message = "";
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .setCancelable(false)
                .create()
                .show();
    }

}
