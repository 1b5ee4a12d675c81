/*
 * Drives the portrait demo activity under Robolectric, whose buttons call the SDK's login,
 * account, role, pay and exit functions. Each action is a click followed by draining the main
 * looper. Its effect is read from the info text, the set of visible buttons, toasts and log lines.
 * Button visibility follows login state, and the price field and pay button appear only after a
 * role is created.
 */
package com.zenrotor.huounion.gamesdk.view.activity;

import static com.zenrotor.huounion.gamesdk.view.activity.Sdk.answer;
import static com.zenrotor.huounion.gamesdk.view.activity.Sdk.logged;
import static com.zenrotor.huounion.gamesdk.view.activity.Sdk.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class PortraitActivityTest {
    /**
     * et_price and port_user_pay are in neither this set nor LOGGED_IN, because they appear only
     * once a role is created.
     */
    private static final int[] LOGGED_OUT = {R.id.port_user_login, R.id.port_exception, R.id.port_exit};
    private static final int[] LOGGED_IN = {R.id.port_user_switch, R.id.port_user_account, R.id.port_user_show_float,
            R.id.port_user_hide_float, R.id.port_user_create_role, R.id.port_user_role_login,
            R.id.port_user_role_level_up, R.id.port_user_logout, R.id.port_exception, R.id.port_exit};
    /**
     * Every view that onlyShown checks; a view left out here is never checked.
     */
    private static final int[] ALL = {R.id.port_user_login, R.id.port_user_switch, R.id.port_user_logout,
            R.id.port_user_account, R.id.port_user_show_float, R.id.port_user_hide_float, R.id.port_user_create_role,
            R.id.port_user_role_login, R.id.port_user_role_level_up, R.id.et_price, R.id.port_user_pay,
            R.id.port_exception, R.id.port_exit};

    private final ActivityController<PortraitActivity> controller = Robolectric.buildActivity(PortraitActivity.class);
    private PortraitActivity activity;

    private PortraitActivity start() {
        activity = controller.setup().get();
        // Unlike the landscape tests, start() already delivers the init answer, so every test
        // begins from the settled screen.
        answer();
        return activity;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Delivers whatever the SDK posted in answer to the click, such as a login or pay result.
        answer();
    }

    private String info() {
        return ((TextView) activity.findViewById(R.id.port_user_info)).getText().toString();
    }

    /** Only the given views show, among the screen's buttons and price field. */
    private void onlyShown(int... shown) {
        // A view counts as shown only when VISIBLE, so INVISIBLE and GONE both count as hidden.
        // The assertion message is the view's resource name, for example port_user_pay.
        for (int id : ALL) {
            boolean expected = false;
            for (int s : shown) {
                expected |= s == id;
            }
            assertEquals(activity.getResources().getResourceEntryName(id), expected,
                    activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    private String memberId() {
        // (?s) lets .* cross line breaks, and the greedy .* backtracks to the last full-width
        // colon followed by digits. An info text with a colon, 3, a line break and the
        // unauthenticated line yields "3". With no match the whole text comes back and parseInt
        // fails. On an authenticated text, the ID number's digits would be taken instead.
        return info().replaceAll("(?s).*：(\\d+).*", "$1");
    }

    @Test
    public void startsPortraitLoggedOut() throws Exception {
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        assertEquals(activity.getString(R.string.user_not_login_info), info());
        onlyShown(LOGGED_OUT);
        assertTrue(logged(HuoUnionHelper.TAG, "init"));
    }

    @Test
    public void noNetworkToastsAndPromptsAndLoginIsRefused() {
        network(false);
        start();
        assertEquals("网络未连接，初始化失败", ShadowToast.getTextOfLatestToast());
        assertEquals("网络未连接,请设置网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The network is back, yet the login click leaves the screen logged out; login works only
        // after the prompt's positive button has run init again.
        network(true);
        click(R.id.port_user_login);
        assertEquals(activity.getString(R.string.user_not_login_info), info());
        Sdk.press(AlertDialog.BUTTON_POSITIVE);
        click(R.id.port_user_login);
        onlyShown(LOGGED_IN);
    }

    @Test
    public void noNetworkPromptExitEndsTheApp() {
        network(false);
        start();
        Sdk.press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginShowsMemberAndLoggedInButtons() {
        start();
        click(R.id.port_user_login);
        // user_login_info is formatted with the member id read back from the text itself, and a
        // token without authentication puts the unauthenticated line last.
        assertTrue(info().startsWith(activity.getString(R.string.user_login_info, memberId())));
        assertTrue(info().endsWith("实名认证信息： 未认证 \n"));
        onlyShown(LOGGED_IN);
    }

    @Test
    public void authenticatedLoginShowsRealNameAndFailResets() {
        start();
        UserToken token = new UserToken();
        token.cp_mem_id = "42";
        token.authInfo = new UserToken.AuthInfo();
        token.authInfo.isAuthentication = true;
        token.authInfo.realname = "张三";
        token.authInfo.idNumber = "110101199001011234";
        activity.onLoginSuccess(token);
        // The authenticated form adds a line break, the authenticated line, and a line with the
        // name and ID number, each after two spaces.
        assertEquals(activity.getString(R.string.user_login_info, "42")
                + "\n实名认证信息： 已认证 \n  姓名：张三  身份证号：110101199001011234", info());
        // A -1 failure after a success resets both the text and the buttons.
        activity.onLoginFail(-1, "登录失败");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.user_not_login_info), info());
        onlyShown(LOGGED_OUT);
    }

    @Test
    public void switchAccountShowsNextMember() {
        start();
        click(R.id.port_user_login);
        // The id is read before and after the switch, so the check holds whatever id the first
        // login gave.
        int before = Integer.parseInt(memberId());
        click(R.id.port_user_switch);
        assertEquals(before + 1, Integer.parseInt(memberId()));
    }

    @Test
    public void logoutResetsTextAndButtons() {
        start();
        click(R.id.port_user_login);
        click(R.id.port_user_logout);
        assertEquals(activity.getString(R.string.user_not_login_info), info());
        onlyShown(LOGGED_OUT);
    }

    @Test
    public void accountCenterAndFloatButtonReachTheSdk() {
        start();
        click(R.id.port_user_login);
        // After clearing, only these three clicks can produce the matched lines.
        ShadowLog.clear();
        click(R.id.port_user_account);
        click(R.id.port_user_show_float);
        click(R.id.port_user_hide_float);
        assertTrue(logged(HuoUnionHelper.TAG, "showAccountCenter"));
        assertTrue(logged(HuoUnionHelper.TAG, "showFloatButton"));
        assertTrue(logged(HuoUnionHelper.TAG, "hideFloatButton"));
    }

    @Test
    public void createRoleReportsAndShowsPay() {
        start();
        click(R.id.port_user_login);
        click(R.id.port_user_create_role);
        assertEquals("创建角色，不知火舞", ShadowToast.getTextOfLatestToast());
        // Creating a role reports event 2 at level 1 and reveals the price field and the pay
        // button.
        assertTrue(logged("PortraitActivity", "event=2 roleId=201805201314 level=1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_price).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.port_user_pay).getVisibility());
    }

    @Test
    public void roleLoginReportsCurrentLevel() {
        start();
        click(R.id.port_user_login);
        click(R.id.port_user_role_login);
        // Role login reports event 1 at the current level, which is 1 until a level-up.
        assertEquals("登录角色，不知火舞，等级：1，201805201314", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("PortraitActivity", "event=1 roleId=201805201314 level=1"));
    }

    @Test
    public void levelUpReportsRaisedLevelAndLaterRoleLoginKeepsIt() {
        start();
        click(R.id.port_user_login);
        click(R.id.port_user_role_level_up);
        assertEquals("角色升级，不知火舞，等级：2，201805201314", ShadowToast.getTextOfLatestToast());
        // A level-up reports event 3 at level 2, and the raised level stays for the next role
        // login.
        assertTrue(logged("PortraitActivity", "event=3 roleId=201805201314 level=2"));
        click(R.id.port_user_role_login);
        assertTrue(logged("PortraitActivity", "event=1 roleId=201805201314 level=2"));
    }

    @Test
    public void payPricesOrderFromFieldAndToastsEachResult() {
        start();
        click(R.id.port_user_login);
        click(R.id.port_user_create_role);
        TextView price = activity.findViewById(R.id.et_price);
        // Surrounding spaces are ignored, so " 6 " orders at 6.0, while the unparseable "abc"
        // falls back to 0.1.
        price.setText(" 6 ");
        click(R.id.port_user_pay);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("PortraitActivity", "道具 6.0 CNY"));
        ShadowLog.clear();
        price.setText("abc");
        click(R.id.port_user_pay);
        assertTrue(logged("PortraitActivity", "道具 0.1 CNY"));
        // The paid flag is on the shared HuoUnionPay instance; finally clears it for later tests.
        HuoUnionPay.getInstance().setPaidForTest(true);
        try {
            click(R.id.port_user_pay);
            assertEquals("订单成功生成", ShadowToast.getTextOfLatestToast());
        } finally {
            HuoUnionPay.getInstance().setPaidForTest(false);
        }
        // Code 0 gives the cancel toast, where -1 gave the failure toast.
        activity.onPayFail(0, "取消");
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exceptionButtonThrowsNotFound() {
        start();
        // The click must throw Resources.NotFoundException straight out of performClick.
        assertThrows(Resources.NotFoundException.class, () -> activity.findViewById(R.id.port_exception).performClick());
    }

    @Test
    public void exitButtonAndBackKeyShowDefaultExitDialog() {
        start();
        // The exit button and the back key both end in the default exit dialog. Its negative
        // button keeps the activity, and its positive one finishes it.
        click(R.id.port_exit);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        Sdk.press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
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
        ShadowLog.clear();
        // Only restart, new intent, activity result and permission result are checked here; the
        // float-button log lines are not.
        controller.pause().stop().restart();
        controller.newIntent(new Intent("game.again"));
        activity.onActivityResult(7, 8, null);
        activity.onRequestPermissionsResult(9, new String[] {"android.permission.CAMERA"}, new int[] {0});
        Sdk.assertForwarded();
    }
}
