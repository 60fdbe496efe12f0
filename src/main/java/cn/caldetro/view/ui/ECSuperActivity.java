/*
 * Base activity that sets its content view from the subclass's layout and routes broadcasts to an
 * overridable hook. A subclass calls registerReceiver with action names after onCreate. One
 * InternalReceiver is created lazily and reused; it drops intents without an action and forwards
 * the rest to handleReceiver. onDestroy unregisters it.
 */
package cn.caldetro.view.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the screens that use the IM service. The content view is the layout getLayoutId() names;
 * the actions given to registerReceiver arrive in handleReceiver until the screen is destroyed.
 */
public abstract class ECSuperActivity extends FragmentActivity {
    /**
     * Created on the first registerReceiver call and kept for the activity's life so that
     * onDestroy can unregister it.
     */
    private InternalReceiver internalReceiver;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId runs here, before the subclass's own onCreate code, so it must not depend on
        // fields that the subclass sets in onCreate.
        setContentView(getLayoutId());
    }

    protected final void registerReceiver(String[] actions) {
        if (actions != null) {
            IntentFilter intentfilter = new IntentFilter();
            for (String action : actions) {
                intentfilter.addAction(action);
            }
            if (internalReceiver == null) {
                internalReceiver = new InternalReceiver();
            }
            registerReceiver(internalReceiver, intentfilter);
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to the actions they registered.
     */
    protected void handleReceiver(Context context, Intent intent) {
    }

    /**
     * Hides the window's title bar (the action bar), when it has one.
     */
    public void hideTitleView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (inputMethodManager != null && focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (internalReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is swallowed so teardown cannot crash.
                unregisterReceiver(internalReceiver);
            } catch (Exception e) {
            }
        }
    }

    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            handleReceiver(context, intent);
        }
    }
}
