/*
 * Lets a doctor settle an order either from their own account, mixing gold and silver coins, or by
 * handing the order to the patient. onCreate reads the price and order id from the launching
 * intent, converts the price into whole coins with the application rate, binds the views and then
 * fetches the balance, whose reply fills scoreBalance and pointBalance. The silver amount typed in
 * is checked as it changes and kept in pointToUse. The confirm menu item compares these values and
 * opens a dialog that calls submitPayRequest or transferOrderToPatient. Amounts stay in coins on
 * screen and are multiplied back by rate only when posted; both successful outcomes finish with
 * RESULT_CODE_PAY_SUCCESS.
 */
package com.milevan.medex.doctor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Balance;
import com.milevan.medex.doctor.model.Order;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetBalanceResponse;
import com.milevan.medex.doctor.response.RequestPayOrderResponse;
import com.milevan.medex.doctor.util.Log;
import com.milevan.medex.doctor.util.MagicUtil;

import java.util.HashMap;

/**
 * 支付订单界面，可以用医生的账户余额支付，也可以转给患者由患者支付
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set for both a successful payment and a successful transfer to the patient, so a caller
     * cannot tell the two apart by this code alone.
     */
    public static int RESULT_CODE_PAY_SUCCESS = 101;
    Toolbar mToolbar;

    TextView serviceNameTv;
    TextView scoreToPayTv;
    TextView scoreBalanceTv;
    TextView rechargeTv;
    EditText pointEt;
    RadioButton balancePayRdb;
    RadioButton patientPayRdb;


    /**
     * Amounts in whole coins, after division by rate: scoreToPay is the gold price, scoreBalance
     * and pointBalance are the doctor's gold and silver holdings, and pointToUse is the accepted
     * silver typed in. Both balances stay 0 until the balance reply arrives.
     */
    int scoreToPay;
    int scoreBalance;
    int pointToUse;
    int pointBalance;

    String serviceName;
    String orderId;

    Order order;

    /**
     * Set while a pay request is in flight so repeated confirms post only one payment; cleared by
     * either callback of that request.
     */
    boolean isPaying=false;
    /**
     * Factor between server units and displayed coins, read once when the activity object is
     * built; amounts are divided by it on the way in and multiplied by it on the way out.
     */
    private int rate=BaseApplication.getInstance().getRate();
    /**
     * Validates the intent extras and finishes early, before any view is bound, when the name or
     * id is empty or the price is not positive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_backup);
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The division rounds up, so the whole price is paid. With rate 100, an extra of 250 shows
        // as 3 gold and is later submitted as 300. A missing extra defaults to 0.
        scoreToPay=(getIntent().getIntExtra("scoreToPay", 0) + rate - 1) / rate;
        serviceName=MagicUtil.getProductAlias(getIntent().getStringExtra("serviceName"));
        orderId=getIntent().getStringExtra("orderId");
        Log.e("serviceName", serviceName);
        Log.e("orderId", orderId);
        // TextUtils.isEmpty treats null as empty, so a missing extra also ends up here.
        if(TextUtils.isEmpty(serviceName)||TextUtils.isEmpty(orderId)){
            showShortToast("参数异常");
            finish();
            return;
        }
        // Rejects a missing amount, which stays 0 after the division.
        if(scoreToPay<=0){
            showShortToast("参数异常");
            finish();
            return;
        }

        // initView must run first, because the balance reply that initData triggers writes into
        // the views it binds.
        initView();
        initData();

    }

    /**
     * Binds the views, selects balance payment by default and wires the listeners that keep the
     * two radio buttons exclusive and pointToUse in step with the input field.
     */
    private void initView(){
        serviceNameTv=(TextView)findViewById(R.id.tv_service_name);
        scoreToPayTv=(TextView)findViewById(R.id.tv_service_credit_require);
        scoreBalanceTv=(TextView)findViewById(R.id.tv_my_balance);
        rechargeTv=(TextView)findViewById(R.id.tv_recharge);
        pointEt=(EditText)findViewById(R.id.et_medbean);

        balancePayRdb=(RadioButton)findViewById(R.id.rdb_pay_in_balance);
        patientPayRdb=(RadioButton)findViewById(R.id.rdb_pay_by_patient);

        // Checked before any listener is attached, so no callback runs for this default.
        balancePayRdb.setChecked(true);

        rechargeTv.setOnClickListener(this);

        // Unchecking the other button re-enters its listener, which clears and disables the field;
        // the enable here runs after that nested call returns, so choosing balance payment ends
        // with an empty, enabled field.
        balancePayRdb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    patientPayRdb.setChecked(false);
                }
                pointEt.setEnabled(true);
            }
        });
        // Mirror case: checking this button makes the balance listener enable the field first,
        // then this listener clears and disables it, so patient payment ends with the field empty
        // and pointToUse back at 0.
        patientPayRdb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    balancePayRdb.setChecked(false);
                }
                pointEt.setText("");
                pointEt.setEnabled(false);
            }
        });

        // The text is captured in onTextChanged and only parsed in afterTextChanged, once the edit
        // is complete.
        pointEt.addTextChangedListener(new TextWatcher() {
            private String temp;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp=s.toString();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(temp)){
                    pointToUse=Integer.parseInt(temp);
                    // The balance check comes first. With pointBalance 5 and scoreToPay 3, typing
                    // 4 passes it but fails the price check, so the field is cleared. Before the
                    // balance reply arrives pointBalance is 0, so any positive entry is rejected.
                    if(pointToUse>pointBalance){
                        showShortToast("输入的数量超过您的银币余额");
                        // Clearing the text re-enters this watcher with an empty value, which
                        // already sets pointToUse to 0; the assignment below covers the outer call
                        // as well.
                        pointEt.setText("");
                        pointToUse=0;
                    }else if(pointToUse>scoreToPay){
                        showShortToast("输入的数量超过了需付金币数量，该订单最多可以使用" + scoreToPay + "银币抵用");
                        pointEt.setText("");
                        pointToUse=0;
                    }
                }else{
                    pointToUse = 0;
                }
            }
        });
        serviceNameTv.setText(serviceName);
        scoreToPayTv.setText(scoreToPay + "金币");
    }

    private void initData(){
        getBalance();
    }

    /**
     * Posts the balance query for the logged-in doctor and hides the progress dialog on every
     * reply. Code 0 converts both balances to whole coins, dropping any remainder, so a raw 250 at
     * rate 100 counts as 2; 401 or a network error closes the screen, and 601 sends the user to
     * log in again.
     */
    private void getBalance(){
        showProgressDialog(true, "获取账户信息中，请稍候...");
        HashMap<String,String> params=new HashMap<>();

        params.put("method", "mbl_get_score_balance");
        params.put("requester", BaseApplication.getInstance().getUserid());
        params.put("userid", BaseApplication.getInstance().getUserid());
        params.put("token", BaseApplication.getInstance().getToken());
        params.put("type", "医生");


        GsonPostRequest<GetBalanceResponse> request=new GsonPostRequest<GetBalanceResponse>(params, GetBalanceResponse.class, new Response.Listener<GetBalanceResponse>() {
            @Override
            public void onResponse(GetBalanceResponse response) {
                showProgressDialog(false, null);
                // When the status is rejected or the code is none of those handled, the balances
                // stay at 0 and the screen stays open, so only patient payment or silver-free
                // checks can succeed.
                if(isOperationSuccess(response.getStatus())){
                    ResponseData<Balance> data=response.getData();
                    switch (data.getCode()){
                        case 0:
                            Balance balance=data.getInformation();
                            // A null payload leaves the balances and their views unchanged.
                            if(balance!=null){
                                scoreBalance = balance.getScoreBalance() / rate;
                                pointBalance = balance.getPointBalance() / rate;
                                Log.e("scoreBalance", scoreBalance + "");
                                Log.e("pointBalance", pointBalance + "");
                                scoreBalanceTv.setText(scoreBalance + "金币");
                                pointEt.setHint("可抵用的银币 " + pointBalance);
                            }
                            break;
                        case 401:
                            showLongToast("获取用户余额失败");
                            finish();
                            break;
                        case 601:
                            startLoginSinceTokenExpire();
                            break;
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgressDialog(false, null);
                error.printStackTrace();
                showLongToast("网络错误");
                finish();
            }
        });
        BaseApplication.getInstance().getRequestQueue().add(request);
    }


    /**
     * Receives amounts already scaled back to server units by the caller. The isPaying check
     * returns at once while an earlier request is still pending.
     */
    private void submitPayRequest(final int scorePaid,final int pointPaid){
        if(!isPaying)
            isPaying=true;
        else
            return;
        showProgressDialog(true, "付款中，请稍候...");
        HashMap<String,String> params=new HashMap<>();

        params.put("method", "mbl_doctor_pay_order");
        params.put("requester", BaseApplication.getInstance().getUserid());
        params.put("userid", BaseApplication.getInstance().getUserid());
        params.put("token", BaseApplication.getInstance().getToken());

        params.put("orderId", orderId);
        params.put("scorePaid", scorePaid+"");
        params.put("pointPaid", pointPaid+"");

        Log.e("requester", BaseApplication.getInstance().getUserid());
        Log.e("userid", BaseApplication.getInstance().getUserid());
        Log.e("orderId", orderId);
        Log.e("scorePaid", scorePaid+"");
        Log.e("pointPaid", pointPaid+"");

        GsonPostRequest<RequestPayOrderResponse> request=new GsonPostRequest<RequestPayOrderResponse>(params, RequestPayOrderResponse.class, new Response.Listener<RequestPayOrderResponse>() {
            @Override
            public void onResponse(RequestPayOrderResponse response) {
                showProgressDialog(false, null);
                // Cleared for every reply, and in the error listener.
                isPaying=false;
                if(isOperationSuccess(response.getStatus())){
                    ResponseData data=response.getData();
                    // On code 0 the result is set before finish so the calling screen receives it;
                    // on 401 the screen stays open and the user can confirm again.
                    switch (data.getCode()){
                        case 0:
                            showLongToast("付款成功！");
                            setResult(RESULT_CODE_PAY_SUCCESS);

                            //成功后跳转到OrderCenterActivity
                            OrderCenterActivity.start(PayOrderActivity.this);
                            finish();
                            break;
                        case 401:
                            showLongToast("付款失败");
                            break;
                        case 601:
                            startLoginSinceTokenExpire();
                            break;
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isPaying=false;
                showProgressDialog(false, null);
                error.printStackTrace();
                showLongToast("网络错误，付款失败");

            }
        });
        BaseApplication.getInstance().getRequestQueue().add(request);

    }

    /**
     * Asks the server to move the order to the patient, reusing the pay response type. On success
     * it sets the same result code and finishes without opening OrderCenterActivity; on 401 or a
     * network error the screen stays open.
     */
    private void transferOrderToPatient(){
        showProgressDialog(true, "请求转移订单中，请稍候...");
        HashMap<String,String> params=new HashMap<>();

        params.put("method", "mbl_transfer_order");
        params.put("requester", BaseApplication.getInstance().getUserid());
        params.put("userid", BaseApplication.getInstance().getUserid());
        params.put("token", BaseApplication.getInstance().getToken());

        params.put("orderId", orderId);

        GsonPostRequest<RequestPayOrderResponse> request=new GsonPostRequest<RequestPayOrderResponse>(params, RequestPayOrderResponse.class, new Response.Listener<RequestPayOrderResponse>() {
            @Override
            public void onResponse(RequestPayOrderResponse response) {
                showProgressDialog(false, null);
                if(isOperationSuccess(response.getStatus())){
                    ResponseData data=response.getData();
                    switch (data.getCode()){
                        case 0:
                            showLongToast("订单已经成功转至患者");
                            setResult(RESULT_CODE_PAY_SUCCESS);
                            finish();
                            break;
                        case 401:
                            showLongToast("转移订单失败");
                            break;
                        case 601:
                            startLoginSinceTokenExpire();
                            break;
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgressDialog(false, null);
                error.printStackTrace();
                showLongToast("网络错误，转移订单失败");

            }
        });
        BaseApplication.getInstance().getRequestQueue().add(request);
    }




    /**
     * The recharge link is the only view registered with this listener; it opens RechargeActivity
     * on top of this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_recharge:
                Intent intent=new Intent(PayOrderActivity.this,RechargeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Home closes the screen. The confirm item branches on the selected radio button, and every
     * path still falls through to the superclass call, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.action_confirm:
                if(balancePayRdb.isChecked()){
                    // Total check in coins. With scoreToPay 3, scoreBalance 2 and pointToUse 1, 2
                    // + 1 >= 3 passes and the dialog offers 2 gold plus 1 silver; with pointToUse
                    // 0 it fails and only the shortfall dialog appears.
                    if(scoreBalance+pointToUse>=scoreToPay) {//总余额足够支付时
                        // Silver covers part of the price and gold the rest; the watcher keeps
                        // pointToUse at most scoreToPay, so scorePaid is never negative.
                        final int scorePaid = scoreToPay - pointToUse;
                        final int pointPaid = pointToUse;
                        new AlertDialog.Builder(PayOrderActivity.this)
                                .setMessage("确定使用 " + scorePaid + "金币 " + pointToUse + "银币 支付该订单？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Converted back to server units here: at rate 100 the
                                        // example above posts scorePaid 200 and pointPaid 100. The
                                        // values were fixed when the dialog was built, so later
                                        // edits to the field do not change them.
                                        submitPayRequest(scorePaid * rate, pointPaid * rate);
                                    }
                                }).setNegativeButton("取消", null).create().show();
                    }else{
                        new AlertDialog.Builder(PayOrderActivity.this)
                                .setMessage("对不起，您的金币加银币余额不足支付该订单。")
                                .setPositiveButton("确定", null).create().show();
                }
                }else{
                    // Patient payment does not look at either balance; confirming only sends the
                    // transfer request.
                    new AlertDialog.Builder(PayOrderActivity.this)
                            .setMessage("确定将该订单转给患者支付？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    transferOrderToPatient();
                                }
                            }).setNegativeButton("取消",null).create().show();

                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
