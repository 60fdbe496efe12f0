/*
 * Sends a follow (star) request for a second-hand house and reacts to the reply. processHouseStar
 * turns the chosen operation into the server's type code and fills the shared parameter map with
 * house id, type and follow id. It then posts the map through SecondHandHouseStarController, with
 * this object as the callback. When notifyVolleyResponse arrives, the result goes first to the
 * status listener for every operation. After that, star and unstar show a confirmation toast, and
 * star also logs a Baidu Mobile Stats event; a status check shows nothing.
 */
package cn.caldetro.util;

import android.content.Context;
import android.widget.Toast;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.SecondHandHouseStarController;
import cn.caldetro.entity.HouseStartEntity;
import cn.caldetro.view.R;
import cn.caldetro.view.SecondHandDetailActivity;
import cn.caldetro.view.common.utils.ToastUtil;
import cn.caldetro.view.widget.dialog.CustomerToast;

import com.baidu.mobstat.StatService;

import java.util.HashMap;

public class SecondHouseStarController implements AbstractVolleyController.IVolleyControllListener<HouseStartEntity, String> {

    public interface IHouseStarStatusNotifyListener {

        /**
         * Called once per response with the parsed result, for checks as well as for star and
         * unstar.
         */
        public void notifyHouseStarStatus(HouseStartEntity result);
    }

    /**
     * Codes sent in the "type" parameter: "0" for star, "1" for unstar and "2" for check.
     */
    public static final String CHECK_STAR_HOUSE_CONSTANT = "2";
    public static final String UNSTAR_HOUSE_CONSTANT = "1";
    public static final String STAR_HOUSE_CONSTANT = "0";
    public static final String TAG_HOUSE_ID_PARAM = "houseId";
    public static final String TAG_HOUSE_STAR_PARAM = "type";
    public static final String TAG_HOUSE_STAR_ID = "followId";
    
    public enum HouseStarOperationEnum {
        STAR,
        UNSTAR,
        CHECKSTAR;
    }

    private Context mContext = null;
    private HouseStartEntity mHouseStatus = null;
    private String mHouseId = "";
    private HouseStarOperationEnum mHouseStarOperationEnum = null;
    private String mOperationType = "";
    /**
     * One map is reused across calls. Each call overwrites all three keys, so no value from an
     * earlier call survives.
     */
    private HashMap<String, String> mStarParamsMap = null;
    private SecondHandHouseStarController mHouseStarController = null;
    private IHouseStarStatusNotifyListener mHouseStarListener = null;
    private String mHouseStarId = "";

    public SecondHouseStarController(Context context, IHouseStarStatusNotifyListener statusNotifyListener) {
        mStarParamsMap = new HashMap<String, String>();
        mContext = context;
        mHouseStarListener = statusNotifyListener;
    }

    public void processHouseStar(String houseId, String houseStarId, HouseStarOperationEnum operationEnum) {
        mHouseId = houseId;
        mHouseStarOperationEnum = operationEnum;
        mHouseStarId = houseStarId;
        // A null operation throws NullPointerException here, because a switch on an enum calls
        // ordinal() on it.
        switch (mHouseStarOperationEnum) {
            case STAR:
                mOperationType = STAR_HOUSE_CONSTANT;
                break;
            case UNSTAR:
                mOperationType = UNSTAR_HOUSE_CONSTANT;
                break;
            case CHECKSTAR:
                mOperationType = CHECK_STAR_HOUSE_CONSTANT;
                break;

            default:
                break;
        }
        mStarParamsMap.put(TAG_HOUSE_ID_PARAM, mHouseId);
        mStarParamsMap.put(TAG_HOUSE_STAR_PARAM, mOperationType);
        mStarParamsMap.put(TAG_HOUSE_STAR_ID, mHouseStarId);

        // Each call creates a new request controller, and each is given the same shared map with
        // this object as listener.
        mHouseStarController = new SecondHandHouseStarController(
                "http://portal.api.house-portal.example/api/tiger/resold-house/house/get-follow-info", mContext, mStarParamsMap, this);
        mHouseStarController.postVolleyRequest(true);

    }

    @Override
    public void notifyVolleyResponse(HouseStartEntity result, String serverStatus) {
        mHouseStatus = result;
        if (mHouseStarListener != null) {
            mHouseStarListener.notifyHouseStarStatus(mHouseStatus);
        }
        // The operation read here is the one stored by the most recent processHouseStar call.
        if (mHouseStarOperationEnum == null || mHouseStarOperationEnum == HouseStarOperationEnum.CHECKSTAR) {
            return;
        }

        switch (mHouseStarOperationEnum) {
            case STAR:
                CustomerToast
                        .makeText(
                                mContext,
                                mContext.getString(R.string.star_success_tip),
                                Toast.LENGTH_SHORT,
                                mContext.getResources()
                                        .getDimensionPixelSize(R.dimen.y142)).show();
                // Counts one "oldhouse_detail_add_attention" event per star response, labelled
                // with a string resource.
                StatService.onEvent(mContext,
                        "oldhouse_detail_add_attention",
                        mContext.getString(R.string.baidu_stat_olddetail_add_star), 1);

                break;
            case UNSTAR:
                // On the detail screen, the toast is shown at the y142 dimension offset, like the
                // star toast. Other screens use the plain ToastUtil message.
                if (mContext instanceof SecondHandDetailActivity) {
                    CustomerToast
                            .makeText(
                                    mContext,
                                    mContext.getString(R.string.cancel_star_success_tip),
                                    Toast.LENGTH_SHORT,
                                    mContext.getResources().getDimensionPixelSize(R.dimen.y142)).show();
                } else {
                    ToastUtil.showMessage(mContext.getString(R.string.cancel_star_success_tip));
                }
                break;

            default:
                break;
        }
    }

}
