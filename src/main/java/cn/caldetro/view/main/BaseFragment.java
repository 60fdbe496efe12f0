/*
 * Gives fragments a title bar, an error dialog and launchers for login and the WeChat entry
 * activity. onAttach stores the host activity as context and creates the error dialog if none
 * exists; onActivityCreated looks up title views in the fragment's own view, after which the
 * setters show icons or text and route clicks to overridable hooks. The dialog field is static, so
 * all instances share one dialog until some fragment detaches and clears it.
 */
package cn.caldetro.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.util.ClickUtil;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;
import cn.caldetro.view.LoginActivity;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.dialog.ErrorDialog;
import cn.caldetro.view.wxapi.WXEntryActivity;

import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {

    protected Context context;
    protected View titleRoot;
    protected ImageView leftImg, rightImg1, rightImg2;
    protected TextView mRightTitle;
    /**
     * Static and shared by every BaseFragment; it is bound to the context of whichever fragment
     * created it first after the last onDetach, which is why onVolleyResponseError compares
     * contexts.
     */
    private static ErrorDialog errorDialog;
    protected TextView titleText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        System.out.println("#context:" + context);
        if (errorDialog == null) {
        	errorDialog = new ErrorDialog(context);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because by onActivityCreated the fragment's view exists, so findViewById can
        // reach the title ids; before that getView is null and lookups return null.
        initTitle();
    }

    public View findViewById(int id) {
        View rootView = getView();
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(id);
        }
    }

    /**
     * 初始化标题相关的view
     */
    private void initTitle() {
        titleRoot = findViewById(R.id.titleRoot);
        titleText = (TextView) findViewById(R.id.titleText);
        leftImg = (ImageView) findViewById(R.id.title_leftImg);
        rightImg1 = (ImageView) findViewById(R.id.title_rightImg1);
        rightImg2 = (ImageView) findViewById(R.id.title_rightImg2);
        mRightTitle = (TextView) findViewById(R.id.title_right);
    }

    /**
     * 隐藏标题
     */
    public void hideTitleBar() {
        if (titleRoot != null) {
            titleRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
        // Unlike BaseActivity.setTitle, empty titles are passed through, so an empty string clears
        // the title.
        if (null != titleText) {
            titleText.setText(title);
        }
    }
    /**
     * 设置右边标题
     * @param title
     */
    public void setRightTitle(String title) {
    	if (null != mRightTitle) {
    		mRightTitle.setVisibility(View.VISIBLE);
    		mRightTitle.setText(title);
    		mRightTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickRightTitle();
				}
			});
    	}
    }
    /**
     * 点击右标题的处理
     */
    protected void clickRightTitle(){
    	
    }

    /**
     * 设置标题的左图标
     */
    protected void setLeftImg(int resId){
        if (null != leftImg) {
            leftImg.setVisibility(View.VISIBLE);
            leftImg.setImageResource(resId);
            leftImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickLeftImg();
                }
            });
        }
    }

    /**
     * 设置标题的右图标一
     * @param resId
     */
    protected void setRightImg1(int resId){
        if (null != rightImg1) {
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(resId);
            rightImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickRightImg1();
                }
            });
        }
    }

    /**
     * 设置标题的右图标二
     * @param resId
     */
    protected void setRightImg2(int resId){
        if (null != rightImg2) {
            rightImg2.setVisibility(View.VISIBLE);
            rightImg2.setImageResource(resId);
            rightImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickRightImg2();
                }
            });
        }
    }

    /**
     * 处理左边图标点击事件
     */
    protected void clickLeftImg(){
        // getActivity is null once detached, so a late click does nothing instead of failing.
        Activity activity = getActivity();
        if(activity != null){
            activity.finish();
        }

    }

    /**
     * 处理右边图标1的点击事件
     */
    protected void clickRightImg1(){

    }

    /**
     * 处理右边图标2的点击事件
     */
    protected void clickRightImg2(){

    }

    /**
     * 处理按键事件
     * @param keyCode
     * @param event
     * @return 是否已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        return false;
    }

    /**
     * 处理VolleyError提示错误。
     *
     * @param error
     * @param errorStr
     * @param id
     */
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
        if (!SysUtils.isNetAvailableOnlyForIndex(context)) {
        	// The plain dialog opens only if it was created with this fragment's context, so a
        	// fragment never shows a dialog bound to another activity; the server-error branch
        	// makes no such comparison.
        	if (null != errorDialog && !errorDialog.isShowing() && errorDialog.getDialogContext().equals(context)) {
        		errorDialog.show();
        	}
        } else  {
        	if (null != errorDialog && !errorDialog.isShowing()) {
        		errorDialog.showForServerError();
        	}
        }

    }
    
    public void startLoginActivity(int requestCode){
    	startLoginActivity(requestCode, null);
    }
    
    /** 启动登陆Activity
     *
     * @param requestCode
     */
    public void startLoginActivity(int requestCode, String ticketRefer){
        // context is null before the first onAttach, so it falls back to
        // MainActivity.getFragmentActivity().
        if (context == null) {
        	context = MainActivity.getFragmentActivity();
        }
        // Nothing is started or saved on a fast double click or when a user is already logged in.
        if (!ClickUtil.isFastDoubleClick() && !SysUtils.isUserLogin(context)) {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            startActivityForResult(intent, requestCode);
            
            // The refer value, null when the one-argument overload is used, is handed over through
            // shared preferences under "ticket_refer" rather than in the intent.
            SharePreferenceUtil.saveString("ticket_refer", ticketRefer, context);
        }

    }
    
    public void startWXActivity(int requestCode, WXEntryActivity.Operation op) {
    	Intent intent = new Intent();
        // The operation travels as its enum ordinal under "extra_operation", so reordering
        // WXEntryActivity.Operation changes what stored numbers mean.
        SharePreferenceUtil.saveInt("extra_operation", op.ordinal(), context);
        intent.setClass(context, WXEntryActivity.class);
        startActivityForResult(intent, requestCode);
	}
    
    @Override
	public void onDetach() {
		// Clearing the shared dialog here also affects every other attached BaseFragment, whose
		// null checks then skip error display until a new onAttach creates one.
		errorDialog = null;
		super.onDetach();
		try {
			// Reflection sets the support Fragment's private mChildFragmentManager field to null
			// after detaching; if the field is missing or inaccessible the error is rethrown
			// unchecked and detach fails.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
