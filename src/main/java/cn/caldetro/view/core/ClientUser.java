/*
 * Holds the login data of one IM account: user id, app key and token, password, and the SDK's
 * login auth type, which starts as PASSWORD_AUTH. toString writes all five fields into a fastjson
 * object, and from parses such text back field by field. The two must keep the same keys, or a
 * saved account reads back with fields missing.
 */
package cn.caldetro.view.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * The IM account that logs in. toString() gives the form that is saved (JSON), and from() reads it
 * back.
 */
public class ClientUser {
    private String userId;
    private String appKey;
    private String appToken;
    private String password;
    /**
     * Stays PASSWORD_AUTH unless it is set, or unless the saved form names another type.
     */
    private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.PASSWORD_AUTH;

    public ClientUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    /**
     * A saved form, or null when there is none.
     */
    public static ClientUser from(String saved) {
        // Null or empty text gives null rather than an account, so callers must check the result.
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        JSONObject json = JSONObject.parseObject(saved);
        ClientUser user = new ClientUser(json.getString("userId"));
        user.setAppKey(json.getString("appKey"));
        user.setAppToken(json.getString("appToken"));
        user.setPassword(json.getString("password"));
        // A missing or empty auth type keeps the PASSWORD_AUTH default; any other text must match
        // a constant name exactly, since valueOf throws IllegalArgumentException otherwise.
        String authType = json.getString("loginAuthType");
        if (!TextUtils.isEmpty(authType)) {
            user.setLoginAuthType(ECInitParams.LoginAuthType.valueOf(authType));
        }
        return user;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("appKey", appKey);
        json.put("appToken", appToken);
        json.put("password", password);
        // The enum is saved by name(), the form that valueOf in from expects; a null type is
        // written as null and is read back as the default.
        json.put("loginAuthType", loginAuthType == null ? null : loginAuthType.name());
        return json.toJSONString();
    }
}
