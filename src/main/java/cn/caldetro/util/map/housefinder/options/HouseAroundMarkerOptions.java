/*
 * Places one map marker for a nearby facility described by a MapAroundEntity. The caller passes in
 * the context and map, sets the entity with setOperationHouseEntity and optionally the z-index,
 * then calls createHouseMarkerOptions. That call takes the position from the entity's latitude and
 * longitude and picks an icon drawable by facility type. It then renders the icon into a bitmap
 * and adds the marker to the map. The resulting Marker, options, bitmap and position stay in
 * fields and are returned by the getters.
 */
package cn.caldetro.util.map.housefinder.options;

import android.content.Context;
import android.widget.ImageView;

import cn.caldetro.entity.MapAroundEntity;
import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.view.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class HouseAroundMarkerOptions implements IHouseMarkerOption<MapAroundEntity>{

    //操作的图层的Entity信息
    private MapAroundEntity mMapAroundEntity = null;

    //图层Marker
    private MarkerOptions mHouseZoneMarkerOptions = null;

    //图层Marker的ImageView信息
    private ImageView mZoneMarkerContentView = null;

    //图层Marker的Bitmap信息
    private BitmapDescriptor mZoneMarkerBitmap = null;

    //图层Marker的Latlng对象
    private LatLng mZoneMarkerLatLng = null;

    //图层Marker的ZIndex
    private int mZoneMarkerZIndex = 0;

    //生成的图层的Marker
    private Marker mZoneHouseMarker = null;

    //百度地图对象
    private BaiduMap mZoneMarkerBaiduMap = null;

    private Context mContext = null;

    /**
     * Both arguments are stored as given. The context builds the icon view and the map receives
     * the marker, both in createHouseMarkerOptions.
     */
    public HouseAroundMarkerOptions(Context context, BaiduMap baiduMap){
        mContext = context;
        mZoneMarkerBaiduMap = baiduMap;
    }
    @Override
    public BitmapDescriptor getShowMarkerBitmap() {
        return mZoneMarkerBitmap;
    }

    @Override
    public void setShowMarkerBitmap(BitmapDescriptor bitmap) {
        mZoneMarkerBitmap = bitmap;
    }

    @Override
    public LatLng getShowMarkerLatLng() {
        return mZoneMarkerLatLng;
    }

    /**
     * A position set here is overwritten when createHouseMarkerOptions runs, because that method
     * always rebuilds it from the entity's coordinates.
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
     * Only read when createHouseMarkerOptions builds the options, so set it before that call.
     * Changing it afterwards does not touch the marker already added.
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
     * This marker kind has no selected-state icon, so null is returned.
     */
    @Override
    public BitmapDescriptor getSelectedMarkerBitmap(){ return null;}

    /**
     * Needs the entity and map to be set first; with no entity, reading its coordinates throws a
     * NullPointerException before anything is added. Each call adds a new marker and replaces the
     * stored reference, so calling it twice leaves both markers on the map.
     */
    @Override
    public void createHouseMarkerOptions() {

        //生成LatLng对象
        mZoneMarkerLatLng = new LatLng(mMapAroundEntity.getLatitude(),mMapAroundEntity.getLongitude());

        //生成View对象
        mZoneMarkerContentView = new ImageView(mContext);


        //根据创建的View对象设置属性
        switch (mMapAroundEntity.getMapAroundType()){
            case SCHOOL:{
                mZoneMarkerContentView.setImageResource(R.drawable.complement_school_marker);
                break;
            }
            case BUS:{
                mZoneMarkerContentView.setImageResource(R.drawable.complement_bus_marker);
                break;
            }
            case HOSPITAL:{
                mZoneMarkerContentView.setImageResource(R.drawable.complement_hospital_marker);
                break;
            }
            case CATERING:{
                mZoneMarkerContentView.setImageResource(R.drawable.complement_dinner_marker);
                break;
            }
            case SHOPPING:{
                mZoneMarkerContentView.setImageResource(R.drawable.complement_shopping_marker);
                break;
            }
            case BANK:{
                mZoneMarkerContentView.setImageResource(R.drawable.complement_bank_marker);
                break;
            }
            // A facility type not listed above leaves the ImageView without an image, so the
            // marker gets no facility icon.
            default:{
                break;
            }
        }

        //生成Bitmap对象
        mZoneMarkerBitmap = BitmapDescriptorFactory.fromView(mZoneMarkerContentView);

        //生成Marker对象
        mHouseZoneMarkerOptions = new MarkerOptions().position(mZoneMarkerLatLng).icon(mZoneMarkerBitmap).zIndex(mZoneMarkerZIndex);

        //添加Marker，返回Marker对象
        mZoneHouseMarker = (Marker)mZoneMarkerBaiduMap.addOverlay(mHouseZoneMarkerOptions);

    }

    @Override
    public MapAroundEntity getOperationHouseEntity() {
        return mMapAroundEntity;
    }

    @Override
    public Marker getHouseMarker() {
        return mZoneHouseMarker;
    }

    /**
     * Must be called before createHouseMarkerOptions, which reads the facility type and
     * coordinates from this entity.
     */
    @Override
    public void setOperationHouseEntity(MapAroundEntity entity) {
        mMapAroundEntity = entity;
    }
}
