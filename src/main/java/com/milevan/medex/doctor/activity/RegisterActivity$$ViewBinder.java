/*
 * Connects RegisterActivity to its layout. bind finds each view by id in source through the finder
 * and casts it into the activity's matching field. For the license text and the two buttons, it
 * adds a debouncing click listener that calls the activity's handler. unbind clears the six view
 * fields, so the activity stops holding those views, but the click listeners stay attached to the
 * views.
 */
package com.milevan.medex.doctor.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milevan.medex.doctor.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView requires the id to exist in source, and the description string names the
    // field or method involved, so a missing view fails with a readable message.
    view = finder.findRequiredView(source, R.id.et_reg_phone, "field 'phoneEt'");
    target.phoneEt = finder.castView(view, R.id.et_reg_phone, "field 'phoneEt'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_license, "field 'licenseTv' and method 'goLicense'");
    target.licenseTv = finder.castView(view, R.id.tv_license, "field 'licenseTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.goLicense();
      }
    });
    view = finder.findRequiredView(source, R.id.et_reg_pw2, "field 'pw2Et'");
    target.pw2Et = finder.castView(view, R.id.et_reg_pw2, "field 'pw2Et'");
    view = finder.findRequiredView(source, R.id.et_reg_pw1, "field 'pw1Et'");
    target.pw1Et = finder.castView(view, R.id.et_reg_pw1, "field 'pw1Et'");
    view = finder.findRequiredView(source, R.id.et_vercode, "field 'verCodeEt'");
    target.verCodeEt = finder.castView(view, R.id.et_vercode, "field 'verCodeEt'");
    // The two buttons only receive listeners; no field keeps a reference to either of them.
    view = finder.findRequiredView(source, R.id.btn_reg, "method 'submitReg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.submitReg();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_request_ver_code, "method 'requestVerCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.requestVerCode();
      }
    });
  }

  /**
   * Only the fields set in bind are cleared here.
   */
  @Override public void unbind(T target) {
    target.phoneEt = null;
    target.mToolbar = null;
    target.licenseTv = null;
    target.pw2Et = null;
    target.pw1Et = null;
    target.verCodeEt = null;
  }
}
