/*
 * A dialog that shows update notes and offers update-now and update-later buttons. The text is
 * stored at construction, but the views are created only in onCreate, which runs when the dialog
 * is first shown. Each button click is passed on to the listener set with setOnUpdateListener.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvator.apps.mobile.childrensrhyme.custom.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private View contentView;
	private Button updateLaterBtn;
	private Button updateNowBtn;
	private PopupWindow window;
	private TextView updateContentTV;
	private String content;

	public UpdateDialog(Context context, String content) {
		super(context,R.style.dialog);
		this.context = context;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.update_window_layout, null);
		setContentView(contentView);
		updateLaterBtn = (Button) contentView.findViewById(R.id.update_next_time);
		updateNowBtn = (Button) contentView.findViewById(R.id.update_now);
		updateContentTV = (TextView) contentView.findViewById(R.id.update_notification_content);
		updateContentTV.setText(content);
		updateLaterBtn.setOnClickListener(this);
		updateNowBtn.setOnClickListener(this);
	}

	public void setOnUpdateListener(onUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * Stays null until set, and clicks are ignored while it is null.
	 */
	private onUpdateListener listener;

	public interface onUpdateListener {
		void onUpdateLater();

		void onUpdateNow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_next_time:
			if(null!=listener){
				listener.onUpdateLater();
			}
			break;
		case R.id.update_now:
			if(null!=listener){
				listener.onUpdateNow();
			}
			break;
		default:
			break;
		}
	}
}
