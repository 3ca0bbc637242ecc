/*
 * A Toast whose view is a custom inflated layout holding one TextView; the constructor installs
 * the layout before any other call.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvator.apps.mobile.childrensrhyme.custom.R;

public class BevaToast extends Toast {
	private Context context;
	private TextView tv;

	public BevaToast(Context context) {
		super(context);
		this.context = context;
		setContentView();
	}

	private void setContentView() {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.beva_toast_layout, null);
		tv = (TextView) layout.findViewById(R.id.beva_toast);
		super.setView(layout);
	}

	/**
	 * Toast's own setText works only on a view made by makeText, so both overloads write into the
	 * inflated TextView instead.
	 */
	@Override
	public void setText(CharSequence s) {
		tv.setText(s);
	}

	@Override
	public void setText(int resId) {
		tv.setText(resId);
	}
}
