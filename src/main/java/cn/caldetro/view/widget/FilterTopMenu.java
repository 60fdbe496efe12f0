/*
 * Horizontal strip of equal-width menu items that highlights one clicked child at a time. setData
 * builds the row from label strings or from ready-made views. setChildClicked moves the highlight
 * to the given child and remembers its index in curPosition.
 */
package cn.caldetro.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.view.R;

import java.util.ArrayList;
import java.util.List;

public class FilterTopMenu extends LinearLayout {
	
	/**
	 * Index of the highlighted child; -1 means nothing has been highlighted yet.
	 */
	private int curPosition=-1;

	public FilterTopMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		setOrientation(HORIZONTAL);
	}
	public void setData(ArrayList<String> menus){
		List<View> viewList=new ArrayList<View>();
		for(String text:menus){
			View view=View.inflate(getContext(), R.layout.filter_top_menu_item, null);
			TextView tv=(TextView)view.findViewById(R.id.menuName);
			tv.setText(text);
			viewList.add(view);
		}
		setData(viewList);
	}
	public void setData(List<View> viewList){
		for(View v:viewList){
			// A width of 0 with weight 1 splits the row width equally among children. setData
			// appends, so a second call adds another set of items instead of replacing the first.
			this.addView(v,new LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
		}
	}
	public void setChildClicked(View v){
		int postion=indexOfChild(v);
		// Clicking the item that is already highlighted does nothing. A view that is not a child
		// gives -1 and is ignored below.
		if(curPosition==postion){
			return;
		}
		if(postion!=-1){
			View childView=getChildAt(postion);
			TextView tv=(TextView) childView.findViewById(R.id.menuName);
			ImageView selectImg=(ImageView) childView.findViewById(R.id.selectImg);
			ImageView bottomLine=(ImageView) childView.findViewById(R.id.bottomLine);
			// The previous item is restored by copying the clicked item's current, still
			// unhighlighted text colors and icon visibilities onto it. This must happen before the
			// clicked item is restyled below.
			if(curPosition!=-1){
				View prevView=getChildAt(curPosition);
				((TextView) prevView.findViewById(R.id.menuName)).setTextColor(tv.getTextColors());
				prevView.findViewById(R.id.selectImg).setVisibility(selectImg.getVisibility());
				prevView.findViewById(R.id.bottomLine).setVisibility(bottomLine.getVisibility());
			}
			tv.setTextColor(getResources().getColor(R.color.red_title));
			selectImg.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.GONE);
			curPosition=postion;
		}
	}
}
