/*
 * Stand-in for the union SDK (a sign-in and billing service), which is not rebuilt here:
 * its toast helper.
 */
package com.zenrotor.huounion.sdk.app;

import android.widget.Toast;

import com.zenrotor.huounion.sdk.HuoUnionHelper;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(HuoUnionHelper.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
