package cn.caldetro.view.ui;

import android.os.Bundle;

import cn.caldetro.view.R;

/**
 * The IM messages screen: the list of conversations. Started with the int extra "launcher_from".
 */
public class LauncherActivity extends ECSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ec_launcher_content, new ConversationListFragment()).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ec_launcher_activity;
    }
}
