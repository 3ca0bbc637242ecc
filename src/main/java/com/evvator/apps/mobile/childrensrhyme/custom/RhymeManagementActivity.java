/*
 * Lists the rhymes recorded in the database in a grid and lets the user check and delete them. The
 * rows are loaded into beans, and selections maps each grid position to a checked flag. The inner
 * adapter reads both, along with IN_EDIT_STATE, every time a cell is drawn, so any change needs a
 * notifyDataSetChanged to show. The edit button switches each cell between a checkbox and a play
 * button. Remove deletes each checked rhyme's downloaded file, database record and bean, then
 * leaves edit mode.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvator.apps.mobile.childrensrhyme.custom.base.BaseActivity;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.VideoBean;
import com.evvator.apps.mobile.childrensrhyme.custom.db.DBHelper;
import com.evvator.apps.mobile.childrensrhyme.custom.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RhymeManagementActivity extends BaseActivity {

	private static final String TAG = "RhymeManagementActivity";

	private GridView gridview;
	private TextView emptyGV;
	private TextView returnTV;
	private TextView editTV;
	private TextView removeTV;
	private TextView selectAllTV;

	private ProgressBar downloading;

	/**
	 * The adapter holds this same list object, so additions and removals here show once the grid
	 * is told to redraw.
	 */
	private List<VideoBean> beans = new ArrayList<VideoBean>();
	/**
	 * Keys are grid positions from 0 to size-1, filled by initSelections. getView and the item
	 * click listener unbox get(position), so every shown position needs an entry.
	 */
	private Map<Integer, Boolean> selections = new HashMap<Integer, Boolean>();

	/**
	 * getView reads this flag for each cell to choose between the checkbox and the play label.
	 */
	private boolean IN_EDIT_STATE = false;

	private GridViewAdapter adapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.rhyme_management_layout);
		Log.i(TAG, "setContentLayout");
	}

	@Override
	public void findViewById() {
		returnTV = (TextView) findViewById(R.id.admin_return);
		editTV = (TextView) findViewById(R.id.edit);
		removeTV = (TextView) findViewById(R.id.remove);
		selectAllTV = (TextView) findViewById(R.id.select_all);
		emptyGV = (TextView) findViewById(R.id.admin_null_gridview);

		gridview = (GridView) findViewById(R.id.admin_gridview);
		downloading = (ProgressBar) findViewById(R.id.admin_downloading);
		Log.i(TAG, "findViewById");
	}

	@Override
	public void initWidgets() {
		returnTV.setOnClickListener(this);
		editTV.setOnClickListener(this);
		removeTV.setOnClickListener(this);
		selectAllTV.setOnClickListener(this);
		gridview.setEmptyView(emptyGV);
		Log.i(TAG, "initWidgets");
		getDataFromServer();
	}

	@Override
	public void getDataFromServer() {
		// Clearing first keeps a reload from adding the same rows twice.
		beans.clear();
		beans.addAll(DBHelper.getInstance(RhymeManagementActivity.this)
				.queryAll());
		// This must follow the load so every position has a false entry before the adapter draws.
		initSelections();
		adapter = new GridViewAdapter(beans, RhymeManagementActivity.this);
		gridview.setAdapter(adapter);
		downloading.setVisibility(View.GONE);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Each tap flips the flag for that cell, in or out of edit mode, though the
				// checkmark is only visible in edit mode.
				selections.put(position, !selections.get(position));
				adapter.notifyDataSetChanged();
			}
		});
		Log.i(TAG, "getDataFromServer");
	}

	private void initSelections() {
		for (int i = 0; i < beans.size(); i++) {
			selections.put(i, false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.admin_return:
			finish();
			break;
		case R.id.edit:
			edit();
			break;
		case R.id.select_all:
			setAllSelected(true);
			break;
		case R.id.remove:
			// A false result means nothing was checked, so the grid is neither redrawn nor taken
			// out of edit mode.
			boolean flag = remove();
			if (flag) {
				adapter.notifyDataSetChanged();
				edit();
			}
			break;
		default:
			break;
		}
	}

	private void edit() {
		// Entering edit mode clears every check so a deletion starts from nothing; leaving it sets
		// every flag to true.
		IN_EDIT_STATE = !IN_EDIT_STATE;
		if (IN_EDIT_STATE) {
			removeTV.setVisibility(View.VISIBLE);
			selectAllTV.setVisibility(View.VISIBLE);
			editTV.setBackgroundResource(R.drawable.cancel_selector);
			setAllSelected(false);
		} else {
			removeTV.setVisibility(View.GONE);
			selectAllTV.setVisibility(View.GONE);
			editTV.setBackgroundResource(R.drawable.edit_selector);
			setAllSelected(true);
		}
	}

	private boolean remove() {
		boolean flag = true;
		// Counts the checked positions; with none, a toast is shown and false is returned.
		Set<Integer> keys = selections.keySet();
		int size = 0;
		for (Integer integer : keys) {
			if (selections.get(integer)) {
				size++;
			}
		}
		if (size < 1) {
			showShortToast("您未选中任何文件");
			flag = false;
		}
		if (flag) {
			// Walks from the last index down so a removal never shifts an index still to be
			// visited. With three beans and positions 0 and 2 checked, index 2 goes first and
			// index 0 still names the first bean.
			for (int i = beans.size() - 1; i > -1; i--) {
				if (selections.containsKey(i) && selections.get(i)) {
					VideoBean bean = beans.get(i);
					// The downloads folder is created if it is missing, so the file lookup below
					// runs against an existing directory.
					File dir = new File(Environment.getExternalStorageDirectory() + "/beva/Downloads");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// The file is removed when it is found in the downloads folder. The database
					// record and the bean go either way.
					if (FileUtil.existFileByName(dir, bean.getName())) {
						FileUtil.deleteFileByName(dir, bean.getName());
					}
					DBHelper.getInstance(RhymeManagementActivity.this).deleteRecord(bean);
					beans.remove(bean);
				}
			}
			showShortToast("删除成功");
			return flag;
		}
		return flag;
	}

	private void setAllSelected(boolean flag) {
		// Writes the flag to existing keys only and then redraws; no position is added here.
		Set<Integer> keys = selections.keySet();
		for (Integer i : keys) {
			selections.put(i, flag);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds the activity's bean list to grid cells and reads the outer edit state and selections
	 * each time a cell is bound.
	 */
	private class GridViewAdapter extends BaseAdapter {

		private List<VideoBean> beans;
		private Context context;

		public GridViewAdapter(List<VideoBean> beans, Context context) {
			this.beans = beans;
			this.context = context;
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return beans.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled cell keeps its ViewHolder in the tag, which spares the child lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.admin_gridview_item_layout, null);
				holder = new ViewHolder();
				holder.pic = (ImageView) convertView.findViewById(R.id.admin_item_picture);
				holder.playLabel = (ImageView) convertView.findViewById(R.id.admin_play_label);
				holder.name = (TextView) convertView.findViewById(R.id.admin_item_name);
				holder.selectionIV = (ImageView) convertView.findViewById(R.id.admin_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoBean bean = beans.get(position);
			holder.name.setText(bean.getName());
			imgLoader.displayImage(bean.getIcon_108x81().getUrl(), holder.pic);
			if (IN_EDIT_STATE) {
				holder.selectionIV.setVisibility(View.VISIBLE);
				holder.playLabel.setVisibility(View.GONE);
			} else {
				holder.selectionIV.setVisibility(View.GONE);
				holder.playLabel.setVisibility(View.VISIBLE);
				// The listener is set again on every bind, so a recycled cell starts playback at
				// the position it now shows, passed as an int start_index.
				holder.playLabel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						ComponentName component = new ComponentName(RhymeManagementActivity.this,
									VideoPlayerActivity.class);
						intent.putExtra("is_from_home", false);
						intent.putExtra("start_index", position);
						intent.setComponent(component);
						startActivity(intent);
					}
				});
			}
			// Set in both modes so a recycled cell never shows another position's check state.
			holder.selectionIV.setBackgroundResource(selections.get(position) ? R.drawable.item_selected : R.drawable.item_unselected);
			return convertView;
		}

		private class ViewHolder {
			TextView name;
			ImageView pic;
			ImageView playLabel;
			ImageView selectionIV;
		}

	}
}
