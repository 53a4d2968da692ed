/*
 * A directory browser built on LinearLayout that lists one folder's entries and lets the user copy
 * checked files from one mode and paste them into the current folder in the other. The layout's
 * children must be inflated before scanFile or setmCurrentFileType run, since both touch the
 * buttons that onFinishInflate looks up. scanFile is the central step: it records the current
 * folder, sets the back, copy and paste buttons, and hands fresh FileItems to the adapter.
 * mModels, mCopyFiles and mIndicatorFile are shared by the click handlers, the adapter's checkbox
 * listeners and the background copy task.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.FileManagerActivity;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * FileManagerList
 * 文件管理器列表
 */
public class FileManagerList extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * 缓存文件夹
	 */
	public static final int FILE_TYPE_CACHE = 0;
	/**
	 * 个人文件管理器
	 */
	public static final int FILE_TYPE_SCARD = 1;

	public ListView mListView;
	public List<FileItem> mModels;
	public Button mButtonBack;
	public Button mButtonCopy;
	public Button mButtonPaste;
	public Button mButtonSelectAll;
	public Button mButtonUnSelectAll;

	public FileManagerAdapter mFileManagerAdapter;
	public LayoutInflater mInflaternflater;
	/**
	 * 文件管理器当前的目录
	 */
	public File mIndicatorFile;

	/**
	 * 复制的文件
	 */
	public File[] mCopyFiles;

	/**
	 * Starts as FILE_TYPE_CACHE, so checkboxes show until setmCurrentFileType says otherwise.
	 */
	public int mCurrentFileType = 0;

	public HXProgressDialog mProgressDialog;

	public FileManagerList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflaternflater = LayoutInflater.from(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mListView = (ListView) findViewById(R.id.filemanager_listview);
		mButtonBack = (Button) findViewById(R.id.filemanager_btn_back);
		mButtonBack.setOnClickListener(this);
		mButtonCopy = (Button) findViewById(R.id.filemanager_btn_copy);
		mButtonCopy.setOnClickListener(this);
		mButtonPaste = (Button) findViewById(R.id.filemanager_btn_paste);
		mButtonPaste.setOnClickListener(this);
		mButtonSelectAll = (Button) findViewById(R.id.filemanager_btn_selectall);
		mButtonSelectAll.setOnClickListener(this);
		mButtonUnSelectAll = (Button) findViewById(R.id.filemanager_btn_unselectall);
		mButtonUnSelectAll.setOnClickListener(this);
		mFileManagerAdapter = new FileManagerAdapter();
		mListView.setAdapter(mFileManagerAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check guards against a click arriving after mModels was swapped for a shorter
		// list.
		if (mModels != null && position < mModels.size()) {
			FileItem item = mModels.get(position);
			File file = FileItem.getFile(item);
			scanFile(file);
		}
	}

	/**
	 * 扫描文件
	 */
	public void scanFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}

		// Plain files can't be opened; the user only gets a toast and the current listing stays.
		if (!file.isDirectory()) {
			Toast.makeText(getContext(), "只能浏览目录", Toast.LENGTH_SHORT).show();
			return;
		}

		mIndicatorFile = file;

		// Either the package directory or the external storage root counts as a top level, so back
		// is disabled there.
		if (file.getPath().equals(FileManagerActivity.mPackageDir) || file.getPath().equals(Environment.getExternalStorageDirectory().getPath())) {
			mButtonBack.setEnabled(false);
		} else {
			mButtonBack.setEnabled(true);
		}

		// New items are created unchecked, so copy starts disabled until a checkbox or select all
		// enables it.
		mButtonCopy.setEnabled(false);
		File files[] = FileUtils.listFiles(file);

		List<FileItem> models = new ArrayList<FileItem>();
		// If listing fails and returns null, the old models stay on screen while mIndicatorFile
		// already points at the new folder.
		if (files != null) {
			for (File f : files) {
				FileItem item = new FileItem(f, false);
				models.add(item);
			}

			if (mCurrentFileType == FILE_TYPE_SCARD) {
				if (mCopyFiles != null && mCopyFiles.length > 0) {
					mButtonPaste.setEnabled(true);
				} else {
					mButtonPaste.setEnabled(false);
				}
			} else {
				// In any mode other than card mode, entering a folder discards a pending copy set.
				mCopyFiles = null;
			}
			setModels(models);
		}
	}

	/**
	 * 设置展示的文件列表
	 */
	public void setModels(List<FileItem> models) {
		mModels = models;
		if (mFileManagerAdapter != null) {
			mFileManagerAdapter.notifyDataSetChanged();
		}
	}

	public class FileManagerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mModels == null ? 0 : mModels.size();
		}

		@Override
		public Object getItem(int position) {
			return mModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are addressed by position only.
			return 0;
		}

		@Override
		public View getView(final int index, View view, ViewGroup parent) {
			// A null item yields a null row view, which ListView does not accept.
			FileItem item = mModels.get(index);
			if (item == null) {
				return null;
			}

			if (view == null) {
				view = mInflaternflater.inflate(R.layout.view_filemanager_content_list_item, null);
				ViewHolder holder = new ViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.filemanager_item_name);
				holder.checkBox = (CheckBox) view.findViewById(R.id.filemanager_check);
				view.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder != null) {
				if (holder.nameView != null && item != null) {
					holder.nameView.setText(FileItem.getFile(item).getName());
					// 复用的视图可能带着其他行的监听，先移除以免改写其他行的选中状态
					holder.checkBox.setOnCheckedChangeListener(null);
					holder.checkBox.setChecked(FileItem.isChecked(item));
				}
				if (mCurrentFileType == FILE_TYPE_CACHE) {
					holder.checkBox.setVisibility(View.VISIBLE);
					final CheckBox checkbox = holder.checkBox;
					if (checkbox != null) {
						// The listener captures the row's position, not the item, so it writes to
						// whatever model sits at that index when it fires. In card mode no
						// listener is attached again after the removal above.
						checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (mModels != null && mModels.size() > index) {
									FileItem fileItem = mModels.get(index);
									fileItem.setChecked(isChecked);
									// Copy is enabled as long as at least one row is checked, e.g.
									// unchecking one of two checked rows keeps it enabled.
									File[] files = getCheckedFiles();
									if (files != null && files.length > 0) {
										mButtonCopy.setEnabled(true);
									} else {
										mButtonCopy.setEnabled(false);
									}
								}
							}
						});
					}
				} else {
					holder.checkBox.setVisibility(View.GONE);
				}
			}

			return view;
		}

		/**
		 * Never returns null: with no models or no checked items it returns an empty array.
		 */
		public File[] getCheckedFiles() {
			List<File> resultFile = new ArrayList<File>();
			if (mModels != null) {
				for (FileItem item : mModels) {
					if (FileItem.isChecked(item)) {
						resultFile.add(FileItem.getFile(item));
					}
				}
			}
			return resultFile.toArray(new File[0]);
		}

	}

	public static class ViewHolder {
		public CheckBox checkBox;
		public TextView nameView;
	}

	public static class FileItem {
		public File file;
		public boolean checked = false;

		public FileItem() {
		}

		public FileItem(File file, boolean checked) {
			this.file = file;
			this.checked = checked;
		}

		/**
		 * The static accessors dereference the item directly and throw on a null item.
		 */
		public static File getFile(FileItem item) {
			return item.file;
		}

		public void setFile(File file) {
			this.file = file;
		}

		public static boolean isChecked(FileItem item) {
			return item.checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public File getFile() {
			return file;
		}

		public boolean isChecked() {
			return checked;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.filemanager_btn_back) {
			// 返回上级目录
			if (mIndicatorFile == null || !mIndicatorFile.exists() || mIndicatorFile.getParentFile() == null
					|| !mIndicatorFile.getParentFile().isDirectory()) {
				Toast.makeText(getContext(), "已经后退到根目录", Toast.LENGTH_SHORT).show();
			} else {
				// Repeats the top-level test from scanFile, so a click that slips past the
				// disabled button still stops at the root.
				if (mIndicatorFile.getPath().equals(FileManagerActivity.mPackageDir) || mIndicatorFile.getPath().equals(Environment.getExternalStorageDirectory().getPath())) {
					Toast.makeText(getContext(), "已经后退到根目录！", Toast.LENGTH_SHORT).show();
				} else {
					scanFile(mIndicatorFile.getParentFile());
				}
			}
		} else if (v.getId() == R.id.filemanager_btn_copy) {
			// 复制文件
			if (mFileManagerAdapter != null) {
				// Only the file references are kept; nothing is copied until paste runs the task.
				mCopyFiles = mFileManagerAdapter.getCheckedFiles();
				String message = "没有选择要拷贝的文件！";
				if (mCopyFiles != null && mCopyFiles.length > 0) {
					message = "选择的文件已拷贝可以粘贴了";
				}
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			} else {
				mCopyFiles = null;
				Toast.makeText(getContext(), "拷贝文件失败！", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.filemanager_btn_paste) {
			// 粘贴
			if (mCopyFiles == null || mCopyFiles.length <= 0) {
				Toast.makeText(getContext(), "还没有拷贝要粘贴的文件", Toast.LENGTH_SHORT).show();
			} else {
				// mCopyFiles is passed as the single varargs element, which doInBackground reads
				// as params[0].
				new FileManagerCopyFileTask().execute(mCopyFiles);
			}
		} else if (v.getId() == R.id.filemanager_btn_selectall) {
			// 全选
			changeStatusAllFiles(true);
		} else if (v.getId() == R.id.filemanager_btn_unselectall) {
			// 全不选
			changeStatusAllFiles(false);
		}
	}

	/**
	 * 选中所有文件或者所有文件都不选中
	 * 
	 * @param isSelected
	 *            true选中全部文件，否则不选中全部文件
	 */
	private void changeStatusAllFiles(boolean isSelected) {
		if (mModels == null) {
			return;
		}
		for (FileItem fileItem : mModels) {
			fileItem.setChecked(isSelected);
		}
		// Select all over an empty list leaves copy disabled. Deselect always disables it.
		mButtonCopy.setEnabled(isSelected && !mModels.isEmpty());
		if (mFileManagerAdapter != null) {
			// Rebinding through getView removes each row's listener before setChecked, so the bulk
			// change fires no per-row callbacks.
			mFileManagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 复制文件到个人文件
	 */
	public class FileManagerCopyFileTask extends AsyncTask<File[], Integer, Integer> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// A dialog left over and hidden is shown again. Otherwise a new one is built that
			// neither the back key nor an outside touch can dismiss, so the user waits for the
			// copy.
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.show();
			} else {
				mProgressDialog = new HXProgressDialog(getContext(), R.style.HXProgressDialogStyle);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setMessage("正在拷贝文件....");
				mProgressDialog.show();
			}
		}

		@Override
		public Integer doInBackground(File[]... params) {
			// The destination is read on the worker thread when the task runs, not when paste was
			// pressed. The copy result is not inspected, and the null return is ignored by
			// onPostExecute.
			FileUtils.copyFiles(params[0], mIndicatorFile);
			return null;
		}

		@Override
		public void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			// Clearing the copy set before rescanning makes scanFile disable paste in card mode
			// and show the pasted files.
			mCopyFiles = null;
			scanFile(mIndicatorFile);
			Toast.makeText(getContext(), "拷贝完成", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 设置文件类型
	 */
	public void setmCurrentFileType(int type) {
		mCurrentFileType = type;
		// Only changes visibility; it doesn't rescan, so rows drawn earlier keep their checkbox
		// state until the next refresh.
		initButton();
	}

	/**
	 * 初始化按钮
	 */
	private void initButton() {
		// Cache mode is the copy source (copy, select all and deselect all). Every other type is a
		// paste target showing only paste.
		if (mCurrentFileType == FILE_TYPE_CACHE) {
			mButtonCopy.setVisibility(View.VISIBLE);
			mButtonPaste.setVisibility(View.GONE);
			mButtonSelectAll.setVisibility(View.VISIBLE);
			mButtonUnSelectAll.setVisibility(View.VISIBLE);
		} else {
			mButtonCopy.setVisibility(View.GONE);
			mButtonSelectAll.setVisibility(View.GONE);
			mButtonUnSelectAll.setVisibility(View.GONE);
			mButtonPaste.setVisibility(View.VISIBLE);
		}
	}
}
