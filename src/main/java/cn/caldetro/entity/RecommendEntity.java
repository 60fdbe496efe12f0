/*
 * Holds one pushed recommendation, linking a broker entity and a second-hand building entity. It
 * also carries status codes with parallel display values, a reason, a sheet name, a read flag and
 * a group id. clone makes a shallow copy. getAddressDesc builds a single location line from the
 * attached building.
 */
package cn.caldetro.entity;

import android.text.TextUtils;

public class RecommendEntity implements Cloneable {
    /**
     * 记录id
     */
    private String houseRecommendId;
    /**
     * 推送时间
     */
    private String recommendTime;
    /**
     * 意向
     */
    private String isInterested;
    /**
     * 客人是否已看
     */
    private String isSeeMyself;

    /**
     * Each Value field sits beside its code field (isInterested, isSeeMyself, houseStatus) and is
     * set independently; nothing here keeps a code and its value consistent.
     */
    private String isInterestedValue;
    private String isSeeMyselfValue;
    /**
     * 推送理由
     */
    private String recommandReason;

    /**
     * sheetName is the only string that starts as ""; the other strings start as null.
     */
    private String sheetName = "";
    /**
     * 在售状态
     */
    private String houseStatus;
    /**
     * 在售状态value
     */
    private String houseStatusValue;
    
    /**
     * 房东状态
     */
    private String landlordCall;
    
    /**
     * 经纪人实体
     */
    private BrokerEntity brokerEntity;
    /**
     * 推荐二手楼盘实体
     */
    private SecondhandBuildingEntity secondEntity;

    /**
     * Public, so other code can write it directly without going through setGroupId.
     */
    public long groupId;

    private boolean isRead;

    public RecommendEntity() {

    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getHouseRecommendId() {
        return houseRecommendId;
    }

    public void setHouseRecommendId(String houseRecommand) {
        this.houseRecommendId = houseRecommand;
    }

    public String getRecommendTime() {
        return recommendTime;
    }

    public void setRecommendTime(String addTime) {
        this.recommendTime = addTime;
    }

    public String getIsInterested() {
        return isInterested;
    }

    public void setIsInterested(String isInterested) {
        this.isInterested = isInterested;
    }

    public String getIsSeeMyself() {
        return isSeeMyself;
    }

    public void setIsSeeMyself(String isSeeMyself) {
        this.isSeeMyself = isSeeMyself;
    }

    public String getIsInterestedValue() {
        return isInterestedValue;
    }

    public void setIsInterestedValue(String isInterestedValue) {
        this.isInterestedValue = isInterestedValue;
    }

    public String getIsSeeMyselfValue() {
        return isSeeMyselfValue;
    }

    public void setIsSeeMyselfValue(String isSeeMyselfValue) {
        this.isSeeMyselfValue = isSeeMyselfValue;
    }

    public String getRecommandReason() {
        return recommandReason;
    }

    public void setRecommandReason(String recommandReason) {
        this.recommandReason = recommandReason;
    }


    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }


    public String getHouseStatus() {
        return houseStatus;
    }

    public void setHouseStatus(String houseStatus) {
        this.houseStatus = houseStatus;
    }


    public String getHouseStatusValue() {
        return houseStatusValue;
    }

    public void setHouseStatusValue(String houseStatusValue) {
        this.houseStatusValue = houseStatusValue;
    }

    public BrokerEntity getBrokerEntity() {
        return brokerEntity;
    }

    public String getLandlordCall() {
		return landlordCall;
	}

	public void setLandlordCall(String landlordCall) {
		this.landlordCall = landlordCall;
	}

	public void setBrokerEntity(BrokerEntity brokerEntity) {
        this.brokerEntity = brokerEntity;
    }

    public SecondhandBuildingEntity getSecondEntity() {
        return secondEntity;
    }

    public void setSecondEntity(SecondhandBuildingEntity secondEntity) {
        this.secondEntity = secondEntity;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // 浅复制
        return super.clone();
    }

    /**
     * Joins the area, instance area and address of secondEntity in that order, skipping null or
     * empty parts, since TextUtils.isEmpty treats null as empty. Checking the length before each
     * separator adds "·" only between present parts. For example, area "A", an empty instance and
     * address "B" give "A·B". With no secondEntity, or with all three parts empty, the result is
     * "".
     */
    public String getAddressDesc() {
        StringBuilder houseDesc = new StringBuilder();

        if (secondEntity != null) {

            String area = secondEntity.getArea();
            String instance = secondEntity.getInstanceArea();
            String address = secondEntity.getAddress();

            if (!TextUtils.isEmpty(area)) {
                houseDesc.append(area);
            }

            if (!TextUtils.isEmpty(instance)) {
                if (houseDesc.length() > 0) {
                    houseDesc.append("·");
                }
                houseDesc.append(instance);
            }
            if (!TextUtils.isEmpty(address)) {
                if (houseDesc.length() > 0) {
                    houseDesc.append("·");
                }
                houseDesc.append(address);
            }

        }
        return houseDesc.toString();
    }
}
