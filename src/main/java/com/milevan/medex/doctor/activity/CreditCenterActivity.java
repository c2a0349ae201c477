/*
 * Shows a doctor's wallet: the score balance, the silver-coin balance and a list of score history
 * records, plus buttons for withdrawing and recharging. onCreate needs a Doctor in the "doctor"
 * extra, which start supplies. It then builds the views and reads the conversion rate. Each
 * onResume sends two independent Volley POST requests through the application's request queue. The
 * balance reply divides the raw balances by rate before showing them, and the history reply
 * refills listData, which the adapter shares. Reply code 401 reports a failure, and 601 sends the
 * user back to login.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Balance;
import com.milevan.medex.doctor.model.CostRecord;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.model.ScoreHistory;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetBalanceResponse;
import com.milevan.medex.doctor.response.GetScoreHistoryResponse;
import com.milevan.medex.doctor.widget.ScoreHistoryListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 我的钱包
 */
public class CreditCenterActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	Toolbar mToolbar;
	Button withdrawBtn;
	Button rechargeBtn;
	ListView lv;
	ScoreHistoryListAdapter adapter;
	TextView scoreBalanceTv;
	TextView pointBalanceTv;
    /**
     * This same list object is handed to the adapter in initView, so history replies must change
     * it in place; assigning a new list here would leave the adapter showing the old one.
     */
    ArrayList<CostRecord> listData = new ArrayList<>();
    /**
     * The divisor for both balances, set in initData; onResume, which sends the requests, only
     * runs after onCreate has set it.
     */
    int rate;
    /**
     * Read back from the intent in onCreate; its isAuth flag gates withdrawal, and it is forwarded
     * to DoctorAuthActivity.
     */
    Doctor doctor;

    /**
     * Stores the doctor under the "doctor" key that onCreate reads with getSerializableExtra; if
     * the screen is opened without it, the screen closes at once.
     */
    public static void start(Activity activity, Doctor doctor) {
        Intent intent = new Intent(activity, CreditCenterActivity.class);
        intent.putExtra("doctor", doctor);
        activity.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_center);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        // Finishing inside onCreate makes Android go straight to onDestroy, so onResume never
        // sends requests while the views are still unset.
        if (doctor == null) {
            showShortToast("数据异常");
            this.finish();
            return;
        }
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the balances and history after
		// returning from the withdraw, recharge or authentication screens.
		getBalance();
        getScoreHistory();
	}

	private void initView() {
		scoreBalanceTv = (TextView) findViewById(R.id.tv_my_credit);
		pointBalanceTv = (TextView) findViewById(R.id.tv_point_balance);
		withdrawBtn = (Button) findViewById(R.id.btn_withdraw);
		rechargeBtn = (Button) findViewById(R.id.btn_recharge);
		lv = (ListView) findViewById(R.id.lv);

		withdrawBtn.setOnClickListener(this);
		rechargeBtn.setOnClickListener(this);

		adapter = new ScoreHistoryListAdapter(this, listData);
		lv.setAdapter(adapter);
	}

	private void initData() {
        rate = BaseApplication.getInstance().getRate();
	}
	
	private void getBalance() {
        // Only the balance request shows a progress dialog, and both of its listeners dismiss it.
        showProgressDialog(true,"获取账户信息中，请稍候...");
        //生成参数集合
        HashMap<String,String> params = new HashMap<>();
        params.put("method", "mbl_get_score_balance");
        params.put("requester", BaseApplication.getInstance().getUserid());
        params.put("userid", BaseApplication.getInstance().getUserid());
        params.put("token", BaseApplication.getInstance().getToken());
        params.put("type", "医生");

        GsonPostRequest<GetBalanceResponse> request=new GsonPostRequest<GetBalanceResponse> (
                params,
                GetBalanceResponse.class,
                new Response.Listener<GetBalanceResponse>() {
                    @Override
                    public void onResponse(GetBalanceResponse response) {
                        showProgressDialog(false,null);
                        // Codes are only looked at when the status check passes, and any code
                        // other than 0, 401 or 601 changes nothing on screen.
                        if(isOperationSuccess(response.getStatus())){
                            ResponseData<Balance> data = response.getData();
                            switch (data.getCode()) {
                                case 0:
                                    Balance balance = data.getInformation();
                                    if (balance != null) {
                                        // Concatenating with "" turns the number into text, since
                                        // setText with an int would be treated as a resource id;
                                        // for example, a raw score balance of 500 with a rate of
                                        // 100 is shown as 5.
                                        scoreBalanceTv.setText("" + (balance.getScoreBalance() / rate));
                                        pointBalanceTv.setText("我的银币余额  " + (balance.getPointBalance() / rate));
                                    }
                                    break;
                                case 401:
                                    showLongToast("获取用户余额失败");
                                    // Dashes replace any earlier values, so a failed lookup does
                                    // not leave stale balances on screen.
                                    scoreBalanceTv.setText("-----");
                                    pointBalanceTv.setText("我的银币余额  ---");
                                    break;
                                case 601:
                                    // Code 601 means the token has expired, so the user is sent to
                                    // log in again instead of seeing an error.
                                    startLoginSinceTokenExpire();
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgressDialog(false,null);
                error.printStackTrace();
                showLongToast("网络错误");
            }
        }
        );
        BaseApplication.getInstance().getRequestQueue().add(request);
	}

    private void getScoreHistory() {
        //生成参数集合
        HashMap<String,String> params = new HashMap<>();
        params.put("method", "mbl_get_user_score_history");
        params.put("requester", BaseApplication.getInstance().getUserid());
        params.put("userid", BaseApplication.getInstance().getUserid());
        params.put("type", "医生");
        // Page 1 with a page size of 999 asks for the whole history in one call, so there is no
        // paging and any records beyond 999 are not fetched.
        params.put("cp", "1");
        params.put("ps", "999");
        params.put("token", BaseApplication.getInstance().getToken());

        GsonPostRequest<GetScoreHistoryResponse> request = new GsonPostRequest<>(
                params,
                GetScoreHistoryResponse.class,
                new Response.Listener<GetScoreHistoryResponse>() {
                    @Override
                    public void onResponse(GetScoreHistoryResponse response) {
                        if(isOperationSuccess(response.getStatus())){
                            ResponseData<ScoreHistory> data = response.getData();
                            switch (data.getCode()) {
                                case 0:
                                    ScoreHistory sh = data.getInformation();
                                    if (sh != null) {
                                        List<CostRecord> cr = sh.getRecords();
                                        // The list is cleared before adding because this runs on
                                        // every resume; without clearing, records would pile up as
                                        // duplicates.
                                        listData.clear();
                                        listData.addAll(cr);
                                        adapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 401:
                                    showLongToast("获取积分历史记录失败");
                                    break;
                                case 601:
                                    startLoginSinceTokenExpire();
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // No progress dialog was shown for this request, so the error path only logs and
                // shows a message.
                error.printStackTrace();
                showLongToast("网络错误,获取积分历史记录失败");
            }
        }
        );
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the menu empty, while the toolbar's up
		// arrow still reaches onOptionsItemSelected.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate simply closes this screen.
		case android.R.id.home:
			this.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_withdraw:
            // Withdrawal is only allowed for doctors whose identity is verified, while recharge is
            // not checked.
            if (doctor.isAuth()) {
                startActivity(new Intent(this, WithdrawActivity.class));
            } else {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage("您尚未实名认证，无法提现。")
                        .setPositiveButton("立即认证", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The doctor is passed on because the authentication screen is
                                // opened through its own start method, which takes the doctor.
                                DoctorAuthActivity.start(CreditCenterActivity.this, doctor);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create();
                dialog.show();
            }
			break;
		case R.id.btn_recharge:
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		default:
			break;
		}
	}
}
