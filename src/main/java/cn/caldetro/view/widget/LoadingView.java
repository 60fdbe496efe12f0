/*
 * ImageView that runs an AnimationDrawable taken from its background, or else from its image. It
 * starts the animation when the view becomes visible or is attached to a window, and stops it when
 * the view is hidden or detached.
 */
package cn.caldetro.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 进度条view，在显示或附加到窗口时启动进度动画，隐藏或移除时停止
 */
public class LoadingView extends ImageView {

	private AnimationDrawable mAnimationDrawable;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		Drawable bkg = getBackground();
		Drawable dra = getDrawable();

		// The background wins when both drawables are AnimationDrawables. If neither is, the field
		// stays null and every later start or stop is skipped. The lookup runs only when the view
		// is inflated from XML.
		if (bkg != null && bkg instanceof AnimationDrawable) {
			mAnimationDrawable = (AnimationDrawable) bkg;
		} else if (dra != null && dra instanceof AnimationDrawable) {
			mAnimationDrawable = (AnimationDrawable) dra;
		}
	}

	@Override
	public void setVisibility(int visibility) {
		int oldVisibility = getVisibility();
		super.setVisibility(visibility);
		// Comparing with the old visibility keeps repeated calls with the same value from
		// restarting the animation. INVISIBLE and GONE both stop it.
		if (visibility != oldVisibility) {
			if (visibility == VISIBLE) {
				if (mAnimationDrawable != null)
					mAnimationDrawable.start();
			} else {
				if (mAnimationDrawable != null)
					mAnimationDrawable.stop();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAnimationDrawable != null)
			mAnimationDrawable.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAnimationDrawable != null)
			mAnimationDrawable.stop();
	}

}
