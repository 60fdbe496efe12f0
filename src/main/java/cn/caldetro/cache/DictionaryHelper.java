/*
 * Downloads the house filter dictionary for the current city, writes it into HouseFilterDao on a
 * background pool, and reports the outcome to a listener on the Handler's thread.
 * requestDictionary() posts one request, a successful response is parsed by a DbRunnable, and both
 * that path and the error path end in checkFinish(). Success marks the city as downloaded in
 * CitySelectHelper; on failure, a snapshot taken by makeCopyDics() is written back before failure
 * is reported. The executor is static and shared by every instance.
 */
package cn.caldetro.cache;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.util.DictionaryUtil;

import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * 字典下载配置
 */
public class DictionaryHelper extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener{

	/**
	 * Preference key under which CitySelectHelper stores the "|"-separated list of downloaded city
	 * codes.
	 */
	public static final String DICTIONARY_CITYS = "dictionary_citys";

	/** 编号定义 */
	/** 字典属性 */
	private static final int ID_DIC = 9;
	/** 新房 */
	private static final int ID_NEW = 10;
	/** 二手 */
	private static final int ID_SECONDHAND = 11;

	private static final String TAG = DictionaryHelper.class.getSimpleName();

	private List<Integer> ids;
	/**
	 * Ids whose response carried a data object; checkFinish() treats the presence of ID_DIC here
	 * as success.
	 */
	private volatile List<Integer> successIds;

	private String dicUrl;
	private Handler mHandler;

	private HouseFilterDao houseDao;
	private CitySelectHelper citySelectHelper;
	/**
	 * Snapshot from makeCopyDics(), reinserted when a download fails; it has to be taken before
	 * requestDictionary() for there to be anything to restore.
	 */
	private List<BaseDictionary> copyDics;
	
	private AbstractVolleyController.IVolleyControllListener<Boolean, String> listener;

    /**
     * Static, so constructing another DictionaryHelper (which calls init()) or calling
     * stopRequest() shuts down tasks queued by any instance.
     */
    private static ExecutorService cachedThreadPool;
	
	/**
	 * Posted on mHandler, so the listener runs on the thread that built this helper. It reads
	 * listener when it runs, so a listener cleared by stopRequest() is not called.
	 */
	private Runnable successCallback = new Runnable() {

		@Override
		public void run() {
			if (listener != null) {
				listener.notifyVolleyResponse(true, "");
			}
		}
	};
	
	private Runnable failureCallback = new Runnable() {
		
		@Override
		public void run() {
			if (listener != null) {
				listener.notifyVolleyResponse(false, "");
			}
		}
	};

	public DictionaryHelper(Context context) {
		mContext = context;
		citySelectHelper = CitySelectHelper.getInstance(context);

		// The no-argument Handler binds to the current thread's Looper, so the constructor must
		// run on a thread that has one.
		mHandler = new Handler();
		init();
	}
	
	public void init() {		
		if (cachedThreadPool != null) {
			// shutdownNow interrupts running tasks of the previous pool before the new pool
			// replaces it.
			cachedThreadPool.shutdownNow();
		}
		cachedThreadPool = Executors.newCachedThreadPool();
		
		houseDao = new HouseFilterDao(mContext);
		dicUrl = "http://portal.api.example/api/tiger/common/get-data-map";
		ids = new ArrayList<Integer>();
		successIds = new ArrayList<Integer>();
	}

	//清空已请求的id和成功的id
	public void clear() {
		ids.clear();
		successIds.clear();
	}

	public void makeCopyDics() {
		copyDics = houseDao.findAll(citySelectHelper.getCityCache().getCityCode());
	}

	@Override
	public void stopRequest() {
		super.stopRequest();
		// With the listener cleared, checkFinish() does nothing, so a late response neither
		// reports nor restores data.
		listener = null;
		if (cachedThreadPool != null) {
			cachedThreadPool.shutdownNow();
			cachedThreadPool = Executors.newCachedThreadPool();
		}
	}
	
	/**
	 *  请求
	 */
	private void requestServerPost(String url, int id, String type) {
		// 构造表单参数
		HashMap<String, String> maps = new HashMap<String, String>();
		
		// The type field is left out for an empty type; requestDictionary() always sends "0".
		if(!TextUtils.isEmpty(type)) {
			maps.put("type", type);
		}
		
		ids.add(id);
		
		
		setVolleyParamMap(maps);
        postVolleyRequestForPost(url,this,id);
	}
	
