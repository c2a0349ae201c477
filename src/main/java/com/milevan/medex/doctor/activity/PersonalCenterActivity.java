/*
 * Shows the doctor's profile screen and its navigation rows. Doctor info is requested through
 * NetworkHelper on create and again on every resume, and the result comes back through the
 * listener callbacks. onPreExecute shows a progress dialog, and both the success and the error
 * callback hide it. A success fills the name, invitation code, auth status and avatar, and stores
 * the doctor that the auth and credit-center taps later read.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.util.NetworkHelper;
import com.milevan.medex.doctor.util.UITools;
import com.milevan.medex.doctor.widget.CircleImageView;
import com.loyea.utils.Log;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements NetworkHelper.OnNetOperateResponseListener {

    /**
     * This code is passed to every getDoctorInfo call and returned in the callbacks, which do not
     * branch on it.
     */
    private static final int REQUEST_CODE_GET_DOCTOR_INFO = 100;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.img_avatar)
    CircleImageView avatarImg;
    @Bind(R.id.tv_auth_status)
    TextView authStatusTv;
    @Bind(R.id.tv_invitation_code)
    TextView invitationCodeTv;
    @Bind(R.id.tv_name)
    TextView nameTv;

    /**
     * Holds the last successful result. It is null before the first success and becomes null again
     * if a success delivers null.
     */
    Doctor doctor;

    @OnClick(R.id.layout_my_info)
    void goMyInfo() {
        UserInfoActivity.start(this);
    }

    @OnClick(R.id.layout_auth_status)
    void goAuth() {
        // The auth screen is opened only once a doctor has loaded. A tap before that does nothing.
        if (doctor != null) {
            DoctorAuthActivity.start(this, doctor);
        }
    }

    @OnClick(R.id.layout_credit_center)
    void goCreditCenter() {
        // doctor is passed as it stands, so it may be null if this row is tapped before the first
        // success.
        CreditCenterActivity.start(this, doctor);
    }

    @OnClick(R.id.layout_order_center)
    void goOrderCenter() {
        OrderCenterActivity.start(this);
    }

    @OnClick(R.id.layout_my_schedule)
    void goMySchedule(){
        ScheduleActivity.start(this);
    }

    @OnClick(R.id.layout_account_record)
    void goAccountRecord(){
        TransactionHistoryActivity.start(this);
    }

    @OnClick(R.id.layout_message_center)
    void goMessageCenter(){
        MessageCenterActivity.start(this);
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // onResume also runs right after onCreate, so a first launch sends this request twice.
        NetworkHelper.getDoctorInfo(REQUEST_CODE_GET_DOCTOR_INFO, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is refreshed each time the screen returns to the foreground, which covers
        // changes made on the screens it opens.
        NetworkHelper.getDoctorInfo(REQUEST_CODE_GET_DOCTOR_INFO, this);
    }

    @Override
    public void onPreExecute(int requestCode) {
        showProgressDialog(true, "获取个人信息中...");
    }

    @Override
    public void OnNetOperateSuccess(int requestCode, Object result) {
        showProgressDialog(false, "");
        // A null result leaves the labels as they were and does not call updateUI.
        doctor = (Doctor) result;
        if (doctor != null) {
            updateUI(doctor);
        }
    }

    @Override
    public void OnNetOperateError(int requestCode, int errorCode, String errorMsg) {
        showProgressDialog(false, "");
        // Error 601 goes to the token-expiry login flow instead of the generic failure hint.
        switch (errorCode) {
            case 601:
                startLoginSinceTokenExpire();
                break;
            default:
                showNetOperateFailHint("获取个人信息失败", errorMsg, errorCode);
                break;
        }
        // These lines run after either branch, so even the re-login path shows the "unknown"
        // placeholders. The invitation code and avatar keep what they showed before.
        nameTv.setText("未知");
        authStatusTv.setText("未知认证状态");
    }

    private void updateUI(Doctor doctor) {
        nameTv.setText(doctor.getName());
        invitationCodeTv.setText("我的邀请码：" + doctor.getInvitationCode());
        if (doctor.isAuth()) {
            authStatusTv.setText("已认证");
        } else {
            authStatusTv.setText("未认证，点击认证");
        }

        // The avatar loads only when a head picture exists and its large URL is non-empty.
        // Otherwise the layout's image and border stay unchanged.
        if (doctor.getHeadPic() != null && !TextUtils.isEmpty(doctor.getHeadPic().getLarge())) {
            Glide.with(this)
                    .load(doctor.getHeadPic().getLarge())
                    .placeholder(R.drawable.ic_personal_center_default_avatar)
                    .animate(android.R.anim.fade_in)
                    .into(avatarImg);
            // The border is added only together with a loaded photo: 2.5 dp converted to pixels,
            // in semi-transparent white.
            avatarImg.setBorderWidth(UITools.dp2px(2.5f));
            avatarImg.setBorderColor(Color.parseColor("#99FFFFFF"));
        }
    }

    /**
     * Returns true only when all seven fields are non-empty. Otherwise it shows a dialog that
     * cannot be dismissed and returns false at once, without waiting. The dialog's button sends
     * the doctor to InfoCompletionActivity and closes this screen.
     */
    private boolean checkInfoCompletion(final Doctor doctor) {
        boolean complete = false;
        Log.e("main department", doctor.getReferDepartments());
        Log.e("sub department", doctor.getSub_refer_departments());
        if (!TextUtils.isEmpty(doctor.getName())
                && !TextUtils.isEmpty(doctor.getType())
                && !TextUtils.isEmpty(doctor.getIdentityID())
                && !TextUtils.isEmpty(doctor.getReferHospital())
                && !TextUtils.isEmpty(doctor.getDoctorTitle())
                && !TextUtils.isEmpty(doctor.getSpecialties())
                && !TextUtils.isEmpty(doctor.getDepartPhone())) {
            complete = true;
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("您的个人信息不完整，请先补全个人信息。")
                    .setPositiveButton("立即补全", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(PersonalCenterActivity.this, InfoCompletionActivity.class);
                            intent.putExtra("doctor", doctor);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }
        return complete;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes the screen. The item is still passed to super
                // afterwards.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
