/*
 * Base class that sends HTTP requests through the Volley wrapper on behalf of subclasses. A caller
 * sets mVolleyParamMap, either directly or through a map-taking overload, then calls a GET or POST
 * method. That method builds a VolleySocketEncapsulation from the URL and the loading flag and
 * wraps it in a VolleyEncapsulation for the chosen HTTP method. It then attaches the response
 * listener and the request-status listener and sends the request with an integer type that is
 * passed back to the listener. Only the most recent VolleyEncapsulation is kept, and stopRequest
 * stops that one.
 */
package cn.caldetro.controller;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.caldetro.util.SysUtils;

import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 该类封装常用的访问接口,如果其他请求交互方式需要在本类抽象出新的方法出来, 命名时要尽量保持和原始方法名一致; 访问地址和传参由各个子类自行封装;
 */
public class AbstractVolleyController {
    /**
     * 访问入网结果监听接口
     */
    public interface IVolleyRequestStatusListener {
        /**
         * 网络访问结束时,回调
         */
        public void requestEnd();
    }

    /**
     * 网络请求结果回调接口
     */
    public interface IVolleyControllListener<T, U> {
        /**
         * 从网络端,获取数据,通过此接口,回调给UI线程
         *
         * @param data 回调数据
         * @param message 相关错误信息
         */
        public void notifyVolleyResponse(T data, U message);
    }

    // 页号
    public static final String PAGE_KEY =  "page";
    // 行号,分页时,每页最多行数
    public static final String PAGE_SIZE_KEY = "pageSize";

    private static final String TAG = AbstractVolleyController.class.getSimpleName();
    
    /**
     * Handed to every VolleyEncapsulation this controller creates; it is passed along even when
     * null.
     */
    private IVolleyRequestStatusListener mRequestStatusListener;

    /**
     * Stays in place between requests, so a later request without a new map resends the same
     * parameters.
     */
    protected HashMap<String, String> mVolleyParamMap = null; // POST, GET 请求数据集

    /**
     * Replaced on every request, so stopRequest can reach only the latest one.
     */
    protected VolleyEncapsulation mEncapsulation = null; // 网络请求抽象层对象

    protected VolleySocketEncapsulation mSocketEncapsulation = null; // Request Param 抽象层对象

    protected Context mContext = null;

    /**
     * Read when the socket encapsulation is built, so it must be set before a request method is
     * called.
     */
    protected boolean isShowLoading = false; // 是否在提交请求时,显示对话框

    public void setRequestStatusListener(IVolleyRequestStatusListener requestStatusListener) {
        this.mRequestStatusListener = requestStatusListener;
    }

    public void postVolleyRequestForGet(String urlAddress, VolleyEncapsulation.IVolleyEncapsulationListener mVolleyListener, int type) {
        // Without an explicit context, the context from SysUtils.getContext() is used.
        if(mContext == null){
            mContext = SysUtils.getContext();
        }
        // A missing map is replaced by an empty one, so the request goes out with the bare URL.
        if (mVolleyParamMap == null) {
            mVolleyParamMap = new HashMap<String, String>();
        }

        // GET 参数以 /key/value 形式拼接到地址后, value 经 URL 编码
        Iterator<String> updateMapIterator = mVolleyParamMap.keySet().iterator();
        String curKey;
        while (updateMapIterator.hasNext()) {
            curKey = updateMapIterator.next();
            urlAddress += "/" + curKey + "/" + Uri.encode(mVolleyParamMap.get(curKey));
            Log.e(TAG, "GET key:" + curKey + " =>value:" + mVolleyParamMap.get(curKey));
        }
        System.out.println("#url:"+urlAddress);
        mSocketEncapsulation = new VolleySocketEncapsulation(urlAddress, isShowLoading);
        mEncapsulation = new VolleyEncapsulation(mContext, mSocketEncapsulation, Request.Method.GET);
        mEncapsulation.setIVolleyEncapsulationListener(mVolleyListener);
        mEncapsulation.setRequestStatusListener(mRequestStatusListener);
        mEncapsulation.postVolleyParam(type);
    }

    /**
     * Does nothing before the first request. Afterwards it stops only the request created most
     * recently.
     */
    public void stopRequest(){
        if (mEncapsulation != null) {
            mEncapsulation.stop();
        }
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void postVolleyRequestForGet(String urlAddress, VolleyEncapsulation.IVolleyEncapsulationListener mVolleyListener) {
        // Passes -1 as the type tag when the caller has none.
        postVolleyRequestForGet(urlAddress, mVolleyListener, -1);

    }

    // 请求接口GET方式
    public void postVolleyRequestForGet(String urlAddress, HashMap<String, String> requestParamMap,
            VolleyEncapsulation.IVolleyEncapsulationListener mVolleyListener) {
        // Overwrites the shared map; a null map here causes an empty map to be sent, as handled in
        // the GET method.
        this.mVolleyParamMap = requestParamMap;
        postVolleyRequestForGet(urlAddress, mVolleyListener);
    }

    /**
     * POST post请求方式
     *
     * @param type 提交类型,接口内容的区分
     */
    public void postVolleyRequestForPost(String urlAddress, VolleyEncapsulation.IVolleyEncapsulationListener mVolleyListener,
            int type) {
        if(mContext == null){
            mContext = SysUtils.getContext();
        }
        if (mVolleyParamMap == null) {
            mVolleyParamMap = new HashMap<String, String>();
        }

        // POST sends each parameter as a separate field through putSingleData. The socket
        // encapsulation is therefore built before the loop, unlike in GET, where the URL must be
        // complete first.
        String curKey;
        Iterator<String> updateMapIterator = mVolleyParamMap.keySet().iterator();
        mSocketEncapsulation = new VolleySocketEncapsulation(urlAddress, isShowLoading);

        while (updateMapIterator.hasNext()) {
            curKey = updateMapIterator.next();
            mSocketEncapsulation.putSingleData(curKey, mVolleyParamMap.get(curKey));
            // Logs only the keys, while the GET path also logs values.
            Log.e(TAG, "POST key:" + curKey);
        }
        mEncapsulation = new VolleyEncapsulation(mContext, mSocketEncapsulation, Request.Method.POST);
        mEncapsulation.setIVolleyEncapsulationListener(mVolleyListener);
        mEncapsulation.setRequestStatusListener(mRequestStatusListener);
        mEncapsulation.postVolleyParam(type);
    }

    public void postVolleyRequestForPost(String urlAddress, VolleyEncapsulation.IVolleyEncapsulationListener mVolleyListener) {
        postVolleyRequestForPost(urlAddress, mVolleyListener, -1);
    }

    // 参数请求方式POST,请求接口
    public void postVolleyRequestForPost(String urlAddress, HashMap<String, String> requestParamMap,
            VolleyEncapsulation.IVolleyEncapsulationListener mVolleyListener) {
        // Replaces the shared map before delegating, with the same effects as the GET overload.
        this.mVolleyParamMap = requestParamMap;
        postVolleyRequestForPost(urlAddress, mVolleyListener);
    }

    /* **************************************** Getter 和 Setter *****************************************************/

    public HashMap<String, String> getVolleyParamMap() {
        return mVolleyParamMap;
    }

    public void setVolleyParamMap(HashMap<String, String> mVolleyParamMap) {
        this.mVolleyParamMap = mVolleyParamMap;
    }

    // 设置是否需要在提交请求时,显示对话框
    public void setShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }
}
