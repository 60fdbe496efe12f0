/*
 * Builds the user tab from user_center_main and routes every row to one onClick switch that tells
 * the rows apart by view id. On each resume it repaints the header from the stored login state and
 * asks the server for the unread count. refreshUserInfo and refreshMessageCounter both return
 * early until the view exists. The count callback also checks isAdded, because the reply can
 * arrive after the fragment has left its activity. Personal rows go through checkLogin, which
 * opens login when no one is signed in. The message, financial and settings rows open without that
 * check.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.GetRecommendUnReadController;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.ImageLoadUtils;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.main.BaseFragment;

/**
 * 我的: the user tab. Signed out it offers login; signed in it shows the stored user (the prefs
 * SysUtils.saveUserInfo writes) and opens the personal pages. The recommend row shows the number
 * of unread recommendations, fetched on every resume and on refreshMessageCounter().
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The tab does not wait on this result: onResume reads the login state again when the tab
     * returns.
     */
    private static final int REQUEST_LOGIN = 0x21;

    private View rootView;
    private ImageView mAvatarView;
    private TextView mNameView;
    private TextView mMobileView;
    private TextView mLoginView;
    private TextView mRecommendCountView;

    /**
     * Each refresh replaces it with a new controller, so only the latest request is referenced.
     */
    private GetRecommendUnReadController mUnReadController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against
        // container; the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.user_center_main, null);
        mAvatarView = (ImageView) rootView.findViewById(R.id.user_center_avatar);
        mNameView = (TextView) rootView.findViewById(R.id.user_center_name);
        mMobileView = (TextView) rootView.findViewById(R.id.user_center_mobile);
        mLoginView = (TextView) rootView.findViewById(R.id.user_center_login);
        mRecommendCountView = (TextView) rootView.findViewById(R.id.user_center_recommend_count);

        rootView.findViewById(R.id.user_center_header).setOnClickListener(this);
        mLoginView.setOnClickListener(this);
        rootView.findViewById(R.id.user_center_recommend).setOnClickListener(this);
        rootView.findViewById(R.id.user_center_message).setOnClickListener(this);
        rootView.findViewById(R.id.user_center_collect).setOnClickListener(this);
        rootView.findViewById(R.id.user_center_deal).setOnClickListener(this);
        rootView.findViewById(R.id.user_center_schedule_future).setOnClickListener(this);
        rootView.findViewById(R.id.user_center_schedule_before).setOnClickListener(this);
        rootView.findViewById(R.id.user_center_financial).setOnClickListener(this);
        rootView.findViewById(R.id.user_center_setting).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getString needs the fragment attached, which holds by the time onActivityCreated runs.
        setTitle(getString(R.string.user_center_desc));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login, logout and profile edits all happen in other activities, so the user is read
        // again each time this tab comes back.
        refreshUserInfo();
        // Runs after refreshUserInfo; for a signed-out user both calls hide the count, so their
        // order does not change what shows.
        refreshMessageCounter();
    }

    private void refreshUserInfo() {
        // Guards calls made before onCreateView, while the view fields are still null.
        if (rootView == null) {
            return;
        }
        if (SysUtils.isUserLogin(getActivity())) {
            UserInfo userInfo = SysUtils.getUserInfo(getActivity());
            // The nickname comes first and the account name is used when the nickname is null or
            // empty; for example, nickname "" and user name "u1" shows "u1".
            String name = userInfo.getUserNickName();
            if (TextUtils.isEmpty(name)) {
                name = userInfo.getUserName();
            }
            mNameView.setText(name);
            mMobileView.setText(userInfo.getUserMobile());
            mNameView.setVisibility(View.VISIBLE);
            mMobileView.setVisibility(View.VISIBLE);
            mLoginView.setVisibility(View.GONE);
            ImageLoadUtils.displayImageForNormalUser(userInfo.getUserAvatar(), mAvatarView);
        } else {
            mNameView.setVisibility(View.GONE);
            mMobileView.setVisibility(View.GONE);
            mLoginView.setVisibility(View.VISIBLE);
            mAvatarView.setImageResource(R.drawable.personal_center_default_avatar);
            // Signing out also hides the unread badge, so a count from the previous user does not
            // stay visible.
            mRecommendCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the unread count next to 为我推荐. The IM layer gives this tab no chat unread count, so
     * the number shown is the unread house recommendations from get-recommend-unread-number.
     */
    public void refreshMessageCounter() {
        // Public and callable from outside the fragment, so it checks both the view and the
        // activity before touching either.
        if (rootView == null || getActivity() == null) {
            return;
        }
        if (!SysUtils.isUserLogin(getActivity())) {
            mRecommendCountView.setVisibility(View.GONE);
            return;
        }
        // Each call builds a new controller and sets the badge when its reply arrives, so with
        // overlapping calls the last reply to come back decides what shows.
        mUnReadController = new GetRecommendUnReadController(getActivity(), null,
                new AbstractVolleyController.IVolleyControllListener<Integer, String>() {
                    @Override
                    public void notifyVolleyResponse(Integer unReadNumber, String message) {
                        // The reply is asynchronous; if the fragment was detached meanwhile, the
                        // views are left alone.
                        if (!isAdded() || rootView == null) {
                            return;
                        }
                        // A null, zero or negative count hides the badge; for example, 3 shows "3"
                        // and 0 hides it.
                        if (unReadNumber != null && unReadNumber > 0) {
                            mRecommendCountView.setText(String.valueOf(unReadNumber));
                            mRecommendCountView.setVisibility(View.VISIBLE);
                        } else {
                            mRecommendCountView.setVisibility(View.GONE);
                        }
                    }
                });
        mUnReadController.postVolleyRequest(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center_login:
                startLoginActivity(REQUEST_LOGIN);
                break;
            case R.id.user_center_header:
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), PersonInfoEditActivity.class);
                    // Passes the edit screen the user as currently stored; putExtra accepts it
                    // only because UserInfo is Parcelable or Serializable.
                    intent.putExtra("extra_user_info", SysUtils.getUserInfo(getActivity()));
                    startActivity(intent);
                }
                break;
            case R.id.user_center_recommend:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), RecommendListActivity.class));
                }
                break;
            case R.id.user_center_message:
                ((MainActivity) getActivity()).doLauncherAction();
                break;
            case R.id.user_center_collect:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), CollectedSecondHouseActivity.class));
                }
                break;
            case R.id.user_center_deal:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), DealListActivity.class));
                }
                break;
            case R.id.user_center_schedule_future:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), SeeHouseFutureScheduleActivity.class));
                }
                break;
            case R.id.user_center_schedule_before:
                if (checkLogin()) {
                    startActivity(new Intent(getActivity(), SeeHouseBeforeScheduleActivity.class));
                }
                break;
            case R.id.user_center_financial:
                startActivity(new Intent(getActivity(), FinancialServiceListActivity.class));
                break;
            case R.id.user_center_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    /**
     * The personal pages need a signed-in user; without one the login page opens instead.
     */
    private boolean checkLogin() {
        if (SysUtils.isUserLogin(getActivity())) {
            return true;
        }
        // Returns false after starting login, so the calling case skips opening its own screen.
        startLoginActivity(REQUEST_LOGIN);
        return false;
    }
}
