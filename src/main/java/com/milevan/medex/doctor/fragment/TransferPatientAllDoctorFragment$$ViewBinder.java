/*
 * Connects TransferPatientAllDoctorFragment to its inflated layout through ButterKnife. bind looks
 * up each required view by id, casts it into the matching field on the target and attaches
 * debounced click handlers. unbind nulls the four view fields. If an id is missing,
 * findRequiredView throws, and the quoted text names the field or method that needed it.
 */
package com.milevan.medex.doctor.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milevan.medex.doctor.R;

public class TransferPatientAllDoctorFragment$$ViewBinder<T extends TransferPatientAllDoctorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.layout_search, "field 'searchLayout'");
    target.searchLayout = finder.castView(view, R.id.layout_search, "field 'searchLayout'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'searchEt'");
    target.searchEt = finder.castView(view, R.id.et_search, "field 'searchEt'");
    // tv_department is both stored in departmentTv and made clickable, so one lookup serves the
    // field and the selectDepartment handler.
    view = finder.findRequiredView(source, R.id.tv_department, "field 'departmentTv' and method 'selectDepartment'");
    target.departmentTv = finder.castView(view, R.id.tv_department, "field 'departmentTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectDepartment();
        }
      });
    // The search button is never kept in a field. Only its click is wired to search.
    view = finder.findRequiredView(source, R.id.btn_search, "method 'search'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.search();
        }
      });
  }

  /**
   * Only the fields are cleared here. The click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.lv = null;
    target.searchLayout = null;
    target.searchEt = null;
    target.departmentTv = null;
  }
}
