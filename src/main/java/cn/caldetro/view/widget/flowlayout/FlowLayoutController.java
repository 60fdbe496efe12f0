/*
 * Builds FlowLayout children from a list of LabelEntity. construct() clears the layout and adds
 * one single-line, centred TextView per entity, styled from that entity, with fixed dp padding and
 * margins. A click or long click on a label goes to the FlowLayoutOperationListener set at the
 * moment of the tap, with the entity's label position rather than its index in the list. The list
 * is stored as given, so changes to it appear only after the next construct().
 */
package cn.caldetro.view.widget.flowlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.caldetro.entity.LabelEntity;

import java.util.ArrayList;

/**
 * Fills a FlowLayout with one label TextView per LabelEntity: its text, font colour, text size
 * (px; 0 keeps the default size) and border drawable. construct() first removes the old labels,
 * so the same FlowLayout can be rebuilt, e.g. in a recycled list row.
 */
public class FlowLayoutController {

	private FlowLayout mFlowLayout;
	private ArrayList<LabelEntity> mLabelEntityList;
	private Context mContext;
	private FlowLayoutOperationListener mOperationListener;

	public FlowLayoutController(FlowLayout flowLayout, ArrayList<LabelEntity> labelEntityList, Context context) {
		mFlowLayout = flowLayout;
		mLabelEntityList = labelEntityList;
		mContext = context;
	}

	public void setOperationListener(FlowLayoutOperationListener listener) {
		mOperationListener = listener;
	}

	/**
	 * 根据标签数据生成标签
	 */
	public void construct() {
		// The layout is cleared before the null check, so a null list leaves it empty.
		mFlowLayout.removeAllViews();
		if (mLabelEntityList == null) {
			return;
		}
		int margin = dpToPx(3);
		int paddingH = dpToPx(4);
		int paddingV = dpToPx(1);
		for (final LabelEntity entity : mLabelEntityList) {
			TextView label = new TextView(mContext);
			label.setText(entity.getLabelContent());
			label.setSingleLine(true);
			label.setGravity(Gravity.CENTER);
			// A colour string that Color.parseColor cannot parse falls back to grey instead of
			// failing the whole build.
			try {
				label.setTextColor(Color.parseColor(entity.getLabelFontColor()));
			} catch (Exception e) {
				label.setTextColor(Color.parseColor("#999999"));
			}
			if (entity.getTextSize() > 0) {
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, entity.getTextSize());
			}
			if (entity.getLabelBorderDrawable() != null) {
				label.setBackgroundDrawable(entity.getLabelBorderDrawable());
			}
			label.setPadding(paddingH, paddingV, paddingH, paddingV);
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener field is read when the tap happens, so a listener set after
					// construct() still gets the click.
					if (mOperationListener != null) {
						mOperationListener.notifyLabelClick(entity.getLabelPosition());
					}
				}
			});
			label.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (mOperationListener != null) {
						mOperationListener.notifyLabelLongClick(entity.getLabelPosition());
					}
					// Returning true consumes the long press, so no click is delivered after it.
					return true;
				}
			});
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// There is no left margin and the right margin is doubled. Labels are 6 dp apart along
			// a row, and rows are 6 dp apart because the 3 dp bottom and top margins add up.
			lp.setMargins(0, margin, margin * 2, margin);
			mFlowLayout.addView(label, lp);
		}
	}

	/**
	 * Converts dp to pixels for the display density, truncated toward zero. For example, 3 dp at
	 * density 2.0 gives 6 px.
	 */
	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
	}
}
