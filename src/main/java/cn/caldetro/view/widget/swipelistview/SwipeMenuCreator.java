package cn.caldetro.view.widget.swipelistview;

/**
 * Listener interface to create a menu for each swipe.
 *
 */
public interface SwipeMenuCreator {
    public void create(SwipeMenu menu);
}
