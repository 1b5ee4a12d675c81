/*
 * Stand-in for the union SDK (a sign-in and billing service), which is not rebuilt here:
 * billing. Nothing is paid: every order answers onPayFail(-1), unless a test's own call to
 * setPaidForTest(true) says otherwise.
 */
package com.zenrotor.huounion.sdk.pay;

import android.util.Log;

import com.zenrotor.huounion.sdk.HuoUnionHelper;

public class HuoUnionPay {
    private static final HuoUnionPay INSTANCE = new HuoUnionPay();
    private boolean paidForTest;

    public static HuoUnionPay getInstance() {
        return INSTANCE;
    }

    /** For tests only. */
    public void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void pay(Order order) {
        final String what = order.productName + " " + order.productPrice + " " + order.currency
                + " order " + order.cpOrderId;
        Log.i(HuoUnionHelper.TAG, "pay " + what);
        if (paidForTest) {
            HuoUnionHelper.getInstance().answer(c -> c.onPaySuccess());
        } else {
            HuoUnionHelper.getInstance().answer(c -> c.onPayFail(-1, "未支付：" + what));
        }
    }
}
