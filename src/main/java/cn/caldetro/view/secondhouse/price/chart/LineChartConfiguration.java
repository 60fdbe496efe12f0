/*
 * Holds the styling constants and behaviour switches that SecondHouseLineChartController reads
 * when it builds the lines, the axes and the chart view. Colours are hex strings passed to
 * Color.parseColor.
 */
package cn.caldetro.view.secondhouse.price.chart;

import lecho.lib.hellocharts.model.ValueShape;

public class LineChartConfiguration {
    
    /**
     * The area series is drawn in this green; the community series uses the orange below.
     */
    public final static String COLOR_AREA_LINE = "#62be2d";
    public final static String COLOR_AREA_LINE_LABEL_BACK = "#84d854";
    
    public final static String COLOR_COMMUNITY_LINE = "#ff7900";
    public final static String COLOR_COMMUNITY_LINE_LABEL_BACK = "#ff9739";
    
    public final static boolean IS_LINE_FILLED = false;
    /**
     * With labels off for all points but labels-only-for-selected on, a point's value label
     * appears only while that point is selected.
     */
    public final static boolean IS_LINE_HAS_LABELS = false;
    public final static boolean IS_LINE_HAS_LINES = true;
    public final static boolean IS_LINE_HAS_POINTS = true;
    
    public final static boolean IS_LINE_CUBIC = false;
    
    public final static ValueShape LINE_CHART_VALUE_SHAPE = ValueShape.CIRCLE;
    
    public final static boolean AXIS_X_HAS_LINE = true;
    /**
     * The X labels sit outside the chart area, below the axis line.
     */
    public final static boolean AXIS_X_LABEL_INSIDE = false;
    public final static String AXIS_X_LINE_COLOR = "#dddddd";
    
    public final static boolean AXIS_Y_HAS_LINE = false;
    public final static boolean AXIS_Y_LABEL_INSIDE = true;
    /**
     * When true, hellocharts generates the Y-axis labels from the viewport instead of using the
     * supplied axis values.
     */
    public final static boolean AXIS_Y_VALUE_AUTO_GENERATE = true;
    public final static String AXIS_Y_LINE_COLOR = "#dddddd";
    
    /***
     * lecho.lib.hellocharts.view.LineChartView setZoomEnabled, setViewportCalculationEnabled and setValueSelectionEnabled switches
     ***/
    public final static boolean IS_SUPPORT_ZOOM = false;
    /**
     * Off means hellocharts does not compute the viewport from the data, so the edges the
     * controller sets are not replaced.
     */
    public final static boolean VIEWPORT_CALCULATION_ENABLED = false;
    public final static boolean VALUE_SELECTION_ENABLED = true;
    
    public final static boolean IS_HAS_LABELS_FOR_SELECTED = true;

}
