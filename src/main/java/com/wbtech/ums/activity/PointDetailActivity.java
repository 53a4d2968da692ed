/*
 * Shows and edits one tracked point, chosen by the view path passed in the launching intent.
 * bindView wires the views, registers this activity as the manager's data-changed listener and
 * loads version data on a pool thread, publishing it on the UI thread and closing the loading
 * dialog. onResume and refreshData pull the latest point and state from PointConfigManager. The
 * edit button's text switches between edit and save mode, and saves, resets and deletes go through
 * the manager, which reports back through the listener callbacks here.
 */
package com.wbtech.ums.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wbtech.ums.HexinThreadPool;
import com.wbtech.ums.PointConfigManager;
import com.wbtech.ums.PointInfo;
import com.wbtech.ums.R;
import com.wbtech.ums.common.dialog.HexinListDialog;
import com.wbtech.ums.common.dialog.HexinTextDialog;
import com.wbtech.ums.component.LoadingDialog;
import com.wbtech.ums.plugin.AutoHelper;
import com.wbtech.ums.pointlist.PointSate;
import com.wbtech.ums.utils.PointStyleUtil;
import com.wbtech.ums.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class PointDetailActivity extends BaseActivity
		implements PointConfigManager.OnModifyPointListener, PointConfigManager.OnDeletePointListener,
		PointConfigManager.OnResetPointListener, PointConfigManager.OnDataChanged {
	
	/**
	 * The button's current text doubles as the mode flag: onTouch, onResume and the version-list
	 * row compare it with these constants, so changing either string changes that logic.
	 */
	public static final String MOFIFY_TXT = "编辑";
	public static final String SAVE_TXT = "保存";
	
	/**
	 * Intent extra key for the view path; newIntent writes it and bindView reads it into
	 * mLocalViewId.
	 */
	public static final String ARG_LOCAL_VIEW_ID = "arg_local_view_id";
	
	public PointConfigManager mConfigManager;
	
	public ImageView mImgBack = null;
	public TextView mTxtModify = null;
	public TextView mTxtViewPath = null;
	public EditText mEditEventId = null;
	public EditText mEditEventTitle = null;
	public TextView mTxtEventId = null;
	public TextView mTxtEventTitle = null;
	public TextView mTxtUpdateTime = null;
	public TextView mTxtEventState = null;
	public LinearLayout mLayoutOperation = null;
	public LinearLayout mLayoutSupportVersion = null;
	public LinearLayout mLayoutHistoryVersion = null;
	public TextView mTxtReset = null;
	public TextView mTxtDelete = null;
	public TextView mTxtHistoryVersion = null;
	public TextView mTxtCompatibleVersion = null;
	
	public static Intent newIntent(Context context, String localViewId) {
		Intent intent = new Intent(context, PointDetailActivity.class);
		intent.putExtra(ARG_LOCAL_VIEW_ID, localViewId);
		return intent;
	}
	
	public String mLocalViewId = null;
	/**
	 * Set by refreshData; most callbacks below dereference it without a null check.
	 */
	public PointInfo mPointInfo = null;
	public PointSate mPointState = null;
	public LoadingDialog loadingDialog;

	@Override
	public void bindView() {
		mConfigManager = PointConfigManager.getInstance();
		mImgBack = (ImageView) this.findViewById(R.id.img_back);
		mTxtModify = (TextView) this.findViewById(R.id.txt_edit);
		
		mTxtViewPath = (TextView) this.findViewById(R.id.txt_view_path);
		mEditEventId = (EditText) this.findViewById(R.id.edit_event_id);
		mEditEventTitle = (EditText) this.findViewById(R.id.edit_event_title);
		mTxtEventId = (TextView) this.findViewById(R.id.txt_event_id);
		mTxtEventTitle = (TextView) this.findViewById(R.id.txt_event_title);
		mTxtUpdateTime = (TextView) this.findViewById(R.id.txt_update_time);
		mTxtEventState = (TextView) this.findViewById(R.id.txt_event_state);
		mLayoutOperation = (LinearLayout) this.findViewById(R.id.layout_operation);
		mTxtReset = (TextView) this.findViewById(R.id.txt_reset);
		mTxtDelete = (TextView) this.findViewById(R.id.txt_delete);
		mTxtHistoryVersion = (TextView) this.findViewById(R.id.txt_history_version);
		mTxtCompatibleVersion = (TextView) this.findViewById(R.id.txt_compatible_version);
		mLayoutSupportVersion = (LinearLayout) this.findViewById(R.id.layout_support_version);
		mLayoutHistoryVersion = (LinearLayout) this.findViewById(R.id.layout_history_version);
		mLayoutSupportVersion.setOnTouchListener(this);
		mLayoutHistoryVersion.setOnTouchListener(this);
		mImgBack.setOnTouchListener(this);
		mTxtModify.setOnTouchListener(this);
		mTxtReset.setOnTouchListener(this);
		mTxtDelete.setOnTouchListener(this);
		mLocalViewId = getIntent().getStringExtra(ARG_LOCAL_VIEW_ID);

		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		PointConfigManager.getInstance().setOnDataChangedListener(this);
		requestHistoryCompAppVersion(mLocalViewId);
	}

	/**
	 * Every version key from the config map, checked or not, passed as the full choice list to
	 * AppVersionListActivity; empty until the background load finishes.
	 */
	public ArrayList<String> appVersion = new ArrayList<>();

	/**
	 * Reads a version-to-flag map for the path off the UI thread. Checked keys are joined with "、"
	 * for the history row, and all keys become appVersion. For example, {a=true, b=false, c=true}
	 * gives "a、c" and [a, b, c] in map iteration order; no checked key gives "无".
	 */
	private void requestHistoryCompAppVersion(final String localViewId) {
		HexinThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				final Map<String, Boolean> versionMap = PointConfigManager.getInstance().getEventConfigByPath(localViewId);
				final Iterator iterator = versionMap.entrySet().iterator();
				final StringBuffer buffer = new StringBuffer();
				// Versions are collected into a local list here and handed to appVersion on the UI
				// thread.
				final ArrayList<String> versions = new ArrayList<>();
				while (iterator.hasNext()) {
					Map.Entry<String, Boolean> entry = (Map.Entry<String, Boolean>)iterator.next();
					boolean checked = entry.getValue();
					if (checked) {
						buffer.append(entry.getKey()).append("、");
					}
					versions.add(entry.getKey());
				}
				// The separator is one character, so deleting the last char strips the trailing
				// "、".
				if (buffer.length() > 0) {
					buffer.deleteCharAt(buffer.length() - 1);
				} else {
					buffer.append("无");
				}
				final String historyText = buffer.toString();
				// Views and appVersion are only touched here, on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTxtHistoryVersion.setText(historyText);
						appVersion = versions;
						// With no versions at all, the compatible row loses its listener and
						// arrow, so the selection page can't open with an empty list.
						boolean nullType = appVersion.size() == 0;
						mTxtCompatibleVersion.setText(nullType ? "无" : mPointInfo.getAppVersionListText());
						if (nullType) {
							mLayoutSupportVersion.setOnTouchListener(null);
							findViewById(R.id.iv_compatible_version).setVisibility(View.GONE);
						}
						// The buffer holds exactly "无" when nothing was checked, so this hides the
						// history arrow and disables its dialog in that case.
						if ("无".contains(historyText)) {
							mLayoutHistoryVersion.setOnTouchListener(null);
							findViewById(R.id.iv_history_version).setVisibility(View.GONE);
						}
						loadingDialog.dismiss();
					}
				});
			}
		});
	}

	@Override
	public int setLayout() {
		return R.layout.activity_point_detail;
	}

	/**
	 * Swaps the read-only text views for edit fields and shows the reset/delete bar. A point in
	 * DELETE state keeps its id and title read-only. Does nothing until a point is loaded.
	 */
	private void beginModify() {
		if (mPointInfo == null) {
			return;
		}
		mTxtModify.setText(SAVE_TXT);
		mEditEventId.setVisibility(View.VISIBLE);
		mEditEventTitle.setVisibility(View.VISIBLE);
		mTxtEventId.setVisibility(View.GONE);
		mTxtEventTitle.setVisibility(View.GONE);
		mLayoutOperation.setVisibility(View.VISIBLE);
		switch (mPointState) {
		case ADD:
			break;
		case DELETE:
			mEditEventId.setVisibility(View.GONE);
			mEditEventTitle.setVisibility(View.GONE);
			mTxtEventId.setVisibility(View.VISIBLE);
			mTxtEventTitle.setVisibility(View.VISIBLE);
			break;
		case MODIFY:
			break;
		case NORMAL:
			break;
		default:
			break;
		}
	}

	
	/**
	 * Reverses beginModify, then reloads so the shown id, title and state match what the manager
	 * now holds.
	 */
	private void saveSuccess() {
		mTxtModify.setText(MOFIFY_TXT);
		mLayoutOperation.setVisibility(View.GONE);
		mEditEventId.setVisibility(View.GONE);
		mEditEventTitle.setVisibility(View.GONE);
		mTxtEventId.setVisibility(View.VISIBLE);
		mTxtEventTitle.setVisibility(View.VISIBLE);
		hideSofewareInput();
		refreshData();
	}
	
	private void hideSofewareInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}
	
	
	/**
	 * Dispatches on the touched view's identity; each view was registered in bindView.
	 */
	@Override
	public void onTouch(View v) {
		if (v == mImgBack) {
			finish();
		} else if (v == mTxtModify) {
			String modifyTxt = mTxtModify.getText().toString();
			if (MOFIFY_TXT.equals(modifyTxt)) {//进行编辑
				beginModify();
			} else if (SAVE_TXT.equals(modifyTxt)) {//保存
				// A copy of the current point is made before reading the edited values, so the
				// manager receives both old and new. The new version list is rebuilt from the
				// displayed text: "1.0、1.1" becomes [1.0, 1.1], and "无" becomes an empty list.
				String localViewId = mPointInfo.getLocalViewId();
				String oldEventId = mPointInfo.getEventId();
				String oldEventName = mPointInfo.getEventName();
				ArrayList<String> oldAppVersionList = mPointInfo.getAppVersionList();
				PointInfo oldPointInfo = new PointInfo(localViewId, oldEventId, oldEventName, oldAppVersionList);
				
				String newEventTitle = mEditEventTitle.getText().toString();
				String newEventId = mEditEventId.getText().toString();
				String appVersionListTxt = mTxtCompatibleVersion.getText().toString();
				ArrayList<String> newAppVersionList = "无".equals(appVersionListTxt) ? new ArrayList<String>(0) : Util.toArrayList(appVersionListTxt, "、");
				PointConfigManager.getInstance().doModify(v.getContext(), oldPointInfo, newEventId, newEventTitle, 
						newAppVersionList, this);
			}
		} else if (v == mTxtReset) {
			// Reset and delete go by path; the outcome arrives through onReset, onLocalDelete or
			// onSeverDelete.
			mConfigManager.doReset(this, mLocalViewId, this);
		} else if (v == mTxtDelete) {
			mConfigManager.doDelete(this, mLocalViewId, this);
		} else if (v == mLayoutSupportVersion) {
			// The current selection is split from the displayed text; isModify passes whether the
			// page is in edit mode.
			ArrayList<String> selectedData = Util.toArrayList(mTxtCompatibleVersion.getText().toString(), "、");
			boolean isModify = SAVE_TXT.equals(mTxtModify.getText().toString());
			Intent intent = AppVersionListActivity.newIntent(this, selectedData, appVersion, isModify);
			startActivity(intent);
		} else if (v == mLayoutHistoryVersion) {
			// The history text is split back into entries for the list dialog.
			ArrayList<String> historyData = Util.toArrayList(mTxtHistoryVersion.getText().toString(), "、");
			HexinListDialog dialog = new HexinListDialog(this);
            dialog.setTitle("历史已圈选版本")
                    .setListData(historyData).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return, including back from the version list; while in edit mode the
		// loaded point is kept so unsaved text typed into the edit fields stays.
		if (mPointInfo == null || !SAVE_TXT.equals(mTxtModify.getText().toString())) {
			refreshData();
		}
        AutoHelper.initConfigView4Activity(this);
	}
	
	/**
	 * Loads the latest point and its state. The state picks the actions: ADD and NORMAL show only
	 * delete, DELETE shows only reset, MODIFY shows both, and UNKNOW hides the edit button and
	 * delete.
	 */
	private void refreshData() {
		mPointInfo = mConfigManager.findLatestPointInfoByLocalId(mLocalViewId);
		mPointState = mConfigManager.getPointState(mLocalViewId);
		String eventId = mPointInfo.getEventId();
		String eventName = mPointInfo.getEventName();
		mTxtViewPath.setText(mLocalViewId);
		mEditEventId.setText(eventId);
		mEditEventTitle.setText(eventName);
		mTxtEventId.setText(eventId);
		mTxtEventTitle.setText(eventName);
		mTxtUpdateTime.setText(mPointInfo.getUploadTime());
		PointStyleUtil.setPointStyleText(this, mTxtEventState, mLocalViewId);
		
		switch (mPointState) {
		case ADD:
			mTxtReset.setVisibility(View.GONE);
			mTxtDelete.setVisibility(View.VISIBLE);
			break;
		case DELETE:
			mTxtReset.setVisibility(View.VISIBLE);
			mTxtDelete.setVisibility(View.GONE);
			break;
		case MODIFY:
			mTxtReset.setVisibility(View.VISIBLE);
			mTxtDelete.setVisibility(View.VISIBLE);
			break;
		case NORMAL:
			mTxtReset.setVisibility(View.GONE);
			mTxtDelete.setVisibility(View.VISIBLE);
			break;
		case UNKNOW:
			mTxtModify.setVisibility(View.GONE);
			mTxtDelete.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Sends the message back with RESULT_OK in an intent aimed at PointListActivity, then closes
	 * this page.
	 */
	public void setResult(String resultTxt) {
		Intent intent = new Intent(this, PointListActivity.class);
		intent.putExtra("arg_result_txt", resultTxt);
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLocalDelete() {
		// The name comes from the point loaded before the delete, since nothing is reloaded on
		// this path.
		setResult(mPointInfo.getEventName() + "已删除");
	}

	@Override
	public void onSeverDelete() {
		setResult(mPointInfo.getEventName() + "已删除");
	}

	/**
	 * saveSuccess runs first, so the tip uses the reloaded event name; the confirm handler does
	 * nothing more.
	 */
	@Override
	public void onAdd() {
		saveSuccess();
		String tipTxt = mPointInfo.getEventName() + "新增已修改";
		new HexinTextDialog(this)
				.setTitle("提示")
				.setMsg(tipTxt)
				.setConfirmEvent(new HexinTextDialog.DialogConfirmEvent() {

					@Override
					public void onConfirm(Context context) {
						
					}
				}).show();
	}

	@Override
	public void onModify() {
		// Same order as onAdd: leave edit mode and reload, then show the tip with the new name.
		saveSuccess();
		String tipTxt = mPointInfo.getEventName() + "已修改";
		new HexinTextDialog(this)
				.setTitle("提示")
				.setMsg(tipTxt)
				.setConfirmEvent(new HexinTextDialog.DialogConfirmEvent() {

					@Override
					public void onConfirm(Context context) {
						
					}
				}).show();
	}

	/**
	 * saveSuccess is not called here, so edit mode and the typed values stay for the user to pick
	 * another id.
	 */
	@Override
	public void onConflict() {
		new HexinTextDialog(this)
				.setTitle("提示")
				.setMsg("该点已埋入，请更换ID！")
				.setConfirmEvent(new HexinTextDialog.DialogConfirmEvent() {

					@Override
					public void onConfirm(Context context) {
						
					}
				}).show();
	}

	/**
	 * Leaves edit mode and reloads, with no dialog.
	 */
	@Override
	public void onNoChanged() {
		saveSuccess();
	}

	@Override
	public void onReset() {
		saveSuccess();
		// refreshData never writes this view, so after a reset its text is set from the reloaded
		// point here.
		mTxtCompatibleVersion.setText(mPointInfo.getAppVersionListText());
		String tipTxt = mPointInfo.getEventName() + "已重置";
		new HexinTextDialog(this)
				.setTitle("提示")
				.setMsg(tipTxt)
				.setConfirmEvent(new HexinTextDialog.DialogConfirmEvent() {

					@Override
					public void onConfirm(Context context) {
						
					}
				}).show();
	}

	/**
	 * Unregisters from the singleton manager first, so onChanged is no longer delivered to this
	 * finished activity.
	 */
	@Override
	public void onDestroy() {
		PointConfigManager.getInstance().setOnDataChangedListener(null);
		super.onDestroy();
	}

	/**
	 * The text set here is what a later save splits on "、" to build the new version list, and
	 * onResume leaves it alone.
	 */
	@Override
	public void onChanged(String txt) {
		mTxtCompatibleVersion.setText(txt);
	}
}
