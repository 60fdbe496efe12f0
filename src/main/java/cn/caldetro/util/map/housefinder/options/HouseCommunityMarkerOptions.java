/*
 * Draws a community marker: a fixed-width white label with the community name and its house count
 * on an unchecked background. The marker is placed at the position given through
 * setShowMarkerLatLng. The caller sets the entity, the position and optionally the z-index, then
 * calls createHouseMarkerOptions. That call renders the label to a bitmap, builds MarkerOptions
 * and adds the marker to the map. getSelectedMarkerBitmap renders the same label on the checked
 * background, leaving the added marker and the stored bitmap untouched.
 */
package cn.caldetro.util.map.housefinder.options;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.util.map.housefinder.entity.HouseCommunityEntity;
import cn.caldetro.view.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class HouseCommunityMarkerOptions implements IHouseMarkerOption<HouseCommunityEntity> {

    //操作的小区图层的Entity信息
    private HouseCommunityEntity mHouseCommunityEntity = null;

    //小区图层标记
    private MarkerOptions mHouseCommunityMarkerOptions = null;

    //小区图标控件
    private View mCommunityMarkerContentView = null;

    //小区图层Bitmap
    private BitmapDescriptor mCommunityMarkerBitmap = null;

    //小区图层的经纬度信息
    private LatLng mCommunityMarkerLatLng = null;

    //小区图层的ZIndex信息
    private int mCommunityMarkerZIndex = 0;

    //小区的Marker信息
    private Marker mCommunityHouseMarker = null;

    //百度地图对象
    private BaiduMap mCommunityMarkerBaiduMap = null;

    private Context mContext = null;

    public HouseCommunityMarkerOptions(Context context,BaiduMap baiduMap){
        mContext = context;
        mCommunityMarkerBaiduMap = baiduMap;
    }

    @Override
    public BitmapDescriptor getShowMarkerBitmap() {
        return mCommunityMarkerBitmap;
    }

    @Override
    public void setShowMarkerBitmap(BitmapDescriptor bitmapDescriptor) {
        mCommunityMarkerBitmap = bitmapDescriptor;
    }

    @Override
    public LatLng getShowMarkerLatLng() {
        return mCommunityMarkerLatLng;
    }

    /**
     * The position is not derived from the entity. The value stored here is where
     * createHouseMarkerOptions places the marker, so it must be set before that call.
     */
    @Override
    public void setShowMarkerLatLng(LatLng latLng) {
        mCommunityMarkerLatLng = latLng;
    }

    @Override
    public int getMarkerZIndex() {
        return mCommunityMarkerZIndex;
    }

    /**
     * Only read when createHouseMarkerOptions builds the options. A later change does not affect a
     * marker already added.
     */
    @Override
    public void setMarkerZIndex(int zIndex) {
        mCommunityMarkerZIndex = zIndex;
    }

    @Override
    public MarkerOptions getHouseMarkerOptions() {
        return mHouseCommunityMarkerOptions;
    }

    @Override
    public void setHouseMarkerOptions(MarkerOptions markerOptions) {
        mHouseCommunityMarkerOptions = markerOptions;
    }

    @Override
    public BaiduMap getHouseBaiduMap() {
        return mCommunityMarkerBaiduMap;
    }

    @Override
    public void setHouseBaiduMap(BaiduMap baiduMap) {
        mCommunityMarkerBaiduMap = baiduMap;
    }


    /**
     * Builds a new bitmap on every call and stores nothing. The layout matches
     * createHouseMarkerOptions except for the checked background. For a community named A with 12
     * houses, the text reads "A  12套", with two spaces between name and count. A null entity
     * throws while the text is built.
     */
    @Override
    public BitmapDescriptor getSelectedMarkerBitmap(){
        TextView CommunityNameContent = new TextView(mContext);
        CommunityNameContent.setGravity(Gravity.CENTER_HORIZONTAL);
        // The fixed width comes from a dimension resource, so every label has the same width
        // whatever the name length; longer text wraps inside that width.
        CommunityNameContent.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.x186));
        CommunityNameContent.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.x26),
                mContext.getResources().getDimensionPixelSize(R.dimen.y22), mContext.getResources().getDimensionPixelSize(R.dimen.x26),
                mContext.getResources().getDimensionPixelSize(R.dimen.y14));
        CommunityNameContent.setBackgroundResource(R.drawable.map_community_check_marker);
        // setTextSize with a plain number uses scaled pixels, so the label follows the user's font
        // scale.
        CommunityNameContent.setTextSize(12);
        CommunityNameContent.setTextColor(Color.parseColor("#ffffff"));
        CommunityNameContent.setText(mHouseCommunityEntity.getHouseCommunityName()+ "  " + mHouseCommunityEntity.getCommunityHouseCounter()+ "套");
        return BitmapDescriptorFactory.fromView(CommunityNameContent);
    }

    /**
     * Requires the entity, position and map to be set first; a null entity throws while the text
     * is built. Each call adds another marker and replaces the stored Marker reference without
     * removing the earlier one.
     */
    @Override
    public void createHouseMarkerOptions() {
        TextView CommunityNameContent = new TextView(mContext);
        CommunityNameContent.setGravity(Gravity.CENTER_HORIZONTAL);
        CommunityNameContent.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.x186));
        CommunityNameContent.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.x26),
                mContext.getResources().getDimensionPixelSize(R.dimen.y22), mContext.getResources().getDimensionPixelSize(R.dimen.x26),
                mContext.getResources().getDimensionPixelSize(R.dimen.y14));
        // The unchecked background is what separates this normal icon from the one
        // getSelectedMarkerBitmap returns.
        CommunityNameContent.setBackgroundResource(R.drawable.map_community_uncheck_marker);
        CommunityNameContent.setTextSize(12);
        CommunityNameContent.setTextColor(Color.parseColor("#ffffff"));
        CommunityNameContent.setText(mHouseCommunityEntity.getHouseCommunityName()+ "  " + mHouseCommunityEntity.getCommunityHouseCounter()+ "套");
        mCommunityMarkerContentView = CommunityNameContent;

        //生成Bitmap对象
        mCommunityMarkerBitmap = BitmapDescriptorFactory.fromView(mCommunityMarkerContentView);

        //生成Marker对象
        mHouseCommunityMarkerOptions = new MarkerOptions().position(mCommunityMarkerLatLng).icon(mCommunityMarkerBitmap).zIndex(mCommunityMarkerZIndex);

        //添加Marker，返回Marker对象
        mCommunityHouseMarker = (Marker)mCommunityMarkerBaiduMap.addOverlay(mHouseCommunityMarkerOptions);

    }

    @Override
    public HouseCommunityEntity getOperationHouseEntity() {
        return mHouseCommunityEntity;
    }

    @Override
    public Marker getHouseMarker() {
        return mCommunityHouseMarker;
    }

    @Override
    public void setOperationHouseEntity(HouseCommunityEntity entity) {
        mHouseCommunityEntity = entity;
    }
}
