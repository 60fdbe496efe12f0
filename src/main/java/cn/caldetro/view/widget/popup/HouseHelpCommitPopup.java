/*
 * Shows a dialog at the bottom of the screen where the user submits either a comment (type 0) or a
 * question (any other type) about one house. The constructor sets the layout, reads the city
 * pinyin name from the city cache and then runs initView. initView prefills the name and phone
 * when the user is logged in, and it picks the hint, button text and current-page reference for
 * the type. Tapping the commit view validates the three fields, builds a request map and posts it
 * through HouseHelpCommitController, which reports back to the listener given to the constructor.
 */
package cn.caldetro.view.widget.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.HouseHelpCommitController;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.R;

import java.util.HashMap;

public class HouseHelpCommitPopup extends Dialog {
    protected EditText mNickNameView;
    protected EditText mPhoneView;
    protected EditText mContentView;
    protected TextView mCommitView;
    private String mHouseId;
    private int mType;
    /**
     * Stays empty until initView formats it from the city name and house id.
     */
    private String mCurPageRef = "";
    private String mCityPinYinName = "";
    private AbstractVolleyController.IVolleyControllListener<String, String> mVolleyControllListener;

    public HouseHelpCommitPopup(Context context, int type, String houseId, AbstractVolleyController.IVolleyControllListener<String, String> volleyControllListener) {
        super(context, R.style.customDialogStyle);
        this.setContentView(R.layout.house_help_popup_layout);
        mType = type;
        mHouseId = houseId;
        mVolleyControllListener = volleyControllListener;
        // This must run before initView, because initView formats the page reference from
        // mCityPinYinName.
        mCityPinYinName = new CityCache(context).getCityEntity().getCityPinYinName();
        initView();
    }

    private void initView() {

        mNickNameView = (EditText) findViewById(R.id.help_nickname_edit);
        mPhoneView = (EditText) findViewById(R.id.help_phone_edit);
        mContentView = (EditText) findViewById(R.id.help_content_edit);

        // The name and phone are prefilled only for a logged-in user; otherwise both fields start
        // empty.
        if(SysUtils.isUserLogin(getContext())){
            UserInfo userInfo = SysUtils.getUserInfo(getContext());
            mNickNameView.setText(userInfo.getUserNickName());
            mPhoneView.setText(userInfo.getUserMobile());
        }

        mCommitView = (TextView) findViewById(R.id.help_commit);
        mCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitContent();
            }
        });

        // Only 0 means comment; every other value is treated as a question.
        if (mType == 0) {
            mContentView.setHint(getContext().getString(R.string.hint_input_comment));
            // %1$s takes the city pinyin name and %2$s takes the house id.
            mCurPageRef = String.format("app://portal.estate.example/%1$s/new-house/%2$s/comment", mCityPinYinName, mHouseId);
            mCommitView.setText("提交评论");
        } else {
            mContentView.setHint(getContext().getString(R.string.hint_input_questions_and_answers));
            mCurPageRef = String.format("app://portal.estate.example/%1$s/new-house/%2$s/question", mCityPinYinName, mHouseId);
            mCommitView.setText("提交问答");
        }

        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // The dialog spans the full screen width and sits at the bottom with its own enter and
        // exit animation.
        lp.width = SysUtils.getWindowWidth(getContext());
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.dialogAnim);
        mWindow.setAttributes(lp);

    }

    /**
     * Checks nickname, then phone, then content; the first one that fails shows a toast and
     * returns without sending anything.
     */
    private void commitContent() {
        String nickName = mNickNameView.getText().toString().trim();
        String phoneNum = mPhoneView.getText().toString().trim();
        String content = mContentView.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            SysUtils.showErrorToast(getContext(), "0", "请填写昵称");
            return;
        }
        // Any phone string that SysUtils.isPhoneNum rejects stops the submission, including an
        // empty one.
        if (!SysUtils.isPhoneNum(phoneNum)) {
            SysUtils.showErrorToast(getContext(), "1", "请填写正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            if (mType == 0)
                SysUtils.showErrorToast(getContext(), "0", "请填写您的评论内容");
            else
                SysUtils.showErrorToast(getContext(), "0", "请填写需要解答的问题");
            return;
        }

        HashMap<String, String> mRequestDatas = new HashMap<String, String>();
        // Concatenating "" turns a null house id into the text "null" instead of failing.
        mRequestDatas.put("buildingId", mHouseId + "");
        mRequestDatas.put("name", nickName);
        mRequestDatas.put("mobile", phoneNum);
        mRequestDatas.put("content", content);


        // The city is read again at submit time, so lastRef uses the current cache while curRef
        // keeps the name read in the constructor.
        String city = new CityCache(getContext()).getCityEntity().getCityPinYinName();

        String lastRef = String.format("app://portal.estate.example/%1$s/new-house/%2$s/index", city, mHouseId);

        mRequestDatas.put("lastRef", lastRef);
        mRequestDatas.put("curRef", mCurPageRef);

        HouseHelpCommitController houseHelpCommitController = new HouseHelpCommitController(getContext(), mRequestDatas, mVolleyControllListener);
        // The type picks the endpoint: 0 posts a comment, anything else posts a question.
        if (mType == 0)//提交评论
            houseHelpCommitController.postRequestComment(true);
        else//提交问答
            houseHelpCommitController.postRequestQACommit(true);
    }
}
