/*
 * Displays one patient's name, gender, birth date and disease, with links to screens for that
 * patient's schedule, case history, order service, tags and images. start packs the patient into
 * the intent, and onCreate reads it back, finishing with a toast when it is missing. Because of
 * that check, every handler below can use patient without a null check. Views and the three layout
 * click handlers are attached by ButterKnife.bind.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.Patient;

public class PatientDetailActivity extends BaseActivity {
  // xml
  @Bind(R.id.tv_name) TextView nameTv;
  @Bind(R.id.tv_gender) TextView genderTv;
  @Bind(R.id.tv_birthday) TextView birthTv;
  @Bind(R.id.tv_disease) TextView diseaseTv;
  @Bind(R.id.toolbar) Toolbar mToolbar;
  /**
   * Each click handler forwards the patient this screen received; the handlers are package-private
   * so the binder class can call them.
   */
  @OnClick(R.id.layout_schedule) void goPatientSchedule() {
    PatientScheduleActivity.start(this, patient);
  }
  
  @OnClick(R.id.layout_case_history) void goCaseHistory() {
    CaseHistoryActivity.start(this, patient);
  }
  
  @OnClick(R.id.layout_order_service) void goOrderService() {
    TransferPatientActivity.start(this, patient);
  }
  
  // data
  Patient patient;

  public static void start(Activity activity, Patient p) {
    Intent intent = new Intent(activity, PatientDetailActivity.class);
    intent.putExtra("patient", p);
    activity.startActivity(intent);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_patient_detail);
    // Must follow setContentView so the ids exist, and must precede setSupportActionBar, which
    // needs mToolbar filled in.
    ButterKnife.bind(this);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    patient = (Patient) getIntent().getSerializableExtra("patient");
    if (patient == null) {
      showShortToast("参数异常");
      finish();
    } else {
      initView();
    }
}
  
  private void initView() {
    nameTv.setText(patient.getName());
    genderTv.setText(patient.getGender());
    birthTv.setText("出生日期：" + patient.getBirthday());
    diseaseTv.setText(patient.getDisease());
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.patient_detail, menu);
      return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      // These items come from R.menu.patient_detail; the image gallery gets only the patient's
      // account id rather than the whole patient.
      case R.id.action_manage_label:
        PatientTagManageActivity.start(this, patient);
        break;
      case R.id.action_image:
        CaseHistoryGalleryActivity.start(this, patient.getAccountId());
        break;
      default:
        break;
    }
    // The superclass still sees every item, including home after finish().
    return super.onOptionsItemSelected(item);
  }
}
