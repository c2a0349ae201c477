/*
 * Loads a patient's lab test records for one category and lays them out as a table, one block per
 * test sheet. The toolbar opens a popup menu; picking a category sets the subtitle and calls
 * getTestRecordsData, which cancels any pending request and posts a new one. On a successful
 * reply, sortRecords groups the records by third name into the shared list and maps, and initView
 * then builds the views from them. initView clears the three grouping collections when it
 * finishes, so each load starts empty. sortRecords must always run before initView.
 */
package com.milevan.medex.doctor.activity;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.model.TestSheet;
import com.milevan.medex.doctor.model.TestValue;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetPatientTestRecordsResponse;
import com.milevan.medex.doctor.response.json.TestRecordData;
import com.milevan.medex.doctor.util.DateUtil;
import com.milevan.medex.doctor.util.Log;
import com.milevan.medex.doctor.util.UITools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestRecordActivity extends BaseActivity implements View.OnClickListener {

    Toolbar mToolbar;
    LinearLayout contentLayout;

    Patient patient;
    /**
     * Application singleton that supplies the user id, token and request queue used for every
     * load.
     */
    BaseApplication mApplication = BaseApplication.getInstance();

    /**
     * Each entry is sent as the category parameter and shown as the toolbar subtitle; index 0 is
     * the category loaded when the screen opens.
     */
    private String[] category = new String[] {"临床体液、血液专业", "临床免疫、血清专业", "临床分子生物学及细胞遗传学检验",
            "临床化学检验专业、临床微生物学专业"};

    /**
     * Holds the latest request so a new load can cancel the one still pending.
     */
    GsonPostRequest<GetPatientTestRecordsResponse> request = null;

    //检查项类别
    ArrayList<String> testSheetNameTypes = new ArrayList<String>();
    //各个检查项的检查值类别
    HashMap<String, ArrayList<String>> testValueTypsInSheet = new HashMap<String, ArrayList<String>>();
    //各个检查项的检查值
    HashMap<String, ArrayList<TestSheet>> testSheetsMap = new HashMap<String, ArrayList<TestSheet>>();
    // 检查值和标准值，单位的映射
    HashMap<String, String> testValueRvAndUnitMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_record);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Matches the first category, which initData loads.
        getSupportActionBar().setSubtitle(category[0]);

        contentLayout = (LinearLayout) findViewById(R.id.layout_content);

        // 选择测试记录类别
        Spinner spinner = (Spinner) findViewById(R.id.spinner);

        // Clicking the toolbar builds a new popup anchored to the clicked view; each menu item
        // maps to one category index, from 0 to 3.
        View.OnClickListener spiListener = new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(TestRecordActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.test_record, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_1:
                                getSupportActionBar().setSubtitle(category[0]);
                                getTestRecordsData(category[0]);
                                break;
                            case R.id.action_2:
                                getSupportActionBar().setSubtitle(category[1]);
                                getTestRecordsData(category[1]);
                                break;
                            case R.id.action_3:
                                getSupportActionBar().setSubtitle(category[2]);
                                getTestRecordsData(category[2]);
                                break;
                            case R.id.action_4:
                                getSupportActionBar().setSubtitle(category[3]);
                                getTestRecordsData(category[3]);
                                break;
                        }
                        // Returns true so the click counts as handled, even for an id that matches
                        // no case.
                        return true;
                    }
                });

                popup.show();
            }
        };
        mToolbar.setOnClickListener(spiListener);

        // Runs last because the load clears contentLayout, which must already be looked up.
        initData();
    }

    private void initData() {
        patient = (Patient) getIntent().getSerializableExtra("patient");
        // With no patient extra there is no account id to query, so the screen closes before any
        // request is made.
        if (patient == null) {
            showLongToast("患者信息异常！");
            finish();
            return;
        }

        getTestRecordsData(category[0]);
    }

    private void getTestRecordsData(String category) {
        // The old table is removed first, so an empty category leaves a blank screen as well as a
        // toast.
        contentLayout.removeAllViews();
        if (TextUtils.isEmpty(category)) {
            showLongToast("数据异常");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "mbl_get_user_test_records");
        // 获取其他账户时，userid为被访问的用户id，requester为操作用户id。
        params.put("userid", patient.getAccountId());
        params.put("requester", mApplication.getUserid());
        params.put("token", mApplication.getToken());
        params.put("category", category);

        // A cancelled Volley request does not deliver its reply, so a late answer for a previous
        // category cannot draw into the layout.
        if (request != null) {
            request.cancel();
        }

        request = new GsonPostRequest<GetPatientTestRecordsResponse>(
                params, GetPatientTestRecordsResponse.class, new Response.Listener<GetPatientTestRecordsResponse>() {
            public void onResponse(GetPatientTestRecordsResponse response) {
                try {
                    // Status and code are checked separately: a failed status shows a server
                    // toast, and a code other than 0 shows that code in the toast.
                    if (isOperationSuccess(response.getStatus())) {
                        ResponseData<TestRecordData> data = response.getData();
                        switch (data.getCode()) {
                            case 0:
                                TestRecordData recordData = data.getInformation();

                                if (recordData != null) {
                                    List<TestSheet> trs = recordData.getRecords();
                                    // A thrown exception, such as a missing record list, is caught
                                    // by the outer catch and reported with the generic data toast.
                                    if (trs.size() > 0) {
                                        try {
                                            // Grouping fills the shared fields that initView
                                            // reads, so the order of these two calls matters.
                                            sortRecords(trs);
                                            initView();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // The grouping of a failed response must not reach the next load.
                                            testSheetNameTypes.clear();
                                            testValueTypsInSheet.clear();
                                            testSheetsMap.clear();
                                            showLongToast("数据异常，解析失败");
                                        }
                                    } else {
                                        showLongToast("暂无数据");
                                    }
                                } else {
                                    showLongToast("暂无数据");
                                }

                                break;
                            default:
                                showLongToast("获取数据失败，错误：" + data.getCode());
                                break;
                        }
                    } else {
                        showLongToast("服务器异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLongToast("数据异常");
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());
                // Network failures always show error code 0, which sets them apart from server
                // codes.
                showLongToast("获取数据失败，错误：0");
            }
        });
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * For each sheet, the left frame holds a name column: a header cell with the sheet name, then
     * one cell per value name with its reference range and unit. The right layout holds one column
     * per record: a date header, then that record's value for each name in the same order, so the
     * rows line up. For example, a sheet with value names A and B and two records gives three
     * cells on the left and two columns of three cells on the right. All cells share the same 130
     * by 60 dp size.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                UITools.dp2px(130), UITools.dp2px(60));
        for (String testSheetName :  testSheetNameTypes) {
            // 检查项名称和检查值
            LinearLayout testSheet = (LinearLayout) inflater.inflate(R.layout.layout_test_sheet, null, false);
            FrameLayout testValueNameLayout = (FrameLayout) testSheet.findViewById(R.id.layout_test_name);
            LinearLayout testValuesLayout = (LinearLayout) testSheet.findViewById(R.id.layout_test_values);
            // 测试值名称列表(包括检查项名称)
            LinearLayout testList = (LinearLayout) inflater.inflate(R.layout.layout_test_list_item, null);
            // 创建检查项名称

            RelativeLayout testValueItem = (RelativeLayout) inflater.inflate(R.layout.layout_test_value_item, null);
            testValueItem.setLayoutParams(params);
            TextView testItemTv = (TextView) testValueItem.findViewById(R.id.tv_test_item);
            testItemTv.setText(testSheetName);
            testItemTv.setTextSize(16);
            testItemTv.setTextColor(getResources().getColor(R.color.main));
            testValueItem.setBackgroundColor(getResources().getColor(android.R.color.white));
            testList.addView(testValueItem);

            // Row shading alternates from the first value row, which is shaded; the header cell
            // stays white.
            int i = 0;
            // 检查值名称和单位
            for (String testValueName : testValueTypsInSheet.get(testSheetName)) {
                RelativeLayout testValueItemTemp = (RelativeLayout) inflater.inflate(R.layout.layout_test_value_name_item, null);
                testValueItemTemp.setLayoutParams(params);
                TextView testItemTvTemp = (TextView) testValueItemTemp.findViewById(R.id.tv_test_item);
                TextView testRvItemTvTemp = (TextView) testValueItemTemp.findViewById(R.id.tv_test_rv_item);
                testItemTvTemp.setText(testValueName);
                String rvUnit = testValueRvAndUnitMap.get(testValueName);
                // Names with no range or unit stored get empty text.
                if (rvUnit == null) {
                    rvUnit = "";
                }
                testRvItemTvTemp.setText(rvUnit);
                testRvItemTvTemp.setTextSize(13);
                if (i % 2 == 0) {
                    testValueItemTemp.setBackgroundColor(getResources().getColor(R.color.bg_medical_record));
                } else {
                    testValueItemTemp.setBackgroundColor(getResources().getColor(android.R.color.white));
                }
                i++;
                testList.addView(testValueItemTemp);
            }
            // 加入检查值名称和标准值
            testValueNameLayout.addView(testList);

            // 获取该检查类别下的检查值
            for (TestSheet ts : testSheetsMap.get(testSheetName)) {

                LinearLayout testList1 = (LinearLayout) inflater.inflate(R.layout.layout_test_list_item, null);
                RelativeLayout testValueItem1 = (RelativeLayout) inflater.inflate(R.layout.layout_test_value_item, null);
                testValueItem1.setLayoutParams(params);
                TextView testItemTv1 = (TextView) testValueItem1.findViewById(R.id.tv_test_item);
                // Record time is in milliseconds and is shown as a date-time string in the column
                // header.
                testItemTv1.setText(DateUtil.getDateTimeStrOfMills(ts.getTime()));
                testValueItem1.setBackgroundColor(getResources().getColor(android.R.color.white));
                testList1.addView(testValueItem1);

                int j = 0;
                for (String type : testValueTypsInSheet.get(testSheetName)) {
                    RelativeLayout testValueItemTemp = (RelativeLayout) inflater.inflate(R.layout.layout_test_value_item, null);
                    testValueItemTemp.setLayoutParams(params);
                    TextView testItemTvTemp = (TextView) testValueItemTemp.findViewById(R.id.tv_test_item);
                    // Set when the record has a value with this name; without one, the cell shows
                    // a dash.
                    boolean setted = false;
                    // Every value is scanned, so if a record holds a name twice, the later match's
                    // text is the one shown.
                    for (TestValue tv : ts.getRecord()) {
                        if (type.equals(tv.getName())) {
                            if (TextUtils.isEmpty(tv.getValue())) {
                                testItemTvTemp.setText("-");
                            } else {
                                testItemTvTemp.setText(tv.getValue());
                            }
                            setted = true;
                            // 对于有标准值范围的数值才进行处理
                            if (tv.getRv_type() == 1) {
                                // 数值偏低
                                if ("-1".equals(tv.getStatus())) {
                                    testItemTvTemp.setBackgroundResource(R.drawable.ic_test_value_low);
                                    testItemTvTemp.setTextColor(getResources().getColor(android.R.color.white));
                                    // 数值偏高
                                } else if ("1".equals(tv.getStatus())) {
                                    testItemTvTemp.setBackgroundResource(R.drawable.ic_test_value_high);
                                    testItemTvTemp.setTextColor(getResources().getColor(android.R.color.white));
                                }
                            } else if (tv.getRv_type() == 2) {
                                if ("false".equals(tv.getStatus())) {
                                    testItemTvTemp.setBackgroundResource(R.drawable.ic_test_value_unusual);
                                    testItemTvTemp.setTextColor(getResources().getColor(android.R.color.white));
                                }
                            }
                        }
                    }
                    if (!setted) {
                        testItemTvTemp.setText("-");
                    }

                    // Uses the same parity as the name column, so each row's shading matches
                    // across the table.
                    if (j % 2 == 0) {
                        testValueItemTemp.setBackgroundColor(getResources().getColor(R.color.bg_medical_record));
                    } else {
                        testValueItemTemp.setBackgroundColor(getResources().getColor(android.R.color.white));
                    }
                    j++;
                    testList1.addView(testValueItemTemp);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new
                            ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    lp.setMargins(0, 0, UITools.dp2px(6), 0);
                    // Sets the same wrap-content parameters on each pass, giving every record
                    // column a 6 dp right margin.
                    testList1.setLayoutParams(lp);
                }
                testValuesLayout.addView(testList1);
            }

            contentLayout.addView(testSheet);
        }

        // Emptied so the next reply groups from scratch; the range and unit map is not cleared, so
        // a name keeps the first range and unit seen in any earlier load.
        testSheetNameTypes.clear();
        testValueTypsInSheet.clear();
        testSheetsMap.clear();
    }

    /**
     * For each sheet, the name is registered first, because that creates the lists the next calls
     * add to. The sheet is then attached under its name, and each of its value names and ranges is
     * recorded.
     */
    private void sortRecords(List<TestSheet> trs) {
        for (TestSheet ts : trs) {
            String thirdName = ts.getThirdName();
            addTestSheetNameType(thirdName);
            addTestSheet(thirdName, ts);
            for (TestValue tv : ts.getRecord()) {
                addTestValueType(thirdName, tv.getName());
                addTestValueRvAndUnit(tv);
            }
        }
    }

    /**
     * An empty name is skipped here, and the other add methods also skip it, so such records never
     * reach the table. A name seen before returns early, which keeps the list in first-seen order
     * without duplicates.
     */
    private void addTestSheetNameType(String testSheetName) {
        if (TextUtils.isEmpty(testSheetName)) {
            return;
        }
        for (String s : testSheetNameTypes) {
            if (testSheetName.equals(s)) {
                return;
            }
        }
        testSheetNameTypes.add(testSheetName);

        ArrayList<String> testValueTypes = new ArrayList<String>();
        testValueTypsInSheet.put(testSheetName, testValueTypes);

        ArrayList<TestSheet> testSheets = new ArrayList<TestSheet>();
        testSheetsMap.put(testSheetName, testSheets);
    }

    /**
     * Adds the sheet only when its name is already registered; the sheets under a name stay in
     * reply order.
     */
    private void addTestSheet(String testSheetName, TestSheet ts) {
        if (TextUtils.isEmpty(testSheetName) || ts == null) {
            return;
        }
        for (String s : testSheetNameTypes) {
            if (testSheetName.equals(s)) {
                testSheetsMap.get(s).add(ts);
                return;
            }
        }
    }

    /**
     * The first value seen for a name wins, and later values are ignored. For example, a range of
     * 3.5-5.5 with unit mmol/L is stored as "3.5-5.5 mmol/L".
     */
    private void addTestValueRvAndUnit(TestValue testValue) {
        if (testValueRvAndUnitMap.get(testValue.getName()) == null) {
            testValueRvAndUnitMap.put(testValue.getName(), testValue.getRv() + " " +  testValue.getUnit());
        }
    }

    /**
     * A value name is added only when its sheet is registered and the name is new for that sheet,
     * so each sheet's names keep first-seen order.
     */
    private void addTestValueType(String testSheetName, String testValueName) {
        if (TextUtils.isEmpty(testSheetName) || TextUtils.isEmpty(testValueName)) {
            return;
        }

        boolean haveSheet = false;
        for (String s : testSheetNameTypes) {
            if (testSheetName.equals(s)) {
                haveSheet = true;
                break;
            }
        }
        if (haveSheet) {
            ArrayList<String> testValueTypes = testValueTypsInSheet.get(testSheetName);
            for (String valueTypes : testValueTypes) {
                if (valueTypes.equals(testValueName)) {
                    return;
                }
            }
            testValueTypes.add(testValueName);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the item is still passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
