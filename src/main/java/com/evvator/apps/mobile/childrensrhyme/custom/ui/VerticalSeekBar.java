/*
 * Reuses SeekBar's horizontal drawing by swapping width and height when measuring and sizing, then
 * rotating the canvas so the bar stands upright. Touch handling is replaced by its own mapping
 * from the touch's y position to progress. Progress changes and the start and end of tracking go
 * to the nested listener set here, not to SeekBar's own listener.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar drawn and touched vertically: the bottom is 0, the top is getMax().
 */
public class VerticalSeekBar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	/**
	 * Set only through the overload that takes this interface, and called only from this class's
	 * touch code.
	 */
	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes the size swapped, so the parent lays out its track as if the bar's length were
		// its width.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with the specs swapped and then swaps the result back, so a bar that is tall in
		// layout is measured as a wide horizontal one.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rotating by -90 and then shifting by the height maps the parent's left end to the bottom
		// and its right end to the top: a point x along the track lands at height minus x.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar does not consume touches and reports nothing.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		// A cancelled gesture ends tracking without moving the progress.
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void trackTouch(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float fromBottom = getHeight() - getPaddingBottom() - event.getY();
		// For a 400 px view with 10 px padding at top and bottom, the usable height is 380. A
		// touch at y = 105 is 285 px above the track bottom, a ratio of 0.75, so with max 100 the
		// progress is 75. Touches beyond either end clamp to 0 or max, and a usable height of zero
		// gives 0.
		float ratio = height > 0 ? Math.max(0f, Math.min(1f, fromBottom / height)) : 0f;
		int progress = Math.round(ratio * getMax());
		setProgress(progress);
		// Repeats the swapped size pass so the parent places the thumb again for the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if (listener != null) {
			listener.onProgressChanged(this, progress, true);
		}
	}
}
