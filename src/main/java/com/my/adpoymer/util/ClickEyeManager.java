/*
 * Shrinks a splash ad view into a small floating window near a bottom corner of a parent, then
 * leaves it there inside a new container. attach records the ad, the view and the anchor size, and
 * works out the target size. showClickEye or animateToContainer then moves the view into the
 * parent and animates its scale and position. When the animation ends, the view is swapped into a
 * fixed-size container. One shared instance keeps this state from attach until show, and reset
 * clears the ad and the view.
 */
package com.my.adpoymer.util;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.lang.ref.SoftReference;
import com.my.adpoymer.edimob.util.AdActionUtils;

public class ClickEyeManager {
	private static volatile ClickEyeManager instance;
	private Context context;
	private SoftReference<CSJSplashAd> adRef;

	private int[] anchorLocation = new int[2];
	private View eyeView;
	private int anchorWidth;
	private int anchorHeight;

	private boolean enabled = false;

	private int eyeWidth;
	private int eyeHeight;

	private int marginLeft;
	private int marginBottom;

	private int alignRight;

	private int animDuration;

	private ClickEyeManager(Context context) {
		this.context = context;
		// Margins are set once at creation: 16 dp from the chosen side and 100 dp from the bottom.
		// alignRight 1 places the window at the right edge, and 0 places it at the left.
		this.marginLeft = AdActionUtils.dp2px(context, 16.0f);
		this.marginBottom = AdActionUtils.dp2px(context, 100.0f);
		this.alignRight = 1;
		this.animDuration = 300;
	}

	/**
	 * The first caller's context is kept for the life of the instance; contexts passed later are
	 * ignored.
	 */
	public static ClickEyeManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ClickEyeManager.class) {
				if (instance == null) {
					instance = new ClickEyeManager(context);
				}
			}
		}
		return instance;
	}

	private void calculateSize(Context context) {
		int display = Math.min(AdUtils.getScreenWidth(context), AdUtils.getScreenHeight(context));
		// Uses the ad's own size in dp when it gives one. Otherwise the width is 30% of the
		// shorter screen side at a tall 16:9 ratio, so a shorter side of 1080 px gives 324 x 576
		// px.
		if (adRef != null && adRef.get() != null && adRef.get().getSplashClickEyeSizeToDp() != null) {
			int[] size = adRef.get().getSplashClickEyeSizeToDp();
			eyeWidth = AdActionUtils.dp2px(context, size[0]);
			eyeHeight = AdActionUtils.dp2px(context, size[1]);
		} else {
			eyeWidth = Math.round(display * 0.3f);
			eyeHeight = Math.round(eyeWidth * 16 / 9.0f);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Must run before showClickEye, which returns null while no view is held. The anchor's width
	 * and height stand in for the parent's when the parent has not been measured yet.
	 */
	public void attach(CSJSplashAd ad, View eye, View anchor) {
		this.adRef = new SoftReference<>(ad);
		this.eyeView = eye;
		this.eyeView.getLocationOnScreen(anchorLocation);
		this.anchorWidth = anchor.getWidth();
		this.anchorHeight = anchor.getHeight();
		calculateSize(context);
	}

	public CSJSplashAd getAd() {
		return this.adRef != null ? this.adRef.get() : null;
	}

	/**
	 * After this, showClickEye and getAd both return null until attach runs again.
	 */
	public void reset() {
		this.adRef = null;
		this.eyeView = null;
	}

	/**
	 * 显示浮层
	 * @return 动画结束后加入 parent 的容器；parent 或视图为空时返回 null
	 */
	public ViewGroup showClickEye(ViewGroup parent, ClickEyeCallback callback) {
		if (parent == null) {
			return null;
		}
		if (eyeView == null) {
			return null;
		}
		return animateToContainer(eyeView, parent, callback);
	}

	/**
	 * The returned container is empty and not in any parent until the animation ends; only then
	 * does it hold the view and join the parent.
	 */
	public ViewGroup animateToContainer(View eye, ViewGroup parent, ClickEyeCallback callback) {
		if (eye == null || parent == null) {
			return null;
		}
		int[] eyeLocation = new int[2];
		eye.getLocationOnScreen(eyeLocation);
		Context context = parent.getContext();
		int originWidth = eye.getWidth();
		int originHeight = eye.getHeight();
		float parentWidth = parent.getWidth();
		float parentHeight = parent.getHeight();
		// A parent that has not been laid out reports 0, so the anchor size from attach is used
		// instead.
		if (parentWidth == 0) {
			parentWidth = (float) anchorWidth;
		}
		if (parentHeight == 0) {
			parentHeight = (float) anchorHeight;
		}
		float scaleX = (float) eyeWidth / originWidth;
		float scaleY = (float) eyeHeight / originHeight;
		// With alignRight 1, a 1080 px parent, a 48 px margin and a 324 px window, endX is 1080 -
		// 48 - 324 = 708. endY puts the window's bottom marginBottom above the parent's bottom.
		final float endX = (float) (alignRight == 0 ? marginLeft : (parentWidth - marginLeft - (float) eyeWidth));
		final float endY = (float) (parentHeight - marginBottom - (float) eyeHeight);
		// The view joins the parent at its current size so that the x and y targets below are in
		// parent coordinates.
		AdUtils.removeFromParent(eye);
		ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(originWidth, originHeight);
		parent.addView(eye, params);
		final FrameLayout eyeContainer = new FrameLayout(context);
		// A top-left pivot keeps that corner at x and y while scaling, so the window ends exactly
		// at endX, endY.
		eye.setPivotX(0f);
		eye.setPivotY(0f);
		ViewPropertyAnimator animator = eye.animate().scaleX(scaleX).scaleY(scaleY)
				.x(endX).y(endY);
		// With tension 0 the overshoot curve eases out without passing the end values.
		animator.setInterpolator(new OvershootInterpolator(0));
		animator.setDuration(animDuration).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (callback != null) {
					callback.onAnimationStart(animDuration);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The animated transforms are undone so the view can fill the container at scale
				// 1; the container then carries the final size and position.
				AdUtils.removeFromParent(eye);
				eye.setScaleX(1f);
				eye.setScaleY(1f);
				eye.setX(0);
				eye.setY(0);

				int[] parentLocation = new int[2];
				parent.getLocationOnScreen(parentLocation);

				// Shifts the end point by the view's starting screen position minus the parent's
				// screen position.
				float translateX = endX - parentLocation[0] + eyeLocation[0];
				float translateY = endY - parentLocation[1] + eyeLocation[1];

				eyeContainer.addView(eye, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(eyeWidth, eyeHeight);
				parent.addView(eyeContainer, params1);
				eyeContainer.setTranslationX(translateX);
				eyeContainer.setTranslationY(translateY);
				if (callback != null) {
					callback.onAnimationEnd();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		return eyeContainer;
	}

	public interface ClickEyeCallback {
		void onAnimationStart(int duration);
		void onAnimationEnd();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
