// Stand-in for the Yuntongxun IM SDK: the account a login uses.
package com.yuntongxun.ecsdk;

public class ECInitParams {

    public enum LoginMode {
        FORCE_LOGIN
    }

    public enum LoginAuthType {
        PASSWORD_AUTH
    }

    public String userId;
    public String appKey;
    public String token;
    public String password;
    public LoginAuthType authType;
    public LoginMode mode;
}
