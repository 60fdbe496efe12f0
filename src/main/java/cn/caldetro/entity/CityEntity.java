/*
 * Holds one city's settings for the app: name and code, contact number, service-fee and
 * example-price strings, calculator links with their support switches, a progress link, dictionary
 * version, coordinates and pinyin name. Values are set and read through plain setters and getters
 * with no validation. Strings start empty and the four support flags start true, so a newly built
 * object reports every feature as supported until told otherwise. isEmpty and
 * isServicePricePercent derive answers from stored strings, and equals, hashCode and toString each
 * cover a different subset of the fields.
 */
package cn.caldetro.entity;

import android.text.TextUtils;

public class CityEntity{

	/**
	 * Name and code default to empty, so an object from the no-argument constructor is reported by
	 * isEmpty as empty until both are set.
	 */
	private String cityName = "";
	private String cityCode = "";
	private String m400Tel = "";
	
	//服务案例 立即房省
	private String mServiceExampleSavePrice = "";
	
	//服务案例 总成交价
	private String mServiceExampleTotalPrice = "";
	
	//当前城市 中介服务费
	private String mServicePricePercent="";

    //当前城市 按揭贷款服务费
    private String mLoanServicePrice="";
	
	//当前城市 中介服务费
	private String mAgencyServicePrice = "";
	
	//当前城市 管家服务费
	private String mCityServicePrice = "";

    //当前城市 A类管家价格
    private String mAGradeServicePrice = "";

    //当前城市 A类管家服务费
    private String mAGradeTotalPrice = "";

    //当前城市 B类管家价格
    private String mBGradeServicePrice = "";

    //当前城市 B类管家服务费
    private String mBGradeTotalPrice = "";

	
	//当前城市 首期款计算器链接
	private String mDownPaymentUrl = "";
	
	//当前城市 车位贷计算器链接
	private String mParkingSpotUrl = "";
	
	//当前城市 赎楼贷计算器链接
	private String mRansomFloorUrl = "";
	
	//当前城市是否支持首期款计算器
	private boolean mIsSupportDownPayment = true;
	
	//当前城市是否支持车位贷计算器
	private boolean mIsSupportParkingSport = true;
	
	//当前城市是否支持赎楼贷计算器
	private boolean mIsSupportRansom = true;

	//当前城市是否支持新房
	private boolean mIsSupportNewHouse = true;
	
	/**
	 * 当前城市的业务进度网址
	 */
	private String mBusinessProgressUrl = "";
	
	/**
	 * 当前字典版本号
	 */
	private String dictionaryVersion = "";
	
	/**
	 * Latitude, longitude and the pinyin name take part in none of equals, hashCode or toString,
	 * so two cities that differ only in these compare equal and print the same.
	 */
	private double mCityLat = 0;
	
	private double mCityLong = 0;

    /**
     * 城市拼音
     */
	private  String mCityPinYinName = "";
	
	
	/**
	 * Leaves every field at its declared default.
	 */
	public CityEntity() {
		super();
	}

	/**
	 * Sets only name and code; every other field keeps its default. A null or empty argument for
	 * either makes isEmpty return true.
	 */
	public CityEntity(String cityName, String cityCode) {
		super();
		this.cityName = cityName;
		this.cityCode = cityCode;
	}

	

	
	public void setCityPinYinName(String cityPinYin) {
		this.mCityPinYinName = cityPinYin;
	}
	
	public String getCityPinYinName(){
		return this.mCityPinYinName;
	}
	
	public void setCityLat(double cityLat) {
		this.mCityLat = cityLat;
	}
	
	public double getCityLat(){
		return this.mCityLat;
	}
	
	public void setCityLong(double cityLong) {
		this.mCityLong = cityLong;
	}
	
	public double getCityLong(){
		return this.mCityLong;
	}
	
	public void setBusinessProgressUrl(String businessUrl) {
		this.mBusinessProgressUrl = businessUrl;
	}
	
	
	public String getBusinessProgressUrl(){
		return this.mBusinessProgressUrl;
	}
	
	

	/**
	 * Setters store whatever they are given, null included, so a getter returns the declared
	 * default only if its setter was never called.
	 */
	public String get400Tel() {
		return this.m400Tel;
	}
	
	public void set400Tel(String tel400) {
		this.m400Tel = tel400;
	}
	
	
	public String getCityServicePrice() {
		return this.mCityServicePrice;
	}
	
