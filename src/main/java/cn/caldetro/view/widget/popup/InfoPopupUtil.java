/*
 * Shows information categories as labels in a flow layout inside a BasePopupUtil window. setData
 * turns each category into a label that carries its name and list index, then builds a new
 * FlowLayoutController over those labels with this class as its listener. The arrow image inside
 * the anchor view points up while the popup is shown and is set back to down when it is dismissed.
 */
package cn.caldetro.view.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.caldetro.entity.InformationCategory;
import cn.caldetro.entity.LabelEntity;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.flowlayout.FlowLayout;
import cn.caldetro.view.widget.flowlayout.FlowLayoutController;
import cn.caldetro.view.widget.flowlayout.FlowLayoutOperationListener;

import java.util.ArrayList;
import java.util.List;

public class InfoPopupUtil extends BasePopupUtil implements FlowLayoutOperationListener {

	private FlowLayout flowLayout = null;
	private FlowLayoutController mFlowLayoutController = null;
	private ArrayList<LabelEntity> mLabelEntityList = new ArrayList<LabelEntity>();
	private FlowLayoutOperationListener listener ;
	private ImageView arrowImg;
	public InfoPopupUtil(Context context) {
		super(context, R.layout.info_popup_main);
		flowLayout = (FlowLayout) mPopView.findViewById(R.id.flowLayout);
	}


	/**
	 * The label list is cleared and rebuilt, and a new controller replaces the old one on every
	 * call; a null list throws when its size is read.
	 */
	public void setData(List<InformationCategory> infoCys) {
		mLabelEntityList.clear();
		for(int i=0;i<infoCys.size();i++){
			mLabelEntityList.add(converRoomToLabel(infoCys.get(i),i));
		}
		mFlowLayoutController = new FlowLayoutController(flowLayout,mLabelEntityList,mContext);
		mFlowLayoutController.setOperationListener(this);
		resetLabelLayout(pos);
	}

	public void setAnchor(View anchorView){
		super.setAnchor(anchorView);
		// The arrow is looked up inside the anchor, so showPopup and onDismiss change it only when
		// the anchor has an arrowImg child.
		arrowImg = (ImageView)anchorView.findViewById(R.id.arrowImg);
	}
	/**
	 * Example: the category at index 2 becomes a label whose content is its name and whose
	 * position is 2.
	 */
	public LabelEntity converRoomToLabel(InformationCategory roomentity,int position){
		LabelEntity labelEntity = new LabelEntity();
		labelEntity.setLabelContent(roomentity.name);
		labelEntity.setLabelPosition(position);
		return labelEntity;
	}
	public void resetLabelLayout(int flag) {
	
		
	}

	@Override
	public void notifyLabelClick(int position) {
	
	}
	@Override
	public void notifyLabelLongClick(int position) {
	
		
	}
	public void setFlowLayoutOperationListener(FlowLayoutOperationListener listener){
		this.listener = listener;
	}
	/**
	 * The arrow turns up only after the window has been shown.
	 */
	public void showPopup(View v){
		super.showPopup(v);
		if(arrowImg != null)
			arrowImg.setImageResource(R.drawable.ic_up_red_large);
	}
	/**
	 * PopupWindow calls this on every dismissal, including a tap on the content and Back, and the
	 * down arrow is restored.
	 */
	@Override
	public void onDismiss() {
		if(arrowImg != null)
			arrowImg.setImageResource(R.drawable.ic_down_red);
	}


}
