/*
 * Binds PersonalCenterActivity's layout to its fields and click handlers. It finds each view by id
 * in source, casts it into the matching field of target, and attaches click listeners that forward
 * to target's navigation methods. bind has to run after the layout is inflated, because every
 * lookup is a required one. unbind clears only the five view fields, so the listeners set in bind
 * stay on their views.
 */
package com.milevan.medex.doctor.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.widget.CircleImageView;

public class PersonalCenterActivity$$ViewBinder<T extends com.milevan.medex.doctor.activity.PersonalCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup. The quoted text names the field or method that needs the
    // id, and ButterKnife puts it in the error it raises when a required view is missing.
    View view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'avatarImg'");
    target.avatarImg = finder.castView(view, R.id.img_avatar, "field 'avatarImg'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_auth_status, "field 'authStatusTv'");
    target.authStatusTv = finder.castView(view, R.id.tv_auth_status, "field 'authStatusTv'");
    view = finder.findRequiredView(source, R.id.tv_invitation_code, "field 'invitationCodeTv'");
    target.invitationCodeTv = finder.castView(view, R.id.tv_invitation_code, "field 'invitationCodeTv'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.tv_name, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.layout_message_center, "method 'goMessageCenter'");
    // DebouncingOnClickListener filters clicks that arrive in quick succession, so a fast double
    // tap calls goMessageCenter only once. The same listener type guards every row below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.goMessageCenter();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_auth_status, "method 'goAuth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.goAuth();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_credit_center, "method 'goCreditCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.goCreditCenter();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_order_center, "method 'goOrderCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.goOrderCenter();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_account_record, "method 'goAccountRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.goAccountRecord();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_my_schedule, "method 'goMySchedule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.goMySchedule();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_my_info, "method 'goMyInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.goMyInfo();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are reset here. The click listeners attached in bind still hold target
    // until their views are released.
    target.avatarImg = null;
    target.mToolbar = null;
    target.authStatusTv = null;
    target.invitationCodeTv = null;
    target.nameTv = null;
  }
}
