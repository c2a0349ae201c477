/*
 * Copies the six row widgets of a favourite-doctors list item, including the delete button, into a
 * TransferPatientFavDoctorListAdapter.ViewHolder, and later clears them. bind finds each view by
 * id in the source and casts it to the type of its holder field. unbind resets every field to
 * null.
 */
package com.milevan.medex.doctor.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milevan.medex.doctor.R;

public class TransferPatientFavDoctorListAdapter$ViewHolder$$ViewBinder<T extends TransferPatientFavDoctorListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView makes binding fail when an id is absent from the layout, with the
        // quoted description naming the field. castView does the same when the found view is not
        // the field's type.
        View view;
        view = (View)finder.findRequiredView(source, R.id.img_avatar, "field \'avatarImg\'");
        target.avatarImg = (ImageView)finder.castView(view, R.id.img_avatar, "field \'avatarImg\'");
        view = (View)finder.findRequiredView(source, R.id.tv_name, "field \'nameTv\'");
        target.nameTv = (TextView)finder.castView(view, R.id.tv_name, "field \'nameTv\'");
        view = (View)finder.findRequiredView(source, R.id.tv_title, "field \'titleTv\'");
        target.titleTv = (TextView)finder.castView(view, R.id.tv_title, "field \'titleTv\'");
        view = (View)finder.findRequiredView(source, R.id.tv_department, "field \'departmentTv\'");
        target.departmentTv = (TextView)finder.castView(view, R.id.tv_department, "field \'departmentTv\'");
        view = (View)finder.findRequiredView(source, R.id.btn_del, "field \'delBtn\'");
        target.delBtn = (ImageButton)finder.castView(view, R.id.btn_del, "field \'delBtn\'");
        view = (View)finder.findRequiredView(source, R.id.tv_hospital, "field \'hospitalTv\'");
        target.hospitalTv = (TextView)finder.castView(view, R.id.tv_hospital, "field \'hospitalTv\'");
    }

    @Override
    public void unbind(T target) {
        target.avatarImg = null;
        target.nameTv = null;
        target.titleTv = null;
        target.departmentTv = null;
        target.delBtn = null;
        target.hospitalTv = null;
    }

}
