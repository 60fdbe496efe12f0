/*
 * Reuses the parent profile screen with its own layout and a mobile-number field, and replaces the
 * save action with a direct POST of the profile fields. The parent's onCreate ends up calling the
 * overridden showPersonInfo, which sets mUserInfo and the mobile text before this class's onCreate
 * body runs. Saving fills params and sends the request. A result code of 0 copies the returned
 * fields into the user, stores them through SysUtils and closes the screen. A nonzero code or a
 * request error shows a failure toast and keeps the screen open.
 */
package cn.caldetro.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.dialog.LoadingDialog;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.HashMap;

public class PersonInfoEditActivity extends PersonInfoActivity
        implements VolleyEncapsulation.IVolleyEncapsulationListener {
    /**
     * Reused for every save: cleared and refilled in onClick before each request.
     */
    private HashMap<String, String> params;
    private VolleyEncapsulation mEncapsulation;
    private VolleySocketEncapsulation mSocketEncapsulation;
    /**
     * The same user object the parent edits, so a gender picked in the parent's dialog is what the
     * request sends.
     */
    private UserInfo mUserInfo;
    private LoadingDialog dialog;
    private TextView save;
    private TextView mobileText;

    @Override
    protected void onCreate(Bundle bundle) {
        // super.onCreate inflates the layout from getLayoutId below and reaches showPersonInfo;
        // dialog and params are assigned only after it returns.
        super.onCreate(bundle);
        setTitle(getString(R.string.person_info_edit));
        // Clicks on save now reach the override of onClick below, because this object is the
        // listener.
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(this);
        dialog = new LoadingDialog(this);
        params = new HashMap<String, String>();
    }

    @Override
    protected void showPersonInfo(UserInfo userInfo) {
        super.showPersonInfo(userInfo);
        mUserInfo = userInfo;
        mobileText = (TextView) findViewById(R.id.mobileText);
        mobileText.setText(userInfo.getUserMobile());
    }

    public void requestServer(String url) {
        // The waiting flag is false; the loading dialog shown in onClick serves as the progress
        // indicator.
        mSocketEncapsulation = new VolleySocketEncapsulation(url, false);
        // Sends whatever params holds at call time, which onClick has just refilled.
        mSocketEncapsulation.setDataHashMap(params);
        mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.POST);
        mEncapsulation.setIVolleyEncapsulationListener(this);
        mEncapsulation.postVolleyParam();
    }

    @Override
    public int getLayoutId() {
        return R.layout.person_info_edit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // 保存个人信息
                String userNickName = nickName.getText().toString();
                String name = userName.getText().toString();
                if (TextUtils.isEmpty(userNickName)) {
                    CustomerToast.makeText_2(PersonInfoEditActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(name)) {
                    CustomerToast.makeText_2(PersonInfoEditActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.show();
                    // Cleared and refilled each time; the name fields are written into mUserInfo
                    // before the response arrives.
                    params.clear();
                    mUserInfo.setUserName(name);
                    mUserInfo.setUserNickName(userNickName);
                    params.put("userId", mUserInfo.getUserId());
                    params.put("name", name);
                    params.put("nickname", userNickName);
                    // Gender comes from mUserInfo, which the parent's onItemClick updates when a
                    // gender is chosen.
                    params.put("gender", mUserInfo.getUserSex());
                    requestServer("http://portal.api.estate.example/api/tiger/home/get-update-info");
                }
                break;
            // Any other view, such as the gender row, is handled by the parent, which opens the
            // gender dialog.
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject, int posdata) {
        System.out.println("#jsonobject:" + jsonObject.toJSONString());
        // Success is read from result.code and the saved profile from data.
        JSONObject resultObj = jsonObject.getJSONObject("result");
        JSONObject data = jsonObject.getJSONObject("data");
        int code = resultObj.getIntValue("code");
        if (code == 0) {
            CustomerToast.makeText_2(this, "编辑资料成功", Toast.LENGTH_SHORT).show();
            // Each profile field is replaced with the server's value, so the stored user matches
            // what the server saved.
            mUserInfo.setAreaCode(data.getString("areaCode"));
            mUserInfo.setUserAvatar(data.getString("avatar"));
            mUserInfo.setEmail(data.getString("email"));
            mUserInfo.setTelephone(data.getString("telephone"));
            mUserInfo.setUserSex(data.getString("gender"));
            mUserInfo.setUserName(data.getString("name"));
            mUserInfo.setUserNickName(data.getString("nickname"));
            mUserInfo.setUserMobile(data.getString("mobile"));
            // Stored through SysUtils before the screen closes.
            SysUtils.saveUserInfo(this, mUserInfo);
            finish();
        } else {
            CustomerToast.makeText_2(this, "编辑资料失败", Toast.LENGTH_SHORT).show();
        }
        // Dismissed on both branches, including after finish.
        dialog.dismiss();
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int posdata) {
        super.onVolleyResponseError(error, errorStr, posdata);
        // A request error keeps the screen open with its values so the user can try again.
        CustomerToast.makeText_2(this, "编辑资料失败", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
