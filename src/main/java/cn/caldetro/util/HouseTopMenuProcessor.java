/*
 * Builds the dropdown popups behind a house-list filter bar and attaches each one under a tab of
 * FilterTopMenu through TopFilterPopupUtil. The popup contents are dictionary rows read from
 * HouseFilterDao. Subclasses supply the house type, which scopes every dao lookup. They also
 * implement processFilterMenu, which picks the tabs and fills them using processTopUtil,
 * addMoreDictionary and addMoreDictionaryForArea. Each popup's preselected row comes from
 * getFilterPosition, which reads the map last passed to setFilterMap, so that map should be set
 * before the menu is processed.
 */
package cn.caldetro.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.entity.MoreDictionary;
import cn.caldetro.view.widget.FilterTopMenu;
import cn.caldetro.view.widget.popup.ListPopupUtil;
import cn.caldetro.view.widget.popup.TopFilterPopupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class HouseTopMenuProcessor {

    protected FilterTopMenu mFilterTopMenu = null;
    protected TopFilterPopupUtil mTopPopupUtil = null;
    protected Activity mContext = null;
    protected ListPopupUtil.PopupSelectListener mPopSelectListener = null;
    protected HouseFilterDao dao = null;
    protected Resources res = null;
    /**
     * Current filter selections keyed by filter name. It stays null until setFilterMap is called
     * and is passed as-is to getHistoryPositionByKey.
     */
    protected HashMap<String, String> mFilterMap;

    public HouseTopMenuProcessor(Activity context, FilterTopMenu filterTopMenu, TopFilterPopupUtil popupUtil, HouseFilterDao houseDao) {
        mFilterTopMenu = filterTopMenu;
        this.mTopPopupUtil = popupUtil;
        this.mContext = context;
        this.dao = houseDao;
        res = mContext.getResources();
    }

    public void setPopupSelectListener(ListPopupUtil.PopupSelectListener listener) {
        mPopSelectListener = listener;
    }

    public ListPopupUtil.PopupSelectListener getPopupSelectListener() {
        return mPopSelectListener;
    }

    /**
     * Adds a "more" entry for the given key; the "tag" key reads its details from "houseTag".
     */
    public void addMoreDictionary(List<BaseDictionary> datas, String tagShowKey, String tagKey) {

        // The entry's selected position is looked up under tagKey, even for "tag", whose rows are
        // stored under "houseTag".
        MoreDictionary md = new MoreDictionary(tagShowKey, tagKey, getFilterPosition(tagKey));
        if ("tag".equals(tagKey)) {
            md.setDetails(dao.findAll(getHouseType(), "houseTag"));
        } else {
            md.setDetails(dao.findAll(getHouseType(), tagKey));
        }
        // A category whose lookup returns null or no rows is left out, so the popup lists only
        // categories that have options.
        if (md.getDetails() != null && md.getDetails().size() > 0)
            datas.add(md);
    }

    /**
     * Fills areaDic with second-level entries and their third-level details.
     * Returns false when there are fewer than two second-level entries.
     */
    public boolean addMoreDictionaryForArea(MoreDictionary areaDic, String secondType, String thirdTag, String thirdType) {

        List<BaseDictionary> secondDicsTmp = dao.findAll(getHouseType(), secondType);
        List<BaseDictionary> secondDics = new ArrayList<BaseDictionary>();

        // Needs two or more second-level rows. With none, or with exactly one, areaDic is left
        // unchanged and false is returned, so the caller skips this branch.
        if (secondDicsTmp != null && !secondDicsTmp.isEmpty() && secondDicsTmp.size() != 1) {
            String secondTag = areaDic.type;
            // areaDic.type serves both as the filter key for this level and as the parent tag
            // given to each child entry.
            areaDic.setPosition(getFilterPosition(secondTag));

            for (BaseDictionary area : secondDicsTmp) {

                MoreDictionary md = new MoreDictionary(area.key, area.value, secondTag, getFilterPosition(thirdTag));

                // Third-level rows are found by the key of their second-level row.
                md.setDetails(dao.findAreaAll(thirdType, area.key));

                // Makes sure the list has an entry labelled "全部" (all) for thirdTag, replacing an
                // existing one or adding one as DictionaryUtil decides.
                DictionaryUtil.replaceOrAddDefault(md.getDetails(), "全部", thirdTag);
                // Every third-level row, including the default just placed, gets thirdTag as its
                // param, so each row carries the filter key it belongs to.
                saveThirdParam(md.getDetails(), thirdTag);
                secondDics.add(md);
            }
            areaDic.setDetails(secondDics);
            return true;
        }
        return false;
    }

    private void saveThirdParam(List<BaseDictionary> data, String param) {

        for (BaseDictionary bd : data) {
            bd.setParam(param);
        }
    }

    /**
     * Builds a single-level list popup for keyTag, fills it from the dao and anchors it under the
     * tab at keyIndex. keyIndex must match a child of the menu built from the subclass's label
     * list.
     */
    public void processTopUtil(String keyTag, int keyIndex){

        ListPopupUtil popupUtil = new ListPopupUtil(mContext, keyTag);
        popupUtil.setData(dao.findAll(getHouseType(), keyTag));
        View anchor = mFilterTopMenu.getChildAt(keyIndex);
        mTopPopupUtil.addListPopupUtil(popupUtil, anchor, getFilterPosition(keyTag));
    }

    public void setFilterMap(HashMap<String, String> mFilterMap) {
        this.mFilterMap = mFilterMap;
    }

    protected int getFilterPosition(String key) {
        return mTopPopupUtil.getHistoryPositionByKey(mFilterMap, key);
    }

    public FilterTopMenu getFilterTopMenu() {
        return mFilterTopMenu;
    }

    /**
     * @return the mTopPopupUtil
     */
    public TopFilterPopupUtil getTopPopupUtil() {
        return mTopPopupUtil;
    }

    public abstract void processFilterMenu();

    public abstract String getHouseType();
}
