/*
 * Locks portrait orientation, wires a shared title bar and forwards lifecycle and touch events to
 * Bugtags for the activities built on it. Subclasses call setContentView with a layout id, which
 * looks up the title views; the title setters then show an icon or text and route its clicks to
 * overridable hooks. Volley failures go to onVolleyResponseError, which picks between two messages
 * of one ErrorDialog created in onCreate and dismissed in onDestroy.
 */
package cn.caldetro.view.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.util.SysUtils;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.dialog.ErrorDialog;

import com.bugtags.library.Bugtags;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

public class BaseActivity extends Activity {

    protected View titleRoot;
    protected TextView titleText;
    protected ImageView leftImg;
    protected ImageView rightImg1;
    protected ImageView rightImg2;
    public TextView mRightTextView = null;
    private ErrorDialog errorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The dialog is bound to this activity; onVolleyResponseError checks it for null, so
        // errors arriving after onDestroy are ignored.
        errorDialog = new ErrorDialog(BaseActivity.this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Title lookup runs right after inflation so the ids resolve in the new layout; only this
        // layout-id overload does it, and in layouts without a title bar the fields stay null and
        // every title setter does nothing.
        initTitle();
    }

    protected void initTitle() {
        titleRoot = findViewById(R.id.titleRoot);
        titleText = (TextView) findViewById(R.id.titleText);
        leftImg = (ImageView) findViewById(R.id.title_leftImg);
        rightImg1 = (ImageView) findViewById(R.id.title_rightImg1);
        rightImg2 = (ImageView) findViewById(R.id.title_rightImg2);
        mRightTextView = (TextView) findViewById(R.id.title_right);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored, so an empty string cannot clear a title already shown.
        if (null != titleText && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Bugtags sees every event before normal dispatch, and the result of super alone decides
        // whether the event was consumed.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置右边标题
     *
     * @param titleId
     */
    public void setRightTilte(int titleId) {
        if (null != mRightTextView) {
            mRightTextView.setVisibility(View.VISIBLE);
            mRightTextView.setText(titleId);
            // Each call replaces the previous listener, so calling again with new text still
            // leaves a single click handler.
            mRightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickRightTitle();
                }
            });
        }
    }

    /**
     * 设置标题的左图标
     */
    public void setLeftImg(int resId) {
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
     */
    public void setRightImg1(int resId) {
        if (null != rightImg1) {
            rightImg1.setVisibility(ImageView.VISIBLE);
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
     */
    public void setRightImg2(int resId) {
        if (null != rightImg2) {
            rightImg2.setVisibility(ImageView.VISIBLE);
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
     * 处理右边标题的点击事件.
     */
    public void clickRightTitle() {

    }

    /**
     * 处理左边图标点击事件
     */
    public void clickLeftImg() {
        // The left icon acts as a back button that closes this activity unless a subclass
        // overrides this hook.
        finish();
    }

    /**
     * 处理右边图标1的点击事件
     */
    public void clickRightImg1() {

    }

    /**
     * 处理右边图标2的点击事件
     */
    public void clickRightImg2() {

    }

    /**
     * 处理VolleyError提示错误。
     *
     * @param error
     * @param errorStr
     * @param id
     */
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
        // With no network the plain dialog is shown, otherwise the server-error variant; either
        // way nothing happens while the dialog is already showing, so repeated failures do not
        // stack dialogs.
        if (!SysUtils.isNetAvailableOnlyForIndex(BaseActivity.this)) {
            if (null != errorDialog && !errorDialog.isShowing()) {
                errorDialog.show();
            }
        } else {
            if (null != errorDialog && !errorDialog.isShowing()) {
                errorDialog.showForServerError();
            }
        }

    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        if (null != errorDialog) {
            errorDialog.dismiss();
        }
        // Nulling the field makes later error callbacks skip the dialog through their null checks.
        errorDialog = null;
    }
}
