/*
 * Connects MainActivity's layout to its fields and click handlers for Butter Knife. bind looks up
 * each view by id in the source, stores three of them in the target's fields, and attaches click
 * listeners that call the target's handler methods. unbind clears those same three fields. The
 * description string passed with each lookup only names the field or method, for the error message
 * when a view is missing or has the wrong type.
 */
package com.milevan.medex.doctor.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milevan.medex.doctor.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing any of these ids makes binding fail with an
   * exception rather than leave a null field. The single view variable is reused for each id in
   * turn.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // The exit text view is both stored in a field and wired to goExit, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.tv_exit, "field 'exitLoginTv' and method 'goExit'");
    target.exitLoginTv = finder.castView(view, R.id.tv_exit, "field 'exitLoginTv'");
    // The debouncing listener drops a click that arrives before the previous one has been
    // dispatched, so a fast double tap runs goExit once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goExit();
        }
      });
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    // From here on the views are only click sources, and none is kept in a field.
    view = finder.findRequiredView(source, R.id.btn_hotline, "method 'callHotline'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.callHotline();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_personal_center, "method 'goPersonalCenter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goPersonalCenter();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_settings, "method 'goSettings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goSettings();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_drawer, "method 'openDrawer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openDrawer();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_about, "method 'goAbout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goAbout();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_home, "method 'goHome'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goHome();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_my_patient, "method 'goMyPatient'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goMyPatient();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_transfer_patient, "method 'goTransferPatient'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goTransferPatient();
        }
      });
  }

  /**
   * Only the three stored fields are cleared; the click listeners set in bind stay on their views
   * and still reference the target.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.exitLoginTv = null;
    target.mDrawerLayout = null;
  }
}
