package cn.caldetro.view.widget.flowlayout;

/**
 * 流式标签的点击回调. The argument is the label's position (LabelEntity.getLabelPosition()).
 */
public interface FlowLayoutOperationListener {

	/**
	 * 标签点击
	 */
	public void notifyLabelClick(int index);

	/**
	 * 标签长按
	 */
	public void notifyLabelLongClick(int index);
}
