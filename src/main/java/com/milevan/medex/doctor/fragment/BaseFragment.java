/*
 * Gives subclasses shared UI helpers that all run against the host activity returned by
 * getActivity(), so they need the fragment to be attached. A server status goes through
 * isOperationSuccess, which lets 0 pass and turns any other value into a long toast. A single
 * ProgressDialog is built on first show and then reused, with its message replaced on each call.
 */
package com.milevan.medex.doctor.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.Toast;

import com.milevan.medex.doctor.activity.LoginActivity;
import com.milevan.medex.doctor.application.BaseApplication;

/**
 * Base for the app's fragments, with the same helpers and texts as BaseActivity: toasts,
 * dialogs, one reusable progress dialog, and the re-login after an expired token.
 */
public class BaseFragment extends Fragment {
    /**
     * Stays null until the first showProgressDialog, so dismissing before any show does nothing.
     */
    private ProgressDialog progressDialog;
    /**
     * Taken from the application singleton when the fragment is constructed; the re-login uses it
     * to log out.
     */
    BaseApplication app = BaseApplication.getInstance();

    /**
     * For example, status 3 shows "服务器异常，错误3" and returns false.
     */
    public boolean isOperationSuccess(int status) {
        if (status == 0) {
            return true;
        }
        showLongToast("服务器异常，错误" + status);
        return false;
    }

    /**
     * Logs out first, then shows a non-cancelable dialog. Its only button opens login, finishes
     * the host screen and fades between them.
     */
    public void startLoginSinceTokenExpire() {
        // The session is cleared right away, before the user taps the button.
        app.logout();
        new AlertDialog.Builder(getActivity())
                .setMessage("登录状态过期，请重新登录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        // Finishing after starting login means the host screen is not left behind
                        // the login screen.
                        getActivity().finish();
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    public void showNetOperateFailHint(String failInfo, String errorMsg, int errorCode) {
        // For example, ("加载失败", "超时", 408) shows "加载失败：超时(408)".
        showLongToast(String.format("%s：%s(%s)", failInfo, errorMsg, errorCode));
    }

    public void showLongToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    public void showShortToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passing false only dismisses, and message is ignored.
     */
    public void showProgressDialog(boolean whetherShow, String message) {
        if (whetherShow) {
            showProgressDialog(message);
        } else {
            dismissProgressDialog();
        }
    }

    public void showProgressDialog(String message) {
        // No dialog is shown while the host activity is closing.
        if (getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            // Clearing the dim flag keeps the screen behind the spinner from darkening.
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Set on every call so that the reused dialog shows the latest text.
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showDialog(String message) {
        // A null message is shown as empty text.
        if (message == null)
            message = "";
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("确定", null)
                .setCancelable(false)
                .create()
                .show();
    }
}
