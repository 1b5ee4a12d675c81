/*
 * Runs a web game inside an Activity and connects it to the HuoUnion SDK for init, login, payment,
 * role reporting and exit. onCreate starts SDK init and then sets up the WebView. The SDK reports
 * back through the IHuoUnionSDKCallback methods: a successful onInitResult starts login, and
 * onLoginSuccess builds a signed game URL and loads it. The page calls back into Java through a
 * JavaScript bridge named "android" to pay, report role events or force a logout. Lifecycle events
 * are forwarded to the SDK, and the back key goes through the SDK exit flow, which is resolved in
 * onExitGameResult.
 */
package com.zenrotor.huounion.gamesdk.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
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

/**
 * The SDK reports its results to this instance because sdkInit passes this as the callback.
 */
public class MainActivity extends Activity implements IHuoUnionSDKCallback {
    private ImageView gameBgImageView;
    /**
     * Replaced on every bridge pay call, so it holds only the most recent order.
     */
    private Order order = null;
    private WebView webView;
    /**
     * Set by onLoginSuccess and set back to null by onLoginFail and onLogoutFinished.
     */
    private UserToken userToken;
    /**
     * Rebuilt on every bridge upload call, even when roleType matches no event.
     */
    private HuoUnionUserInfo userInfo;
    private static String TAG = MainActivity.class.getSimpleName();
    /**
     * True only when the last onInitResult code was 1; login returns early while it is false.
     */
    private boolean sdkIsInitialized;
    /**
     * True after onLoginSuccess, and false after a login failure or a logout.
     */
    private boolean isLogin;
    /**
     * The current network prompt; checkNetwork cancels it first so that repeated init results do
     * not stack dialogs.
     */
    private AlertDialog dialog;

