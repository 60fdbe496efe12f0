/*
 * A row widget that inflates the menu layout into itself and shows an icon and a label taken from
 * a MenuEntity. A tap anywhere on the row goes to this view's own onClick, which hands the stored
 * entity to the registered OnMenuClieckListener. setData shows the row in its normal look with the
 * default text colour, and setSelect switches it to the select colour and an "on" icon chosen by
 * menu type. Call setData before onClick or setSelect is relied on, since the entity is only
 * stored there.
 */
package cn.caldetro.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.entity.MenuEntity;
import cn.caldetro.view.R;

public class MenuRowView extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    private View mRootView;
    private ImageView mMenuImg;
    private TextView mMenuTxt;
    
    /**
     * The colours are kept as strings and parsed by Color.parseColor only when they are applied,
     * so a string it cannot parse fails inside setData or setSelect rather than in the setter.
     */
    private String mDefaultTxtColor = "#999999";           // 菜单默认颜色  
    private String mSelectTxtColor = "#da5c4f";            // 菜单选中后颜色
    private MenuEntity mMenuEntity;
    
    private OnMenuClieckListener menuListener;
    
    public MenuRowView(Context context) {
        this(context, null);
    }
    
    public MenuRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The row registers itself as its own click listener before inflating, so clicks on the
        // row reach onClick below.
        setOnClickListener(this);
        initView();
    }
    
    private void initView() {
        // Inflating with this as the root attaches the layout's children to this row and returns
        // the row itself, so mRootView is this view.
        mRootView = View.inflate(mContext, R.layout.menu, this);
        
        mMenuImg = (ImageView) mRootView.findViewById(R.id.mMenuImg);
        mMenuTxt = (TextView) mRootView.findViewById(R.id.mMenuTxt);
    }
    
    /**
     * 设置菜单数据
     * @param menuEntity
     */
    public void setData(MenuEntity menuEntity) {
        // The same entity is passed to the listener on every click; before the first setData the
        // listener receives null.
        mMenuEntity = menuEntity;
        mMenuImg.setImageResource(menuEntity.getMenuImgRid());
        mMenuTxt.setText(menuEntity.getMenuDesc());
        mMenuTxt.setTextColor(Color.parseColor(mDefaultTxtColor));
    }
    
    /**
     *菜单点击事件监听
     */
    public void setOnMenuClieckListener (OnMenuClieckListener listener) {
        this.menuListener = listener;
    }
    
    @Override
    public void onClick(View v) {
        // Without a listener the click is dropped.
        if (null != menuListener) {
            menuListener.menuClieckListener(mMenuEntity);
        }        
    }
    
    public interface OnMenuClieckListener {
        public void menuClieckListener(MenuEntity mMenuEntity);
    }
    
    public void setSelect(MenuEntity menuEntity){
        // Only the text colour and the icon change; mMenuEntity is not replaced, so clicks still
        // report the entity given to setData. A menu type with no case here keeps its current
        // icon.
        mMenuTxt.setTextColor(Color.parseColor(mSelectTxtColor));
        switch (menuEntity.getMenuType()) {
            case RESOLD_HOUSE:
                mMenuImg.setImageResource(R.drawable.ic_secondhouse_on);
                break;
            case NEW_HOUSE:
                mMenuImg.setImageResource(R.drawable.ic_newroom_on);
                break;
            case SHOP_KEEPER:
                mMenuImg.setImageResource(R.drawable.ic_shopkeeper_on);
                break;
            case TRANSFER_SERVICE:
                mMenuImg.setImageResource(R.drawable.ic_transfer_agent_on);
                break;
            case OWN_CENTER:
                mMenuImg.setImageResource(R.drawable.ic_owncenter_on);
                break;
        }
    }
    
    public String getDefaultTxtColor() {
        return mDefaultTxtColor;
    }

    /**
     * The new colour applies at the next setData; the text already shown keeps its colour.
     */
    public void setDefaultTxtColor(String mDefaultTxtColor) {
        this.mDefaultTxtColor = mDefaultTxtColor;
    }

    public String getmSelectTxtColor() {
        return mSelectTxtColor;
    }
    
    public void setmSelectTxtColor(String mSelectTxtColor) {
        this.mSelectTxtColor = mSelectTxtColor;
    }
   
    
}