	public void setCityServicePrice(String cityServicePrice) {
		this.mCityServicePrice = cityServicePrice;
	}
	
	public String getAgencyServicePrice() {
		return this.mAgencyServicePrice;
	}
	
	public void setAgencyServicePrice(String agencyServicePrice) {
		this.mAgencyServicePrice = agencyServicePrice;
	}

    public String getAGradeServicePrice() {
        return mAGradeServicePrice;
    }

    public void setAGradeServicePrice(String mAGradeServicePrice) {
        this.mAGradeServicePrice = mAGradeServicePrice;
    }

    public String getAGradeTotalPrice() {
        return mAGradeTotalPrice;
    }

    public void setAGradeTotalPrice(String mAGradeTotalPrice) {
        this.mAGradeTotalPrice = mAGradeTotalPrice;
    }

    public String getBGradeServicePrice() {
        return mBGradeServicePrice;
    }

    public void setBGradeServicePrice(String mBGradeServicePrice) {
        this.mBGradeServicePrice = mBGradeServicePrice;
    }

    public String getBGradeTotalPrice() {
        return mBGradeTotalPrice;
    }

    public void setBGradeTotalPrice(String mBGradeTotalPrice) {
        this.mBGradeTotalPrice = mBGradeTotalPrice;
    }

    public String getDownPaymentUrl(){
		return mDownPaymentUrl;
	}
	
	public void setDownPaymentUrl(String downPaymentUrl){
		this.mDownPaymentUrl = downPaymentUrl;
	}
	
	public String getParkingSpotUrl(){
		return mParkingSpotUrl;
	}
	
	public void setParkingSpotUrl(String parkingSpotUrl){
		this.mParkingSpotUrl = parkingSpotUrl;
	}
	
	public String getRansomFloorUrl(){
		return mRansomFloorUrl;
	}
	
	public void setRansomFloorUrl(String ransomFloorUrl){
		this.mRansomFloorUrl = ransomFloorUrl;
	}
	
	/**
	 * The four support flags start true, so a caller must pass false to turn a feature off for
	 * this city.
	 */
	public boolean isSupportNewHouse(){
		return mIsSupportNewHouse;
	}
	
	public void setIsSupportNewHouse(boolean isSupportHouse) {
		this.mIsSupportNewHouse = isSupportHouse;
	}
	
	public boolean isIsSupportDownPayment(){
		return mIsSupportDownPayment;
	}
	
	public void setIsSupportDownPayment(boolean isSupportDownPayment){
		this.mIsSupportDownPayment = isSupportDownPayment;
	}
	
	public boolean isIsSupportParkingSport(){
		return this.mIsSupportParkingSport;
	}
	
	public void setIsSupportParkingSport(boolean isSupportParkingSport) {
		this.mIsSupportParkingSport = isSupportParkingSport;
	}
	
	public boolean isIsSupportRansom(){
		return this.mIsSupportRansom;
	}
	
	public void setIsSupportRansom(boolean isSupportRansom){
		this.mIsSupportRansom = isSupportRansom;
	}
	
	public String getServiceExampleSavePrice(){
		return mServiceExampleSavePrice;
	}
	
	public void setServiceExampleSavePrice(String serviceExampleSavePrice){
		this.mServiceExampleSavePrice = serviceExampleSavePrice;
	}
	
	public String getServiceExampleTotalPrice(){
		return mServiceExampleTotalPrice;
	}
	
	public void setServiceExampleTotalPrice(String serviceExampleTotalPrice){
		this.mServiceExampleTotalPrice = serviceExampleTotalPrice;
	}
	
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDictionaryVersion() {
		return dictionaryVersion;
	}

	public void setDictionaryVersion(String dictionaryVersion) {
		this.dictionaryVersion = dictionaryVersion;
	}
	
