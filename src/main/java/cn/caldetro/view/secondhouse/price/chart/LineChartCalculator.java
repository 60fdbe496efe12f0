/*
 * Turns a price-history JSON object into the values a hellocharts line chart needs: community and
 * area trend flags and average prices, one point list per history series, X-axis month labels,
 * Y-axis price labels and the four viewport edges. The constructor only stores the JSON, so
 * parseLineChartJson must run before the getters return parsed data. Parsing ends by calling
 * calculateBoundary, which reads the point lists and month array that parsing has just filled.
 * Absent sections leave their fields at the initial values: null lists and zero flags and prices.
 */
package cn.caldetro.view.secondhouse.price.chart;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;

public class LineChartCalculator {
    
    private final static String TAG_STATUS = "status";
    private final static String TAG_AVERAGE_PRICE = "averagePrice";
    
    private final static String TAG_COMMUNITY_INFO = "communityPriceInfo";
    private final static String TAG_COMMUNITY_HISTORY_INFO = "communityHistoryPrice";
    
    private final static String TAG_AREA_INFO = "areaPriceInfo";
    private final static String TAG_AREA_HISTORY_INFO = "areaHistoryPrice";
    
    private final static String TAG_HISTORY_MONTH = "month";
    private final static String TAG_HISTORY_PRICE = "price";
    
    /**
     * Number of Y-axis price labels that calculateBoundary produces.
     */
    private final static int PRICE_NUM = 5;
    
	private JSONObject mLineChartJsonData = null;
	
	/**
	 * Viewport edges in chart units, set by calculateBoundary: X runs over month positions and Y
	 * over prices.
	 */
	private float mMonthLeftData = 0;
	private float mMonthRightData = 0;
	private float mPriceTopData = 0;
	private float mPriceBottomData = 0;
	
	/**
	 * Index 0 holds an empty string, so index k names the month of the point at x = k.
	 */
	private String[] mMonthNameArray = null;
	private String[] mPriceNameArray = null;
	
	/**
	 * The controller maps 0, 1 and 2 to the equal, high and low tags; parsing sets 3 when reading
	 * the status throws.
	 */
	private int mCommunityTrendencyFlag = 0;
	private float mCommunityAveragePrice = 0.0f;
	
	private int mAreaTrendencyFlag = 0;
	private float mAreaAveragePrice = 0.0f;
	
	private List<PointValue> mCommunityPointValueList = null;
	private List<PointValue> mAreaPointValueList = null;
	
	/**
	 * X labels come only from the community history; the area history adds no labels.
	 */
	private List<AxisValue> mAxisXValueList = new ArrayList<AxisValue>();
	private List<AxisValue> mAxisYValueList = new ArrayList<AxisValue>();
	
	private String mCommunityName = "";
	private String mAreaName = "";
	
	public LineChartCalculator(JSONObject charJson) {
		mLineChartJsonData = charJson;
	}
	
	public String getCommunityName() { return mCommunityName; }
	
	public String getAreaName() { return mAreaName; }
	
	public List<AxisValue> getAxisXValueList() { return mAxisXValueList; }
	
	public List<AxisValue> getAxisYValueList() { return mAxisYValueList; }
    
	public List<PointValue> getCommunityPointValueList() { return mCommunityPointValueList; }
	
	public List<PointValue> getAreaPointValueList() { return mAreaPointValueList; }
	
	public int getCommunityTrendencyFlag() { return mCommunityTrendencyFlag; }
	
	public float getCommunityAveragePrice() { return mCommunityAveragePrice; }
	
	public int getAreaTrendencyFlag() { return mAreaTrendencyFlag; }
	
	public float getAreaAveragePrice() { return mAreaAveragePrice; }
	
	public float getMonthLeftData() { return mMonthLeftData; }
	
	public float getMonthRightData() { return mMonthRightData; }
	
	public float getPriceTopData() { return mPriceTopData; }
	
	public float getPriceBottomData() { return mPriceBottomData; }
	
	public String[] getMonthNameArray() { return mMonthNameArray; }
	
	public String[] getPriceNameArray() { return mPriceNameArray; }
	
