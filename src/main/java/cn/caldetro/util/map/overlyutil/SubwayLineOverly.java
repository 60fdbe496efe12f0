/*
 * Draws one Baidu bus or subway line result on a BaiduMap as overlays: an optional marker at each
 * station, plus one polyline built from the way points of all steps. Callers set the result with
 * setData and then call addToMap. addToMap removes what this object drew before, builds fresh
 * options from getOverlayOptions and adds each one to the map. The overlays it gets back are kept
 * in the same order as the options, which lets onMarkerClick map a clicked marker back to a
 * station index and show that station's title. zoomToSpan fits the map to the station bounds and
 * remembers them for getCenter.
 */
package cn.caldetro.util.map.overlyutil;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import cn.caldetro.view.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.busline.BusLineResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubwayLineOverly implements BaiduMap.OnMarkerClickListener
{
    private BusLineResult      busLineResult       = null;
    private Context            context             = null;
    /**
     * Overlays actually added to the map, in the same order as overlayOptions; station markers
     * come first, so a marker's index here equals its station index.
     */
    private List<Overlay>      overlays            = null;
    /**
     * Options used by the last addToMap; cleared together with overlays.
     */
    private List<OverlayOptions> overlayOptions     = null;
    private BaiduMap           baiduMap            = null;
    /**
     * Set only by zoomToSpan; until then it is null, and getCenter returns null.
     */
    private LatLngBounds       locationBounds      = null;

    /**
     * Created once per instance when the field initialiser runs and shared by every station
     * marker.
     */
    private BitmapDescriptor  subwayStationIcon   = BitmapDescriptorFactory
                                                          .fromResource(R.drawable.map_around_subway_icon);

    /**
     * SUBWAY_STATION and ALL add station markers; the polyline is added for every value whenever
     * way points exist.
     */
    public enum DrawType {
        SUBWAY_STATION, LINE, ALL
    };
    
    
    public DrawType            drawType            = DrawType.LINE;

    public SubwayLineOverly(Context _context, BaiduMap _baiduMap, DrawType _drawType)
    {
        this.context = _context;
        this.baiduMap = _baiduMap;
        this.drawType = _drawType;

        // Both fields start as null, so these checks create both lists here, and the rest of the
        // class relies on their being non-null.
        if (overlayOptions == null)
        {
            overlayOptions = new ArrayList<OverlayOptions>();
        }

        if (overlays == null)
        {
            overlays = new ArrayList<Overlay>();
        }
    }

    /**
     * Only stores the result; nothing is drawn until addToMap.
     */
    public void setData(BusLineResult _lineResult)
    {
        this.busLineResult = _lineResult;
    }

    /**
     * Returns null when no result or no station list is set. Otherwise it returns a new list with
     * the markers in station order, followed by at most one polyline.
     */
    public final List<OverlayOptions> getOverlayOptions()
    {
        if (busLineResult != null && busLineResult.getStations() != null)
        {
            
            ArrayList<OverlayOptions> returnOverlayOptions = new ArrayList<OverlayOptions>();

            Iterator<BusLineResult.BusStation> busStationIterator = busLineResult.getStations().iterator();

            if (drawType == DrawType.ALL || drawType == DrawType.SUBWAY_STATION)
            {
                while (busStationIterator.hasNext())
                {
                    BusLineResult.BusStation busStation = busStationIterator.next();
                    returnOverlayOptions.add(new MarkerOptions().position(busStation.getLocation()).zIndex(10).anchor(0.5f, 0.5f).icon(subwayStationIcon));
                }
            }
            
            ArrayList<LatLng> wayPointsList = new ArrayList<LatLng>();
            // The result must carry a non-null step list here, because getSteps is used without a
            // check.
            Iterator<BusLineResult.BusStep> busStepIterator = busLineResult.getSteps().iterator();
            while (busStepIterator.hasNext())
            {
                BusLineResult.BusStep busStep = busStepIterator.next();

                if(busStep.getWayPoints()!=null)
                {
                    // Way points of all steps are joined into one list; steps with 4 and 6 points
                    // give a single 10-point polyline.
                    wayPointsList.addAll(busStep.getWayPoints());
                }
            }

            // The polyline is skipped when no step has points; its zIndex of 0 keeps it beneath
            // the station markers at 10.
            if (wayPointsList.size() > 0)
            {
                returnOverlayOptions.add(new PolylineOptions().width(10).color(Color.parseColor("#f3521b")).zIndex(0).points(wayPointsList));
            }

            return returnOverlayOptions;
        }
        else
        {
            return null;
        }
    }

    /**
     * index comes from onMarkerClick and matches a station's position, because markers are added
     * first in station order; the method returns false in every case.
     */
    public boolean onBusStationClick(int index)
    {
        if (busLineResult.getStations() != null && busLineResult.getStations().get(index) != null)
        {
            Toast.makeText(context, busLineResult.getStations().get(index).getTitle(), Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker)
    {
        // Markers that this object did not add are not in overlays, so indexOf gives -1 and the
        // click is ignored.
        int index = overlays.indexOf(marker);
        if (index < 0)
        {
            return false;
        }
        return onBusStationClick(index);
    }

    public final void addToMap()
    {
        if (this.baiduMap != null)
        {
            // Removing first keeps repeated calls from stacking duplicate overlays on the map.
            removeFromMap();

            List<OverlayOptions> newOverlayOptions = getOverlayOptions();

            if (newOverlayOptions != null)
            {
                // getOverlayOptions is called a second time here, so the options added are a
                // freshly built list with the same content.
                overlayOptions.addAll(getOverlayOptions());
            }

            Iterator<OverlayOptions> optionIterator = overlayOptions.iterator();
            while (optionIterator.hasNext())
            {
                OverlayOptions optionTemp = optionIterator.next();
                // addOverlay results are stored in option order, which keeps overlays
                // index-aligned with overlayOptions.
                overlays.add(baiduMap.addOverlay(optionTemp));
            }
        }
    }

    public void removeFromMap()
    {
        if (baiduMap == null)
        {
            return;
        }
        Iterator<Overlay> overlayIterator = overlays.iterator();

        while (overlayIterator.hasNext())
        {
            Overlay overlayTemp = overlayIterator.next();
            // Each tracked overlay is taken off the map before both lists are emptied.
            overlayTemp.remove();
        }

        overlayOptions.clear();
        overlays.clear();
    }

    public void zoomToSpan()
    {
        if (baiduMap != null)
        {
            // Requires setData with a result whose station list is non-null; an empty list leaves
            // the map and locationBounds unchanged.
            List<BusLineResult.BusStation> listBusStation = busLineResult.getStations();
            if (listBusStation.size() > 0)
            {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
   
                Iterator<BusLineResult.BusStation> busStationIterator = listBusStation.iterator();
                while(busStationIterator.hasNext())
                {
                    BusLineResult.BusStation busStation = busStationIterator.next();
                    builder.include(busStation.getLocation());
                }


                // Stations at the two ends of a line give bounds spanning both, and the map view
                // is set to that box.
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                locationBounds = builder.build();

            }
        }
    }
    
    public LatLng getCenter() 
    {  
        // Centre of the last bounds from zoomToSpan, or null if it never ran with stations.
        return locationBounds != null ? locationBounds.getCenter() : null;  
    }
}
