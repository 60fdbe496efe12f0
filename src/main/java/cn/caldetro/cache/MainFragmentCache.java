/*
 * Process-wide singleton that keeps the main screen's list state for second-hand and new-building
 * houses, so the screen can be rebuilt without reloading. It holds accumulated entity lists,
 * request and filter parameter maps, page sizes, a remembered label tag and the new-building
 * ceiling posters with their type. The list and map setters merge into collections created on
 * first use instead of replacing them, so each getter returns null until its setter has run once.
 * The clear methods empty those collections in place and reset each page size to -1.
 */
package cn.caldetro.cache;

import cn.caldetro.entity.NewBuildingEntity;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.view.widget.PosterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainFragmentCache {
    /**
     * The single shared instance, created by the first call to getMainFragmentCacheInstance and
     * returned by every later call.
     */
    private static MainFragmentCache mMainFragmentCache = null;

    private List<SecondhandBuildingEntity> mSecondhandBuildingEntityList = null; // 二手房列表缓存集
    private HashMap<String, String> mSecondHandParamMap = null; // 二手房接口参数集合
    /**
     * -1 means no page size has been cached; clearSecondHandMemoryCache writes -1 back.
     */
    private int mSecondHandPageSize = -1; // 二手房分页大小
    private HashMap<String, String> mSecondHandFilterParamMap = null; // 二手房筛选参数集合
    /**
     * Empty string means no tag is remembered; clearSecondHandMemoryCache restores it.
     */
    private String mHouseLabelTag = ""; // 记忆锁定的标签项

    private List<NewBuildingEntity> mNewBuildingEntityList = null; // 新房列表缓存集
    private HashMap<String, String> mNewBuildingParamMap = null; // 新房接口参数集合
    /**
     * Same -1 "not cached" rule as the second-hand page size, restored by
     * clearNewBuildingListMemoryCache.
     */
    private int mNewBuildingPageSize = -1; // 新房分页大小
    private ArrayList<PosterView.Poster> mNewBuildingPosterList = null; // 新房吸顶广告
    private String mNewBuildingCpsType = "0"; // 新房吸顶广告类型,初始默认为0
    private HashMap<String, String> mNewBuildingFilterMap = null;

    /**
     * Creates the instance only when the field is still null, so all callers share one cache and
     * its contents.
     */
    public static MainFragmentCache getMainFragmentCacheInstance() {
        if (mMainFragmentCache == null) {
            mMainFragmentCache = new MainFragmentCache();
        }

        return mMainFragmentCache;
    }

    public HashMap<String, String> getNewBuildingFilterMap() {
        return mNewBuildingFilterMap;
    }

    /**
     * Merges rather than replaces: keys already cached are overwritten and other keys stay. For
     * example, a cached {a=1} merged with {b=2} gives {a=1, b=2}, so stale filters persist until
     * clearNewBuildingListMemoryCache runs.
     */
    public void setNewBuildingFilterMap(HashMap<String, String> mNewBuildingFilterMap) {
        if(this.mNewBuildingFilterMap == null){
            this.mNewBuildingFilterMap = new HashMap<String, String>();
        }

        this.mNewBuildingFilterMap.putAll(mNewBuildingFilterMap);
    }

    public String getNewBuildingCpsType() {
        return mNewBuildingCpsType;
    }

    public void setNewBuildingCpsType(String lastCpsType) {
        this.mNewBuildingCpsType = lastCpsType;
    }

    public List<NewBuildingEntity> getNewBuildingList() {
        return mNewBuildingEntityList;
    }

    /**
     * Appends to the cached list, so storing page 1 and then page 2 leaves both pages in order;
     * clear first to replace the contents. ArrayList.addAll throws NullPointerException on a null
     * argument.
     */
    public void setNewBuildingList(List<NewBuildingEntity> newBuildingEntityList) {
        if (mNewBuildingEntityList == null) {
            mNewBuildingEntityList = new ArrayList<NewBuildingEntity>();
        }

        this.mNewBuildingEntityList.addAll(newBuildingEntityList);
    }

    public HashMap<String, String> getNewBuildingHashMap() {
        return mNewBuildingParamMap;
    }

    /**
     * Merges into the cached parameter map in the same way as setNewBuildingFilterMap; earlier
     * keys survive unless overwritten.
     */
    public void setNewBuildingHashMap(HashMap<String, String> newBuildingHashMap) {
        if(mNewBuildingParamMap == null){
            this.mNewBuildingParamMap = new HashMap<String, String>();
        }

        this.mNewBuildingParamMap.putAll(newBuildingHashMap);
    }

    public int getNewBuildingPageSize() {
        return mNewBuildingPageSize;
    }

    public void setNewBuildingPageSize(int pageSize) {
        this.mNewBuildingPageSize = pageSize;
    }

    public ArrayList<PosterView.Poster> getNewBuildingPosterListt() {
        return mNewBuildingPosterList;
    }

    /**
     * Appends posters like setNewBuildingList. The poster list is cleared only by
     * clearNewBuildingPosterListMemoryCache, not by the list clear.
     */
    public void setNewBuildingPosterList(ArrayList<PosterView.Poster> newBuildingPosterList) {
        if (mNewBuildingPosterList == null) {
            mNewBuildingPosterList = new ArrayList<PosterView.Poster>();
        }

        this.mNewBuildingPosterList.addAll(newBuildingPosterList);
    }

    public HashMap<String, String> getSecondFilterMap() {
        return mSecondHandFilterParamMap;
    }

    public void setSecondFilterMap(HashMap<String, String> secondFilterMap) {
        if(mSecondHandFilterParamMap == null){
            this.mSecondHandFilterParamMap = new HashMap<String, String>();
        }

        this.mSecondHandFilterParamMap.putAll(secondFilterMap);
    }

    public List<SecondhandBuildingEntity> getSecondBuildList() {
        return mSecondhandBuildingEntityList;
    }

    /**
     * Appends to the cached second-hand list, so successive pages accumulate until
     * clearSecondHandMemoryCache runs.
     */
    public void setSecondhandBuildingEntityList(List<SecondhandBuildingEntity> secondhandBuildingEntityList) {
        if (mSecondhandBuildingEntityList == null) {
            mSecondhandBuildingEntityList = new ArrayList<SecondhandBuildingEntity>();
        }

        mSecondhandBuildingEntityList.addAll(secondhandBuildingEntityList);
    }

    public HashMap<String, String> getSecondHandParamMap() {
        return mSecondHandParamMap;
    }

    public void setSecondHandParamMap(HashMap<String, String> secondHandParamMap) {
        if (mSecondHandParamMap == null) {
            mSecondHandParamMap = new HashMap<String, String>();
        }

        this.mSecondHandParamMap.putAll(secondHandParamMap);
    }

    public void setSecondhandPageSize(int pageSize) {
        mSecondHandPageSize = pageSize;
    }

    public int getSecondhandPageSize() {
        return mSecondHandPageSize;
    }

    public void setSecondHandTag(String mHouseLabelTag) {
        this.mHouseLabelTag = mHouseLabelTag;
    }

    public String getSecondHandTag() {
        return mHouseLabelTag;
    }

    /**
     * Empties the collections instead of setting them to null. Lists and maps already returned by
     * the getters are therefore emptied too, and the null checks skip collections that were never
     * created.
     */
    public void clearSecondHandMemoryCache() {
        if (mSecondhandBuildingEntityList != null) {
            mSecondhandBuildingEntityList.clear();
        }
        if (mSecondHandParamMap != null) {
            mSecondHandParamMap.clear();
        }
        mSecondHandPageSize = -1;
        if(mSecondHandFilterParamMap != null){
            mSecondHandFilterParamMap.clear();
        }
        mHouseLabelTag = "";
    }

    /**
     * Resets list, parameters, page size and filters for new buildings, but leaves the poster list
     * and the cps type untouched.
     */
    public void clearNewBuildingListMemoryCache() {
        if (mNewBuildingEntityList != null) {
            mNewBuildingEntityList.clear();
        }

        if (mNewBuildingParamMap != null) {
            mNewBuildingParamMap.clear();
        }

        mNewBuildingPageSize = -1;
        if(mNewBuildingFilterMap != null){
            mNewBuildingFilterMap.clear();
        }


    }

    /**
     * Kept separate so the ceiling posters can outlive a list refresh.
     */
    public void clearNewBuildingPosterListMemoryCache() {

        if (mNewBuildingPosterList != null) {
            mNewBuildingPosterList.clear();
        }
    }

}