	/**
	 * Reads the community and area sections independently, each guarded by containsKey and a null
	 * check, then reads both names and computes the boundaries.
	 */
	public void parseLineChartJson() {
		if (null != mLineChartJsonData) {
			if (mLineChartJsonData.containsKey(TAG_COMMUNITY_INFO)) {
				JSONObject communityInfoJson = mLineChartJsonData.getJSONObject(TAG_COMMUNITY_INFO);
				if (null != communityInfoJson) {
					try {
						mCommunityTrendencyFlag = communityInfoJson.getIntValue(TAG_STATUS);
					} catch (Exception e) {
						// Status 3 matches none of the controller's tag cases, so the tag text and
						// icon stay as laid out.
						mCommunityTrendencyFlag = 3;
					}
					
					try {
						mCommunityAveragePrice = communityInfoJson.getFloatValue(TAG_AVERAGE_PRICE);
					} catch (Exception e) {
						mCommunityAveragePrice = 0.0f;
					}
				}
			}
			
			if (mLineChartJsonData.containsKey(TAG_COMMUNITY_HISTORY_INFO)) {
				JSONArray communityPriceJson = mLineChartJsonData.getJSONArray(TAG_COMMUNITY_HISTORY_INFO);
				if (null != communityPriceJson) {
					mCommunityPointValueList = new ArrayList<PointValue>();
					
					// The array has one slot more than the history: slot 0 is the blank label at x
					// = 0, and entry i goes to slot i + 1, matching its point at x = i + 1.
					mMonthNameArray = new String[communityPriceJson.size() + 1];
				    mMonthNameArray[0] = "";
				    for (int i = 0; i < communityPriceJson.size(); i++) {
				    	JSONObject communityPriceAndJson = communityPriceJson.getJSONObject(i);
				    	
				    	// Points start at x = 1, which leaves x = 0 as the blank left edge of the
				    	// viewport.
				    	PointValue communityPointValue = new PointValue(i + 1, communityPriceAndJson.getFloatValue(TAG_HISTORY_PRICE));
				    	mCommunityPointValueList.add(communityPointValue);
				    	
				    	mMonthNameArray[i + 1] = communityPriceAndJson.getString(TAG_HISTORY_MONTH);
				    	
				    	// Axis value i gets the label in slot i. With three months the loop adds x
				    	// = 0 (blank), x = 1 and x = 2, and the line after the loop adds x = 3.
				    	mAxisXValueList.add(new AxisValue(i).setLabel(mMonthNameArray[i]));
				    }
				    mAxisXValueList.add(new AxisValue(communityPriceJson.size()).setLabel(mMonthNameArray[communityPriceJson.size()]));
				}
			}
		    
			if (mLineChartJsonData.containsKey(TAG_AREA_INFO)) {
				JSONObject areaInfoJson = mLineChartJsonData.getJSONObject(TAG_AREA_INFO);
				if (null != areaInfoJson) {
					try {
						mAreaTrendencyFlag = areaInfoJson.getIntValue(TAG_STATUS);
					} catch (Exception e) {
						mAreaTrendencyFlag = 3;
					}
					
					try {
						mAreaAveragePrice = areaInfoJson.getFloatValue(TAG_AVERAGE_PRICE);
					} catch (Exception e) {
						mAreaAveragePrice = 0.0f;
					}
				}
			}
			
			if (mLineChartJsonData.containsKey(TAG_AREA_HISTORY_INFO)) {
				JSONArray areaPriceJson = mLineChartJsonData.getJSONArray(TAG_AREA_HISTORY_INFO);
				if (null != areaPriceJson) {
					mAreaPointValueList = new ArrayList<PointValue>();
					
					for (int i = 0; i < areaPriceJson.size(); i++) {
						JSONObject areaPriceAndJson = areaPriceJson.getJSONObject(i);
						
						// These points use the same x numbering as the community points, so the
						// two series line up by position.
						PointValue areaPointValue = new PointValue(i + 1, areaPriceAndJson.getFloatValue(TAG_HISTORY_PRICE));
						mAreaPointValueList.add(areaPointValue);
					}
				}
			}
			
			// The area name sits in a nested "area" object, while the community name is at the top
			// level.
			mAreaName = mLineChartJsonData.getJSONObject("area").getString("areaName");
			mCommunityName = mLineChartJsonData.getString("communityName");
			
		    // Runs last because it reads the month array and both point lists filled above.
		    calculateBoundary();
		}
	}
	
	/**
	 * A history array that was not parsed counts as empty: no months and no points. The bottom
	 * price is never assigned here and stays 0.
	 */
	private void calculateBoundary() {
		mMonthLeftData = 0;
		// The right edge equals the number of community months: 12 entries give an array of 13 and
		// a right edge of 12, the x of the last point.
		mMonthRightData = (null != mMonthNameArray) ? mMonthNameArray.length - 1 : 0;
		
		// Both series go into one list, so a single max and min covers every plotted price.
		ArrayList<PointValue> totalValueList = new ArrayList<PointValue>();
		if (null != mCommunityPointValueList) {
			totalValueList.addAll(mCommunityPointValueList);
		}
		if (null != mAreaPointValueList) {
			totalValueList.addAll(mAreaPointValueList);
		}
		
		float maxPrice = 0;
		for (PointValue pointValue : totalValueList) {
			if (pointValue.getY() > maxPrice) {
				maxPrice = pointValue.getY();
			}
		}
		// Rounds up to the next thousand above the highest price: 23450 gives 24000, and an exact
		// 23000 also gives 24000 because the integer part always gains one.
		mPriceTopData = ((int)(maxPrice / 1000) + 1) * 1000;
		
		// Starting from the top means any lower price replaces the start, so when data is present
		// minPrice ends as the lowest price.
		float minPrice = mPriceTopData;
		for (PointValue pointValue : totalValueList) {
			if (pointValue.getY() < minPrice) {
				minPrice = pointValue.getY();
			}
		}
		
		mPriceNameArray = new String[PRICE_NUM];
		// Labels start at the lowest price and climb by a fifth of the range, so the last one sits
		// one step below the highest price. A min of 20000 and a max of 25000 give 20000.0,
		// 21000.0, 22000.0, 23000.0 and 24000.0.
		float priceStep = (maxPrice - minPrice) / PRICE_NUM;
		for (int i = 0; i < PRICE_NUM; i++) {
			mPriceNameArray[i] = String.valueOf(i * priceStep + minPrice);
			mAxisYValueList.add(new AxisValue(i * priceStep + minPrice).setLabel(mPriceNameArray[i]));
		}
	}

}
