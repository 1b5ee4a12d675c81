/*
 * Stand-in for the union SDK (a sign-in and billing service), which is not rebuilt here:
 * the member that a login gives.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

public class UserToken {
    public String cp_mem_id;
    public String cp_user_token;
    public AuthInfo authInfo;

    /** The member's real-name check. */
    public static class AuthInfo {
        public boolean isAuthentication;
        public String realname;
        public String idNumber;
    }
}
