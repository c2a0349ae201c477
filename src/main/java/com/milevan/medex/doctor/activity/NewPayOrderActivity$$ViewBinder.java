/*
 * Wires NewPayOrderActivity to its layout. bind looks up the toolbar view and stores it in the
 * target's mToolbar field. It then attaches click listeners to the recharge, transfer-to-patient,
 * other-pay-method and pay buttons, and each listener forwards to the matching target method.
 * unbind clears only the toolbar field.
 */
package com.milevan.medex.doctor.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milevan.medex.doctor.R;

public class NewPayOrderActivity$$ViewBinder<T extends NewPayOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if source has no view with this id, and the quoted text names the
    // field or method in that failure.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.btn_recharge, "method 'goRecharge'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // dispatched, so a quick double tap calls goRecharge once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goRecharge();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_transfer_to_patient, "method 'transferToPatient'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.transferToPatient();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_other_pay_method, "method 'showOtherPayMethod'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showOtherPayMethod();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_pay, "method 'pay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pay();
        }
      });
  }

  /**
   * Only the toolbar reference is released here; the four click listeners stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}
