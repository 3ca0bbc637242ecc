/*
 * A grid cell that shows a picture, a name, a play label and a check mark. It implements Checkable
 * so a grid's choice mode can drive its selection. The constructor inflates its layout into
 * itself, and setChecked keeps the check mark's drawable and visibility in step with the stored
 * flag.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvator.apps.mobile.childrensrhyme.custom.R;

public class GridViewItem extends RelativeLayout implements Checkable {

	private ImageView content;
	private ImageView playLabel;
	private ImageView checkIV;
	private TextView name;
	private boolean isChecked;
	private Context context;

	/**
	 * Both shorter constructors chain to the three-argument one, so layout inflation happens
	 * exactly once on every path.
	 */
	public GridViewItem(Context context) {
		this(context, null);
	}

	public GridViewItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.admin_gridview_item_layout, this);
		content = (ImageView) findViewById(R.id.admin_item_picture);
		playLabel = (ImageView) findViewById(R.id.admin_play_label);
		checkIV = (ImageView) findViewById(R.id.admin_check);
		name = (TextView) findViewById(R.id.admin_item_name);
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		// The background is reset on every call. The check image shows item_selected when checked
		// and is hidden when unchecked.
		this.setBackgroundResource(R.drawable.gridview_item_bg);
		checkIV.setBackgroundResource(isChecked?R.drawable.item_selected:R.drawable.item_unselected);
		checkIV.setVisibility(isChecked?View.VISIBLE:View.GONE);
	}

	@Override
	public void toggle() {
		setChecked(!isChecked);
	}

	/**
	 * Loads the image asynchronously through the shared ImageLoader, which must already be
	 * initialized.
	 */
	public void setItemPicContent(String url) {
		ImageLoader.getInstance().displayImage(url, content);
	}

	/**
	 * Clicks attach only to the play label, not to the cell itself.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		playLabel.setOnClickListener(listener);
	}
}
