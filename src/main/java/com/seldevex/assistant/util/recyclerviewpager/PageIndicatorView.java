/*
 * Draws a row of page-indicator icons centred in the view, one per page: the selected bitmap marks
 * the current page and the unselected bitmap marks every other page. Sizes start in dp and are
 * converted to pixels once, at construction. The XML constructor may replace both bitmaps with
 * resources from layout attributes. setTotalPage and setCurrentPage hold the page state that
 * onDraw reads, but only setCurrentPage requests a redraw.
 */
package com.seldevex.assistant.util.recyclerviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galvobex.teacher.assistant.R;

public class PageIndicatorView extends View {

	/** 当前页数 从0开始 */
	private int mCurrentPage = -1;
	
	/** 总页数 */
	private int mTotalPage = 0;
	private int mIconWidth = 8;
	private int mIconHeight = 8;
	private int mSpace = 8;
	/**
	 * Derived from the unconverted icon height, so it starts as 16 dp; initView then converts it,
	 * giving 32 px at density 2.
	 */
	private int mHeight = mIconHeight + 8;

	private int mSelectedImg = R.mipmap.card_checked;
	private int mUnSelectedImg = R.mipmap.card_uncheckd;

	public PageIndicatorView(Context context) {
		super(context);
		initView();
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicatorView);

		// Indexes 0 and 1 are positions in the PageIndicatorView styleable array. A missing
		// attribute keeps the default bitmap.
		mSelectedImg = a.getResourceId(0, mSelectedImg);
		mUnSelectedImg = a.getResourceId(1, mUnSelectedImg);
		a.recycle();
	}

	private void initView() {
		mIconWidth = dp2px(mIconWidth);
		mIconHeight = dp2px(mIconHeight);
		mSpace = dp2px(mSpace);
		mHeight = dp2px(mHeight);
	}

	/**
	 * Adding 0.5 before the int cast rounds positive values to the nearest pixel, for example 5 dp
	 * at density 1.5 gives 7.5 + 0.5 = 8 px.
	 */
	public int dp2px(float dpVal) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dpVal * scale + 0.5f);
	}

	public void setTotalPage(int total) {
		mTotalPage = total;
		// Keeps the current page inside the new range. A total of 0 sets it to -1, so no icon is
		// drawn as selected.
		if (mCurrentPage >= mTotalPage) {
			mCurrentPage = mTotalPage - 1;
		}
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public void setCurrentPage(int page) {
		// Out-of-range pages and the page already shown are ignored, and a redraw is requested
		// only on a real change.
		if (page >= 0 && page < mTotalPage && mCurrentPage != page) {
			mCurrentPage = page;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Only an exact height from the parent replaces the default; with any other mode the view
		// keeps its own dp-based height.
		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = heightSize;
		}

		setMeasuredDimension(widthMeasureSpec, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.BLACK);

		Rect r = new Rect();
		getDrawingRect(r);

		// Centres the whole row horizontally. For example, a 200 px width with 3 pages, 16 px
		// icons and 16 px gaps gives a row of 48 + 32 = 80 px, so drawing starts at (200 - 80) / 2
		// = 60.
		int startLeft = (r.width() - (mTotalPage * mIconWidth + (mTotalPage - 1) * mSpace)) / 2;
		int startTop = (r.height() - mIconHeight) / 2;

		for (int i = 0; i < mTotalPage; i++) {
			int imgResId = mUnSelectedImg;
			if (i == mCurrentPage) {
				imgResId = mSelectedImg;
			}

			Rect tmpR = new Rect();
			tmpR.left = startLeft;
			tmpR.top = startTop;
			tmpR.right = startLeft + mIconWidth;
			tmpR.bottom = startTop + mIconHeight;

			// With a null source rect, the whole bitmap is scaled into tmpR whatever its own size.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), imgResId);
			canvas.drawBitmap(bmp, null, tmpR, p);

			startLeft += mIconWidth + mSpace;
		}
	}
}
