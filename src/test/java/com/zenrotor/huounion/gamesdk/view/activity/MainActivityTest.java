/*
 * Drives the landscape game activity under Robolectric. Each test builds it through one
 * controller, delivers the SDK's posted answers by draining the main looper, and checks the
 * WebView, dialogs, toasts and log lines that follow. Bridge calls go through the page's
 * JavaScript interface by reflection on a separate thread, the way a WebView would make them.
 * Network state must be set with Sdk.network before start(), since init reads it during setup.
 */
package com.zenrotor.huounion.gamesdk.view.activity;

import static com.zenrotor.huounion.gamesdk.view.activity.Sdk.answer;
import static com.zenrotor.huounion.gamesdk.view.activity.Sdk.logged;
import static com.zenrotor.huounion.gamesdk.view.activity.Sdk.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.zenrotor.huounion.gamesdk.R;
import com.zenrotor.huounion.sdk.HuoUnionHelper;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.HuoUnionPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own controller
     * and a fresh activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private MainActivity activity;

    private MainActivity start() {
        // setup() runs create, start, postCreate and resume and makes the activity visible;
        // whatever the SDK posted during those steps stays queued until the test calls answer().
        activity = controller.setup().get();
        return activity;
    }

    private WebView webView() {
        return activity.findViewById(R.id.root_web_view);
    }

    /**
     * Calls the bridge method that takes args.length String parameters, for example pay with seven
     * strings, so the name and count must match a public method of the object registered under
     * "android"; answer() then delivers what that call posted.
     */
    private void bridge(String method, String... args) throws Exception {
        Object bridge = shadowOf(webView()).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method call = bridge.getClass().getMethod(method, types);
        call.setAccessible(true);
        // The WebView calls the bridge on its own thread, which has no Looper.
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                call.invoke(bridge, (Object[]) args);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        thread.start();
        thread.join();
        if (failure[0] != null) throw new AssertionError(failure[0]);
        answer();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startsLandscapeWithWebViewBridgeAndFloatButton() throws Exception {
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        assertNotNull(activity.findViewById(R.id.gameBg));
        assertNotNull(shadowOf(webView()).getJavascriptInterface("android"));
        assertTrue(logged(HuoUnionHelper.TAG, "init landscape=true"));
        assertTrue(logged(HuoUnionHelper.TAG, "showFloatButton"));
    }

    @Test
    public void loginLoadsSignedGameAddress() throws Exception {
        start();
        answer();
        assertEquals(View.GONE, activity.findViewById(R.id.gameBg).getVisibility());
        Uri url = Uri.parse(shadowOf(webView()).getLastLoadedUrl());
        // mem_id and user_token are read back from the loaded URL because each login gives a new
        // token; app_id, mem_id, user_token is the order the signed query must keep.
        String query = "app_id=" + activity.getString(R.string.appid) + "&mem_id=" + url.getQueryParameter("mem_id")
                + "&user_token=" + url.getQueryParameter("user_token");
        // Everything from "&sign=" on is cut off, so the rest must equal the base address, "?" and
        // the query exactly, parameter order included.
        assertEquals(activity.getString(R.string.zy_app_url) + "?" + query, url.toString().replaceAll("&sign=.*", ""));
        byte[] md5 = MessageDigest.getInstance("MD5").digest((query + "&app_key=" + activity.getString(R.string.appkey))
                .getBytes(StandardCharsets.UTF_8));
        // The expected sign is the MD5 of the query plus "&app_key=" and the app key.
        // BigInteger(1, …) reads it as positive and %032x pads it to 32 digits, so a digest with
        // leading zero bytes still matches.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), url.getQueryParameter("sign"));
    }

    @Test
    public void emptyIdAndTokenLoadNothing() {
        // Offline, init fails and no address is loaded, so the null at the end reflects only the
        // empty token.
        network(false);
        start();
        answer();
        activity.onLoginSuccess(new UserToken());
        assertEquals(null, shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void noNetworkToastsAndPromptsUntilOpened() {
        network(false);
        start();
        answer();
        assertEquals("网络未连接，初始化失败", ShadowToast.getTextOfLatestToast());
        assertEquals("网络未连接,请设置网络", dialogMessage());
        // The network returns before the prompt's positive button is pressed, so the retry it
        // starts loads the game address.
        network(true);
        Sdk.press(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void noNetworkPromptExitEndsTheApp() {
        network(false);
        start();
        answer();
        Sdk.press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginFailToastsOnlyOnMinusOne() {
        start();
        activity.onLoginFail(-1, "登录失败");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // A code other than -1, here 0, shows no toast, so the count stays at the one from -1.
        activity.onLoginFail(0, "登录取消");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void bridgePayOrdersAndToastsEachResult() throws Exception {
        start();
        // Arguments are product name, price, order id and four empty strings. An unpaid order
        // answers with the failure toast, and the price "6" is logged as the float 6.0.
        bridge("pay", "钻石", "6", "order1", "", "", "", "");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("MainActivity", "钻石 6.0 CNY order order1"));
        // The paid flag lives on the shared HuoUnionPay instance, so finally turns it off for the
        // tests that follow.
        HuoUnionPay.getInstance().setPaidForTest(true);
        try {
            bridge("pay", "钻石", "6", "order2", "", "", "", "");
            assertEquals("订单成功生成", ShadowToast.getTextOfLatestToast());
        } finally {
            HuoUnionPay.getInstance().setPaidForTest(false);
        }
        activity.onPayFail(0, "取消");
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeUploadSendsRoleEventsByType() throws Exception {
        start();
        // Type 0 reports event 2 at level 1, type 1 reports event 1 at the given level 5, and type
        // 2 reports event 3 at level 6, one above the given level.
        bridge("upload", "0", "5", "r1", "火舞", "s1");
        bridge("upload", "1", "5", "r1", "火舞", "s1");
        bridge("upload", "2", "5", "r1", "火舞", "s1");
        assertTrue(logged("MainActivity", "event=2 roleId=r1 level=1"));
        assertTrue(logged("MainActivity", "event=1 roleId=r1 level=5"));
        assertTrue(logged("MainActivity", "event=3 roleId=r1 level=6"));
    }

    @Test
    public void bridgeLogoutShowsDialog() throws Exception {
        start();
        bridge("logout");
        assertEquals("您的账号在其他设备上登录,点击确定退出游戏", dialogMessage());
    }

    @Test
    public void backKeyShowsDefaultExitDialogWhoseConfirmEndsTheGame() {
        start();
        // The exit dialog exists only after answer() delivers what the back key posted, so the
        // button press must come after it.
        activity.onBackPressed();
        answer();
        Sdk.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitResultZeroKeepsAndOneKillsTheGame() {
        start();
        Sdk.assertExitResults(activity);
    }

    @Test
    public void lifecycleReachesTheSdk() {
        start();
        // Clearing the log keeps the showFloatButton line from start() from satisfying the check
        // after resume.
        ShadowLog.clear();
        controller.pause().stop();
        assertTrue(logged(HuoUnionHelper.TAG, "hideFloatButton"));
        controller.restart().resume();
        assertTrue(logged(HuoUnionHelper.TAG, "showFloatButton"));
        controller.newIntent(new Intent("game.again"));
        activity.onActivityResult(7, 8, null);
        activity.onRequestPermissionsResult(9, new String[] {"android.permission.CAMERA"}, new int[] {0});
        Sdk.assertForwarded();
    }
}
