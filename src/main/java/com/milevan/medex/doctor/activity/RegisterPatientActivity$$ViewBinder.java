/*
 * Wires the register button in the bound view to the target's regPatient method through a click
 * listener that ignores rapid repeat taps; unbind has nothing to release because no view fields
 * are kept.
 */
package com.milevan.medex.doctor.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milevan.medex.doctor.R;

public class RegisterPatientActivity$$ViewBinder<T extends RegisterPatientActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_reg, "method 'regPatient'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.regPatient();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
