/*
 * Binds DoctorDetailActivity's views and click handlers for the ButterKnife library. bind looks up
 * each required view by resource id in source through the Finder, casts it into the matching
 * target field, and attaches a DebouncingOnClickListener where a click must call a target method.
 * unbind clears those fields again. Lookups run one after another in a fixed sequence, and
 * findRequiredView fails binding at the first view that cannot be found. The description strings
 * name the field or method, so a failure message points at the annotation that needs the view.
 */
package com.milevan.medex.doctor.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milevan.medex.doctor.R;

/**
 * Generic over T so the same binder also serves subclasses of DoctorDetailActivity; it writes
 * fields and calls methods that have no access modifier in the activity, so it must live in the
 * same package.
 */
public class DoctorDetailActivity$$ViewBinder<T extends DoctorDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the Finder searches. The single local view is reused for every lookup: each
   * view is cast into its field and, where needed, given a listener before the next lookup
   * overwrites the variable.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_zhudao, "field 'zhudaoLayout' and method 'checkZhudaoDetail'");
    target.zhudaoLayout = finder.castView(view, R.id.layout_zhudao, "field 'zhudaoLayout'");
    // The debouncing listener ignores clicks that arrive before its re-enable has run on the main
    // thread, so a quick double tap calls checkZhudaoDetail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkZhudaoDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_menzhen, "field 'menzhenLayout' and method 'checkMenzhenDetail'");
    target.menzhenLayout = finder.castView(view, R.id.layout_menzhen, "field 'menzhenLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkMenzhenDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_huizhen, "field 'huizhenLayout' and method 'checkHuizhenDetail'");
    target.huizhenLayout = finder.castView(view, R.id.layout_huizhen, "field 'huizhenLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkHuizhenDetail();
      }
    });
    // These text views are bound to fields only, with no listener.
    view = finder.findRequiredView(source, R.id.tv_specialty, "field 'specialtyTv'");
    target.specialtyTv = finder.castView(view, R.id.tv_specialty, "field 'specialtyTv'");
    view = finder.findRequiredView(source, R.id.tv_department, "field 'departmentTv'");
    target.departmentTv = finder.castView(view, R.id.tv_department, "field 'departmentTv'");
    view = finder.findRequiredView(source, R.id.layout_shipin, "field 'shipinLayout' and method 'checkShipinDetail'");
    target.shipinLayout = finder.castView(view, R.id.layout_shipin, "field 'shipinLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkShipinDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hospital, "field 'hospitalTv'");
    target.hospitalTv = finder.castView(view, R.id.tv_hospital, "field 'hospitalTv'");
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'avatarImg'");
    target.avatarImg = finder.castView(view, R.id.img_avatar, "field 'avatarImg'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.tv_name, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.tv_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // From here on, views only get click handlers and no field, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.btn_order_shipin, "method 'orderShipin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.orderShipin();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_quick_poy, "method 'quickPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.quickPay();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_order_menzhen, "method 'orderMenzhen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.orderMenzhen();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_order_zhudao, "method 'orderZhudao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.orderZhudao();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_introduction, "method 'checkIntroduction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkIntroduction();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_order_huizhen, "method 'orderHuizhen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.orderHuizhen();
      }
    });
  }

  /**
   * Clears exactly the eleven fields assigned in bind; the listeners set in bind are not removed
   * here.
   */
  @Override public void unbind(T target) {
    target.zhudaoLayout = null;
    target.menzhenLayout = null;
    target.huizhenLayout = null;
    target.specialtyTv = null;
    target.departmentTv = null;
    target.shipinLayout = null;
    target.hospitalTv = null;
    target.avatarImg = null;
    target.nameTv = null;
    target.titleTv = null;
    target.mToolbar = null;
  }
}
