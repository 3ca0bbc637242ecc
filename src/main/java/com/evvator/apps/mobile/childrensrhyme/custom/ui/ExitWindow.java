/*
 * A full-screen confirmation pop-up that offers remove and confirm choices. The constructor builds
 * a focusable PopupWindow over the exit layout. Callers attach one click listener and an optional
 * dismiss listener, then show it centered over any view of the target window.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.evvator.apps.mobile.childrensrhyme.custom.R;

/**
 * @ClassName ExitWindow 退出模式位于应用中的弹出框
 */
public class ExitWindow {

	private PopupWindow window;
	private TextView removeTV;
	private TextView confirmTV;

	public ExitWindow(Context context) {
		View exitView = LayoutInflater.from(context).inflate(
				R.layout.exit_layout, null);
		removeTV = (TextView) exitView.findViewById(R.id.exit_remove);
		confirmTV = (TextView) exitView.findViewById(R.id.exit_confirm);
		window = new PopupWindow(exitView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		window.setOutsideTouchable(false);
		window.setFocusable(true);
		window.setIgnoreCheekPress();
		window.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * One listener serves both choices and distinguishes them by the ids exit_remove and
	 * exit_confirm.
	 */
	public void setOnClickListener(OnClickListener listener) {
		removeTV.setOnClickListener(listener);
		confirmTV.setOnClickListener(listener);
	}

	public void show(View parent) {
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	/**
	 * Because isShowing is checked first, dismiss may be called whether or not the window is
	 * showing.
	 */
	public void dismiss() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}

	public boolean isShowing() {
		return window.isShowing();
	}

}
