/*
 * Keeps a local SQLite table named filelist that records update files, and decides what happens to
 * a file once its download ends. Each database method opens a writable connection through the
 * helper and stores it in the shared db field. It then does one insert, update, delete or query
 * and closes the connection in finally, so no connection stays open between calls. A finished
 * download is looked up by name, marked with state 0 and, for type exe, copied into a fixed
 * subfolder of the storage directory. Installing later reads the exe row, finds that copy and
 * opens it with a view intent, after a signature check that deletes a failing APK and shows an
 * error dialog.
 */
package com.evtanix.android.service;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.uiframework.uicontroller.HXDialog;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.qrcodelib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import unnamed.SignatureUtils;
import unnamed.ErrorLogger;
import unnamed.FileItem;
import unnamed.Logger2;

/**
 * 与数据库交互，控制与数据库文件类关联内容的类
 */
public class AutoUpdateDBController {
	/**
	 * MIME type that getMimeType returns for .apk names; checkApkAllowed runs the signature check
	 * only when the type equals this value.
	 */
	public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
	/**
	 * Holds the connection from the latest database call; each method reassigns it and closes it
	 * before returning, so between calls it refers to a closed database.
	 */
	public SQLiteDatabase db;
	public FilelistDBHelper dbHelper;

	/**
	 * 保存文件记录，并用新的记录替换列表中的内容
	 */
	public Vector<FileItem> replaceFileRecord(Vector<FileItem> fileItems,String file) {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values;
			values = new ContentValues();
			// Only the first element is read; an empty vector makes get(0) throw, the catch
			// swallows it, and both the table and the vector stay unchanged.
			FileItem item = fileItems.get(0);
			values.put("filename", item.getFilename());
			values.put("path", file);
			values.put("type", item.getType());
			values.put("option", item.getOption());
			values.put("purpose", item.getPurpose());
			values.put("url", item.getUrl());
			values.put("tip", item.getTip());
			// New rows start with state 1; handleDownloadFinish later sets state 0, which is what
			// hasPendingDownload searches for.
			values.put("state", "1");
			values.put("appversion", item.getAppVersion());
			values.put("versioncode", item.getVersionCode());
			// 插入数据
			db.insert("filelist", null, values);
			// The caller's vector is emptied and refilled with one new item that copies the first
			// item's fields plus the given path and state 1, so afterwards it mirrors the inserted
			// row.
			fileItems.removeAllElements();
			FileItem fi = new FileItem();
			fi.setFilename(item.getFilename());
			fi.setPath(file);
			fi.setType(item.getType());
			fi.setOption(item.getOption());
			fi.setPurpose(item.getPurpose());
			fi.setUrl(item.getUrl());
			fi.setTip(item.getTip());
			fi.setState("1");
			fi.setAppVersion(item.getAppVersion());
			fi.setVersionCode(item.getVersionCode());
			fileItems.add(fi);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
		return fileItems;
	}

