/*
 * Connects PatientDetailActivity's views and click handlers to its layout by id. bind looks up
 * each required view and stores the cast view in the matching activity field. If an id is absent,
 * the lookup fails with the quoted field or method description. bind also wires three layouts to
 * the activity's navigation methods, while unbind clears the view fields again.
 */
package com.milevan.medex.doctor.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milevan.medex.doctor.R;

public class PatientDetailActivity$$ViewBinder<T extends com.milevan.medex.doctor.activity.PatientDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields are assigned directly, so the target's bound fields must not be private.
   * DebouncingOnClickListener ignores clicks that follow too quickly after an accepted one, so a
   * quick double tap triggers only one handler call.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'birthTv'");
    target.birthTv = finder.castView(view, R.id.tv_birthday, "field 'birthTv'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.tv_name, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.tv_disease, "field 'diseaseTv'");
    target.diseaseTv = finder.castView(view, R.id.tv_disease, "field 'diseaseTv'");
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'genderTv'");
    target.genderTv = finder.castView(view, R.id.tv_gender, "field 'genderTv'");
    view = finder.findRequiredView(source, R.id.layout_schedule, "method 'goPatientSchedule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goPatientSchedule();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_order_service, "method 'goOrderService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goOrderService();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_case_history, "method 'goCaseHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goCaseHistory();
      }
    });
  }

  /**
   * Only the five view fields are reset; the three layouts keep their listeners, and those
   * listeners still call into target.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.birthTv = null;
    target.nameTv = null;
    target.diseaseTv = null;
    target.genderTv = null;
  }
}
