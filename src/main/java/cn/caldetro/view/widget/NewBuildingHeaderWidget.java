/*
 * A controller, not itself a View, that turns a header view into a toggle between the
 * NEWBUILDING_ALL and NEWBUILDING_CPS list modes. Each constructor passes the header to
 * AnnotationHelper.injectViewObject to fill the @ContentWidget fields, then routes the header's
 * clicks here. A click asks the listener to load the other list, redraws the arrows and tip,
 * disables the header, and flips the stored mode. Calling initWidgetState with the flipped mode
 * shows the same layout again but re-enables the header, which is how a new click becomes
 * possible.
 */
package cn.caldetro.view.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.util.annotation.AnnotationHelper;
import cn.caldetro.util.annotation.ContentWidget;
import cn.caldetro.view.R;

public class NewBuildingHeaderWidget implements View.OnClickListener {
    
    /**
     * The default mode is NEWBUILDING_ALL. The one-argument constructor does not call
     * initWidgetState, so the arrows and tip keep the layout's own look until someone calls it.
     */
    private CpsType mBuildingSwitchedType =CpsType.NEWBUILDING_ALL; 
    private ISwitchCpsBuildingListListener mSwitchListener = null;
    /**
     * These fields carry view ids and are filled by the injection call in each constructor.
     * switchWidgetState and initWidgetState use them without null checks.
     */
    @ContentWidget(id = R.id.switch_left_arrow)private ImageView mLeftArrow = null;
    @ContentWidget(id = R.id.newhouse_switch_back) private TextView mSwitchTip = null;
    @ContentWidget(id = R.id.switch_right_arrow)private ImageView mRightArrow = null;
    private View mSwitchHeaderView = null;
    /**
     * This flag is set on every handled click and is only cleared through setGettingData.
     */
    private boolean mIsGettingData = false;
    
    public static enum CpsType{
        NEWBUILDING_ALL,
        NEWBUILDING_CPS
    }
    public interface ISwitchCpsBuildingListListener {
        public void switchToCpsBuildingList();
        public void switchToAllBuildingList();
    }
    
    public NewBuildingHeaderWidget(View swtichHeader) {
        mSwitchHeaderView = swtichHeader;
        new AnnotationHelper().injectViewObject(this, mSwitchHeaderView);
        initListener();
    }
    
    public NewBuildingHeaderWidget(View swtichHeader, String cpsType) {
        mSwitchHeaderView = swtichHeader;
        new AnnotationHelper().injectViewObject(this, mSwitchHeaderView);
        initListener();
        // Only the exact string "0" selects NEWBUILDING_ALL. Any other value, null included,
        // selects NEWBUILDING_CPS.
        if("0".equals(cpsType)){
        	mBuildingSwitchedType =CpsType.NEWBUILDING_ALL; 
        }else{
        	mBuildingSwitchedType =CpsType.NEWBUILDING_CPS; 
        }
        // The initial state is drawn and the header enabled for the chosen mode.
        initWidgetState();
    }
    
    public void initListener() {
        mSwitchHeaderView.setOnClickListener(this);
    }
    
    public void setGettingData(boolean isGetting){
        mIsGettingData = isGetting;
    }
    
    public boolean isGettingData() {
        return mIsGettingData;
    }
    public void setISwitchCpsBuildingListListener(ISwitchCpsBuildingListListener switchListener) {
        mSwitchListener = switchListener;
    }
    public ISwitchCpsBuildingListListener getSwitchCpsListener() {
        return mSwitchListener;
    }
    @Override
    public void onClick(View v) {
        // With no listener set, a click changes nothing: no flag, no redraw and no mode flip.
        switch(mBuildingSwitchedType) {
        case NEWBUILDING_ALL:
            if(null != mSwitchListener) {
                mIsGettingData = true;
                mSwitchListener.switchToCpsBuildingList();
                // This redraw runs while the mode still holds the old value, so it draws the
                // layout for the mode being switched to. For example, from NEWBUILDING_ALL it
                // shows the left arrow and the switch_back text.
                switchWidgetState();
                mBuildingSwitchedType = CpsType.NEWBUILDING_CPS;
            }
            break;
        case NEWBUILDING_CPS:
            if(null != mSwitchListener) {
                mIsGettingData = true;
                mSwitchListener.switchToAllBuildingList();
                switchWidgetState();
                mBuildingSwitchedType = CpsType.NEWBUILDING_ALL;
            }
            break;
        }
    }
    public void switchWidgetState() {
        // A disabled view does not deliver clicks, so repeated taps are ignored until the header
        // is enabled again.
        setEnableOrFalse(false);
        switch(mBuildingSwitchedType) {
        case NEWBUILDING_ALL:
            mLeftArrow.setVisibility(View.VISIBLE);
            mSwitchTip.setText(R.string.newhouse_switch_back);
            mRightArrow.setVisibility(View.GONE);
            break;
        case NEWBUILDING_CPS:
            mLeftArrow.setVisibility(View.GONE);
            mSwitchTip.setText(R.string.newhouse_cps_back);
            mRightArrow.setVisibility(View.VISIBLE);
            break;
        }
    }
    public void initWidgetState() {
        // For NEWBUILDING_CPS this shows the left arrow and the switch_back text, the same as
        // switchWidgetState showed for NEWBUILDING_ALL. After a click and its flip, this call
        // therefore keeps the look and only re-enables the header.
        setEnableOrFalse(true);
        switch(mBuildingSwitchedType) {
        case NEWBUILDING_ALL:
            mLeftArrow.setVisibility(View.GONE);
            mSwitchTip.setText(R.string.newhouse_cps_back);
            mRightArrow.setVisibility(View.VISIBLE);
            break;
        case NEWBUILDING_CPS:
            mLeftArrow.setVisibility(View.VISIBLE);
            mSwitchTip.setText(R.string.newhouse_switch_back);
            mRightArrow.setVisibility(View.GONE);
            break;
        }
    }
    public void setEnableOrFalse(boolean enabled) {
        mSwitchHeaderView.setEnabled(enabled);
    }
}
