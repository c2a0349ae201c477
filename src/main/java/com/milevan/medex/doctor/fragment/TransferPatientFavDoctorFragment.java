/*
 * Lists the current user's favorite doctors for the patient given in the arguments and removes one
 * or all favorites after confirmation. The list loads in onStart when logged in. After any
 * successful removal the whole list is fetched again, not edited locally. emptyView doubles as a
 * status line (loading, none, failed) and, when tapped, either opens login or retries.
 */
package com.milevan.medex.doctor.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.activity.DoctorDetailActivity;
import com.milevan.medex.doctor.activity.LoginActivity;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.util.NetworkHelper;
import com.milevan.medex.doctor.widget.TransferPatientFavDoctorListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TransferPatientFavDoctorFragment extends BaseFragment implements TransferPatientFavDoctorListAdapter.OnClickFavBtnListener, NetworkHelper.OnNetOperateResponseListener {
    /**
     * These values repeat codes from the other fragment, which is harmless because each request
     * passes this fragment as its own listener.
     */
    private static final int REQUEST_CODE_GET_FAV_EXPERT = 100;
    private static final int REQUEST_CODE_CANCEL_FAV_DOCTOR = 101;

    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.empty_view)
    TextView emptyView;

    TransferPatientFavDoctorListAdapter adapter;
    ArrayList<Doctor> listData = new ArrayList<>();
    Patient patient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_doctor, container, false);
        ButterKnife.bind(this, view);
        patient = (Patient) getArguments().getSerializable("patient");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initView();
        // When logged out no request is sent, and the list stays empty behind emptyView.
        if (app.isLogin()) {
            NetworkHelper.getFavExpertList(REQUEST_CODE_GET_FAV_EXPERT, this);
        }
    }

    private void initView() {
        // The list shows emptyView whenever the adapter has no rows, which is why its text is
        // changed as a status line.
        lv.setEmptyView(emptyView);
        adapter = new TransferPatientFavDoctorListAdapter(getActivity(), listData, this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DoctorDetailActivity.start(getActivity(), listData.get(position), patient);
            }
        });
    }

    @OnClick(R.id.empty_view)
    void onClickEmptyView() {
        // A tap on the empty view sends a logged-out user to login, and otherwise retries the
        // load.
        if (!app.isLogin()) {
            LoginActivity.start(getActivity());
        } else {
            NetworkHelper.getFavExpertList(REQUEST_CODE_GET_FAV_EXPERT, this);
        }
    }

    @Override
    public void onClickFavBtn(final Doctor doctor) {
        // A favorite is only cancelled after the user confirms. The negative button just closes
        // the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage("确认取消收藏 " + doctor.getName() + " 专家?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkHelper.cancelFavExpert(REQUEST_CODE_CANCEL_FAV_DOCTOR, doctor, TransferPatientFavDoctorFragment.this);
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    @OnClick(R.id.btn_del_all)
    void delAllFavDoctor() {
        if (app.isLogin()) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("确定删除全部收藏专家?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes null in place of a doctor and reuses the single-cancel
                            // request code, so success and error handling are the same as for one
                            // removal.
                            NetworkHelper.cancelFavExpert(REQUEST_CODE_CANCEL_FAV_DOCTOR, null, TransferPatientFavDoctorFragment.this);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setMessage("您尚未登录，无法进行该操作。")
                    .setPositiveButton("确定", null)
                    .create()
                    .show();
        }
    }

    @Override
    public void onPreExecute(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_GET_FAV_EXPERT:
                showProgressDialog("获取收藏专家中，请稍候...");
                // The loading text shows only while the list is empty, since emptyView is hidden
                // once rows exist.
                emptyView.setText("加载中...");
                break;
            case REQUEST_CODE_CANCEL_FAV_DOCTOR:
                showProgressDialog("取消收藏中，请稍候...");
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void OnNetOperateSuccess(int requestCode, Object result) {
        dismissProgressDialog();
        switch (requestCode) {
            case REQUEST_CODE_GET_FAV_EXPERT:
                List<Doctor> doctors = (List<Doctor>) result;
                // A null or empty result clears the rows and sets the "none" text, so removing the
                // last favorite leaves an empty list.
                if (doctors != null && doctors.size() > 0) {
                    listData.clear();
                    listData.addAll(doctors);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setText("暂无收藏专家");
                    listData.clear();
                    adapter.notifyDataSetChanged();
                }
                break;

            case REQUEST_CODE_CANCEL_FAV_DOCTOR:
                showShortToast("取消收藏成功");
                // Reloads from the server instead of removing the row locally, which fires
                // onPreExecute and the loading text again.
                NetworkHelper.getFavExpertList(REQUEST_CODE_GET_FAV_EXPERT, this);
                break;
        }
    }

    @Override
    public void OnNetOperateError(int requestCode, int errorCode, String errorMsg) {
        dismissProgressDialog();
        // Error code 601 goes to startLoginSinceTokenExpire for either request and skips the hint.
        if (errorCode == 601) {
            startLoginSinceTokenExpire();
        } else {
            switch (requestCode) {
                case REQUEST_CODE_GET_FAV_EXPERT:
                    // This text prompts a retry, which tapping the empty view performs through
                    // onClickEmptyView.
                    emptyView.setText("加载收藏专家失败，点击重试");
                    showNetOperateFailHint("获取收藏专家失败", errorMsg, errorCode);
                    break;
                case REQUEST_CODE_CANCEL_FAV_DOCTOR:
                    showNetOperateFailHint("取消专家失败", errorMsg, errorCode);
                    break;
            }
        }
    }

}
