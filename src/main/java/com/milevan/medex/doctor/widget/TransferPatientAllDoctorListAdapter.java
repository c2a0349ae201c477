/*
 * Supplies a list of Doctor records to a list widget, one row per doctor, each showing avatar,
 * name, title, department, hospital and a favourite button. getView inflates a row only when no
 * recycled view is passed in. It keeps the row's widgets in a ViewHolder stored as the view's tag,
 * then fills them from the doctor at that position. Pressing the favourite button hands that
 * doctor to the OnClickFavBtnListener given at construction; the adapter itself never changes the
 * list or the flag.
 */
package com.milevan.medex.doctor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.Doctor;

import java.util.ArrayList;

public class TransferPatientAllDoctorListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so getCount and getView always read the caller's current list, and
     * changes made by the owner show after notifyDataSetChanged.
     */
    private ArrayList<Doctor> listData;
    private LayoutInflater inflater;
    private OnClickFavBtnListener mListener;

    static class ViewHolder {
        @Bind(R.id.img_avatar)
        ImageView avatarImg;
        @Bind(R.id.tv_name)
        TextView nameTv;
        @Bind(R.id.tv_title)
        TextView titleTv;
        @Bind(R.id.tv_department)
        TextView departmentTv;
        @Bind(R.id.tv_hospital)
        TextView hospitalTv;
        @Bind(R.id.btn_fav)
        ImageButton favBtn;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface OnClickFavBtnListener{
        public void onClickFavBtn(Doctor doctor);
    }

    public TransferPatientAllDoctorListAdapter(Context context, ArrayList<Doctor> listData, OnClickFavBtnListener listener) {
        this.context = context;
        this.listData = listData;
        inflater = LayoutInflater.from(context);
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever items are inserted or removed before
        // that row.
        return i;
    }

    @Override
    public View getView(int i, View reuseView, ViewGroup viewGroup) {
        ViewHolder holder;
        View view = reuseView;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_transfer_patient_all_doctor, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else{
            // A recycled row already carries the holder set as its tag when it was first inflated,
            // so the id lookups are not repeated.
            holder = (ViewHolder) view.getTag();
        }
        final Doctor doctor = listData.get(i);
        // With no head picture or an empty large URL, a load still running for the row's last
        // doctor is cancelled and the default avatar is set directly.
        if(doctor.getHeadPic() != null && !TextUtils.isEmpty(doctor.getHeadPic().getLarge())){
            Glide.with(context)
                    .load(doctor.getHeadPic().getLarge())
                    .placeholder(R.drawable.ic_transfer_patient_default_avatar)
                    .animate(android.R.anim.fade_in)
                    .into(holder.avatarImg);
        }else{
            Glide.clear(holder.avatarImg);
            holder.avatarImg.setImageResource(R.drawable.ic_transfer_patient_default_avatar);
        }

        holder.nameTv.setText(doctor.getName());
        holder.titleTv.setText(doctor.getDoctorTitle());
        holder.departmentTv.setText(doctor.getReferDepartments());
        holder.hospitalTv.setText(doctor.getReferHospital());
        // The selected state is set in both branches because a recycled button may still hold the
        // previous doctor's state.
        if(doctor.isFav()){
            holder.favBtn.setSelected(true);
        }else{
            holder.favBtn.setSelected(false);
        }
        // Each call replaces the listener left from the row's previous doctor, so a click reports
        // the doctor now shown; mListener is called directly, so the constructor's listener must
        // not be null.
        holder.favBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickFavBtn(doctor);
            }
        });
        return view;
    }
}
