/*
 * Shows a SeekBar's progress text in a PopupWindow that follows the thumb. Each onDraw works out
 * the thumb's x offset from the progress and moves the popup so that it is centred over the thumb.
 * A touch-down shows the popup, and a lift or cancel dismisses it. Callers set the text through
 * setSeekBarText.
 */
package com.sydaro.parking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydaro.parking.R;

/**
 * 在滑块上方用PopupWindow显示进度文字的SeekBar
 */
public class ManaMySeekBar extends SeekBar {
	/** Button图片的宽度 */
	private final int mThumbWidth = 25;// 25为button的图片的宽度
	/** 显示进度的View */
	private View mView;
	private TextView mTvProgress;
	private LayoutInflater mInflater;
	private int popupHeight;
	
	private int [] mPosition;
	/** 用来显示进度的popupwindow */
	private PopupWindow mPopupWindow;

	private int thumb_x;

	/** 从布局文件创建控件 */
	public ManaMySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		mView = mInflater.inflate(R.layout.popwindow_layout, null);
		mTvProgress = (TextView) mView.findViewById(R.id.tv_process);

		// The view has not been laid out yet, so these sizes are likely zero; the real size is
		// applied later by updatePopWindow.
		mPopupWindow = new PopupWindow(mView,
				mView.getWidth(), mView.getHeight(), true);
		mPosition = new int[2];
	}

	/**
	 * Measuring with UNSPECIFIED gives the layout's natural size, and it is re-measured on every
	 * call.
	 */
	private int getViewHeight(View view) {
		int spc = android.view.View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		view.measure(spc, spc);
		return view.getMeasuredHeight();
	}

	private int getViewWidth(View view) {
		int spc = android.view.View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		view.measure(spc, spc);
		return view.getMeasuredWidth();
	}

	/**
	 * 设置PopupWindow的位置和大小
	 */
	private void updatePopWindow(int x, int y) {
		mPopupWindow.update(x, y, getViewWidth(mView), getViewHeight(mView));
	}

	public PopupWindow getmPopupWindow() {
		return mPopupWindow;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Multiplying before dividing keeps integer precision: progress 50, width 225, max 100
		// gives (50*200)/100 = 100.
		thumb_x = (getProgress() * (getWidth() - mThumbWidth)) / getMax();
		popupHeight = getViewHeight(mView);
		super.onDraw(canvas);
		try {
			if(mPopupWindow!=null){
				this.getLocationOnScreen(mPosition);
				// The thumb offset plus the bar's screen left, minus half the popup width, plus
				// half the thumb, centres the popup on the thumb.
				updatePopWindow(thumb_x + mPosition[0] - getViewWidth(mView) / 2 + mThumbWidth / 2, popupHeight );
				
			}
		} catch (Exception e) {
			
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int dis = 30;
			this.getLocationOnScreen(mPosition);
			// Lifting the finger or a cancelled gesture dismisses the popup.
			mPopupWindow.showAsDropDown(this, mPosition[0] - dis, mPosition[1]
					- dis);
			// Uses thumb_x and popupHeight from the last onDraw, so it right away overrides the
			// drop-down placement.
			updatePopWindow(thumb_x + mPosition[0] - getViewWidth(mView) / 2
					+ mThumbWidth / 2, popupHeight/*là chiều cao của mViewPopupWindow*/);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPopupWindow.dismiss();
			break;
		}
		// The superclass still handles dragging and progress changes.
		return super.onTouchEvent(event);
	}

	/** 设置显示文字 */
	public void setSeekBarText(String s) {
		mTvProgress.setText(s);
	}

	public void setmPopupWindow(PopupWindow mPopupWindow) {
		this.mPopupWindow = mPopupWindow;
	}
}