    /**
     * Shows a prompt only when PhoneUtil reports no network; otherwise it only cancels the old
     * dialog and returns.
     */
    private void checkNetwork() {
        if (dialog != null) {
            dialog.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (!PhoneUtil.isNetworkAvailable()) {
            builder.setMessage("网络未连接,请设置网络");
            builder.setPositiveButton("已打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Re-running init produces a new onInitResult, which calls checkNetwork again,
                    // so the prompt comes back until the network is up or the user exits.
                    sdkInit();
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    exitGame();
                }
            });

            this.dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Calls finish and then kills the process, so no later lifecycle work is relied on; any
     * exception is only printed.
     */
    private void exitGame() {
        try {
            finish();
            // 强制关闭掉app进程
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        gameBgImageView = findViewById(R.id.gameBg);
        webView = findViewById(R.id.root_web_view);
        // setWebContentsDebuggingEnabled exists only from API 19, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // setMixedContentMode was added in API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Pages reach these @JavascriptInterface methods as android.pay(...), android.upload(...)
        // and android.logout(). The WebView calls them on a background thread, not the UI thread.
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void logout() {
                Log.w(TAG, "logout--------------->");
                // Dialogs must be built on the UI thread, so the bridge call posts this work
                // instead of showing the dialog directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Because the dialog cannot be cancelled, its only button is the way out,
                        // and it ends the process with System.exit.
                        new AlertDialog.Builder(MainActivity.this)
                                .setCancelable(false)
                                .setTitle("温馨提示")
                                .setMessage("您的账号在其他设备上登录,点击确定退出游戏")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        System.exit(0);
                                    }
                                })
                                .show();
                    }
                });
            }

            /**
             * 描述：充值
             *
             * @param productName  商品名
             * @param productPrice 商品价格
             * @param orderId      订单号（同时作为订单扩展字段），其余参数未使用
             **/
            @JavascriptInterface
            public void pay(String productName,String productPrice,String orderId,String param4,String param5,String param6,String param7) {
                // 传入订单完整信息进行承载
                order = new Order();
                //订单号
                order.setCpOrderId(orderId);
                //订单货币符号
                order.setCurrency("CNY");
                //充值价格
                order.setProductPrice(Float.valueOf(productPrice));
                //商品名称
                order.setProductName(productName);
                // 填写订单扩展字段
                order.setExt(orderId);
                //填写商品个数
                order.setProductCnt(1);
                // Traced for pay("Gold","6","A100",...): cpOrderId and ext are both "A100", the
                // price is 6.0f, productId is "6", and productName and productDesc are both
                // "Gold". A non-numeric price makes Float.valueOf throw before the SDK is called.
                order.setIsStandard(1);
                //订单商品描述
                order.setProductDesc(productName);
                // 商品编号，使用商品价格填写
                order.setProductId(productPrice);
                //调用充值接口
                HuoUnionPay.getInstance().pay(order);
                // This logs as soon as the pay call returns; the real outcome arrives later in
                // onPaySuccess or onPayFail.
                Log.e(TAG, "充值");
            }

            /**
             * 描述：游戏角色信息上报
             *
             * @param roleType  角色类型
             * @param roleLevel 角色等级
             * @param roleId    角色id
             * @param roleName  角色名
             * @param serverId  角色所在区id
             **/
            @JavascriptInterface
            public void upload(String roleType, String roleLevel,String roleId,String roleName,String serverId) {
                // roleType picks the event: "0" is creation, "1" is entering the game and "2" is a
                // level-up. Any other value reports nothing. A null roleType throws on equals.
                Log.w(TAG, "upload-->" + roleName+"-->"+roleLevel+roleType);
                userInfo = new HuoUnionUserInfo();
                // For creation, level and vip are fixed at 1 and the passed roleLevel is ignored.
                if (roleType.equals("0")) {
                    //调用创建角色信息上报接口
                    userInfo.setEvent("2");
                    // serverId is sent as both the server id and the server name in all three
                    // branches.
                    userInfo.setServerId(serverId);
                    userInfo.setServerName(serverId);
                    // Online time is in seconds, from integer division of milliseconds; for
                    // example, 12345 ms becomes 12.
                    userInfo.setOnlineTime(System.currentTimeMillis() / 1000);
                    userInfo.setRoleId(roleId);
                    userInfo.setRoleName(roleName);
                    userInfo.setRoleLevel(1);
                    userInfo.setRoleVip(1);
                    Log.e(TAG, "创建角色，上报信息");
                    HuoUnionUser.getInstance().submitRoleEvent(userInfo);
                }
                else if (roleType.equals("1")) {
                    //调用登录数据上传接口
                    userInfo.setEvent("1");
                    userInfo.setServerId(serverId);
                    userInfo.setServerName(serverId);
                    userInfo.setOnlineTime(System.currentTimeMillis() / 1000);
                    userInfo.setRoleId(roleId);
                    userInfo.setRoleName(roleName);
                    // Integer.valueOf throws NumberFormatException on a non-numeric level such as
                    // "abc", so nothing is submitted.
                    userInfo.setRoleLevel(Integer.valueOf(roleLevel));
                    userInfo.setRoleVip(0);
                    Log.e(TAG, "进游戏，上报信息");
                    HuoUnionUser.getInstance().submitRoleEvent(userInfo);
                }
                else if (roleType.equals("2")) {
                    //角色升级上报接口
                    userInfo.setEvent("3");
                    userInfo.setServerId(serverId);
                    userInfo.setServerName(serverId);
                    userInfo.setOnlineTime(System.currentTimeMillis() / 1000);
                    userInfo.setRoleId(roleId);
                    userInfo.setRoleName(roleName);
                    // The reported level is one above the passed level, so "9" is submitted as 10.
                    // No vip is set in this branch.
                    userInfo.setRoleLevel(Integer.valueOf(roleLevel) + 1);
                    Log.e(TAG, "升级，上报信息");
                    HuoUnionUser.getInstance().submitRoleEvent(userInfo);
                }

            }

        }, "android");
    }

    /**
     * 拼接带签名的游戏地址并在WebView中加载
     */
    private void loadGame(String cpid, String cptoken) {
        // The background image is hidden before the empty check, so it goes away even when no page
        // is loaded.
        gameBgImageView.setVisibility(View.GONE);
        // Returns only when both values are empty; if just one is empty, the URL is still built
        // with an empty field.
        if (TextUtils.isEmpty(cptoken) && TextUtils.isEmpty(cpid))
            return;
        //自己的签名规则
        String baseUrl = getString(R.string.zy_app_url);
        String appid = getString(R.string.appid);
        // With appid A, cpid 7 and token t, the URL is
        // baseUrl?app_id=A&mem_id=7&user_token=t&sign=S. S is MD5.stringToMD5 of
        // "app_id=A&mem_id=7&user_token=t&app_key=K". The app key appears only inside the signed
        // string, and the values are concatenated without encoding.
        String url = baseUrl + "?app_id=" + appid + "&mem_id=" + cpid + "&user_token=" + cptoken + "&sign=" + MD5.stringToMD5("app_id=" + appid + "&mem_id=" + cpid + "&user_token=" + cptoken + "&app_key=" + getString(R.string.appkey));
        // Logs only the base URL, not the signed query.
        Log.w(TAG, "url-->" + baseUrl);
        webView.loadUrl(url);
    }

    /**
     * The login result arrives asynchronously in onLoginSuccess or onLoginFail; the log below runs
     * right after the request, before any result.
     */
    private void login() {
        if (!this.sdkIsInitialized) {
            Log.e(TAG, "初始化未成功，请勿调用登录");
            return;
        }
        HuoUnionUser.getInstance().login();
        Log.e(TAG, "登录成功了");
    }

    /**
     * Called from onCreate and from the network prompt; each call leads to another onInitResult.
     * The float button is requested right after init is started, without waiting for the result.
     */
    private void sdkInit() {
        /*****************************************************
         *	初始化时需传入游戏是否为横屏，SDK据此适配自身UI的显示。
         *****************************************************/
        HuoUnionHelper.getInstance().init(this,
                /*传入IHuoUnionSDKCallback接口*/
                this,
                /*true 游戏为横屏  false为竖屏*/
                true);
        //显示浮球
        HuoUnionUser.getInstance().showFloatButton();
    }

    /**
     * ============================================Activity life cycle =========================================
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*****************************************************
         *	将onActivityResult传递给SDK，以使回调正常调用
         *****************************************************/
        HuoUnionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        // The SDK sees the result before the Activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called, so back never finishes the Activity by itself; whether the game closes
     * is decided in onExitGameResult.
     */
    @Override
    public void onBackPressed() {
        /*****************************************************
         * 返回键直接调用SDK退出接口，结果在onExitGameResult中回调
         *****************************************************/
        HuoUnionHelper.getInstance().exitGame();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_activity_main);
        /*****************************************************
		*	初始化SDK，结果在onInitResult中回调
		*****************************************************/
        sdkInit();
        // loadGame uses webView and gameBgImageView, which are assigned here, so onLoginSuccess
        // must arrive after this line has run.
        initView();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        /*****************************************************
         *	将新的Intent传递给SDK处理
         *****************************************************/
        HuoUnionHelper.getInstance().onNewIntent(intent);
        // The SDK handles the new Intent before the base class does.
        super.onNewIntent(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the other forwarders, this one calls super before the SDK.
        HuoUnionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        /*****************************************************
         *  需要在onRestart将生命周期传递给到SDK
         *****************************************************/
        HuoUnionHelper.getInstance().onRestart();
        // The SDK is told about the restart before the base class runs.
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Each return to the foreground asks HuoUnionHelper to show the float button again.
        super.onResume();
        /*****************************************************
         *  游戏回到前台时重新显示浮动按钮
         *****************************************************/
        HuoUnionHelper.getInstance().showFloatButton();
    }

    @Override
    protected void onStop() {
        /*****************************************************
         *  游戏进入后台时隐藏浮动按钮
         *****************************************************/
        super.onStop();
        // The float button is hidden after the base class has stopped the Activity.
        HuoUnionHelper.getInstance().hideFloatButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defers to the base class, so the back key still reaches onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExitGameResult(int code) {
        /*****************************************************
         * 对应HuoUnionHelper.getInstance().exitGame()的退出回调，
         * 游戏需根据code值进行退出处理
         *****************************************************/
        Log.d(TAG, "onExistResult is " + code);
        // Only 0, 1 and -1 are handled; any other code does nothing.
        if(code==0){
            /*****************************************************
             *	取消退出，不做处理
             *****************************************************/
        }else if(code==1){
            /*****************************************************
             *	确认退出，调用killGame完整退出游戏进程
             *****************************************************/
            HuoUnionHelper.getInstance().killGame(this);
        }else if(code==-1){
            /*****************************************************
             *	没有退出面板时显示默认的退出界面
             *****************************************************/
			HuoUnionHelper.getInstance().showDefaultExitUI();
        }
    }

    @Override
    public void onInitResult(int code, String msg) {
        // A code of -1 shows msg as a toast; other codes only set the init flag below.
        Log.d(TAG, "onInitResult code is " + code + " msg is " +msg);
        if(code==-1){
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        // Only code 1 counts as success, so a failed init leaves login blocked.
        sdkIsInitialized = code == 1;
        // The network check runs whatever the init result, so a prompt can appear while login is
        // already starting.
        checkNetwork();
        if (sdkIsInitialized) {
            login();
            // Logs the thread on which the SDK delivered this callback.
            Log.d("1213","-------------->>>"+ Thread.currentThread());
        }
    }

    @Override
    public void onLoginSuccess(UserToken userToken) {
        isLogin = true;
        this.userToken = userToken;
        StringBuilder info = new StringBuilder("\n实名认证信息：");
        //是否实名制
        if (userToken.authInfo != null && userToken.authInfo.isAuthentication) {
            info.append(" 已认证 \n").append("  姓名：").append(userToken.authInfo.realname).append("  身份证号：").append(userToken.authInfo.idNumber);

        } else {
            info.append(" 未认证 \n");
        }
        // The game is loaded with the SDK's cp_mem_id and cp_user_token as the mem_id and
        // user_token of the signed URL.
        loadGame(userToken.cp_mem_id, userToken.cp_user_token);
    }

    @Override
    public void onLoginFail(int code, String msg) {
        Log.d(TAG, "onLoginResult code is " + code + " msg is " + msg);
        isLogin = false;
        this.userToken = null;
        // Only code -1 shows the message; other failure codes are only logged.
        if (code == -1) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLogoutFinished(int code) {
        Log.d(TAG, "onLogoutFinished");
        // Only the login state is cleared; the loaded page is left as it is.
        isLogin = false;
        this.userToken = null;
    }

    /***
     *     支付回调
     * @param code         回调码，-1 为支付失败，其余视为支付取消
     * @param msg           支付失败的消息
     */
    @Override
    public void onPayFail(int code, String msg) {
        Log.d(TAG, "onPayResult code is " + code + " msg is " + msg);
        // -1 is shown as a failure, and any other code, 0 for example, is shown as a cancel.
        if (code == -1) {
            ToastUtils.show("支付失败");
        } else {
            ToastUtils.show("支付取消");
        }

    }

    /***
     *  充值成功，生成订单成功
     */
    @Override
    public void onPaySuccess() {
        Log.d(TAG, "onPaySuccess");
        // The success case only shows a toast; the order field is left unchanged.
        ToastUtils.show("订单成功生成");
    }

    /***
     *   提交角色数据的结果
     * @param code 状态码
     * @param msg  返回消息
     */
    @Override
    public void submitRoleEventResult(int code, String msg) {
        // Role report results are logged and nothing else.
        Log.d(TAG, "submitRoleEventResult code=" + code + "  msg=" + msg);
    }

    /**
     * Intentionally empty override.
     */
    @Override
    public void onPointerCaptureChanged(boolean pointerCaptureEnabled) {
    }
}
