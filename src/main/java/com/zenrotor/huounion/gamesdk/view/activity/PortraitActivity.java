/*
 * Runs a portrait screen that exercises the SDK from start to finish. onCreate starts SDK
 * initialization and wires each button to onClick, which dispatches by view id to login, account,
 * floating-button, role-event, pay and exit calls. Results come back later through this activity's
 * callback methods. These update the sdkIsInitialized and isLogin flags, the stored token and the
 * user text, and call triggerBtnStatus to show or hide buttons. Login is refused until
 * onInitResult reports code 1, so initialization must finish first. New intents, activity results,
 * restarts, permission results and back presses are forwarded to the SDK helper.
 */
package com.zenrotor.huounion.gamesdk.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrotor.huounion.gamesdk.R;
import com.zenrotor.huounion.sdk.HuoUnionHelper;
import com.zenrotor.huounion.sdk.app.ToastUtils;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.HuoUnionPay;
import com.zenrotor.huounion.sdk.pay.Order;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.user.HuoUnionUser;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.util.PhoneUtil;

public class PortraitActivity extends Activity implements IHuoUnionSDKCallback, View.OnClickListener {

    private static final String TAG = PortraitActivity.class.getSimpleName();
    /**
     * Set only in onInitResult; it is true when init reported code 1, and login() returns early
     * while it is false.
     */
    private boolean sdkIsInitialized;
    /**
     * Set true in onLoginSuccess and false on login failure or logout, then passed to
     * triggerBtnStatus.
     */
    private boolean isLogin;
    /**
     * Holds the token from onLoginSuccess and is reset to null on login failure or logout.
     */
    private UserToken userToken;
    /**
     * Rebuilt from scratch on each role button click, so no value carries over between role
     * events.
     */
    private HuoUnionUserInfo userInfo;
    private EditText etPrice;
    private TextView tvUserInfo;
    /**
     * Role level sent in role events. It starts at 1, is sent unchanged on role login and is
     * incremented before each level-up report, so the first level-up sends 2.
     */
    private int roleLevel = 1;

    /**
     * Fixed server and role identity sent with every role event.
     */
    private String serverId = "1";
    private String serverName = "游戏一区-火速谷";
    private String roleId = "201805201314";
    private String roleName = "不知火舞";

    private View btnSwitch, btnAccount, btnLogin, btnLogout, btnShowFloat, btnHideFloat, btnRoleCreate,
            btnRoleLogin, btnRoleLevelUp, btnPay;
    private TextView btnException, btnExit;

    /**
     * Holds the latest network prompt so checkNetwork can cancel it before building another.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_port);
        // Initialization starts before the views are looked up. Its outcome arrives in
        // onInitResult, which only shows a toast and the network prompt and touches no button
        // field.
        sdkInit();
        tvUserInfo = findViewById(R.id.port_user_info);

        btnLogin = findViewById(R.id.port_user_login);
        btnLogin.setOnClickListener(this);
        btnAccount = findViewById(R.id.port_user_account);
        btnAccount.setOnClickListener(this);
        btnSwitch = findViewById(R.id.port_user_switch);
        btnSwitch.setOnClickListener(this);
        btnLogout = findViewById(R.id.port_user_logout);
        btnLogout.setOnClickListener(this);

        btnRoleCreate = findViewById(R.id.port_user_create_role);
        btnRoleCreate.setOnClickListener(this);
        btnRoleLogin = findViewById(R.id.port_user_role_login);
        btnRoleLogin.setOnClickListener(this);
        btnRoleLevelUp = findViewById(R.id.port_user_role_level_up);
        btnRoleLevelUp.setOnClickListener(this);

        btnPay = findViewById(R.id.port_user_pay);
        btnPay.setOnClickListener(this);

        btnShowFloat = findViewById(R.id.port_user_show_float);
        btnShowFloat.setOnClickListener(this);
        btnHideFloat = findViewById(R.id.port_user_hide_float);
        btnHideFloat.setOnClickListener(this);

        etPrice = findViewById(R.id.et_price);
        btnException = findViewById(R.id.port_exception);
        btnException.setOnClickListener(this);
        btnExit = findViewById(R.id.port_exit);
        btnExit.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Hands the new intent to the SDK before the default handling.
        HuoUnionHelper.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees the result first, then the framework handler runs.
        HuoUnionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        HuoUnionHelper.getInstance().onRestart();
        super.onRestart();
    }

    /**
     * Runtime permission results exist from API 23, which the annotation records.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the other forwarded hooks, the framework handler runs first here and the SDK
        // second.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HuoUnionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 首先要对游戏进行初始化，成功后才允许进行登录
     */
    private void sdkInit() {
        // Passes this activity twice: as the host and as the callback that receives every later
        // SDK result.
        HuoUnionHelper.getInstance().init(this, this, true);
    }

