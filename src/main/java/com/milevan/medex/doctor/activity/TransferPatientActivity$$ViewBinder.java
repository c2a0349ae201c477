/*
 * Wires TransferPatientActivity's views and tab clicks when ButterKnife binds it. bind looks up
 * each required view by id and casts it into the activity's field. For the three tab views it also
 * installs a click listener that calls the matching switch method. unbind only clears the four
 * view fields.
 */
package com.milevan.medex.doctor.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milevan.medex.doctor.R;

public class TransferPatientActivity$$ViewBinder<T extends TransferPatientActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id, so binding
    // has to happen after the activity's content view is set.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_all_doctor, "field 'allDoctorTv' and method 'switchToAllDoctor'");
    target.allDoctorTv = finder.castView(view, R.id.tv_all_doctor, "field 'allDoctorTv'");
    // The debouncing listener drops repeat clicks that arrive before the first one has been
    // handled, so a quick double tap triggers one switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.switchToAllDoctor();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_fav_doctor, "field 'favDoctorTv' and method 'switchToFavDoctor'");
    target.favDoctorTv = finder.castView(view, R.id.tv_fav_doctor, "field 'favDoctorTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.switchToFavDoctor();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_own_doctor, "field 'ownDoctorTv' and method 'switchToOwnDoctor'");
    target.ownDoctorTv = finder.castView(view, R.id.tv_own_doctor, "field 'ownDoctorTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.switchToOwnDoctor();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.allDoctorTv = null;
    target.favDoctorTv = null;
    target.ownDoctorTv = null;
  }
}
