/*
 * Sets up the filter bar for new-building listings with four tabs: area, price, layout and more.
 * The first three are single-level lists read from the dao under house type "house_new". The
 * fourth gathers area size, property type and opening time into one "more" popup, dropping any
 * category with no rows. Popups are added in tab order after the popup util is cleared.
 */
package cn.caldetro.util;

import android.app.Activity;
import android.view.View;

import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.FilterTopMenu;
import cn.caldetro.view.widget.popup.MoreListPopupUtil;
import cn.caldetro.view.widget.popup.TopFilterPopupUtil;

import java.util.ArrayList;
import java.util.List;

public class NewBuildingTopMenuProcessor extends HouseTopMenuProcessor {

    public NewBuildingTopMenuProcessor(Activity context, FilterTopMenu filterTopMenu, TopFilterPopupUtil popupUtil,
            HouseFilterDao houseDao) {
        super(context, filterTopMenu, popupUtil, houseDao);
    }

    @Override
    public void processFilterMenu() {
        ArrayList<String> stringdatas = new ArrayList<String>();

        stringdatas.add("区域");
        stringdatas.add("价格");
        stringdatas.add("户型");
        stringdatas.add("更多");
        mFilterTopMenu.setData(stringdatas);
        // A listener is forwarded only if one was set through setPopupSelectListener; without one,
        // the popup util keeps its current listener.
        if (mPopSelectListener != null) {
            mTopPopupUtil.setOnPopupItemSelectListener(mPopSelectListener);
        }
        mTopPopupUtil.clear();
        // 区域
        processTopUtil("area", 0);
        // 价格
        processTopUtil("price", 1);
        // 户型
        processTopUtil("houseType", 2);
        // 更多
        List<BaseDictionary> datas = new ArrayList<BaseDictionary>();
        // 组装数据
        MoreListPopupUtil morePopupUtil = new MoreListPopupUtil(mContext, "more", getHouseType());
        // 物业面积
        addMoreDictionary(datas, mContext.getString(R.string.houseArea), "houseArea");
        // 物业类别
        addMoreDictionary(datas, mContext.getString(R.string.propertyType), "propertyType");
        // 开盘时间
        addMoreDictionary(datas, mContext.getString(R.string.openTime), "openTime");
        morePopupUtil.setData(datas);
        // Index 3 is the "更多" (more) tab, because tab indexes follow the order of stringdatas.
        View anchor = mFilterTopMenu.getChildAt(3);

        mTopPopupUtil.addListPopupUtil(morePopupUtil, anchor, getFilterPosition("more"));
    }

    @Override
    public String getHouseType() {
        // Scopes every dao lookup in the base class to new-building dictionary rows.
        return "house_new";
    }

}
