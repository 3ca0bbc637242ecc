/*
 * A full-screen pop-up that shows an ad picture and a remove control. The constructor inflates the
 * layout and configures the PopupWindow. Callers then attach one click listener and an optional
 * dismiss listener, and call show with any view in the target window.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.evvator.apps.mobile.childrensrhyme.custom.R;

/**
 * @ClassName AdPopupWindow 广告弹出框
 */
public class AdPopupWindow {

	private PopupWindow window;
	private ImageView adPic;
	private TextView adRemove;

	public AdPopupWindow(Context context) {
		View adView = LayoutInflater.from(context).inflate(R.layout.ad_window_layout, null);
		adPic = (ImageView) adView.findViewById(R.id.window_content);
		adRemove = (TextView) adView.findViewById(R.id.window_remove);
		// Both dimensions are MATCH_PARENT, so the overlay covers the whole window; because it is
		// focusable it receives key events such as back.
		window = new PopupWindow(adView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setOutsideTouchable(false);
		window.setFocusable(true);
		window.setIgnoreCheekPress();
		// On older platform versions, PopupWindow relies on a background drawable to handle
		// back-key dismissal.
		window.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * The same listener receives clicks from both the picture and the remove text, and it tells
	 * them apart by view id.
	 */
	public void setOnClickListener(OnClickListener listener) {
		adPic.setOnClickListener(listener);
		adRemove.setOnClickListener(listener);
	}

	public void show(View parent) {
		// Always centered in the parent's window.
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public void dismiss() {
		window.dismiss();
	}

	public boolean isShowing() {
		return window.isShowing();
	}
}