    /**
     * 检查网络连接
     */
    private void checkNetwork() {
        // Cancels a prompt left from an earlier call, so repeated init results do not stack
        // dialogs.
        if (dialog != null) {
            dialog.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A dialog appears only when the network is down; otherwise nothing is shown, though any
        // old prompt was still cancelled above.
        if (!PhoneUtil.isNetworkAvailable()) {
            builder.setMessage("网络未连接,请设置网络");
            builder.setPositiveButton("已打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Retries initialization, which ends in onInitResult and another network
                    // check, so the prompt comes back while the network stays down.
                    sdkInit();
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    exitGame();
                }
            });
            dialog = builder.create();
            dialog.show();
        }

    }

    private void exitGame() {
        try {
            // finish closes this activity, then the process is killed at once so the whole app
            // stops.
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起登录操作
     */
    private void login() {
        // If init failed or has not finished, this only logs an error and no login UI opens.
        if (!sdkIsInitialized) {
            Log.e(TAG, "初始化未成功，请勿调用登录");
            return;
        }
        HuoUnionUser.getInstance().login();
    }

    /**
     * 账号切换
     */
    private void switchLogin() {
        // Unlike login(), this has no init guard.
        HuoUnionUser.getInstance().switchLogin();
    }

    private void triggerBtnStatus(boolean isLogin) {
        // Both branches start with the role and pay buttons hidden. The logged-in branch re-shows
        // the three role buttons but not pay, which only appears after role creation in onClick.
        btnRoleCreate.setVisibility(View.GONE);
        btnRoleLogin.setVisibility(View.GONE);
        btnRoleLevelUp.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);
        if (isLogin) {
            btnLogin.setVisibility(View.GONE);
            btnSwitch.setVisibility(View.VISIBLE);
            btnAccount.setVisibility(View.VISIBLE);
            btnShowFloat.setVisibility(View.VISIBLE);
            btnHideFloat.setVisibility(View.VISIBLE);
            btnRoleCreate.setVisibility(View.VISIBLE);
            btnRoleLogin.setVisibility(View.VISIBLE);
            btnRoleLevelUp.setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.VISIBLE);
        } else {
            // Logged out: only the login button is shown, and the role buttons stay hidden from
            // the reset above.
            btnLogin.setVisibility(View.VISIBLE);
            btnSwitch.setVisibility(View.GONE);
            btnLogout.setVisibility(View.GONE);
            btnAccount.setVisibility(View.GONE);
            btnShowFloat.setVisibility(View.GONE);
            btnHideFloat.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids without a matching case fall to default and do nothing.
        switch (view.getId()) {
            case R.id.port_user_login://登录
                login();
                break;
            case R.id.port_user_switch://切换账号
                switchLogin();
                break;
            case R.id.port_user_logout://注销
                btnLogout.setVisibility(View.VISIBLE);
                HuoUnionUser.getInstance().logout();
                break;
            case R.id.port_user_account://账户中心
                HuoUnionUser.getInstance().showAccountCenter();
                break;
            case R.id.port_user_show_float://显示悬浮球
                HuoUnionUser.getInstance().showFloatButton();
                break;
            case R.id.port_user_hide_float://隐藏悬浮球
                HuoUnionUser.getInstance().hideFloatButton();
                break;
            case R.id.port_user_create_role://创建角色
                userInfo = new HuoUnionUserInfo();
                userInfo.setEvent("2");//1:登录，2:创建角色，3:角色升级
                userInfo.setServerId(serverId);
                userInfo.setServerName(serverName);
                // Online time is in whole seconds from integer division, e.g. 12345678 ms becomes
                // 12345.
                userInfo.setOnlineTime(System.currentTimeMillis() / 1000);
                userInfo.setRoleName(roleName);
                userInfo.setRoleId(roleId);
                // Creation always reports level 1 and VIP 1, whatever roleLevel holds.
                userInfo.setRoleLevel(1);
                userInfo.setRoleVip(1);

                HuoUnionUser.getInstance().submitRoleEvent(userInfo);
                ToastUtils.show("创建角色，不知火舞");
                // Role creation is the only place that reveals the price field and the pay button.
                etPrice.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.VISIBLE);
                break;
            case R.id.port_user_role_login://进入游戏
                userInfo = new HuoUnionUserInfo();
                userInfo.setEvent("1");//1:登录，2:创建角色，3:角色升级
                userInfo.setServerId(serverId);
                userInfo.setServerName(serverName);
                userInfo.setOnlineTime(System.currentTimeMillis() / 1000);
                userInfo.setRoleName(roleName);
                userInfo.setRoleId(roleId);
                // Login reports the current roleLevel unchanged, with VIP 0.
                userInfo.setRoleLevel(roleLevel);
                userInfo.setRoleVip(0);

                HuoUnionUser.getInstance().submitRoleEvent(userInfo);
                ToastUtils.show("登录角色，不知火舞，等级：" + roleLevel + "，201805201314");
                btnLogout.setVisibility(View.VISIBLE);
                break;
            case R.id.port_user_role_level_up://角色等级
                userInfo = new HuoUnionUserInfo();
                userInfo.setEvent("3");//1:登录，2:创建角色，3:角色升级
                userInfo.setServerId(serverId);
                userInfo.setServerName(serverName);
                userInfo.setOnlineTime(System.currentTimeMillis() / 1000);
                userInfo.setRoleName(roleName);
                userInfo.setRoleId(roleId);
                // roleLevel is incremented before it is sent, so the toast below shows the same
                // new value; no VIP is set for this event.
                userInfo.setRoleLevel(++roleLevel);
                HuoUnionUser.getInstance().submitRoleEvent(userInfo);
                ToastUtils.show("角色升级，不知火舞，等级：" + roleLevel + "，201805201314");
                break;
            case R.id.port_user_pay://支付测试
                Order order = new Order();
                // Order id and product id are fixed literals, so every pay call sends the same
                // ids.
                order.setCpOrderId("order12345678");                // cp订单id
                order.setCurrency("CNY");
                // Stays 0.1 when the price field is empty or not a number, because parseFloat
                // throws and the catch keeps this default; e.g. " 6 " is trimmed and parsed as
                // 6.0.
                float money = 0.1f;
                try {
                    money = Float.parseFloat(etPrice.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                order.setProductPrice(money);                    //此处设置测试价格
                order.setProductName("道具");                       // 道具名字
                order.setExt("测试");                             // cp附加信息
                order.setProductCnt(1);                             //支付时填写的商品数量
                order.setIsStandard(1);                       // 支付货币价格是否为标准档
                order.setProductDesc("demo");                   //支付时填写的商品描述
                order.setProductId("produce123456");                                // 设置游戏内商品id

                // The outcome comes back through onPaySuccess or onPayFail.
                HuoUnionPay.getInstance().pay(order);
                break;
            case R.id.port_exception:
                btnException.setText(0);
                break;
            case R.id.port_exit:
                // Exit goes through the SDK, whose answer arrives in onExitGameResult; the back
                // key takes the same path.
                HuoUnionHelper.getInstance().exitGame();
                break;
            default:
                break;
        }
    }


    @Override
    public void onInitResult(int code, String msg) {
        Log.d(TAG, "onInitResult code is " + code + " msg is " + msg);
        // Code -1 shows the SDK message. Any code other than 1 leaves the flag false, and the
        // network check runs for every result.
        if (code == -1) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        sdkIsInitialized = code == 1;
        checkNetwork();
    }

    @Override
    public void onLoginFail(int code, String msg) {
        Log.d(TAG, "onLoginResult code is " + code + " msg is " + msg);
        isLogin = false;
        userToken = null;
        // A toast is shown only for -1; every failure code clears the token and resets the
        // buttons.
        if (code == -1) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        tvUserInfo.setText(R.string.user_not_login_info);
        triggerBtnStatus(isLogin);
    }

    @Override
    public void onLoginSuccess(UserToken userToken) {
        isLogin = true;
        this.userToken = userToken;
        StringBuilder stringBuilder = new StringBuilder("\n实名认证信息：");
        // Auth details are appended only when authInfo exists and is marked authenticated;
        // otherwise a single not-verified line follows.
        if (userToken.authInfo!=null && userToken.authInfo.isAuthentication){
            stringBuilder.append(" 已认证 \n");
            stringBuilder.append("  姓名：");
            stringBuilder.append(userToken.authInfo.realname);
            stringBuilder.append("  身份证号：");
            stringBuilder.append(userToken.authInfo.idNumber);
        }else {
            stringBuilder.append(" 未认证 \n");
        }
        // The string resource is formatted with the member id, and the auth block is appended
        // after it.
        tvUserInfo.setText(getString(R.string.user_login_info, userToken.cp_mem_id) + stringBuilder.toString());
        triggerBtnStatus(isLogin);
    }

    @Override
    public void onLogoutFinished(int code) {
        Log.d(TAG, "onLogoutFinished");
        // Same reset as a failed login but without a toast; the code argument is not read.
        isLogin = false;
        userToken = null;
        tvUserInfo.setText(R.string.user_not_login_info);
        triggerBtnStatus(isLogin);
    }

    @Override
    public void onPaySuccess() {
        Log.d(TAG, "onPaySuccess");
        ToastUtils.show("订单成功生成");
    }

    @Override
    public void onPayFail(int code, String msg) {
        Log.d(TAG, "onPayResult code is " + code + " msg is " + msg);
        // Only -1 counts as a failure; any other code is shown as a cancellation.
        if (code == -1) {
            ToastUtils.show("支付失败");
        } else {
            ToastUtils.show("支付取消");
        }
    }

    @Override
    public void submitRoleEventResult(int code, String msg) {
        Log.d(TAG, "submitRoleEventResult code=" + code + "  msg=" + msg);
    }

    @Override
    public void onExitGameResult(int code) {
        Log.d(TAG, "onExistResult is " + code);
        // Code 1 lets the SDK end the game and -1 falls back to the default exit UI; any other
        // code leaves the game running.
        if (code == 1) {
            HuoUnionHelper.getInstance().killGame(this);
        } else if (code == -1) {
            // 退出出现异常时显示默认退出框
            HuoUnionHelper.getInstance().showDefaultExitUI();
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the back key does not finish the activity here; the SDK exit
        // flow decides instead.
        HuoUnionHelper.getInstance().exitGame();
    }
}