	/**
	 * True when either name or code is null or has length zero, so both must be filled. Example:
	 * name set but code never set gives true.
	 */
	public boolean isEmpty(){
		return TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode);
	}

	@Override
	public String toString() {
		// Prints name, code, contact number, example prices, agency and keeper fees, calculator
		// links, support flags, progress link and dictionary version. The fee percentage, loan
		// fee, grade prices, coordinates and pinyin are not printed.
		return "CityEntity [cityName=" + cityName + ", cityCode=" + cityCode
				+ ", m400Tel=" + m400Tel + ", mServiceExampleSavePrice="
				+ mServiceExampleSavePrice + ", mServiceExampleTotalPrice="
				+ mServiceExampleTotalPrice + ", mAgencyServicePrice="
				+ mAgencyServicePrice + ", mCityServicePrice="
				+ mCityServicePrice + ", mDownPaymentUrl=" + mDownPaymentUrl
				+ ", mParkingSpotUrl=" + mParkingSpotUrl + ", mRansomFloorUrl="
				+ mRansomFloorUrl + ", mIsSupportDownPayment="
				+ mIsSupportDownPayment + ", mIsSupportParkingSport="
				+ mIsSupportParkingSport + ", mIsSupportRansom="
				+ mIsSupportRansom + ", mIsSupportNewHouse="
				+ mIsSupportNewHouse + ", mBusinessProgressUrl="
				+ mBusinessProgressUrl + ", dictionaryVersion="
				+ dictionaryVersion + "]";
	}

	@Override
	public int hashCode() {
		// Uses the usual 31-based accumulation: each step sets result to 31 * result plus the next
		// field's hash, and a null field adds 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cityCode == null) ? 0 : cityCode.hashCode());
		result = prime * result + ((cityName == null) ? 0 : cityName.hashCode());
		result = prime
				* result
				+ ((dictionaryVersion == null) ? 0 : dictionaryVersion
						.hashCode());
		result = prime * result + ((m400Tel == null) ? 0 : m400Tel.hashCode());
		result = prime
				* result
				+ ((mAgencyServicePrice == null) ? 0 : mAgencyServicePrice
						.hashCode());
		result = prime
				* result
				+ ((mBusinessProgressUrl == null) ? 0 : mBusinessProgressUrl
						.hashCode());
		result = prime
				* result
				+ ((mCityServicePrice == null) ? 0 : mCityServicePrice
						.hashCode());
		result = prime
				* result
				+ ((mDownPaymentUrl == null) ? 0 : mDownPaymentUrl.hashCode());
		// Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
		// Example: with result 5, a true flag gives 31 * 5 + 1231 = 1386.
		result = prime * result
				+ (mIsSupportDownPayment ? 1231 : 1237);
		result = prime * result
				+ (mIsSupportNewHouse ? 1231 : 1237);
		result = prime * result
				+ (mIsSupportParkingSport ? 1231 : 1237);
		result = prime * result + (mIsSupportRansom ? 1231 : 1237);
		result = prime
				* result
				+ ((mParkingSpotUrl == null) ? 0 : mParkingSpotUrl.hashCode());
		result = prime
				* result
				+ ((mRansomFloorUrl == null) ? 0 : mRansomFloorUrl.hashCode());
		result = prime
				* result
				+ ((mServiceExampleSavePrice == null) ? 0
						: mServiceExampleSavePrice.hashCode());
		result = prime
				* result
				+ ((mServiceExampleTotalPrice == null) ? 0
						: mServiceExampleTotalPrice.hashCode());
		// The fee percentage, loan fee and four grade prices are compared by equals but not hashed
		// here. Because the hashed fields are a subset of the compared ones, equal objects still
		// get equal hashes, while objects that differ only in those six fields collide.
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity short-circuits before any field is read.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a plain CityEntity,
		// even when every field is the same.
		if (getClass() != obj.getClass())
			return false;
		CityEntity other = (CityEntity) obj;
		// Each string field follows the same null-safe pattern: both null counts as equal, one
		// null counts as unequal, and otherwise String.equals decides.
		if (cityCode == null) {
			if (other.cityCode != null)
				return false;
		} else if (!cityCode.equals(other.cityCode))
			return false;
		if (cityName == null) {
			if (other.cityName != null)
				return false;
		} else if (!cityName.equals(other.cityName))
			return false;
		if (dictionaryVersion == null) {
			if (other.dictionaryVersion != null)
				return false;
		} else if (!dictionaryVersion.equals(other.dictionaryVersion))
			return false;
		if (m400Tel == null) {
			if (other.m400Tel != null)
				return false;
		} else if (!m400Tel.equals(other.m400Tel))
			return false;
		if (mAgencyServicePrice == null) {
			if (other.mAgencyServicePrice != null)
				return false;
		} else if (!mAgencyServicePrice.equals(other.mAgencyServicePrice))
			return false;
		if (mBusinessProgressUrl == null) {
			if (other.mBusinessProgressUrl != null)
				return false;
		} else if (!mBusinessProgressUrl.equals(other.mBusinessProgressUrl))
			return false;
		if (mCityServicePrice == null) {
			if (other.mCityServicePrice != null)
				return false;
		} else if (!mCityServicePrice.equals(other.mCityServicePrice))
			return false;
		if (mDownPaymentUrl == null) {
			if (other.mDownPaymentUrl != null)
				return false;
		} else if (!mDownPaymentUrl.equals(other.mDownPaymentUrl))
			return false;
		// Booleans are compared directly, so any differing support flag makes the objects unequal.
		if (mIsSupportDownPayment != other.mIsSupportDownPayment)
			return false;
		if (mIsSupportNewHouse != other.mIsSupportNewHouse)
			return false;
		if (mIsSupportParkingSport != other.mIsSupportParkingSport)
			return false;
		if (mIsSupportRansom != other.mIsSupportRansom)
			return false;
		if (mParkingSpotUrl == null) {
			if (other.mParkingSpotUrl != null)
				return false;
		} else if (!mParkingSpotUrl.equals(other.mParkingSpotUrl))
			return false;
		if (mRansomFloorUrl == null) {
			if (other.mRansomFloorUrl != null)
				return false;
		} else if (!mRansomFloorUrl.equals(other.mRansomFloorUrl))
			return false;
		if (mServiceExampleSavePrice == null) {
			if (other.mServiceExampleSavePrice != null)
				return false;
		} else if (!mServiceExampleSavePrice
				.equals(other.mServiceExampleSavePrice))
			return false;
		if (mServiceExampleTotalPrice == null) {
			if (other.mServiceExampleTotalPrice != null)
				return false;
		} else if (!mServiceExampleTotalPrice
				.equals(other.mServiceExampleTotalPrice))
			return false;

        // From here on, equals checks fields that hashCode does not read. When a field is added,
        // keep the two methods in step so that equal objects still hash equally.
        if (mServicePricePercent == null) {
            if (other.mServicePricePercent != null)
                return false;
        } else if (!mServicePricePercent.equals(other.mServicePricePercent))
            return false;

        if (mLoanServicePrice == null) {
            if (other.mLoanServicePrice != null)
                return false;
        } else if (!mLoanServicePrice.equals(other.mLoanServicePrice))
            return false;

        if (mAGradeServicePrice == null) {
            if (other.mAGradeServicePrice != null)
                return false;
        } else if (!mAGradeServicePrice.equals(other.mAGradeServicePrice))
            return false;

        if (mAGradeTotalPrice == null) {
            if (other.mAGradeTotalPrice != null)
                return false;
        } else if (!mAGradeTotalPrice.equals(other.mAGradeTotalPrice))
            return false;

        if (mBGradeServicePrice == null) {
            if (other.mBGradeServicePrice != null)
                return false;
        } else if (!mBGradeServicePrice.equals(other.mBGradeServicePrice))
            return false;

        if (mBGradeTotalPrice == null) {
            if (other.mBGradeTotalPrice != null)
                return false;
        } else if (!mBGradeTotalPrice.equals(other.mBGradeTotalPrice))
            return false;

		// Reached only when every compared field matched.
		return true;
	}

    /**
     * 获取按揭贷款服务费
     */
    public String getLoanServicePrice() {
        return mLoanServicePrice;
    }

    /**
     * 设置按揭贷款服务费
     */
    public void setLoanServicePrice(String mLoanServicePrice) {
        this.mLoanServicePrice = mLoanServicePrice;
    }

    /**
     * 获取是否收取中介服务费
     */
    public String getServicePricePercent() {
        return mServicePricePercent;
    }

    /**
     * 设置是否收取中介服务费
     */
    public void setServicePricePercent(String mServicePricePercent) {
        this.mServicePricePercent = mServicePricePercent;
    }

    public boolean isServicePricePercent() {
        // False for null, for empty text or for the exact text "0"; any other text counts as
        // charging the fee. Example: "1.5" gives true, "0" gives false, and "0.0" gives true
        // because only the literal "0" is tested.
        if(TextUtils.isEmpty(mServicePricePercent) || "0".equals(mServicePricePercent)){
            return false;
        }
        return true;
    }
}
