package com.silderdrawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.calnotix.R;

/**
 * A drawer of two children, named by the handle and content attributes. Closed, only the handle
 * shows, at the edge the content comes from; opened, the content fills the rest, sliding in from
 * the side that direction names (0 rightToLeft, 1 bottomToTop, 2 leftToRight, 3 topToBottom).
 * bottomOffset moves the closed handle past its edge, topOffset leaves a gap at the far end when
 * opened.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	private static final int ANIMATION_DURATION = 300;

	private final boolean mVertical, mInvert, mAllowSingleTap, mAnimateOnClick;
	private final int mHandleId, mContentId, mBottomOffset, mTopOffset;
	private View mHandle, mContent;
	private boolean mExpanded;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, 1);
		// Odd directions move along the height; leftToRight and topToBottom put the content
		// before the handle.
		mVertical = direction % 2 == 1;
		mInvert = direction >= 2;
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		mBottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		mTopOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (mHandle == null || mContent == null)
			throw new IllegalArgumentException("The handle and content attributes must name children of the drawer");
		mContent.setVisibility(GONE);
		if (mAllowSingleTap)
			mHandle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					move(!mExpanded, mAnimateOnClick);
				}
			});
	}

	public boolean isOpened() {
		return mExpanded;
	}

	public void animateOpen() {
		move(true, true);
	}

	public void animateClose() {
		move(false, true);
	}

	/**
	 * Switches the state at once; the animations only draw the way there. A content set GONE is
	 * still drawn while its animation runs.
	 */
	private void move(boolean open, boolean animate) {
		if (open == mExpanded)
			return;
		mExpanded = open;
		mContent.setVisibility(open ? VISIBLE : GONE);
		if (animate) {
			int d = handlePos(false) - handlePos(true);
			mContent.startAnimation(slide(open ? d : 0, open ? 0 : d));
			mHandle.startAnimation(slide(open ? d : -d, 0));
		}
		requestLayout();
		invalidate();
	}

	private TranslateAnimation slide(int from, int to) {
		TranslateAnimation a = mVertical ? new TranslateAnimation(0, 0, from, to)
				: new TranslateAnimation(from, to, 0, 0);
		a.setDuration(ANIMATION_DURATION);
		return a;
	}

	/**
	 * Start of the handle along the axis of movement.
	 */
	private int handlePos(boolean opened) {
		int length = mVertical ? getHeight() : getWidth();
		int size = mVertical ? mHandle.getMeasuredHeight() : mHandle.getMeasuredWidth();
		if (opened)
			return mInvert ? length - size - mTopOffset : mTopOffset;
		return mInvert ? -mBottomOffset : length - size + mBottomOffset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		int rest = Math.max(0, (mVertical ? height - mHandle.getMeasuredHeight()
				: width - mHandle.getMeasuredWidth()) - mTopOffset);
		mContent.measure(MeasureSpec.makeMeasureSpec(mVertical ? width : rest, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mVertical ? rest : height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	/**
	 * The handle is centred across the axis. The content always sits at its opened place, beside
	 * the opened handle; closed, it is GONE.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int hw = mHandle.getMeasuredWidth(), hh = mHandle.getMeasuredHeight();
		int cw = mContent.getMeasuredWidth(), ch = mContent.getMeasuredHeight();
		int pos = handlePos(mExpanded), open = handlePos(true);
		if (mVertical) {
			int x = (r - l - hw) / 2, y = mInvert ? open - ch : open + hh;
			mHandle.layout(x, pos, x + hw, pos + hh);
			mContent.layout(0, y, cw, y + ch);
		} else {
			int y = (b - t - hh) / 2, x = mInvert ? open - cw : open + hw;
			mHandle.layout(pos, y, pos + hw, y + hh);
			mContent.layout(x, 0, x + cw, ch);
		}
	}
}
