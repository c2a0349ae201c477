/*
 * Converts money into coins. The user enters a coin count, and the price in yuan (coins times the
 * application rate) is shown live as they type. Pressing pay stores the description and price,
 * then asks the server for an order id. When the id arrives, payWithAlipay signs the order and
 * runs the Alipay PayTask on a worker thread. The result is posted to mHandler on the main thread,
 * which maps the status to a message. Because the order request is asynchronous, goodsDesc and
 * moneyToPay must be set in onClick before OnNetOperateSuccess reads them. The WeChat choice only
 * shows a toast.
 */
package com.milevan.medex.doctor.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.alipay.AlipayUtils;
import com.milevan.medex.doctor.alipay.PayResult;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.util.Log;
import com.milevan.medex.doctor.util.NetworkHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 金钱兑换积分
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, NetworkHelper.OnNetOperateResponseListener {

    /**
     * This channel flag is sent with the order request so the server knows which payment platform
     * the order is for.
     */
    private static final String ALIPAY_FLAG = "ct_003";
    private static final String WECHAT_FALG = "ct_004";

    /**
     * These are the values of SELECTED_PAYMENT_METHOD. They are only compared with each other,
     * never sent anywhere.
     */
    private static final int PAY_WITH_ALIPAY = -1;
    private static final int PAY_WITH_WECHAT = -2;

    /**
     * These request codes are returned in OnNetOperateSuccess to tell the order responses apart.
     */
    private static final int GET_ORDER_REQUEST_CODE_FOR_ALIPAY = 100;
    private static final int GET_ORDER_REQUEST_CODE_FOR_WECHAT = 101;

    /**
     * These are the msg.what values that the pay thread posts to mHandler.
     */
    private static final int FLAG_PAY_WITH_ALIPAY = 1;
    private static final int FLAG_PAY_WITH_WECHAT = 2;

    Toolbar mToolbar;

    EditText scoreAmountEt;
    TextView moneyAmountTv;
    TextView rechargeHintTv;

    RelativeLayout alipayLayout;
    RelativeLayout wechatLayout;

    RadioButton alipayRdb;
    RadioButton wechatRdb;

    Button payBtn;

    private String goodsName = "易转诊金币充值";
    private final String goodsDescFormat = "易转诊医生客户端金币充值%s个";
    private String goodsDesc;
    /**
     * The price in whole yuan, set on the pay click and read when the order id comes back.
     */
    private int moneyToPay = 0;

    /**
     * Alipay is the default until the WeChat row is tapped.
     */
    private int SELECTED_PAYMENT_METHOD = PAY_WITH_ALIPAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
    }

    private void initView() {

        scoreAmountEt = (EditText) findViewById(R.id.et_score_amount);
        moneyAmountTv = (TextView) findViewById(R.id.tv_money_amount);
        rechargeHintTv = (TextView) findViewById(R.id.tv_recharge_hint);

        alipayLayout = (RelativeLayout) findViewById(R.id.layout_alipay);
        wechatLayout = (RelativeLayout) findViewById(R.id.layout_wechat);

        alipayRdb = (RadioButton) findViewById(R.id.rdb_alipay);
        wechatRdb = (RadioButton) findViewById(R.id.rdb_wechat);

        payBtn = (Button) findViewById(R.id.btn_pay);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        payBtn.setOnClickListener(this);

        scoreAmountEt.addTextChangedListener(new TextWatcher() {

            // The latest text from onTextChanged. afterTextChanged reads the amount from here.
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String scoreAmountStr = temp.toString();
                Log.e("money", scoreAmountStr);
                // An empty field shows a price of 0. For example, if getRate() returned 2, typing
                // 150 would show 300.
                if (!TextUtils.isEmpty(scoreAmountStr)) {
                    int scoreAmount = Integer.parseInt(scoreAmountStr);
                    // The limit is 1,000,000 coins per top-up.
                    if (scoreAmount > 1000000) {
                        // Clearing the field fires this watcher again with empty text, and that
                        // run takes the else branch and writes the same zero values.
                        scoreAmountEt.setText("");
                        moneyAmountTv.setText("0");
                        rechargeHintTv.setText(Html.fromHtml("使用第三方平台支付：<font color=\"#ffa200\">0元</font>"));
                        showShortToast("单次充值上限100万金币");
                    } else {
                        int moneyAmount = scoreAmount * BaseApplication.getInstance().getRate();
                        moneyAmountTv.setText(String.valueOf(moneyAmount));
                        rechargeHintTv.setText(Html.fromHtml("使用第三方平台支付：<font color=\"#ffa200\">" + moneyAmount + "元</font>"));
                    }
                } else {
                    moneyAmountTv.setText("0");
                    rechargeHintTv.setText(Html.fromHtml("使用第三方平台支付：<font color=\"#ffa200\">0元</font>"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_alipay:
                alipayRdb.setChecked(true);
                wechatRdb.setChecked(false);
                SELECTED_PAYMENT_METHOD = PAY_WITH_ALIPAY;
                break;
            case R.id.layout_wechat:
                alipayRdb.setChecked(false);
                wechatRdb.setChecked(true);
                SELECTED_PAYMENT_METHOD = PAY_WITH_WECHAT;
                break;
            case R.id.btn_pay:
                // The amount is read straight from the field and recomputed with the same rate, so
                // the charge matches the displayed price.
                String scoreAmountStr = scoreAmountEt.getText().toString();
                if (TextUtils.isEmpty(scoreAmountStr)) {
                    showShortToast("请先输入您要充值的金币数量");
                    return;
                }
                int scoreAmount = Integer.parseInt(scoreAmountStr);
                int moneyAmount = scoreAmount * BaseApplication.getInstance().getRate();
                // The coin count is put into the description. For example, 150 gives "…金币充值150个".
                goodsDesc = String.format(goodsDescFormat, scoreAmount);

                // The price is kept for OnNetOperateSuccess because the order id arrives
                // asynchronously.
                moneyToPay = moneyAmount;

                if (SELECTED_PAYMENT_METHOD == PAY_WITH_ALIPAY) {
                    NetworkHelper.getRechargeOrder(GET_ORDER_REQUEST_CODE_FOR_ALIPAY,
                            scoreAmount, moneyAmount, ALIPAY_FLAG, this);
                } else if (SELECTED_PAYMENT_METHOD == PAY_WITH_WECHAT) {
                    // The WeChat choice sends no request, so no progress dialog appears.
                    showShortToast("微信支付开发中");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the Alipay order string from name, description, integer price (for example "300") and
     * order id. It signs the string, URL-encodes the signature, and appends it with the sign type
     * in key="value" form. The pay call blocks until Alipay returns, so it runs on a new thread
     * and reports back through mHandler.
     */
    private void payWithAlipay(String goodsName,
                               String goodsDesc,
                               int moneyToPay,
                               String orderId) {
        String price = String.valueOf(moneyToPay);
        String orderInfo = AlipayUtils.getOrderInfo(goodsName, goodsDesc, price, orderId);

        String sign = AlipayUtils.sign(orderInfo);
        try {
            // UTF-8 is a charset every Java platform must support, so the catch does not run in
            // practice.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayUtils.getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                // The raw result string is passed along unparsed. PayResult parses it on the main
                // thread.
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = FLAG_PAY_WITH_ALIPAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payWithWechat(int moneyToPay) {
        showShortToast("尚未完成");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread and can touch views and dialogs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides the "paying" dialog that OnNetOperateSuccess left showing.
            showProgressDialog(false, null);
            switch (msg.what) {
                case FLAG_PAY_WITH_ALIPAY: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showLongToast("支付成功");
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // resultStatus 为“8000”则代表支付结果确认中
                        new AlertDialog.Builder(RechargeActivity.this)
                                .setMessage("支付结果确认中，稍后您可以在积分中心查看充值结果。")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    } else {
                        // 其它状态按支付失败处理：“6001”用户取消，“6002”网络连接出错
                        if (TextUtils.equals(resultStatus, "4000")) {
                            showDialog("支付失败，请稍后再试。");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            showDialog("您已取消支付。");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            showDialog("网络连接出错，请检查您的网络连接后再试。");
                        } else {
                            showDialog("支付失败，请稍后再试。");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    @Override
    public void onPreExecute(int requestCode) {
        // This runs before the order request and shows a "submitting order" dialog.
        showProgressDialog(true, "提交订单中...");
    }

    @Override
    public void OnNetOperateSuccess(int requestCode, Object result) {
        // The order id is cast before the switch and used only by the Alipay branch.
        String orderId = (String) result;
        switch (requestCode) {
            case GET_ORDER_REQUEST_CODE_FOR_ALIPAY:
                // The dialog switches to "paying" and stays up until mHandler receives the payment
                // result.
                showProgressDialog(true, "支付中...");
                payWithAlipay(goodsName, goodsDesc, moneyToPay, orderId);
                break;
            case GET_ORDER_REQUEST_CODE_FOR_WECHAT:
                showProgressDialog(false, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnNetOperateError(int requestCode, int errorCode, String errorMsg) {
        // Error 601 goes to the token-expiry login flow, and every other code shows the failure
        // hint with the server's message.
        showProgressDialog(false, null);
        switch (errorCode) {
            case 601:
                startLoginSinceTokenExpire();
                break;
            default:
                showNetOperateFailHint("提交订单失败", errorMsg, errorCode);
                break;
        }
    }
}
