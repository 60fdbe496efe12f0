/*
 * Binds a price-trend layout to parsed data. The constructor looks up the chart and text views,
 * parses the JSON through LineChartCalculator, and fills in the price tags, names and average
 * prices at once. Drawing is a separate call, drawPriceTendencyChart. It builds two lines of flat
 * placeholder points, applies the view switches, fixes the viewport to the calculator's bounds,
 * then animates each point up to its real price. The controller also registers itself as the
 * chart's value-touch listener.
 */
package cn.caldetro.view.secondhouse.price.chart;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.view.R;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class SecondHouseLineChartController implements LineChartOnValueSelectListener {
    
    private LineChartView mChartView;
    
    private LineChartData mChartData;
    
    /**
     * Copies of the calculator's label arrays, taken when drawing starts.
     */
    public String[] mAxisMonthNameArray = null;
    public String[] mAxisPriceNameArray = null;
    
    private LineChartCalculator mLineChartCalculator = null;
    
    private TextView mCommunityPriceTag = null;
    private ImageView mCommunityPriceTagImg = null;
    private TextView mCommunityPriceTxt = null;
    private TextView mCommunityNameTxt = null;
    private TextView mBottomCommunityNameTxt = null;
    
    private TextView mAreaPriceTag = null;
    private ImageView mAreaPriceTagImg = null;
    private TextView mAreaPriceTxt = null;
    private TextView mAreaNameTxt = null;
    private TextView mBottomAreaNameTxt = null;
    
    private Context mContext = null;
    
    /**
     * The layout must contain every view id looked up here. Parsing runs before
     * refreshUIComponents because all the text comes from the calculator.
     */
    public SecondHouseLineChartController(Context context, LinearLayout priceLayout,
    		JSONObject houseJson) {
    	mContext = context;
    	mChartView = (LineChartView) priceLayout.findViewById(R.id.linecharview);
    	
    	mCommunityPriceTag = (TextView) priceLayout.findViewById(R.id.community_price_tag);
    	mCommunityPriceTagImg = (ImageView) priceLayout.findViewById(R.id.community_price_icon);
    	mCommunityPriceTxt = (TextView) priceLayout.findViewById(R.id.community_price_number);
    	mCommunityNameTxt = (TextView) priceLayout.findViewById(R.id.price_community_name);
    	mBottomCommunityNameTxt = (TextView) priceLayout.findViewById(R.id.price_community_flag);
    	
        mAreaPriceTag = (TextView) priceLayout.findViewById(R.id.zone_price_tag);
        mAreaPriceTagImg = (ImageView) priceLayout.findViewById(R.id.zone_price_icon);
        mAreaPriceTxt = (TextView) priceLayout.findViewById(R.id.zone_price_number);
        mAreaNameTxt = (TextView) priceLayout.findViewById(R.id.price_zone_name);
        mBottomAreaNameTxt = (TextView) priceLayout.findViewById(R.id.price_zone_flag);
        
        mLineChartCalculator = new LineChartCalculator(houseJson);
        mLineChartCalculator.parseLineChartJson();
        
        refreshUIComponents();
    }
    
    /**
     * Call after construction. resetViewport reads the maximum viewport the chart holds once
     * generateData has set its data, and the animation needs the lines generateData created.
     */
    public void drawPriceTendencyChart() {
    	mAxisMonthNameArray = mLineChartCalculator.getMonthNameArray();
    	mAxisPriceNameArray = mLineChartCalculator.getPriceNameArray();
    	
    	mChartView.setOnValueTouchListener(this);
    	
        generateData();
        
        // These switches are applied after the data is set and before the viewport is fixed, so
        // the manual viewport is kept.
        mChartView.setViewportCalculationEnabled(LineChartConfiguration.VIEWPORT_CALCULATION_ENABLED);
        mChartView.setValueSelectionEnabled(LineChartConfiguration.VALUE_SELECTION_ENABLED);
        mChartView.setZoomEnabled(LineChartConfiguration.IS_SUPPORT_ZOOM);
        
        resetViewport();
        
        addExtraAnimEffect();
    }
    
    private void generateData() {
    	List<AxisValue> axisValues = mLineChartCalculator.getAxisXValueList();
    	List<AxisValue> yAxisValues = mLineChartCalculator.getAxisYValueList();
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < 2; ++i) {
            List<PointValue> values = new ArrayList<PointValue>();
            // Six placeholder points sit at x = 1 to 6 with y = 0, matching the calculator's x
            // numbering. The real prices arrive only as animation targets, so only the first six
            // entries of each history are plotted.
            for (int j = 1; j < 7; ++j) {
                values.add(new PointValue(j, 0));
            }

            Line line = new Line(values);
            if (i == 0) {
            	line.setColor(Color.parseColor(LineChartConfiguration.COLOR_COMMUNITY_LINE));
            	// line.setBubbleBackColor(Color.parseColor(LineChartConfiguration.COLOR_COMMUNITY_LINE_LABEL_BACK)); // not in hellocharts 1.5.8, which has no per-line label colour (LineChartData's is one for all lines; its default takes each line's colour darkened)
            } else {
            	line.setColor(Color.parseColor(LineChartConfiguration.COLOR_AREA_LINE));
            	// line.setBubbleBackColor(Color.parseColor(LineChartConfiguration.COLOR_AREA_LINE_LABEL_BACK)); // not in hellocharts 1.5.8, which has no per-line label colour (LineChartData's is one for all lines; its default takes each line's colour darkened)
            }
            
            line.setShape(LineChartConfiguration.LINE_CHART_VALUE_SHAPE);
            
            line.setCubic(LineChartConfiguration.IS_LINE_CUBIC);
            
            line.setFilled(LineChartConfiguration.IS_LINE_FILLED);
            line.setHasLabels(LineChartConfiguration.IS_LINE_HAS_LABELS);
            line.setHasLabelsOnlyForSelected(LineChartConfiguration.IS_HAS_LABELS_FOR_SELECTED);
            line.setHasLines(LineChartConfiguration.IS_LINE_HAS_LINES);
            line.setHasPoints(LineChartConfiguration.IS_LINE_HAS_POINTS);
            
            lines.add(line);
        }

        mChartData = new LineChartData(lines);
        
        // The X axis uses the calculator's month labels. The Y axis values are supplied too, but
        // with auto-generation on, hellocharts draws its own labels.
        Axis axisX = new Axis(axisValues)
        					  .setHasLines(LineChartConfiguration.AXIS_X_HAS_LINE)
        					  .setInside(LineChartConfiguration.AXIS_X_LABEL_INSIDE)
        					  .setLineColor(Color.parseColor(LineChartConfiguration.AXIS_X_LINE_COLOR));
        Axis axisY = new Axis(yAxisValues)
        					  .setHasLines(LineChartConfiguration.AXIS_Y_HAS_LINE)
        					  .setInside(LineChartConfiguration.AXIS_Y_LABEL_INSIDE)
        					  .setLineColor(Color.parseColor(LineChartConfiguration.AXIS_Y_LINE_COLOR))
        					  .setAutoGenerated(LineChartConfiguration.AXIS_Y_VALUE_AUTO_GENERATE);
        mChartData.setAxisXBottom(axisX);
        mChartData.setAxisYLeft(axisY);

        mChartData.setBaseValue(Float.NEGATIVE_INFINITY);
        
        mChartView.setLineChartData(mChartData);
    }
    
    private void addExtraAnimEffect() {
        for (int i = 0; i < mChartData.getLines().size(); ++i) {
            Line curLine = mChartData.getLines().get(i);
            // Each history list must exist and hold at least as many entries as the line has
            // points (six), because index j reads the same position in it.
            for (int j = 0; j < curLine.getValues().size() && curLine.getValues().size() > 0; ++j) {
                PointValue curLinePointValue = curLine.getValues().get(j);
                
                if (i == 0) {
                	// Keeps x and sets only the target y, so the animation moves each point
                	// straight up from 0 to its price.
                	curLinePointValue.setTarget(curLinePointValue.getX(), 
                			mLineChartCalculator.getCommunityPointValueList().get(j).getY());
                } else if (i == 1) {
                	curLinePointValue.setTarget(curLinePointValue.getX(), 
                			mLineChartCalculator.getAreaPointValueList().get(j).getY());
                }
            }
        }
        
        mChartView.startDataAnimation();
    }
    
    private void resetViewport() {
        // Starts from a copy of the maximum viewport and overrides all four edges: x runs from 0
        // to the month count, and y from the calculator's bottom to its rounded top, such as 24000
        // for a highest price of 23450.
        Viewport v = new Viewport(mChartView.getMaximumViewport());
        v.bottom = mLineChartCalculator.getPriceBottomData();
        v.top = mLineChartCalculator.getPriceTopData();
        v.left = mLineChartCalculator.getMonthLeftData();
        v.right = mLineChartCalculator.getMonthRightData();
        // Setting both the maximum and the current viewport shows the whole range, with nothing
        // beyond it to scroll to.
        mChartView.setMaximumViewport(v);
        mChartView.setCurrentViewport(v);
    }
    
    @Override
    public void onValueDeselected() {
    }

    /**
     * Needs no code: the selected point's label comes from the lines' labels-only-for-selected
     * setting.
     */
    @Override
    public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
    }
    
    /**
     * Each format string takes the community or area name. Average prices print through
     * String.valueOf, so 23450.0f shows as 23450.0.
     */
    public void refreshUIComponents() {
    	refreshCommunityAndAreaInfo(mLineChartCalculator.getCommunityTrendencyFlag(), 
    			mCommunityPriceTag, mCommunityPriceTagImg, mCommunityPriceTxt, mCommunityNameTxt, 
    			String.valueOf(mLineChartCalculator.getCommunityAveragePrice()), 
    			String.format(mContext.getString(R.string.community_average_price_desc), mLineChartCalculator.getCommunityName()),
    			mBottomCommunityNameTxt);
    	
    	refreshCommunityAndAreaInfo(mLineChartCalculator.getAreaTrendencyFlag(), 
    			mAreaPriceTag, mAreaPriceTagImg, mAreaPriceTxt, mAreaNameTxt, 
    			String.valueOf(mLineChartCalculator.getAreaAveragePrice()), 
    			String.format(mContext.getString(R.string.area_average_price_desc), mLineChartCalculator.getAreaName()),
    			mBottomAreaNameTxt);
    }
    
    private void refreshCommunityAndAreaInfo(int flag, TextView priceTag, ImageView priceTagImg, TextView priceTxt, TextView nameTxt, 
    		String price, String name, TextView bottomNameTxt) {
    	// Flags 0, 1 and 2 choose the equal, high and low tag text and icon. Any other value,
    	// including the 3 set when the status failed to parse, leaves the tag and icon as they
    	// were.
    	switch (flag) {
        case 0:
        	priceTag.setText(mContext.getString(R.string.house_equal_price_tag));
        	priceTagImg.setImageResource(R.drawable.price_equal_icon);
            break;
        case 1:
        	priceTag.setText(mContext.getString(R.string.house_high_price_tag));
        	priceTagImg.setImageResource(R.drawable.price_high_icon);
            break;
        case 2:
        	priceTag.setText(mContext.getString(R.string.house_small_price_tag));
        	priceTagImg.setImageResource(R.drawable.price_low_icon);
            break;
        default:
            break;
        }
    	
    	priceTxt.setText(price);
    	// The same formatted name fills both the top name and the bottom flag text.
    	nameTxt.setText(name);
    	bottomNameTxt.setText(name);
    }

}
