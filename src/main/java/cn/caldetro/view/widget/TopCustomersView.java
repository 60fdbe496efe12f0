/*
 * Binds one CustomersEntity to an inflated row and routes its taps. The constructor inflates the
 * layout into this view and caches the child views. setData then fills the text and logo and
 * attaches three click handlers: one for the enrollment button, one for the whole row and one for
 * the 400-phone area. Row and enrollment taps go to the listener from setOnClickCustomersListener,
 * read at tap time, while the phone area opens the system dialer itself.
 */
package cn.caldetro.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.entity.CustomersEntity;
import cn.caldetro.util.ImageLoadUtils;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.R;

public class TopCustomersView  extends LinearLayout
{

	private TextView mTitileTxt;
	private TextView mAreaTxt;
	private TextView mBuildingName;
	private TextView mPhoneTxt;
	private TextView mofferedTxt;
	private TextView mEnrollmentTxt;
	private ImageView mLogoImg;
	private View mView;
	private OnClickCustomersListener mClickListener;
	private RelativeLayout mCall400Relative;
	public TopCustomersView(Context context)
	{
		this(context, null);
	}

	public TopCustomersView(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		// Inflating with this view as root attaches the layout, so the returned mView is this view
		// itself, and lookups on either find the same children.
		mView = View.inflate(context, R.layout.index_customers_item, this);
		initView();
	}

	/**
	 * 初始化VIEW
	 */
	private void initView()
	{
		mTitileTxt=(TextView) mView.findViewById(R.id.title);
		mAreaTxt=(TextView) mView.findViewById(R.id.quyu);
		mBuildingName=(TextView) mView.findViewById(R.id.builidng_name);
		mPhoneTxt=(TextView) mView.findViewById(R.id.phone);
		mofferedTxt=(TextView)mView.findViewById(R.id.offered);
		mEnrollmentTxt=(TextView) mView.findViewById(R.id.enrollment);
		mLogoImg=(ImageView) mView.findViewById(R.id.loupan_log);
		mCall400Relative=(RelativeLayout)findViewById(R.id.rel_400);
	}
	
	/**
	 * 绑定数据
	 * @param customersEntity
	 */
	public void setData(final CustomersEntity customersEntity)
	{
	        // A null entity changes nothing, so the values and click handlers from an earlier call
	        // stay in place.
	        if (customersEntity != null)
	        {
	            mTitileTxt.setText(customersEntity.getGroupTitle());
	            mAreaTxt.setText(customersEntity.getArea());
	            mBuildingName.setText(customersEntity.getBuildingName());
	            mPhoneTxt.setText(customersEntity.get400Phone());
	            // The count is followed by a fixed suffix, so a number of 12 shows as "12人已报名".
	            mEnrollmentTxt.setText(customersEntity.getNumber()+"人已报名");
	    		ImageLoadUtils.getInstance();
	    		ImageLoadUtils.displayImage(customersEntity.getLogoUrl(), mLogoImg);
	    	    	mofferedTxt.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						if(null!=mClickListener)
						{
							mClickListener.setOnClickEnrollment(customersEntity);
						}
						
					}
				});
	    	    	// Each setData call replaces all three handlers with ones bound to the new
	    	    	// entity, and the row reports the entity captured here.
	    	    	mView.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						if(null!=mClickListener)
						{
							mClickListener.setOnClickItemCustomers(customersEntity);
						}
						
					}
				});
	        	 mCall400Relative.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// The dialer opens only when the phone string is non-empty; no listener is
						// involved.
						if(!TextUtils.isEmpty(customersEntity.get400Phone()))
							SysUtils.goSystemDialUI(getContext(), customersEntity
		                            .get400Phone());
					}
				});
	    	    	
	        }
	}
	
	/**
	 *客户点击监听
	 */
	public void setOnClickCustomersListener(OnClickCustomersListener listener)
	{
		mClickListener=listener;
	}

public interface OnClickCustomersListener
{
    /**
     * Item点击监听
     * @param customersEntity 客户对象
     */
	public void setOnClickItemCustomers(CustomersEntity customersEntity);
	
    /**
     * 报名点击监听
     * @param customersEntity 客户对象
     */
	public void setOnClickEnrollment(CustomersEntity customersEntity);
}
	
	
}
