/*
 * Shows the logged-in doctor's patients, filters them by keyword and, on a tap, either opens the
 * patient's details or, when started with a doctor and a product, passes the chosen patient to a
 * service-time picker. onCreate binds the views and reads the extras, and onResume reloads the
 * full list through NetworkHelper. Typing or the search button sends a keyword request instead.
 * The NetworkHelper callbacks share listData, the adapter, the empty view and the count label, and
 * they tell the two requests apart by request code.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.Product;
import com.milevan.medex.doctor.util.NetworkHelper;
import com.milevan.medex.doctor.util.UITools;
import com.milevan.medex.doctor.widget.MyPatientListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPatientActivity extends BaseActivity implements NetworkHelper.OnNetOperateResponseListener {

    /**
     * The two request codes let the callbacks decide whether to update the patient count and which
     * loading text to show.
     */
    private static final int REQUEST_CODE_GET_PATIENT_LIST = 100;
    private static final int REQUEST_CODE_SEARCH_PATIENT = 101;

    @Bind(R.id.et_search) EditText searchEt;
    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.tv_patient_count) TextView patientCountTv;
    @Bind(R.id.empty_view) TextView emptyView;
    @Bind(R.id.lv) ListView lv;

    MyPatientListAdapter adapter;
    /**
     * The adapter holds this same list, so results are swapped in place with clear and addAll
     * rather than by assigning a new list.
     */
    ArrayList<Patient> listData = new ArrayList<>();
    /**
     * When both doctor and product are non-null the screen is in picking mode; otherwise a tap
     * only browses.
     */
    Doctor doctor;
    Product product;

    @OnClick(R.id.empty_view)
    void onClickEmptyView() {
        // Tapping the empty view does nothing while logged in.
        if(!app.isLogin()) {
            LoginActivity.start(this);
        }
    }

    @OnClick(R.id.btn_search)
    void onClickSearch() {
        // The keyboard is hidden before searching so it does not cover the results.
        UITools.hidInput(this, searchEt.getApplicationWindowToken());
        search();
    }

    /**
     * The extra keys must match the ones onCreate reads back with getSerializableExtra.
     */
    public static void start(Activity activity, Doctor doctor, Product product) {
        Intent intent = new Intent(activity, MyPatientActivity.class);
        intent.putExtra("doctor", doctor);
        intent.putExtra("product", product);
        activity.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_patient);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        product = (Product) getIntent().getSerializableExtra("product");
        // The title changes only in picking mode, when both extras were passed.
        if (doctor != null && product != null) {
            getSupportActionBar().setTitle("选择患者");
        }
        initView();
    }

    private void initView() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every edit, including clearing the field, sends a new search request, so each
            // keystroke causes a network call.
            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickSearch();
                    handled = true;
                }
                return handled;
            }
        });
        adapter = new MyPatientListAdapter(this, listData);
        lv.setAdapter(adapter);
        // The list shows emptyView whenever the adapter has no items, so its text doubles as the
        // loading, logged-out and no-results message.
        lv.setEmptyView(emptyView);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Patient patient = (Patient) adapter.getItem(position);
                if (doctor != null && product != null) {
                    String serviceType = product.getPcname();
                    // The product's pcname picks the daily time picker when it equals this fixed
                    // category string, and the regular picker otherwise. Both branches finish this
                    // screen, so going back from the picker skips the patient list.
                    if (TextUtils.equals("特需门诊", serviceType)) {
                        SelectDailyServiceTimeActivity.start(MyPatientActivity.this, doctor, patient, product);
                        MyPatientActivity.this.finish();
                    } else {
                        SelectServiceTimeActivity.start(MyPatientActivity.this, doctor, patient, product);
                        MyPatientActivity.this.finish();
                    }
                } else {
                    // In browse mode this screen stays open beneath the detail screen.
                    PatientDetailActivity.start(MyPatientActivity.this, patient);
                }
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // The list reloads on every resume, so returning from login or patient registration shows
        // fresh data. Logged out, the list is emptied and the empty view invites a login.
        if(app.isLogin()) {
            NetworkHelper.getPatientList(REQUEST_CODE_GET_PATIENT_LIST, "",this);
        } else {
            listData.clear();
            adapter.notifyDataSetChanged();
            emptyView.setText("您尚未登录，点击登录");
        }
    }

    private void search() {
        // A whitespace-only entry trims to an empty keyword, which fetches the same list as
        // onResume but under the search code, so the count is left alone.
        String keyword = searchEt.getText().toString().trim();
        NetworkHelper.getPatientList(REQUEST_CODE_SEARCH_PATIENT, keyword, this);
    }

    /**
     * Other request codes get no progress dialog.
     */
    @Override public void onPreExecute(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_GET_PATIENT_LIST:
                showProgressDialog("加载中，请稍候...");
                emptyView.setText("加载中，请稍候...");
                break;
            case REQUEST_CODE_SEARCH_PATIENT:
                showProgressDialog("搜索中，请稍候...");
                emptyView.setText("搜索中，请稍候...");
                break;
        }
    }

    @Override public void OnNetOperateSuccess(int requestCode, Object result) {
        dismissProgressDialog();
        // The text is reset here so that, if the returned list is empty, the empty view reads as
        // having no patients instead of still loading.
        emptyView.setText("暂无患者");
        List<Patient> data = (List<Patient>) result;
        listData.clear();
        listData.addAll(data);
        adapter.notifyDataSetChanged();
        // Only full-list loads set the count: after a load of 12 patients, a search returning 3
        // still leaves the label at 12.
        if(REQUEST_CODE_GET_PATIENT_LIST == requestCode) {
            int count = data.size();
            patientCountTv.setText("我正管理着" + count + "位患者");
        }
    }

    @Override public void OnNetOperateError(int requestCode, int errorCode, String errorMsg) {
        dismissProgressDialog();
        emptyView.setText("暂无患者");
        // A failed search leaves the count of the full list.
        if(REQUEST_CODE_GET_PATIENT_LIST == requestCode) {
            patientCountTv.setText("");
        }
        // Error code 601 goes to startLoginSinceTokenExpire; every other code shows a failure hint
        // with the server message.
        switch (errorCode) {
            case 601:
                startLoginSinceTokenExpire();
                break;
            default:
                showNetOperateFailHint("获取患者数据失败", errorMsg, errorCode);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_patient, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the add action, a logged-in user goes straight to patient registration, and a
        // logged-out one gets a dialog offering to log in.
        switch (item.getItemId()) {
            case R.id.action_add:
                if (app.isLogin()) {
                    RegisterPatientActivity.start(this);
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage("您尚未登录，无法添加患者。")
                            .setPositiveButton("现在登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginActivity.start(MyPatientActivity.this);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                }
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Both handled cases still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
