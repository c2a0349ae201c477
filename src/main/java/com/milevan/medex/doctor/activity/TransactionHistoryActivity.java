/*
 * Shows the logged-in doctor's transaction history in a list. onCreate sets up the toolbar, binds
 * the adapter to listData, then posts one request. A successful reply appends the returned records
 * to that same list and tells the adapter to refresh. The adapter must exist before the request is
 * sent, because the reply callback uses it.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.model.Transaction;
import com.milevan.medex.doctor.model.TransactionHistory;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetTranactionHistoryResponse;
import com.milevan.medex.doctor.widget.TransactionHistoryListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransactionHistoryActivity extends BaseActivity implements View.OnClickListener {

    Toolbar mToolbar;
    ListView lv;
    TransactionHistoryListAdapter adapter;
    /**
     * Shared with the adapter; records are appended to this instance and it is never replaced, so
     * the adapter always sees the current data.
     */
    ArrayList<Transaction> listData = new ArrayList<Transaction>();

    /**
     * Convenience launcher that starts this screen from the given activity.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TransactionHistoryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transaction_history);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs before initData so adapter is set before any reply arrives.
        initView();

        initData();
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);
        adapter =  new TransactionHistoryListAdapter(this, listData);
        lv.setAdapter(adapter);
    }

    private void initData() {
        getTransactionData();
    }

    private void getTransactionData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "mbl_get_doctor_transaction_history");
        // Both requester and userid are the current user, so the doctor's own history is
        // requested.
        params.put("requester", BaseApplication.getInstance().getUserid());
        params.put("userid", BaseApplication.getInstance().getUserid());
        params.put("token", BaseApplication.getInstance().getToken());
        params.put("type", "医生");
        // Only cp "1" and ps "10" are sent, and no further request is made here.
        params.put("cp", "1");
        params.put("ps", "10");

        GsonPostRequest<GetTranactionHistoryResponse> request = new GsonPostRequest<GetTranactionHistoryResponse>(
                params, GetTranactionHistoryResponse.class, new Response.Listener<GetTranactionHistoryResponse>() {
            public void onResponse(GetTranactionHistoryResponse response) {
                if (isOperationSuccess(response.getStatus())) {
                    ResponseData<TransactionHistory> data = response.getData();
                    switch (data.getCode()) {
                        case 0:
                            TransactionHistory th = data.getInformation();

                            if (th != null) {
                                List<Transaction> transaction = th.getRecords();
                                listData.addAll(transaction);
                                adapter.notifyDataSetChanged();
                            }

                            // Checked after any append, so the toast shows both when the
                            // information is missing and when the list is empty.
                            if (adapter.getCount() == 0) {
                                showShortToast("暂无记录");
                            }
                            break;
                        // Code 401 gets its own toast; other codes, and a failed status, show
                        // nothing.
                        case 401:
                            showLongToast("获取账务历史记录失败");
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showLongToast("网络错误,获取账务历史记录失败");
            }
        });
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so the options menu stays empty.
        return true;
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
}
