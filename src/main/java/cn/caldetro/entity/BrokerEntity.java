/*
 * Serializable holder for broker display data: name, id, initial letter, selected flag, avatar URL
 * or drawable, gender, mobile, follow-up and weekly report counts, and a comment. Most fields are
 * plain get/set pairs. generateStaticEntityList builds brokers from a string array resource. Each
 * entry has the form "name:comment:drawableName", and the avatar is found by looking up that field
 * name on R.drawable.
 */
package cn.caldetro.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.caldetro.view.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class BrokerEntity implements Serializable, IGenerateStaticEntityList<BrokerEntity> {

	// 经纪人姓名
	private String mBrokerName = "";

	// 经纪人id
	private String mBrokerId = "";

	// 经纪人首位拼音字母，for (abcdefg)
	private String mBrokerAlphabet = "";

	// broker is selected or not.
	private boolean mIsBrokerSelected = false;

	private String mAvatarUrl = "";

	private String gender = "";

	// phone
	private String brokerMobile = "";

	// followUpCustomerNum
	private int mFollowUpCustomerNum = 0;

	private int mReportWeekCount = 0;

	/**
	 * Filled only by generateStaticEntityList; stays null when the drawable lookup fails.
	 */
	private Drawable avatarDrawable;

	/**
	 * Defaults to null, unlike the string fields above, which start as "".
	 */
	private String brokerComment;

	public BrokerEntity() {
	}

	public BrokerEntity(String brokerName, String brokerId) {
		this.mBrokerName = brokerName;
		this.mBrokerId = brokerId;
	}

	/**
	 * fupcustomernum.
	 * 
	 * @param followup
	 */
	public void setFollowUpCustomerNum(int followup) {
		this.mFollowUpCustomerNum = followup;
	}

	/**
	 * fupcustomernum.
	 */
	public int getFollowUpCustomerNum() {
		return mFollowUpCustomerNum;
	}

	public void setReportWeekCount(int report) {
		this.mReportWeekCount = report;
	}

	public int getReportWeekCount() {
		return this.mReportWeekCount;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.mAvatarUrl = avatarUrl;
	}

	public String getAvatarUrl() {
		return this.mAvatarUrl;
	}

	/**
	 * set alphabet.
	 * 
	 * @param alphabet
	 *            : alphabet.
	 */
	public void setBrokerAlphabet(String alphabet) {
		this.mBrokerAlphabet = alphabet;
	}

	/**
	 * get alphabet.
	 * 
	 * @return alphabet.
	 */
	public String getBrokerAlphabet() {
		return this.mBrokerAlphabet;
	}

	/**
	 * set broker selected or not
	 * 
	 * @param isselected
	 *            : true or false.
	 */
	public void setIsBrokerSelected(boolean isselected) {
		this.mIsBrokerSelected = isselected;
	}

	/**
	 * get broker is selected or not.
	 * 
	 * @return isselected or not.
	 */
	public boolean getIsBrokerSelected() {
		return this.mIsBrokerSelected;
	}

	/**
	 * set broker name.
	 * 
	 * @param brokername
	 */
	public void setBrokerName(String brokername) {
		this.mBrokerName = brokername;
	}

	/**
	 * get broker name.
	 * 
	 * @return name.
	 */
	public String getBrokerName() {
		return this.mBrokerName;
	}

	/**
	 * set broker id.
	 * 
	 * @param brokerid
	 */
	public void setBrokerId(String brokerid) {
		this.mBrokerId = brokerid;
	}

	/**
	 * get broker id.
	 * 
	 * @return brokerid.
	 */
	public String getBrokerId() {
		return this.mBrokerId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBrokerMobile() {
		return brokerMobile;
	}

	public void setBrokerMobile(String brokerMobile) {
		this.brokerMobile = brokerMobile;
	}

	public Drawable getAvatarDrawable() {
		return avatarDrawable;
	}

	public void setAvatarDrawable(Drawable avatarDrawable) {
		this.avatarDrawable = avatarDrawable;
	}

	public String getBrokerComment() {
		return brokerComment;
	}

	public void setBrokerComment(String brokerComment) {
		this.brokerComment = brokerComment;
	}

	/**
	 * Reads fields of no instance; it only builds new entities and appends them to brokers. For
	 * the entry "A:B:icon_a" it creates a broker named "A" with comment "B" and the drawable
	 * R.drawable.icon_a.
	 */
	@Override
	public void generateStaticEntityList(Context context, int stringArrayId,
			List<BrokerEntity> brokers) {
		String[] brokerListContent = context.getResources().getStringArray(stringArrayId);
		for (int i = 0; i < brokerListContent.length; i++) {

			// Name and comment cannot contain ':', since an extra colon shifts the fields. split
			// drops trailing empty parts, so "A:B:" yields only two.
			String[] singleBrokerContent = brokerListContent[i].split(":");

			BrokerEntity brokerEntity = new BrokerEntity();
			brokerEntity.setBrokerName(singleBrokerContent[0]);
			// An entry with no colon throws ArrayIndexOutOfBoundsException here; this line sits
			// outside the try, so the exception is not caught.
			brokerEntity.setBrokerComment(singleBrokerContent[1]);
			try {
				// The field is static, so getInt(null) reads it. An unknown name or a missing
				// third part is caught below, and the broker is still added without an avatar.
				int avatarId = R.drawable.class.getDeclaredField(singleBrokerContent[2]).getInt(null);

				brokerEntity.setAvatarDrawable(context.getResources().getDrawable(avatarId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (brokers == null) {
				brokers = new ArrayList<BrokerEntity>();
			}
			brokers.add(brokerEntity);
		}
	}
}
