/*
 * Connects TransferPatientFavDoctorFragment to its layout through ButterKnife. bind finds each
 * required view by id, stores the list and the empty view, and attaches debounced click handlers.
 * unbind nulls the two view fields. A missing id makes findRequiredView throw with the quoted
 * description.
 */
package com.milevan.medex.doctor.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milevan.medex.doctor.R;

public class TransferPatientFavDoctorFragment$$ViewBinder<T extends TransferPatientFavDoctorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    // empty_view is both kept in emptyView and clickable, running onClickEmptyView.
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView' and method 'onClickEmptyView'");
    target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickEmptyView();
        }
      });
    // The delete-all button isn't stored in a field; only its click is wired.
    view = finder.findRequiredView(source, R.id.btn_del_all, "method 'delAllFavDoctor'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.delAllFavDoctor();
        }
      });
  }

  @Override public void unbind(T target) {
    target.lv = null;
    target.emptyView = null;
  }
}
