/*
 * Collects a nickname, name, gender, mobile number and SMS verification code, then sends them
 * through CaldeTroLoginSystemManager to bind the user, returning the connect ticket to the caller.
 * onCreate builds the views and gender dialog first. resolveIntent then reads the UserInfo extra,
 * derives the selected gender and creates the manager with this activity as both its SMS-code and
 * bind listener. choiceItem is the shared index into the parallel genderKey and genderValue
 * arrays. On bind success the activity finishes with RESULT_OK.
 */
package cn.caldetro.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.login.CaldeTroLoginSystemManager;
import cn.caldetro.util.login.ICaldeTroLoginSystemListener;
import cn.caldetro.view.common.utils.ToastUtil;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.ValidateCodeTextView;
import cn.caldetro.view.widget.dialog.CustomerDialog;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.dialog.LoadingDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PersonInfoWXActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		ICaldeTroLoginSystemListener.GetShortMessage, ICaldeTroLoginSystemListener.WXBindUser {
	private static final String TAG = PersonInfoWXActivity.class.getSimpleName();
	private TextView nickName;
	private TextView userName;
	private TextView genderTextView;
	private View mSave;
	private View genderLayout;
	private EditText mobileET;
	private ValidateCodeTextView mValidateCodeArrow;
	private EditText validateCodeText;
	private CaldeTroLoginSystemManager mgr;
	private UserInfo userInfo;
	private CustomerDialog dialog;
	/**
	 * genderKey and genderValue are parallel arrays, so one index (choiceItem) gives both the code
	 * sent to the server and the label shown.
	 */
	private String[] genderKey = { "1", "2" };// 性别：1=女，2=男
	private String[] genderValue = { "女", "男" };
	private HashMap<String, String> genderMap = new HashMap<String, String>();
	/**
	 * Starts at 0. It is later set by resolveIntent's clamped lookup or by the position picked in
	 * the gender dialog.
	 */
	private int choiceItem = 0;
	private LoadingDialog loadingDlg;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.person_info_wx);
		setLeftImg(R.drawable.btn_back);
		setTitle(getString(R.string.person_info));
		initView();
		// Must run after initView, because it calls into the dialog and the text views that
		// initView creates.
		resolveIntent();
	}

	private void resolveIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			userInfo = (UserInfo) intent.getSerializableExtra("extra_user_info");
			List<String> keyArray = Arrays.asList(genderKey);
			// indexOf gives -1 for a sex code not in genderKey, including null, and the next line
			// turns that into 0. For example, "2" maps to 1, while an unknown "0" maps to -1 and
			// then to 0.
			choiceItem = keyArray.indexOf(userInfo.getUserSex());
			choiceItem = choiceItem >= 0 ? choiceItem : 0;
			// Registers the choice list again so the dialog preselects the resolved index;
			// initView registered it while choiceItem was still 0.
			dialog.setSingleChoiceItems(genderValue, choiceItem, this);
			mgr = new CaldeTroLoginSystemManager(PersonInfoWXActivity.this, userInfo);
			// Both listener interfaces are implemented by this activity, so SMS and bind results
			// arrive in the notify methods below.
			mgr.setCheckCodeListener(this);
			mgr.setBindUserListener(this);
			showWxData();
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
		// choiceItem is still 0 here, so the first label shows until showWxData sets the resolved
		// one.
		genderTextView.setText(genderValue[choiceItem]);
		genderLayout.setOnClickListener(this);

		mobileET = (EditText) findViewById(R.id.mobile_content);
		mValidateCodeArrow = (ValidateCodeTextView) findViewById(R.id.validateCodeArrow);
		validateCodeText = (EditText) findViewById(R.id.validateCodeText);
		initValidate();

		mSave = findViewById(R.id.save);
		mSave.setOnClickListener(this);

		// genderMap is filled here from the parallel key and value arrays.
		int size = genderKey.length;
		for (int i = 0; i < size; i++) {
			genderMap.put(genderKey[i], genderValue[i]);
		}
	}

	/**
	 * 验证码
	 */
	private void initValidate() {
		mValidateCodeArrow.setMobileEdit(mobileET);
		// isStartCount rejects an empty or malformed number with a toast. notifyNumberCountStart
		// sends the SMS request with the session id and the typed number, and also stores that
		// number on userInfo.
		mValidateCodeArrow.setIOnNumberRefreshListener(new ValidateCodeTextView.IOnNumberRefreshListener() {

			@Override
			public void notifyNumberRefresh(int number) {
			}

			@Override
			public void notifyNumberCountStart() {
				String mobile = mobileET.getText().toString();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sessionId", userInfo.getSessionId());
				userInfo.setUserMobile(mobile);
				map.put("mobile", mobile);
				System.out.println("# mobile:" + mobile);
				mgr.requestShortMessage(map);
			}

			@Override
			public void notifyNumberCountEnd() {
			}

			@Override
			public boolean isStartCount() {
				String mobile = mobileET.getText().toString();
				if (TextUtils.isEmpty(mobile)) {
					ToastUtil.showMessage("请输入手机号");
					return false;
				} else if (!SysUtils.isPhoneNum(mobile)) {
					ToastUtil.showMessage("请输入正确的手机号");
					return false;
				}
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The mobile text is read once up front because both the code-request branch and the save
		// branch validate it.
		String mobile = mobileET.getText().toString();
		switch (v.getId()) {
		// 获取验证码
		case R.id.validateCodeArrow:
			// Uses the same empty and format checks as isStartCount, but reports problems through
			// CustomerToast instead.
			if (TextUtils.isEmpty(mobile)) {
				CustomerToast.makeText_2(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (!SysUtils.isPhoneNum(mobile)) {
				CustomerToast.makeText_2(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sessionId", userInfo.getSessionId());
				userInfo.setUserMobile(mobile);
				map.put("mobile", mobile);
				System.out.println("# mobile:" + mobile);
				mgr.requestShortMessage(map);
			}
			break;
		//保存
		case R.id.save:
			String userNickName = nickName.getText().toString();
			String name = userName.getText().toString();
			String code = validateCodeText.getText().toString();
			// The checks run in a fixed order: nickname, name, mobile, mobile format, code. Only
			// the first failure is shown, and nothing is sent until all pass.
			if (TextUtils.isEmpty(userNickName)) {
				CustomerToast.makeText_2(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(name)) {
				CustomerToast.makeText_2(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(mobile)) {
				CustomerToast.makeText_2(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (!SysUtils.isPhoneNum(mobile)) {
				CustomerToast.makeText_2(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(code)) {
				CustomerToast.makeText_2(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				userInfo.setUserNickName(userNickName);
				userInfo.setUserName(name);
				userInfo.setUserMobile(mobile);
				userInfo.setCheckCode(code);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userBind[nickname]", userNickName);// 微信昵称
				params.put("userBind[name]", name);// 用户名
				params.put("userBind[mobile]", mobile);// 手机号
				// Maps the shown choice back to its code; for example, position 1 sends "2".
				params.put("userBind[gender]", genderKey[choiceItem]);// 性别：1=女，2=男
				params.put("userBind[avatar]", userInfo.getUserAvatar());// 头像图片地址
				params.put("userBind[code]", code);// 验证码
				params.put("sessionId", userInfo.getSessionId());
				mgr.requestBindUser(params);
				// The loading dialog stays up until notifyBindUserSuccess or notifyBindUserFail
				// dismisses it.
				loadingDlg.show();
			}
			break;
		case R.id.sex_layout:
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Index, label and the userInfo sex code are updated together, so the displayed gender and
		// the value saved later agree.
		choiceItem = position;
		genderTextView.setText(genderValue[choiceItem]);
		userInfo.setUserSex(genderKey[choiceItem]);
	}

	private void showWxData() {
		nickName.setText(userInfo.getUserNickName());
		userName.setText(userInfo.getUserName());
		genderTextView.setText(genderValue[choiceItem]);
	}

	@Override
	public void notifyGetShortMessageCodeSuccess(String responseResult) {
		CustomerToast.makeText_3(this, R.string.person_send_validate_sms, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void notifyGetShortMessageCodeFail() {
		// A failed send only cancels the countdown view; no message is shown here.
		mValidateCodeArrow.cancel();
	}

	@Override
	public void notifyBindUserSuccess(UserInfo userinfo) {
		loadingDlg.dismiss();
		// The launching intent is reused as the result, so its existing extras go back along with
		// connect_ticket. A new Intent is made only when there is none.
		Intent intent = getIntent();
		if (intent == null) {
			intent = new Intent();
		}
		intent.putExtra("connect_ticket", userinfo.getConnectTicket());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void notifyBindUserFail(String faildesc) {
		// On failure only the loading dialog is closed, and the form keeps its input for another
		// attempt.
		loadingDlg.dismiss();
	}
}
