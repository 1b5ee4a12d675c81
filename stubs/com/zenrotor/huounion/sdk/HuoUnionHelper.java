/*
 * Stand-in for the union SDK (a sign-in and billing service), which is not rebuilt here:
 * its entry point. It keeps the game's activity and callback, and answers on the main looper,
 * never inside the call. Its own screens are not rebuilt: it logs what it is asked.
 */
package com.zenrotor.huounion.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.util.PhoneUtil;

import java.util.Arrays;
import java.util.function.Consumer;

public class HuoUnionHelper {
    public static final String TAG = "HuoUnionSDK";
    private static final HuoUnionHelper INSTANCE = new HuoUnionHelper();
    private Activity activity;
    private IHuoUnionSDKCallback callback;

    public static HuoUnionHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, IHuoUnionSDKCallback callback, boolean landscape) {
        Log.i(TAG, "init landscape=" + landscape);
        this.activity = activity;
        this.callback = callback;
        final boolean online = PhoneUtil.isNetworkAvailable();
        answer(c -> c.onInitResult(online ? 1 : -1, online ? "初始化成功" : "网络未连接，初始化失败"));
    }

    /** The application context of the activity given to init. */
    public Context getContext() {
        return activity.getApplicationContext();
    }

    /** Hands the result to the callback later, on the main looper. */
    public void answer(final Consumer<IHuoUnionSDKCallback> result) {
        final IHuoUnionSDKCallback target = callback;
        new Handler(Looper.getMainLooper()).post(() -> result.accept(target));
    }

    /** There is no exit panel of the SDK's own: the game is told to show the default one. */
    public void exitGame() {
        Log.i(TAG, "exitGame");
        answer(c -> c.onExitGameResult(-1));
    }

    public void showDefaultExitUI() {
        final Activity game = activity;
        new AlertDialog.Builder(game)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> killGame(game))
                .setNegativeButton("取消", null)
                .show();
    }

    public void killGame(Activity activity) {
        Log.i(TAG, "killGame");
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    public void showFloatButton() {
        Log.i(TAG, "showFloatButton");
    }

    public void hideFloatButton() {
        Log.i(TAG, "hideFloatButton");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }
}
