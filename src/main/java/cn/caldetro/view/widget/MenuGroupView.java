/*
 * Row of equally weighted MenuRowView children, one per non-null MenuEntity, kept in
 * menuRowViewList in insertion order. notifyDataChange pushes entities to rows by index, then
 * marks as selected the row whose index equals the given menu's getMneuId.
 */
package cn.caldetro.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import cn.caldetro.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

public class MenuGroupView extends LinearLayout {
	private Context mContext;
	private List<MenuEntity> menuList = null;
	/**
	 * notifyDataChange pairs row i with menuList entry i, so the two must line up; a null entry in
	 * the list adds no row.
	 */
	private List<MenuRowView> menuRowViewList = null;
	private MenuRowView.OnMenuClieckListener menuListener = null;

	public MenuGroupView(Context context) {
		this(context, null);
	}

	public MenuGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		menuRowViewList = new ArrayList<MenuRowView>();
	}

	public void init(List<MenuEntity> list, MenuRowView.OnMenuClieckListener listener) {
		// The listener is stored before rows are built so that addMenu can attach it to each new
		// row. init must run before notifyDataChange.
		menuListener = listener;
		menuList = list;
		menuRowViewList.clear();
		if (menuList != null) {
			for (MenuEntity menuEntity : menuList) {
				Log.v("menu_debug", "当前正在添加菜单");
				addMenu(menuEntity);
			}
		}
	}

	private void addMenu(MenuEntity menuEntry) {
		if (menuEntry != null) {
			MenuRowView view = new MenuRowView(mContext);
			view.setOnMenuClieckListener(menuListener);
			menuRowViewList.add(view);
			addView(view, new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void notifyDataChange(MenuEntity menu) {
		if (menuRowViewList != null && menuList != null) {
			for (int i=0;i<menuRowViewList.size();i++) {
				MenuRowView menuRowView = menuRowViewList.get(i);
				menuRowView.setData(menuList.get(i));
			}
			// getMneuId is used directly as a row index and must lie between 0 and the row count
			// minus 1; for example, id 2 selects the third row.
			MenuRowView selectedRowView = menuRowViewList.get(menu.getMneuId());
			selectedRowView.setSelect(menu);
		}
	}
}
