/*
 * Sets up the filter bar for second-hand listings with tabs for area, total price, layout and
 * more. The area tab is a three-level popup whose top level offers a district branch and a subway
 * branch taken from the area_dic array. Each branch is added only if addMoreDictionaryForArea
 * finds at least two second-level rows. Price and layout are plain lists. The more tab gathers
 * area size, property type, build year, decoration and tag; tag is read from "houseTag" rows. Dao
 * lookups use house type "house_secondhand".
 */
package cn.caldetro.util;

import android.app.Activity;
import android.view.View;

import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.entity.MoreDictionary;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.FilterTopMenu;
import cn.caldetro.view.widget.popup.MoreListPopupUtil;
import cn.caldetro.view.widget.popup.ThreeListPopupUtil;
import cn.caldetro.view.widget.popup.TopFilterPopupUtil;

import java.util.ArrayList;
import java.util.List;

public class SecondhandTopMenuProcessor extends HouseTopMenuProcessor {

    public SecondhandTopMenuProcessor(Activity context, FilterTopMenu filterTopMenu, TopFilterPopupUtil popupUtil, HouseFilterDao houseDao) {
        super(context, filterTopMenu, popupUtil, houseDao);
    }

    @Override
    public void processFilterMenu() {

        ArrayList<String> stringdatas = new ArrayList<String>();

        stringdatas.add("区域");
        stringdatas.add("总价");
        stringdatas.add("户型");
        stringdatas.add("更多");
        mFilterTopMenu.setData(stringdatas);
        if (mPopSelectListener != null) {
            mTopPopupUtil.setOnPopupItemSelectListener(mPopSelectListener);
        }
        mTopPopupUtil.clear();
        // 区域
        List<BaseDictionary> datas = new ArrayList<BaseDictionary>();
        // 组装数据
        ThreeListPopupUtil areaPopupUtil = new ThreeListPopupUtil(mContext, "areaType");
        // area_dic needs at least two items: index 0 becomes the district branch and index 1 the
        // subway branch. A shorter array makes get(1) throw IndexOutOfBoundsException.
        List<BaseDictionary> areaTypes = SysUtils.makeDic(res, R.array.area_dic);

        // The argument becomes the branch's type, which addMoreDictionaryForArea uses as the
        // filter key for the second level.
        MoreDictionary areaDic = areaTypes.get(0).convertToMoreDictionary("area");
        MoreDictionary subwayDic = areaTypes.get(1).convertToMoreDictionary("subway");
        // District branch: districts come from "area" and their sub-areas from "instance", with
        // each sub-area row tagged "instanceCode".
        if (addMoreDictionaryForArea(areaDic, "area", "instanceCode", "instance")) {
            datas.add(areaDic);
        }
        // Subway branch: lines come from "subWay" and stations from "subWayStation", with each
        // station row tagged "subwayStation"; the differing spellings are separate keys.
        if (addMoreDictionaryForArea(subwayDic, "subWay", "subwayStation", "subWayStation")) {
            datas.add(subwayDic);
        }
        // If neither branch qualifies, the area popup is still added, with an empty list.
        areaPopupUtil.setData(datas);
        View anchor = mFilterTopMenu.getChildAt(0); 
        // The area popup's saved position is looked up under "areaType", the key it was created
        // with, not under "area".
        mTopPopupUtil.addListPopupUtil(areaPopupUtil, anchor, getFilterPosition("areaType"));

        // 总价
        processTopUtil("price", 1);
        // 户型
        processTopUtil("houseType", 2);
        // 更多
        List<BaseDictionary> datas1 = new ArrayList<BaseDictionary>();
        // 组装数据
        MoreListPopupUtil morePopupUtil = new MoreListPopupUtil(mContext, "more", getHouseType());
        // 物业面积
        addMoreDictionary(datas1, mContext.getString(R.string.houseArea), "houseArea"); 
        // 物业类别
        addMoreDictionary(datas1, mContext.getString(R.string.propertyType), "propertyType");
        // 建造年份
        addMoreDictionary(datas1, mContext.getString(R.string.buildYear), "buildYear");
        // 装修
        addMoreDictionary(datas1, mContext.getString(R.string.decoration), "decoration");
        // 标签
        addMoreDictionary(datas1, mContext.getString(R.string.tag), "tag");
        morePopupUtil.setData(datas1);
        anchor = mFilterTopMenu.getChildAt(3);

        mTopPopupUtil.addListPopupUtil(morePopupUtil, anchor, getFilterPosition("more"));
    }

    @Override
    public String getHouseType() {
        return "house_secondhand";
    }

}
