/*
 * Shows a doctor's profile as 17 labelled lines of text, taking the Doctor either from the hosting
 * DoctorInfoActivity's intent or from a server request. onCreateView binds the 17 TextViews into
 * tv. onStart then picks the source. Both paths end in getListViewData, which copies
 * Doctor.getDocotrInfo() into tv by index. While a request is in flight, emptyView holds a status
 * text and contentView is hidden. The response listener swaps the two on success or leaves an
 * error text in emptyView.
 */
package com.milevan.medex.doctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.activity.DoctorInfoActivity;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetDoctorInfoResponse;

import java.util.HashMap;

public class UserInfoFragment extends BaseFragment {
    /**
     * Slot order here must match the index order of Doctor.getDocotrInfo(), because
     * getListViewData pairs them by position. For example, tv[12] is the mobile field and gets
     * temp[12], the mobile-phone line. The size of 17 sets how many entries of that 20-slot array
     * are read.
     */
    TextView[] tv = new TextView[17];
    TextView emptyView;
    ScrollView contentView;
    RequestQueue mQueue;
    /**
     * Kept as a field and reused by every getUserInfo call. The same five keys are put each time,
     * so values are overwritten rather than piling up.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    BaseApplication mApplication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_userinfo,
                container, false);

        emptyView = (TextView) rootView.findViewById(R.id.emptyview);
        contentView = (ScrollView) rootView.findViewById(R.id.view_content);
        tv[0] = (TextView) rootView.findViewById(R.id.tv_name);
        tv[1] = (TextView) rootView.findViewById(R.id.tv_type);
        tv[2] = (TextView) rootView.findViewById(R.id.tv_gender);
        tv[3] = (TextView) rootView.findViewById(R.id.tv_hospital);
        tv[4] = (TextView) rootView.findViewById(R.id.tv_department);
        tv[5] = (TextView) rootView.findViewById(R.id.tv_school);
        tv[6] = (TextView) rootView.findViewById(R.id.tv_edu);
        tv[7] = (TextView) rootView.findViewById(R.id.tv_doctor_position);
        tv[8] = (TextView) rootView.findViewById(R.id.tv_doctor_title);
        tv[9] = (TextView) rootView.findViewById(R.id.tv_academic_position);
        tv[10] = (TextView) rootView.findViewById(R.id.tv_specialties);
        tv[11] = (TextView) rootView.findViewById(R.id.tv_department_tel);
        tv[12] = (TextView) rootView.findViewById(R.id.tv_mobile);
        tv[13] = (TextView) rootView.findViewById(R.id.tv_email);
        tv[14] = (TextView) rootView.findViewById(R.id.tv_weixin);
        tv[15] = (TextView) rootView.findViewById(R.id.tv_qq);
        tv[16] = (TextView) rootView.findViewById(R.id.tv_remark);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every return to this fragment outside DoctorInfoActivity sends a fresh request.
        mApplication = BaseApplication.getInstance();
        mQueue = mApplication.getRequestQueue();

        // Inside DoctorInfoActivity the doctor comes from the intent, so no request is sent. A
        // missing "doctor" extra closes the activity before any view is filled.
        if (getActivity() instanceof DoctorInfoActivity) {
            Doctor doctor = (Doctor) getActivity().getIntent().getSerializableExtra("doctor");
            if (doctor == null) {
                showLongToast("数据异常！");
                getActivity().finish();
                return;
            }
            getListViewData(doctor);
            contentView.setVisibility(View.VISIBLE);
        } else {
            getUserInfo();
        }
    }

    private void getUserInfo() {
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("获取中...");
        }
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
        }
        // Both userid and requester carry the logged-in user's id, so the server is asked for the
        // caller's own profile. The type value is fixed to "doctor".
        params.put("method", "mbl_get_user_info");
        params.put("userid", mApplication.getUserid());
        params.put("requester", mApplication.getUserid());
        params.put("token", mApplication.getToken());
        params.put("type", "doctor");
        final GsonPostRequest<GetDoctorInfoResponse> request = new GsonPostRequest<GetDoctorInfoResponse>(params, GetDoctorInfoResponse.class, new Response.Listener<GetDoctorInfoResponse>() {

            @Override
            public void onResponse(GetDoctorInfoResponse response) {
                // On a failed status the loading text is replaced by the failure text.
                if (isOperationSuccess(response.getStatus())) {
                    ResponseData<Doctor> data = response.getData();
                    switch (data.getCode()) {
                        // Only code 0 with a non-null information object reaches the content view.
                        // The early return skips the fallback block below, which would otherwise
                        // show emptyView again.
                        case 0:
                            Doctor d = data.getInformation();
                            if (d != null) {
                                getListViewData(d);
                                if (emptyView.getVisibility() == View.VISIBLE) {
                                    emptyView.setVisibility(View.GONE);
                                }
                                if (contentView.getVisibility() != View.VISIBLE) {
                                    contentView.setVisibility(View.VISIBLE);
                                }
                                return;
                            } else {
                                emptyView.setText("无数据");
                            }
                            break;
                        default:
                            // The server code is appended to the message. For example, code 3
                            // gives "获取用户信息失败,错误3".
                            showLongToast("获取用户信息失败,错误"
                                    + data.getCode());
                            emptyView.setText("信息异常");
                            break;
                    }
                } else {
                    emptyView.setText("获取用户信息失败");
                }
                // Reached on a failed status, null information or a nonzero code. The text is only
                // replaced if emptyView is hidden. getUserInfo shows it before sending, so the
                // message set above normally survives.
                if (emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("获取用户信息失败");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley network or parse failures land here. The toast uses the fixed suffix 000
                // rather than a server code.
                emptyView.setText("加载失败");
                if (emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("获取用户信息失败");
                }
                showLongToast("获取用户信息失败,错误000");
            }
        });
        mQueue.add(request);
    }

    /**
     * Writes entry i of the doctor's display array into tv[i] for i from 0 to 16. The caller must
     * pass a non-null Doctor, and both the onStart and onResponse paths check this first.
     */
    private void getListViewData(Doctor d) {
        String[] doctorInfo = d.getDocotrInfo();
        for (int i = 0; i < tv.length; i++) {
            tv[i].setText(doctorInfo[i]);
        }
    }
}
