/*
 * Stand-in for the union SDK (a sign-in and billing service), which is not rebuilt here:
 * sign-in with members that it numbers itself, each login with a fresh random token. Its own
 * screens (account center, float button) are not rebuilt: it logs what it is asked.
 */
package com.zenrotor.huounion.sdk.user;

import android.util.Log;

import com.zenrotor.huounion.sdk.HuoUnionHelper;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.util.PhoneUtil;

import java.util.UUID;

public class HuoUnionUser {
    private static final HuoUnionUser INSTANCE = new HuoUnionUser();
    private int member = 1;

    public static HuoUnionUser getInstance() {
        return INSTANCE;
    }

    public void login() {
        if (!PhoneUtil.isNetworkAvailable()) {
            HuoUnionHelper.getInstance().answer(c -> c.onLoginFail(-1, "网络未连接，登录失败"));
            return;
        }
        final UserToken token = token();
        HuoUnionHelper.getInstance().answer(c -> c.onLoginSuccess(token));
    }

    public void switchLogin() {
        member++;
        final UserToken token = token();
        HuoUnionHelper.getInstance().answer(c -> c.onLoginSuccess(token));
    }

    public void logout() {
        HuoUnionHelper.getInstance().answer(c -> c.onLogoutFinished(1));
    }

    public void submitRoleEvent(HuoUnionUserInfo info) {
        final String msg = "event=" + info.event + " roleId=" + info.roleId + " level=" + info.roleLevel;
        HuoUnionHelper.getInstance().answer(c -> c.submitRoleEventResult(1, msg));
    }

    public void showAccountCenter() {
        Log.i(HuoUnionHelper.TAG, "showAccountCenter");
    }

    public void showFloatButton() {
        Log.i(HuoUnionHelper.TAG, "showFloatButton");
    }

    public void hideFloatButton() {
        Log.i(HuoUnionHelper.TAG, "hideFloatButton");
    }

    private UserToken token() {
        UserToken token = new UserToken();
        token.cp_mem_id = String.valueOf(member);
        token.cp_user_token = UUID.randomUUID().toString().replace("-", "");
        token.authInfo = new UserToken.AuthInfo();
        return token;
    }
}
