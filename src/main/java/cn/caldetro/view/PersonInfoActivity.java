/*
 * Shows and edits a user's nickname, name and gender, then saves them as a bind request through
 * the SSO login manager. onCreate's order is required: initView creates the gender dialog and
 * views, resolveIntent then uses that dialog and picks the user, and initSso needs that user.
 * Gender is kept as an index, choiceItem, into two parallel arrays of server codes and labels.
 * When the bind succeeds, the connect ticket is returned to the caller and the screen closes; when
 * it fails, only the loading dialog is dismissed.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.login.CaldeTroSSOLoginSystemManager;
import cn.caldetro.util.login.ICaldeTroLoginSystemListener;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.dialog.CustomerDialog;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.dialog.LoadingDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ICaldeTroLoginSystemListener.WXBindUser {
    private static final String TAG = PersonInfoActivity.class.getSimpleName();
    /**
     * Parallel arrays: genderKey[i] is the code sent to the server and genderValue[i] is its
     * label; choiceItem indexes both.
     */
    private String[] genderKey = new String[] {
            "1", "2"
    },
            genderValue = new String[] {
                    "女", "男"
            };
    /**
     * Filled in initView with each gender code mapped to its label.
     */
    private HashMap<String, String> genderMap = new HashMap<String, String>();
    private View genderLayout;
    private TextView genderTextView;
    private View mSave;
    protected TextView nickName;
    protected TextView userName;
    private UserInfo userInfo;
    private CaldeTroSSOLoginSystemManager mgr;
    private LoadingDialog loadingDlg;
    private CustomerDialog dialog;
    /**
     * Index of the chosen gender in the two arrays; resolveIntent keeps it at 0 or above.
     */
    private int choiceItem = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getLayoutId returns 0 here, which selects the default layout; a subclass returning a
        // nonzero id gets its own layout.
        int layoutId = getLayoutId();
        if (layoutId == 0)
            layoutId = R.layout.person_info;
        setContentView(layoutId);
        setLeftImg(R.drawable.btn_back);
        setTitle(getString(R.string.person_info));
        initView();
        resolveIntent();
        initSso();
    }

    protected void resolveIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            userInfo = (UserInfo) intent.getSerializableExtra("extra_user_info");
            List<String> keyArray = Arrays.asList(genderKey);
            // With no user in the intent, a new UserInfo with code "2" is used: that gives index 1
            // and the second label.
            String sex = "2";
            if (userInfo != null) {
                sex = userInfo.getUserSex();
            } else {
                userInfo = new UserInfo();
                userInfo.setUserSex(sex);
            }
            // indexOf gives -1 for an unknown or null code, which the next line turns into index
            // 0.
            choiceItem = keyArray.indexOf(sex);
            choiceItem = choiceItem >= 0 ? choiceItem : 0;
            // Sets the choices again so the dialog's checked item matches the resolved index;
            // initView had set them with index 0.
            dialog.setSingleChoiceItems(genderValue, choiceItem, this);
            showPersonInfo(userInfo);
        }
    }

    private void initView() {
        loadingDlg = new LoadingDialog(this);
        dialog = new CustomerDialog(this);
        dialog.setTitle("选择性别");
        dialog.setSingleChoiceItems(genderValue, choiceItem, this);
        nickName = (TextView) findViewById(R.id.nickName);
        userName = (TextView) findViewById(R.id.name);

        genderLayout = findViewById(R.id.sex_layout);
        genderTextView = (TextView) findViewById(R.id.sexText);
        // Runs before resolveIntent, so the index-0 label shows until showPersonInfo sets the real
        // one.
        genderTextView.setText(genderValue[choiceItem]);
        genderLayout.setOnClickListener(this);

        mSave = findViewById(R.id.save);
        mSave.setOnClickListener(this);

        int size = genderKey.length;
        for (int i = 0; i < size; i++) {
            genderMap.put(genderKey[i], genderValue[i]);
        }
    }

    private void initSso() {
        // Needs the userInfo chosen by resolveIntent, which is why onCreate calls this last.
        mgr = new CaldeTroSSOLoginSystemManager(this, userInfo);
        mgr.setBindUserListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // 保存个人信息
                String userNickName = nickName.getText().toString();
                String name = userName.getText().toString();

                // Either empty field shows a toast and returns before anything is changed or sent.
                if (TextUtils.isEmpty(userNickName)) {
                    CustomerToast.makeText_2(PersonInfoActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    CustomerToast.makeText_2(PersonInfoActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                userInfo.setUserNickName(userNickName);
                userInfo.setUserName(name);
                // The index is turned back into its code, and the same code goes into both the
                // local user and the request map.
                userInfo.setUserSex(genderKey[choiceItem]);
                // 请求服务器保存用户信息
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userBind[nickname]", userNickName);
                map.put("userBind[name]", name);
                map.put("userBind[gender]", genderKey[choiceItem]);
                // The session id of the user being edited goes with the bound fields.
                map.put("sessionId", userInfo.getSessionId());
                mgr.requestBindUser(map);
                // The loading dialog stays up until notifyBindUserSuccess or notifyBindUserFail
                // dismisses it.
                loadingDlg.show();
                break;
            case R.id.sex_layout:
                dialog.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dialog positions match the array indexes because the dialog was given genderValue in
        // that order.
        choiceItem = position;
        genderTextView.setText(genderValue[choiceItem]);
        userInfo.setUserSex(genderKey[choiceItem]);
    }

    protected void showPersonInfo(UserInfo userInfo) {
        nickName.setText(userInfo.getUserNickName());
        userName.setText(userInfo.getUserName());
        genderTextView.setText(genderValue[choiceItem]);
    }

    /** 绑定用户 */
    @Override
    public void notifyBindUserSuccess(UserInfo userInfo) {
        loadingDlg.dismiss();
        Intent intent = getIntent();
        if (intent == null)
            intent = new Intent();
        // The launching intent is reused when present and returned with RESULT_OK and the connect
        // ticket.
        intent.putExtra("connect_ticket", userInfo.getConnectTicket());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void notifyBindUserFail(String faildesc) {
        // On failure the screen stays open with the entered values.
        loadingDlg.dismiss();
    }

    /**
     * Layout hook for subclasses; 0 means the default layout.
     */
    public int getLayoutId() {
        return 0;
    }
}
