/*
 * Binds, queries and unbinds the user's WeChat link over three POST requests that share this
 * controller as callback. Each request method clears the shared map, adds what it needs and tags
 * the call with an id. Both callbacks switch on that id to choose the listener, the toast text and
 * how to update isBindWx. The three listeners are optional and are set through the setters.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.util.SysUtils;
import cn.caldetro.view.widget.dialog.CustomerToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.HashMap;

/**
 * 微信绑定、查询与解除绑定的控制类
 * 
 *
 */
public class WechatOperationController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener{

  

	/**
	 * These request ids come back as the callbacks' id. The value 0 is also what listeners receive
	 * after a successful bind or unbind.
	 */
	private final static int			BIND_WX						= 0;
	private final static int			CHECK_BIND_STATUS			= 1;
	private final static int			UNBIND_WX					= 2;

	private final static String			BIND_WX_DEFAULT_ERROR		= "绑定微信失败";
	private final static String			UNBIND_WX_DEFAULT_ERROR		= "解除绑定微信失败";
	private final static String			CHECK_WX_DEFAULT_ERROR		= "检查是否绑定微信失败";

	private IVolleyControllListener<Integer, String> bindWXListener = null;
	private IVolleyControllListener<Integer, String> unbindWXListener = null;
	private IVolleyControllListener<Boolean, String> checkBindStatusListener = null;
	
	/**
	 * Starts false and changes only when a reply or error arrives, so it holds the last known
	 * state.
	 */
	private boolean isBindWx=false;

	public WechatOperationController(Context context,HashMap<String,String> paramMap){
		mContext=context;
		mVolleyParamMap=paramMap;
		if(mVolleyParamMap==null) mVolleyParamMap=new HashMap<String, String>();
	}
	
	public void postVolleyRequest(String url,int id){
		this.setShowLoading(false);

		postVolleyRequestForPost(url, this, id);
	}
	
	/**
	 * 绑定微信
	 * @param code
	 */
	public void bindWxRequest(String code){
		// Clearing first keeps keys from an earlier request out of this one.
		mVolleyParamMap.clear();
		mVolleyParamMap.put("code", code);
		postVolleyRequest("http://portal.api.housing.example/api/tiger/auth/bind-wechat",BIND_WX);
	}
	
	/**
	 * 查询是否绑定微信
	 */
	public void checkBindStatus(){
		mVolleyParamMap.clear();
		postVolleyRequest("http://portal.api.housing.example/api/tiger/auth/check-bind-status",CHECK_BIND_STATUS);
	}

	/**
	 * 解除绑定微信
	 */
	public void unbindWxRequest(){
		mVolleyParamMap.clear();

		postVolleyRequest("http://portal.api.housing.example/api/tiger/auth/unbind-wechat",UNBIND_WX);
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {
		System.out.println("#onVolleyResponseSuccess:"+jsonObject.toJSONString());
		switch (id) {
		case BIND_WX:
			JSONObject jsonRes =  jsonObject.getJSONObject("result");
			int codeInt = jsonRes.getIntValue("code");
			if(codeInt==0){
				isBindWx=true;
			
				// The success toast appears only when a listener is registered.
				if (bindWXListener != null) {
					CustomerToast.makeText_2(mContext, "微信绑定成功", CustomerToast.LENGTH_SHORT).show();
					bindWXListener.notifyVolleyResponse(BIND_WX, "");
				}
				
			}else{
				isBindWx=false;
				if (bindWXListener != null) {
					SysUtils.showErrorToast(mContext, codeInt + "", BIND_WX_DEFAULT_ERROR);
					bindWXListener.notifyVolleyResponse(-1, "");
				}
			}
			
			break;
		case CHECK_BIND_STATUS:
			jsonRes =  jsonObject.getJSONObject("result");
			JSONObject jsonData = jsonObject.getJSONObject("data");
			codeInt = jsonRes.getIntValue("code");
			if(codeInt==0){
				// The data object is read only on code 0. Its wechat flag becomes the cached state
				// and goes straight to the listener.
				isBindWx=jsonData.getBoolean("wechat");
				if(checkBindStatusListener!=null) checkBindStatusListener.notifyVolleyResponse(isBindWx, "");
			}else{
				isBindWx=false;
				if(checkBindStatusListener!=null) checkBindStatusListener.notifyVolleyResponse(false, "");
			}
			
			
			break;
		case UNBIND_WX:
			jsonRes =  jsonObject.getJSONObject("result");
			 codeInt = jsonRes.getIntValue("code");
			if(codeInt==0){
				isBindWx=false;
				
				if (unbindWXListener != null) {
					CustomerToast.makeText_2(mContext, "解除微信绑定成功", CustomerToast.LENGTH_SHORT).show();
					unbindWXListener.notifyVolleyResponse(BIND_WX, "");
				}
			}else{
				// A failed unbind leaves isBindWx as it was, whereas a failed bind resets it to
				// false.
				if (unbindWXListener != null) {
					SysUtils.showErrorToast(mContext, codeInt + "", UNBIND_WX_DEFAULT_ERROR);
					unbindWXListener.notifyVolleyResponse(-1, "");
				}
			}
			
			break;
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType, String error,
			int id) {
		System.out.println("#onVolleyResponseError:"+error);
		String errorCode = "";
		// The per-id message replaces this default. An id outside the three cases keeps the bind
		// message.
		String errorMsg = BIND_WX_DEFAULT_ERROR;
		switch (id) {
		case BIND_WX:
			errorMsg = BIND_WX_DEFAULT_ERROR;
			isBindWx = false;
			if(bindWXListener!=null){
				bindWXListener.notifyVolleyResponse(-1, error);
			}
			break;
		case CHECK_BIND_STATUS:
			errorMsg = CHECK_WX_DEFAULT_ERROR;
			isBindWx = false;
			if(checkBindStatusListener!=null) checkBindStatusListener.notifyVolleyResponse(false,error);
			break;
		case UNBIND_WX:
			errorMsg = UNBIND_WX_DEFAULT_ERROR;
			if (unbindWXListener != null) {
				unbindWXListener.notifyVolleyResponse(-1, error);
			}
			break;
		}
		// The body is searched for result.code, so {"result":{"code":"401"}} toasts "401" with the
		// chosen message. A body that throws toasts an empty code, and one that parses to null
		// shows nothing.
		try{
			JSONObject jsonobject = JSON.parseObject(error);
			if(jsonobject!=null){
				jsonobject = jsonobject.getJSONObject("result");
				errorCode = jsonobject.getString("code");
				SysUtils.showErrorToast(mContext, errorCode, errorMsg);
			}
		}catch(Exception e){
			e.printStackTrace();
			SysUtils.showErrorToast(mContext, errorCode, errorMsg);
		}
	}

	public IVolleyControllListener<Integer, String> getBindWXListener() {
		return bindWXListener;
	}

	public void setBindWXListener(IVolleyControllListener<Integer, String> bindWXListener) {
		this.bindWXListener = bindWXListener;
	}

	public IVolleyControllListener<Boolean, String> getCheckBindStatusListener() {
		return checkBindStatusListener;
	}

	public void setCheckBindStatusListener(
			IVolleyControllListener<Boolean, String> checkBindStatusListener) {
		this.checkBindStatusListener = checkBindStatusListener;
	}

	public IVolleyControllListener<Integer, String> getUnbindWXListener() {
		return unbindWXListener;
	}

	public void setUnbindWXListener(
			IVolleyControllListener<Integer, String> unbindWXListener) {
		this.unbindWXListener = unbindWXListener;
	}

	public boolean isBindWx() {
		return isBindWx;
	}


	

	
	

}
