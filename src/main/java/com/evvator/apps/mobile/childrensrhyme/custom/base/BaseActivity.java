/*
 * Base of every screen. onCreate fills the intent, the preferences named by
 * BaseApplication.mAppName and the shared ImageLoader, then registers the activity with
 * DavikActivityManager before running the subclass hooks. onDestroy unregisters it, so the
 * manager's list holds only screens not yet destroyed. Subclasses build their views in the hooks
 * and get helpers for starting screens, showing toasts and checking the network.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvator.apps.mobile.childrensrhyme.custom.ui.BevaToast;
import com.evvator.apps.mobile.childrensrhyme.custom.util.DavikActivityManager;

/**
 * Every screen: sets up the shared fields, then calls setContentLayout, findViewById, initWidgets
 * and registerReceiver in that order.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Intent mIntent;
	protected SharedPreferences mSharedPreferences;
	protected ImageLoader imgLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getIntent();
		mSharedPreferences = getSharedPreferences(BaseApplication.mAppName, Context.MODE_PRIVATE);
		imgLoader = ImageLoader.getInstance();
		// Registered before the hooks run, so DavikActivityManager.exitApp can finish this screen;
		// the matching popActivity is in onDestroy.
		DavikActivityManager.getScreenManager().pushActivity(this);
		setContentLayout();
		findViewById();
		initWidgets();
		registerReceiver();
	}

	public abstract void setContentLayout();

	/**
	 * Takes no arguments, so it overloads rather than overrides Activity.findViewById(int).
	 */
	public abstract void findViewById();

	public abstract void initWidgets();

	public abstract void getDataFromServer();

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * A null bundle starts the screen with no extras.
	 */
	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	public void defaultFinish() {
		finish();
	}

	public void showShortToast(String text) {
		BevaToast toast = new BevaToast(this);
		toast.setText(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Subclasses register their broadcast receivers here.
	 */
	protected void registerReceiver() {
	}

	public boolean isNetWorkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// unavailable here, as does a network that is present but not connected.
		return info != null && info.isConnected();
	}

	/**
	 * Called when the network is lost.
	 */
	public void onNetWorkClose() {
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so a screen being destroyed is no longer in the list
		// that exitApp walks.
		DavikActivityManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}
}