	/**
	 * 请求城市字典文件
	 */
	public void requestDictionary() {
		// Clears ids from a previous run so a stale ID_DIC success cannot mark this run as
		// successful.
		clear();
		requestServerPost(dicUrl, ID_DIC, "0");
	}
	
	public AbstractVolleyController.IVolleyControllListener<Boolean, String> getListener() {
		return listener;
	}

	public void setListener(AbstractVolleyController.IVolleyControllListener<Boolean, String> listener) {
		this.listener = listener;
	}
	
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonobject, final int id) {
		System.out.println("#dic helper jsonobject:" + jsonobject.toJSONString());

		
		// Parsing and database writes run off the callback thread; the pool task then calls
		// checkFinish().
		cachedThreadPool.execute(new DbRunnable(id,jsonobject));
		
	}
	
	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
		System.out.println("#errorStr:" + errorStr);
		// No id is added to successIds, so checkFinish() takes the failure path.
		checkFinish();
	}
	
	private class DbRunnable implements Runnable {

		private JSONObject mJsonObject;
		private int mId;

		public DbRunnable(int id,JSONObject jsonObject) {
			mId = id;
			// Only the data object is kept. When it is missing, run() skips parsing and goes
			// straight to checkFinish(), which counts it as a failure.
			mJsonObject = jsonObject.getJSONObject("data");
		}

		@Override
		public void run() {
			// Locks the helper so responses for different ids are parsed and checked one at a
			// time.
			synchronized (DictionaryHelper.this) {
				if (mJsonObject == null) {
					checkFinish();
					return;
				}
				// Recorded before parsing, so any response with a data object counts as success
				// even if parsing stores nothing.
				successIds.add(mId);
				
				switch (mId) {
				case ID_NEW:
					DictionaryUtil.parseHouseDictionary(mJsonObject, houseDao, "house_new");
					break;
				case ID_SECONDHAND:
					DictionaryUtil.parseHouseDictionary(mJsonObject, houseDao, "house_secondhand");
					break;
				case ID_DIC:
					JSONObject newJson = mJsonObject.getJSONObject("newHouse");
					JSONObject secondJson = mJsonObject.getJSONObject("resoldHouse");
					
					//请求的城市如果没有新房则直接解析二手房
					boolean stopCont = false;
					if(newJson != null)
					{
						// A true result from parsing the new-house part stops the second-hand part
						// from being parsed.
						stopCont = DictionaryUtil.parseHouseDictionary(newJson, houseDao, "house_new");
					}
					
					List<BaseDictionary> bds = houseDao.findAll("house_new", "");
					
					System.out.println("#bds new:" + bds.size());
					
					if(secondJson != null && !stopCont)
					{
						DictionaryUtil.parseHouseDictionary(secondJson, houseDao, "house_secondhand");
						
					}
					bds = houseDao.findAll("house_secondhand", "");
					System.out.println("#bds sec:" + bds.size());

					break;
				}
				
				checkFinish();
			}
		}
	}

	/**
	 * 检查是否结束
	 */
	private void checkFinish() {
		// With no listener (never set, or cleared by stopRequest) nothing is recorded, restored or
		// reported.
		if (listener != null) {
			String cityCode = citySelectHelper.getCityCache().getCityCode();
			if(successIds.contains(ID_DIC))
			{
				citySelectHelper.addCityCode(cityCode);
				doSuccess();
			} 
			else 
			{
					// 下载失败时恢复原有字典数据
					if (copyDics != null && !copyDics.isEmpty()) {
						// The restore task runs on the pool and reports failure itself after
						// reinserting every saved row, so returning here avoids a second failure
						// report.
						cachedThreadPool.execute(new DbCopyRunnable(copyDics));
						return;
					}
				doFailure();
			}
		}
	}
	
	private class DbCopyRunnable implements Runnable {

		private List<BaseDictionary> mCopyDics;

		public DbCopyRunnable(List<BaseDictionary> copyDics) {
			mCopyDics = copyDics;
		}

		@Override
		public void run() {
			for (BaseDictionary bd : mCopyDics) {
				houseDao.insert(bd);
			}
			doFailure();
		}
	}

	private void doSuccess() {
		// Removing any pending copy first means several calls made before the Handler runs produce
		// one notification.
		mHandler.removeCallbacks(successCallback);
		mHandler.post(successCallback);
	}
	
	private void doFailure() {
		mHandler.removeCallbacks(failureCallback);
		mHandler.post(failureCallback);
	}
}
