/*
 * Lays out grouped service entries as a grid. Each KeeperServiceGroup becomes a horizontal row of
 * equally weighted item cards, with fixed-width blank views between cards and fixed-height blank
 * views between rows. setData appends to any existing children and iterates both the outer list
 * and each group's list.
 */
package cn.caldetro.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.entity.KeeperServiceEntity;
import cn.caldetro.util.ShapeDrawableFactory;
import cn.caldetro.view.R;

import java.util.List;

//看房管家--服务介绍
public class KeeperServiceListView extends LinearLayout {
	
	public KeeperServiceListView(Context context) {
		this(context, null);
	}
	
	public KeeperServiceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KeeperServiceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setData(List<KeeperServiceEntity.KeeperServiceGroup> list){
		for(KeeperServiceEntity.KeeperServiceGroup group:list){
			LinearLayout ll=new LinearLayout(getContext());
			ll.setOrientation(HORIZONTAL);
			List<KeeperServiceEntity> entityList=group.getList();
			for(KeeperServiceEntity entity:entityList){
				RelativeLayout layout = (RelativeLayout) View.inflate(getContext(),R.layout.keeper_service_item, null);
				// Each card gets its own drawable from ShapeDrawableFactory, built from the two
				// color values given here.
				layout.setBackgroundDrawable(ShapeDrawableFactory.makeRectDrawable(getContext(),0xffeeeeee, 0xfff7f7f7));
				((TextView)layout.findViewById(R.id.keeper_service_item_name)).setText(entity.getName());
				((TextView)layout.findViewById(R.id.keeper_service_item_explain)).setText(entity.getExplain());
				// An icon id of 0 means no icon, so the image the layout already defines is kept.
				if(entity.getIconId()!=0){
					((ImageView)layout.findViewById(R.id.keeper_service_item_icon)).setImageResource(entity.getIconId());
				}
				// A width of 0 with weight 1 shares the row width equally among cards. The spacers
				// between them keep a fixed pixel width from R.dimen.x20.
				LinearLayout.LayoutParams lp=new LayoutParams(0,LayoutParams.WRAP_CONTENT);
				lp.weight=1.0f;
				ll.addView(layout, lp);
				// Adds a spacer only between cards and none after the last one, found by comparing
				// references with the group's last element.
				if(entity!=group.getList().get(group.getList().size()-1)){
					ll.addView(new View(getContext()), new LayoutParams(getResources().getDimensionPixelSize(R.dimen.x20), 1));
				}
			}
			addView(ll);
			if(group!=list.get(list.size()-1)){
				// The row spacer is 1 pixel wide and R.dimen.x30 tall.
				addView(new View(getContext()), new LayoutParams(1, getResources().getDimensionPixelSize(R.dimen.x30)));//间隔
			}
		}
	}
	
}
