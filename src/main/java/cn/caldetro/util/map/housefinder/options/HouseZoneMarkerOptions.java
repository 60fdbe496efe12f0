/*
 * Draws a zone marker: a vertical layout with the zone name above its house count, both in white
 * on the zone background. The caller sets the entity, the position through setShowMarkerLatLng and
 * optionally the z-index, then calls createHouseMarkerOptions. That call renders the layout to a
 * bitmap, builds MarkerOptions and adds the marker to the map. The layout matches the district
 * marker except for a larger text size, a wider name limit and its own background. No selected
 * icon is provided.
 */
package cn.caldetro.util.map.housefinder.options;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.util.map.housefinder.entity.HouseZoneEntity;
import cn.caldetro.view.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class HouseZoneMarkerOptions implements IHouseMarkerOption<HouseZoneEntity> {

    //操作的大区图层的Entity信息
    private HouseZoneEntity mHouseZoneEntity = null;

    //大区图层标记
    private MarkerOptions mHouseZoneMarkerOptions = null;

    //大区图标控件
    private View mZoneMarkerContentView = null;

    //大区图层Bitmap
    private BitmapDescriptor mZoneMarkerBitmap = null;

    //大区图层的经纬度信息
    private LatLng mZoneMarkerLatLng = null;

    //大区图层的ZIndex信息
    private int mZoneMarkerZIndex = 0;

    //大区的Marker信息
    private Marker mZoneHouseMarker = null;

    //百度地图对象
    private BaiduMap mZoneMarkerBaiduMap = null;

    private Context mContext = null;

    public HouseZoneMarkerOptions(Context context,BaiduMap baiduMap){
        mContext = context;
        mZoneMarkerBaiduMap = baiduMap;
    }

    @Override
    public BitmapDescriptor getShowMarkerBitmap() {
        return mZoneMarkerBitmap;
    }

    @Override
    public void setShowMarkerBitmap(BitmapDescriptor bitmapDescriptor) {
            mZoneMarkerBitmap = bitmapDescriptor;
    }

    @Override
    public LatLng getShowMarkerLatLng() {
        return mZoneMarkerLatLng;
    }

    /**
     * createHouseMarkerOptions places the marker at this value and never derives it from the
     * entity, so it must be set before that call.
     */
    @Override
    public void setShowMarkerLatLng(LatLng latLng) {
        mZoneMarkerLatLng = latLng;
    }

    @Override
    public int getMarkerZIndex() {
        return mZoneMarkerZIndex;
    }

    /**
     * Read only while the options are built; a change after createHouseMarkerOptions does not
     * affect the added marker.
     */
    @Override
    public void setMarkerZIndex(int zIndex) {
        mZoneMarkerZIndex = zIndex;
    }

    @Override
    public MarkerOptions getHouseMarkerOptions() {
        return mHouseZoneMarkerOptions;
    }

    @Override
    public void setHouseMarkerOptions(MarkerOptions markerOptions) {
        mHouseZoneMarkerOptions = markerOptions;
    }

    @Override
    public BaiduMap getHouseBaiduMap() {
        return mZoneMarkerBaiduMap;
    }

    @Override
    public void setHouseBaiduMap(BaiduMap baiduMap) {
            mZoneMarkerBaiduMap = baiduMap;
    }


    /**
     * Zone markers have no selected-state icon, so null is returned.
     */
    @Override
    public BitmapDescriptor getSelectedMarkerBitmap(){return null;}

    /**
     * Needs the entity, position and map to be set first; a null entity throws while the name is
     * read. Each call adds another marker and replaces the stored reference without removing the
     * earlier one.
     */
    @Override
    public void createHouseMarkerOptions() {
        LinearLayout districtLayout = new LinearLayout(mContext);
        districtLayout.setBackgroundResource(R.drawable.map_zone_marker);
        districtLayout.setOrientation(LinearLayout.VERTICAL);
        TextView DistrictNameContent = new TextView(mContext);
        TextView DistrictHouseCounterContent = new TextView(mContext);
        // A maximum width of four ems makes names longer than about four characters wrap onto more
        // lines instead of widening the marker.
        DistrictNameContent.setMaxEms(4);
        DistrictNameContent.setGravity(Gravity.CENTER);
        DistrictNameContent.setTextSize(12);
        DistrictNameContent.setTextColor(Color.parseColor("#ffffff"));
        DistrictHouseCounterContent.setTextSize(12);
        DistrictHouseCounterContent.setTextColor(Color.parseColor("#ffffff"));
        DistrictNameContent.setText(mHouseZoneEntity.getHouseZoneName());
        // The count is followed by 套, so a zone with 120 houses shows 120套.
        DistrictHouseCounterContent.setText(mHouseZoneEntity.getZoneHouseCounter()+"套");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        //TextView的布局属性
        layoutParams.setMargins(0,mContext.getResources().getDimensionPixelSize(R.dimen.y6),0,0);
        // The name has no margins. The count, through the params above, is pushed a y6 dimension
        // gap below it.
        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        nameLayoutParams.setMargins(0,0,0,0);
        DistrictHouseCounterContent.setLayoutParams(layoutParams);
        DistrictNameContent.setLayoutParams(nameLayoutParams);
        // The order of addView calls puts the name above the count in the vertical layout.
        districtLayout.addView(DistrictNameContent);
        districtLayout.addView(DistrictHouseCounterContent);
        // Centers both lines inside the background, so a short count line sits under the middle of
        // a wider name.
        districtLayout.setGravity(Gravity.CENTER);
        mZoneMarkerContentView = districtLayout;

        //生成Bitmap对象
        mZoneMarkerBitmap = BitmapDescriptorFactory.fromView(mZoneMarkerContentView);

        //生成Marker对象
        mHouseZoneMarkerOptions = new MarkerOptions().position(mZoneMarkerLatLng).icon(mZoneMarkerBitmap).zIndex(mZoneMarkerZIndex);

        //添加Marker，返回Marker对象
        mZoneHouseMarker = (Marker)mZoneMarkerBaiduMap.addOverlay(mHouseZoneMarkerOptions);
    }

    @Override
    public HouseZoneEntity getOperationHouseEntity() {
        return mHouseZoneEntity;
    }

    @Override
    public Marker getHouseMarker() {
        return mZoneHouseMarker;
    }

    @Override
    public void setOperationHouseEntity(HouseZoneEntity entity) {
        mHouseZoneEntity = entity;
    }
}
