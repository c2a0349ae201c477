/*
 * Connects LoginActivity to its layout. bind looks up the user-id field, the toolbar and the
 * password field by ID and assigns them to the target. It then attaches debouncing click listeners
 * that call login, goReg and goFindPw for the three buttons. unbind clears only the three fields;
 * the click listeners stay attached to their views.
 */
package com.milevan.medex.doctor.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milevan.medex.doctor.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_userid, "field 'userIdEt'");
    target.userIdEt = finder.castView(view, R.id.tv_userid, "field 'userIdEt'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_pw, "field 'pwEt'");
    target.pwEt = finder.castView(view, R.id.tv_pw, "field 'pwEt'");
    view = finder.findRequiredView(source, R.id.btn_forgot_pw, "method 'goFindPw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goFindPw();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reg, "method 'goReg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goReg();
      }
    });
  }

  @Override public void unbind(T target) {
    target.userIdEt = null;
    target.mToolbar = null;
    target.pwEt = null;
  }
}
