/*
 * LinearLayout holding one TopCustomersView per CustomersEntity, with the entities kept in
 * mCustomersList alongside the child views. setData replaces all entries and sets the click
 * listener. The add methods append to both the list and the children, using the listener last
 * given to setData.
 */
package cn.caldetro.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.caldetro.entity.CustomersEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门客源容器
 */
public class HotCustomersContainerView extends LinearLayout {

	private Context context;

	/**
	 * Entities behind the child views. After setData this is the caller's own list object, and
	 * removeAllHotCustomers clears it in place.
	 */
	private List<CustomersEntity> mCustomersList;

	private TopCustomersView.OnClickCustomersListener mOnClickCustomersListener = null;

	public HotCustomersContainerView(Context context) {
		this(context, null);
	}

	public HotCustomersContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setData(List<CustomersEntity> customersList,
			final TopCustomersView.OnClickCustomersListener listener) {
		// If the same list is passed again, the reference is dropped first so that
		// removeAllHotCustomers does not empty the caller's list before it is iterated. A
		// different list passed earlier is cleared.
		if (mCustomersList == customersList) {
			mCustomersList = null;
		}
		removeAllHotCustomers();
		mCustomersList = customersList;
		mOnClickCustomersListener = listener;
		// Null or empty input leaves the container with no children.
		if (mCustomersList != null && mCustomersList.size() > 0) {
			for (CustomersEntity customersEntity : customersList) {
				constructCustomersLayout(customersEntity);
			}
		}
	}

	/**
	 * 添加热门客源集合
	 * 
	 * @param customerslist
	 */
	public void addHotCustomersCollections(List<CustomersEntity> customerslist) {
		if (customerslist == null || customerslist.size() == 0)
			return;
		for (CustomersEntity customers : customerslist) {
			addSingleHotCustomers(customers);
		}
	}

	/**
	 * 添加单个热门客源信息
	 * 
	 * @param customesEntity
	 */
	public void addSingleHotCustomers(CustomersEntity customesEntity) {
		// Creates the list on demand, so entries can be added before setData is ever called.
		if (mCustomersList == null) {
			mCustomersList = new ArrayList<CustomersEntity>();
		}
		mCustomersList.add(customesEntity);
		constructCustomersLayout(customesEntity);
	}

	private void constructCustomersLayout(CustomersEntity customersentity) {
		TopCustomersView topgroup = new TopCustomersView(context);
		topgroup.setData(customersentity);
		// Each child takes whatever listener is current when it is built, which is null if setData
		// has not set one.
		topgroup.setOnClickCustomersListener(mOnClickCustomersListener);
		this.addView(topgroup);
	}

	public void removeAllHotCustomers() {
		if (mCustomersList != null) {
			mCustomersList.clear();
		}
		this.removeAllViews();
	}

}
