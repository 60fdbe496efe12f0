/*
 * Turns dictionary JSON into rows stored through DAOs, and edits in-memory dictionary lists around
 * a default "全部" or "不限" entry. parseHouseDictionary walks each array under "dataMap". When an
 * array lacks a "全部" value, it first inserts a synthetic "全部" row with an empty key. It then
 * inserts every key/value pair, tagged with the array's name and the house type. The four-argument
 * form narrows dataMap to the listed names before doing the same. parseInfoCategory stores the
 * entries of "categoryList". getDefaultIndex and replaceOrAddDefault find, relabel or prepend the
 * default entry.
 */
package cn.caldetro.util;

import android.util.Log;

import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.db.InfoCategoryFilterDao;
import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.entity.InformationCategory;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class DictionaryUtil {

    private final static String TAG = DictionaryUtil.class.getSimpleName();

    /** The dataMap keys that the new-house filters read. */
    public final static String[] NEW_TYPES = {"area", "price", "houseType", "houseArea", "propertyType", "openTime"};
    /** The dataMap keys that the second-hand filters read. */
    public final static String[] SECONDHAND_TYPES = {"area", "instance", "subWay", "subWayStation", "price",
            "houseType", "houseArea", "propertyType", "buildYear", "decoration", "houseTag"};

    /**
     * Stores only the arrays under dataMap whose key is one of types, as the three-argument form does.
     */
    public static boolean parseHouseDictionary(JSONObject json, HouseFilterDao houseDao, String[] types, String houseType) {
        JSONObject mapRoot = json.getJSONObject("dataMap");
        JSONObject dataMap = new JSONObject();
        // Names absent from dataMap are skipped, so a response missing "subWay" simply stores no
        // "subWay" rows.
        for (String type : types) {
            if (mapRoot.containsKey(type)) {
                dataMap.put(type, mapRoot.get(type));
            }
        }
        JSONObject kept = new JSONObject();
        kept.put("dataMap", dataMap);
        return parseHouseDictionary(kept, houseDao, houseType);
    }

    public static boolean parseHouseDictionary(JSONObject json, HouseFilterDao houseDao, String houseType) {
        JSONObject mapRoot = json.getJSONObject("dataMap");
        Set<Entry<String, Object>> dataSet = mapRoot.entrySet();
        for (Entry<String, Object> dataEntry : dataSet) {
            // Each dataMap value is cast to a JSONArray; a null value is skipped.
            JSONArray array = (JSONArray) dataEntry.getValue();
            if (array != null) {
                int size = array.size();
                // Null when the array already has a "全部" value; otherwise a new row with an empty
                // key, inserted ahead of the array's own rows.
                BaseDictionary allBd = checkIsHasAll(array);
                if (allBd != null) {
                    allBd.type = dataEntry.getKey();
                    allBd.houseType = houseType;
                    houseDao.insert(allBd);
                }
                Log.e(TAG, "node:" + dataEntry.getKey());
                for (int i = 0; i < size; i++) {
                    // Checked before each item. Rows inserted so far stay stored when it returns
                    // true; true tells the caller the parse stopped early.
                    boolean isInterrupted = Thread.currentThread().isInterrupted();
                    if (isInterrupted) {
                        System.out.println("#isInterrupted:" + isInterrupted);
                        return true;
                    }
                    JSONObject obj = array.getJSONObject(i);
                    String key = obj.getString("key");
                    String value = obj.getString("value");
                    BaseDictionary bd = new BaseDictionary(key, value, dataEntry.getKey(), houseType);
                    Log.e(TAG, "key:" + key + " value:" + value);
                    houseDao.insert(bd);
                }
            }
        }
        // False means every array was stored in full.
        return false;
    }

    /**
     * Returns null if any item's value is "全部", else a fresh default row whose type and houseType
     * the caller fills in.
     */
    private static BaseDictionary checkIsHasAll(JSONArray array) {
        int size = array.size();
        boolean isHasAll = false;
        for (int i = 0; i < size; i++) {
            JSONObject job = array.getJSONObject(i);
            if ("全部".equals(job.getString("value"))) {
                isHasAll = true;
                break;
            }
        }
        BaseDictionary bd = null;
        if (!isHasAll) {
            bd = new BaseDictionary();
            bd.value = "全部";
            bd.key = "";
        }
        return bd;
    }

    /**
     * 保存资讯分类
     *
     * @param json
     */
    public static void parseInfoCategory(JSONObject json, InfoCategoryFilterDao infoCategoryDao) {
        try {
            JSONArray array = json.getJSONArray("categoryList");
            int length = array.size();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // getIntValue yields 0 when "categoryId" is missing; any exception stops the loop,
                // but categories already inserted remain.
                InformationCategory category = new InformationCategory(jsonObject.getIntValue("categoryId"), jsonObject.getString("name"));
                infoCategoryDao.insert(category);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getDefaultIndex(List<BaseDictionary> list) {
        // The loop does not break, so the last default wins: "全部" at 0 and "不限" at 3 gives 3; -1
        // means no default entry.
        int index = -1;
        for (BaseDictionary bd : list) {
            if ("全部".equals(bd.value) || "不限".equals(bd.value)) {
                index = list.indexOf(bd);
            }
        }
        return index;
    }

    public static List<BaseDictionary> replaceOrAddDefault(List<BaseDictionary> list, String value) {
        return replaceOrAddDefault(list, value, "");
    }

    /**
     * Mutates and returns the same list. An existing default entry has its value overwritten in
     * place; otherwise a new entry with an empty key is put at index 0.
     */
    public static List<BaseDictionary> replaceOrAddDefault(List<BaseDictionary> list, String value, String type) {
        int index = getDefaultIndex(list);
        if (getDefaultIndex(list) > -1) {
            list.get(index).value = value;
        } else {
            list.add(0, new BaseDictionary("", value, type));
        }
        return list;
    }
}
