package com.milevan.medex.doctor.alipay;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Builds and signs the order string handed to the Alipay SDK's PayTask.pay. The merchant's RSA
 * private key (PKCS#8, Base64) is read from the system property medex.alipay.key; none is made
 * or shipped, so without it the signature is empty and the payment cannot go through.
 */
public class AlipayUtils {
    private static final String KEY_PROPERTY = "medex.alipay.key";

    /**
     * The order's fields in the SDK's key="value" form, joined with "&".
     */
    public static String getOrderInfo(String subject, String body, String price, String orderId) {
        StringBuilder sb = new StringBuilder();
        sb.append("out_trade_no=\"").append(orderId).append("\"");
        sb.append("&subject=\"").append(subject).append("\"");
        sb.append("&body=\"").append(body).append("\"");
        sb.append("&total_fee=\"").append(price).append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        return sb.toString();
    }

    /**
     * RSA (SHA1) signature of the order string, Base64; empty when no key is set or it fails.
     */
    public static String sign(String content) {
        String key = System.getProperty(KEY_PROPERTY, "");
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
