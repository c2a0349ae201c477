/*
 * Connects MyPatientActivity's view fields and click handlers to the inflated layout. bind looks
 * up each required view by id in source, casts it into the matching field on target, and attaches
 * debounced listeners that call the target's handler methods. unbind clears the five view fields,
 * so bind must run before any of them is used.
 */
package com.milevan.medex.doctor.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milevan.medex.doctor.R;

public class MyPatientActivity$$ViewBinder<T extends MyPatientActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so each view here must exist in the layout.
    view = (View) finder.findRequiredView(source, R.id.et_search, "field 'searchEt'");
    target.searchEt = (EditText) finder.castView(view, R.id.et_search, "field 'searchEt'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.tv_patient_count, "field 'patientCountTv'");
    target.patientCountTv = (TextView) finder.castView(view, R.id.tv_patient_count, "field 'patientCountTv'");
    // The description names both the field and the method because this one view is stored and also
    // made clickable.
    view = (View) finder.findRequiredView(source, R.id.empty_view, "field 'emptyView' and method 'onClickEmptyView'");
    target.emptyView = (TextView) finder.castView(view, R.id.empty_view, "field 'emptyView'");
    // DebouncingOnClickListener collapses rapid repeated taps into one doClick call, so a double
    // tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickEmptyView();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = (ListView) finder.castView(view, R.id.lv, "field 'lv'");
    // The search button is only given a listener and stored in no field, which is why unbind has
    // nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.btn_search, "method 'onClickSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSearch();
      }
    });
  }

  /**
   * Only the field references are nulled; the click listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.searchEt = null;
    target.mToolbar = null;
    target.patientCountTv = null;
    target.emptyView = null;
    target.lv = null;
  }
}
