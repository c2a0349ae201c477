/*
 * Hub screen for one patient: it reads the Patient passed in by start() and opens the medical,
 * test, check-record or basic-info screen for whichever row is tapped. Each of those screens gets
 * the same Patient under the "patient" key. The toolbar's gallery action opens
 * CaseHistoryGalleryActivity with the patient's account id, and the home arrow closes the screen.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Patient;

public class CaseHistoryActivity extends BaseActivity implements View.OnClickListener {

    Toolbar mToolbar;
    Patient patient;
    RelativeLayout medicalRecordLayout,checkRecordLayout,baseInfoLayout,testRecordLayout;

    /**
     * Stores the patient under "patient", the key initData reads back with getSerializableExtra.
     */
    public static void start(Activity activity, Patient patient) {
        Intent intent = new Intent(activity, CaseHistoryActivity.class);
        intent.putExtra("patient", patient);
        activity.startActivity(intent);
    }
    BaseApplication mApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_history);
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initView runs first, so the listeners exist before the patient is read. Taps only arrive
        // after onCreate returns, when patient has already been set.
        initView();
        initData();
    }

    private void initView() {
        medicalRecordLayout = (RelativeLayout) findViewById(R.id.layout_medical_record);
        checkRecordLayout = (RelativeLayout) findViewById(R.id.layout_check_record);
        baseInfoLayout = (RelativeLayout) findViewById(R.id.layout_base_info);
        testRecordLayout = (RelativeLayout) findViewById(R.id.layout_test_record);
        medicalRecordLayout.setOnClickListener(this);
        checkRecordLayout.setOnClickListener(this);
        baseInfoLayout.setOnClickListener(this);
        testRecordLayout.setOnClickListener(this);

    }
    /**
     * A missing patient shows a toast and finishes the screen; the four rows and the menu stay
     * wired while it closes.
     */
    private void initData(){
        patient = (Patient) getIntent().getSerializableExtra("patient");
        if(patient==null) {
            showLongToast("患者信息异常！");
            finish();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.case_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_gallery:
                // The gallery is keyed by the patient's account id, not by the Patient object.
                CaseHistoryGalleryActivity.start(CaseHistoryActivity.this, patient.getAccountId());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * All four branches pass the same "patient" extra, so each target screen must read it back
     * under that key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_medical_record:{
                Intent intent = new Intent(this, MedicalRecordActivity.class);
                intent.putExtra("patient", patient);
                startActivity(intent);
            }
                break;
            case R.id.layout_test_record:{
                Intent intent = new Intent(this, TestRecordActivity.class);
                intent.putExtra("patient", patient);
                startActivity(intent);
            }
                break;
            case R.id.layout_check_record:{
                Intent intent = new Intent(this, CheckRecordActivity.class);
                intent.putExtra("patient", patient);
                startActivity(intent);
            }
            break;
            case R.id.layout_base_info:{
                Intent intent = new Intent(this, PatientDetailInfoActivity.class);
                intent.putExtra("patient", patient);
                startActivity(intent);
            }
            break;
        }
    }
}