	/**
	 * 清空文件列表
	 */
	public void clearFileList() {
		try {
			db = dbHelper.getWritableDatabase();
			// The where clause "1" is true for every row, so every row is deleted; any failure is
			// silently ignored.
			db.delete("filelist", "1", null);

		} catch (Exception e) {

		}finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 获得filelist表中的版本号
	 */
	public int getVersionCode() {
		int versioncode = 0;
		try {
			db = dbHelper.getWritableDatabase();
			// With no where clause or ordering, the value comes from whichever row the cursor
			// returns first; an empty table or a failed query leaves the result at 0.
			Cursor c = db.query("filelist",
					new String[] { "versioncode" }, null,
					null, null, null, null);
			if (c != null) {
				c.moveToFirst();
				int icolumn = 0;
				if (c.getCount() > 0) {
					versioncode = c.getInt(icolumn++);
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
		return versioncode;
	}

	/**
	 * 获得filelist表中的应用版本
	 */
	public String getAppVersion() {
		String appversion= null;
		try {
			db = dbHelper.getWritableDatabase();
			// Reads the first returned row in the same way as getVersionCode; null means either no
			// rows or a failed query.
			Cursor c = db.query("filelist",
					new String[] { "appversion" }, null,
					null, null, null, null);
			if (c != null) {
				c.moveToFirst();
				int icolumn = 0;
				if (c.getCount() > 0) {
					appversion = c.getString(icolumn++);
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
		return appversion;
	}

	/**
	 * Returns the filename column (column 0 of the two requested) of the first returned row, or an
	 * empty string when the table is empty or the query fails.
	 */
	public String ifFileExit() {
		String str = "";
		try {
			db = dbHelper.getWritableDatabase();
			String cols[] = new String[] { "filename", "purpose" };
			Cursor c = db.query("filelist", cols, null,
					null, null, null, null);
			if (c != null && c.moveToFirst()) {
				str = c.getString(0);
			}
			if (null != c) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
		return str;
	}

	/**
	 * Returns the purpose of the first returned row, or null when no row comes back or the query
	 * fails.
	 */
	public String getFirstPurpose() {
		String str = null;
		try {
			db = dbHelper.getWritableDatabase();
			String cols[] = new String[] { "purpose" };

			Cursor c = db.query("filelist", cols, "",
					null, null, null, null);
			if (c != null && c.moveToFirst()) {
				str = c.getString(0);
			}
			if (null != c) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
		return str;
	}

	public String getPendingFilename() {
		return pendingFilename;
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	public Context _context;

	/**
	 * The context comes from the current activity; the helper, openFile and showParseErrorDialog
	 * all use it.
	 */
	public AutoUpdateDBController() {
		_context = MiddlewareProxy.getActivity();
		dbHelper = new FilelistDBHelper(_context);
	}
	
	/**
	 * Set by hasPendingDownload to the filename of the first state 0 row; when no row matches, the
	 * value from an earlier call is kept.
	 */
	public String pendingFilename;

	// 是否存在未完成的下载（state为0的记录）
	public boolean hasPendingDownload() {
		boolean has = false;
		try {
			db = dbHelper.getWritableDatabase();
			String cols[] = new String[] { "filename", "state" };
			// State 0 is written by handleDownloadFinish once a download completes, so any row
			// whose download has finished matches.
			String where = "state = 0";
			Cursor c = db.query("filelist", cols, where, null,
					null, null, null);

			if (c != null && c.moveToFirst()) {
				has = true;
				pendingFilename = c.getString(0);
			}
			if (null != c) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
		return has;
	}

	/*
	 * 安装已下载的更新应用
	 */
	public void installPendingApk() {
		try {
			db = dbHelper.getWritableDatabase();
			String cols[] = new String[] { "filename", "path", "type",
					"option", "purpose", "appversion" };
			// Only rows of type exe are considered; the first match's filename names the copy that
			// copyToCacheDir placed in the storage subfolder.
			String where = "type = 'exe'";
			Cursor c = db.query("filelist", cols, where, null,
					null, null, null);
			String fileName = null;
			if (c != null) {
				if (c.moveToFirst()) {
					int icolumn = 0;
					fileName = c.getString(icolumn++);
				}
				c.close();
			}
			if (fileName != null) {
				File file = getDownloadFile(fileName);
				if (file != null) {
					// Nothing is opened when no exe row exists, when there is no storage
					// directory, or when the copied file is not on disk.
					if (file.exists()) {
						openFile(file);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Compares the SHA-1 that SignatureUtils gives for the downloaded file with the running app's
	 * signature SHA-1, then requires the app value to equal a fixed constant. Empty hashes or an
	 * unreadable archive return false without logging; a mismatch in either check is logged to
	 * both loggers and returns false.
	 */
	private boolean isApkValid(File file) {
		String apkSha1 = SignatureUtils.getFileSha1(file);
		String appSha1 = SignatureUtils.getSignatureSha1();
		if (TextUtils.isEmpty(apkSha1) || TextUtils.isEmpty(appSha1)) {
			return false;
		}
		PackageInfo packageInfo = SignatureUtils.getArchiveInfo(file);
		if (packageInfo == null) {
			return false;
		}
		StringBuilder errorDetail = new StringBuilder();
		if (!apkSha1.equalsIgnoreCase(appSha1)) {// 包校验错误
			errorDetail.append("AutoUpdate_" + "checkApkAvaliable():"
					+ "Package is error, running package sha1 is not equal with apk sha1! apk packageName="
					+ packageInfo.packageName + ",versionCode=" + packageInfo.versionCode + ",APK_Sha1=" + apkSha1
					+ ", package sha1=" + appSha1);
		} else if (!"77F14AEABB5620A3B98BC0008DC4E4650EC61F35".equalsIgnoreCase(appSha1)) {// 防贴标数字证书签名相同
			errorDetail.append("AutoUpdate_" + "checkApkAvaliable():"
					+ "current running package sha1 and apk sha1 are the same, "
					+ "but is not equal with standard APP SHA1," + "package sha1=" + appSha1
					+ ", standard sha1=" + "77F14AEABB5620A3B98BC0008DC4E4650EC61F35");
		}
		if (errorDetail.length() > 0) {
			Logger2.error("AutoUpdateDBController", errorDetail.toString());
			ErrorLogger.record(errorDetail.toString());
			return false;
		}
		return true;
	}

	private String getMimeType(File file) {
		String type = "*/*";
		String fName = file.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio/*";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video/*";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image/*";
		} else if (end.equals("apk")) {
			type = APK_MIME_TYPE;
		}

		return type;
	}

	/**
	 * Sets state on every row whose filename equals the argument; when no row matches, nothing is
	 * updated.
	 */
	public void updateFileState(String filename, String state) {
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values;
			String where;
			values = new ContentValues();
			values.put("state", state);
			where = "filename = ?";
			db.update("filelist", values, where, new String[] { filename });
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Non-APK files skip the signature check; an APK that fails the check is deleted and never
	 * launched.
	 */
	public void openFile(File file) {

		String type = getMimeType(file);
		if (!checkApkAllowed(file, type)) {
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String provider = "com.evtanix.plat.android.JianghaiSecurity.fileprovider";
		Uri apkUri = null;
		if (Build.VERSION.SDK_INT >= 24) {
			apkUri = FileProvider.getUriForFile(_context, provider, file);
			// 添加这一句表示对目标应用临时授权该Uri所代表的文件
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			apkUri = Uri.fromFile(file);
		}
		intent.setDataAndType(apkUri, type);
		_context.startActivity(intent);
	}

	private boolean checkApkAllowed(File file, String type) {
		if (APK_MIME_TYPE.equals(type)// 如果MimeType是apk
				&& !isApkValid(file)) {// 如果apk是无效的
			file.delete();
			showParseErrorDialog();
			return false;
		}
		return true;
	}

	private void showParseErrorDialog() {
		// When the current UI controller is a dialog, a back action is dispatched before the
		// prompt opens.
		if (MiddlewareProxy.getCurrentUiController() instanceof HXDialog) {
			MiddlewareProxy.executorAction(new EQBackAction(1));
		}
		final Dialog dialog = DialogFactory.createPromptDialog(_context,
				_context.getString(R.string.revise_notice), _context
						.getString(com.evtanix.plat.android.R.string.package_parse_error), _context
						.getString(com.evtanix.plat.android.R.string.button_ok));
		Button okButton = (Button) dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn);
		// The OK button only closes the prompt; checkApkAllowed has already deleted the rejected
		// file.
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Builds storage directory, fixed subfolder and name without checking that the file exists;
	 * returns null when there is no storage directory or the external storage state is
	 * MEDIA_REMOVED. The path matches the one copyToCacheDir writes to.
	 */
	private File getDownloadFile(String fName) {
		File f = FileUtils.getStorageDir();
		if (f == null) {
			return null;
		}
		File file = null;
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_REMOVED)) {
			file = new File(f.getPath() + File.separator + "10jqka"
					+ File.separator + fName);
		}
		return file;
	}

	/**
	 * Looks up the row by file name only, so the directory in path does not take part, and marks
	 * it state 0. It stops for any type other than exe, including when no row matches and ftype
	 * stays null. For exe, the file is copied, the original is deleted only if the copy succeeded,
	 * and the listener receives the original path and name.
	 */
	public void handleDownloadFinish(String path, String fName,
			FileListManager.FriendlyUpgradeListener friendlyUpgradeListener,
			Vector<FileItem> vItems) {
		File file = null;
		String ftype = null;
		try {
			db = dbHelper.getWritableDatabase();
			file = new File(path + File.separator + fName);
			String cols[] = new String[] { "filename", "type", "option",
					"purpose", "appversion" };
			String where = "filename = ?";
			Cursor c = db.query("filelist", cols, where, new String[] { file.getName() },
					null, null, null);

			if (c != null) {
				if (c.moveToFirst()) {
					ftype = c.getString(1);
					updateFileState(file.getName(), "0");
				}
				c.close();
			}
			if (!"exe".equalsIgnoreCase(ftype)) {
				return;
			}
			boolean du = false;
			du = copyToCacheDir(path, fName);
			if (du) {
				file.delete();
			}
			if (friendlyUpgradeListener != null) {
				friendlyUpgradeListener.onDownloadfinish(path, fName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Copies in 1024-byte chunks into the storage subfolder, creating it if needed, and keeps the
	 * source file name; returns true only after the whole copy finished, and false when storage is
	 * missing or removed.
	 */
	public boolean copyToCacheDir(String srcPath, String fName) {
		boolean du = false;
		InputStream in = null;

		File srcFile = new File(srcPath + File.separator + fName);
		File f = FileUtils.getStorageDir();
		if (f == null) {
			return du;
		}
		File filelistXml = null;
		File destFolder = null;
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_REMOVED)) {
			destFolder = new File(f.getPath() + File.separator + "10jqka");
			if (!destFolder.exists()) {
				destFolder.mkdirs();
			}
			filelistXml = new File(f.getPath() + File.separator + "10jqka"
					+ File.separator + srcFile.getName());
			OutputStream out = null;
			try {
				in = new FileInputStream(srcFile);
				out = new FileOutputStream(filelistXml);
				int nRead = 0;
				int nLen = 1024;
				byte[] bytes = new byte[nLen];
				// A copy error is logged and returns false. The streams opened before the error
				// are closed in finally.
				while ((nRead = in.read(bytes)) > 0) {
					out.write(bytes, 0, nRead);
				}
				out.flush();
				out.close();
				in.close();
				du = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				FileUtils.close(out);
				FileUtils.close(in);
			}
		}
		return du;
	}

	/**
	 * After this, dbHelper is null, so every database method fails inside its try and returns its
	 * default value.
	 */
	public void closeAll() {
		if (db != null) {
			db.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		db = null;
		dbHelper = null;
	}
}
