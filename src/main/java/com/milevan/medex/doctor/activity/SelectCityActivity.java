/*
 * Shows the cities of one province and passes a hospital choice back to the caller. The province
 * arrives as an intent extra; without it, the activity toasts and closes. Otherwise it posts the
 * user id, token and province to fetch the city names, which fill a ListView through a
 * SimpleAdapter backed by listData. Tapping a city opens SelectHospitalActivity for a result. A
 * RESULT_OK from that screen is copied into this activity's result before it finishes, so the
 * choice travels back through the chain.
 */
package com.milevan.medex.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetProvinceResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

    BaseApplication mApplication;

    Toolbar mToolbar;

    ListView lv;

    SimpleAdapter adapter;

    /**
     * This list is shared by the adapter and the click handler, so the row positions the user taps
     * index the same entries that the response fills in.
     */
    List<HashMap<String, String>> listData = new ArrayList<>();

    String province;

    /**
     * Identifies the hospital-selection result in onActivityResult; any other request code, or a
     * cancelled result, is ignored and this screen stays open.
     */
    public static final int REQUEST_CODE_SELECT_HOSPITAL = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_province_city);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        province = intent.getStringExtra("province");
        // Calling finish does not end onCreate, so the else branch is what keeps initView and the
        // network request from running when the province is missing or empty.
        if(TextUtils.isEmpty(province)){
            showLongToast("参数异常");
            finish();
        }else{

            getSupportActionBar().setSubtitle(province);

            initView();

            initData();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_CODE_SELECT_HOSPITAL&&resultCode==RESULT_OK){
            // The hospital screen's result code and data are forwarded unchanged, making this
            // screen a pass-through for the final selection.
            setResult(resultCode, data);
            finish();
        }
    }

    private void initView() {
        lv = (ListView)findViewById(R.id.lv);
        // Each row is a map whose "city" value is drawn into tv_content; a map missing that key
        // leaves the row's text unset.
        adapter = new SimpleAdapter(this, listData, R.layout.list_item_province_city_hospital, new String[]{"city"}, new int[]{R.id.tv_content});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city = listData.get(position).get("city");
                Intent intent = new Intent(SelectCityActivity.this, SelectHospitalActivity.class);
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                // The province and city are both passed on, so the hospital screen can scope its
                // own lookup without reading state from this activity.
                startActivityForResult(intent, REQUEST_CODE_SELECT_HOSPITAL);
            }
        });
    }

    private void initData() {
        getCityData();
    }

    /**
     * 获取城市列表
     */
    private void getCityData() {
        showProgressDialog(true, "获取数据中...");
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "mbl_get_city_list");
        map.put("userid", BaseApplication.getInstance().getUserid());
        map.put("token", BaseApplication.getInstance().getToken());
        map.put("province", province);
        // Requests are added to the application-wide Volley queue, and the listener runs on the
        // main thread, which is why it can touch the adapter and show toasts directly.
        GsonPostRequest request = new GsonPostRequest<GetProvinceResponse>(map, GetProvinceResponse.class, new Response.Listener<GetProvinceResponse>() {
            @Override
            public void onResponse(GetProvinceResponse response) {
                showProgressDialog(false, null);
                // Any exception while reading the response, for example a null data object, is
                // caught and reported with one generic toast instead of crashing.
                try {
                    if (isOperationSuccess(response.getStatus())) {
                        ResponseData<String[]> responseData = response.getData();
                        switch (responseData.getCode()) {
                            case 0:
                                String[] cityArray = responseData.getInformation();
                                if (cityArray != null) {
                                    // Clearing first means a repeated load replaces the list
                                    // rather than appending duplicate cities.
                                    listData.clear();
                                    for (String p : cityArray) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("city", p);
                                        listData.add(map);
                                        adapter.notifyDataSetChanged();
                                    }
                                }else{
                                    showLongToast("无数据");
                                }
                                break;
                            // Only codes 0, 401 and 601 get handling; any other code closes the
                            // dialog without any message.
                            case 401:
                                showLongToast("获取数据失败"+responseData.getCode());
                                break;
                            case 601:
                                showLongToast("登录状态过期");
                                break;
                        }
                    }
                } catch (Exception e) {
                    showLongToast("数据异常");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The toast is shown before the dialog is hidden, and no retry is offered; the
                // list stays empty until the screen is reopened.
                showLongToast("获取数据失败,错误000");
                showProgressDialog(false, null);
            }
        });
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty, while the
        // toolbar still shows the home arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The home arrow finishes without setting a result, so the caller receives the
                // default cancelled result.
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
