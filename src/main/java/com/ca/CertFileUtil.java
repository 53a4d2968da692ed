/*
 * Stores and reads a per-identifier string as a Base64-encoded file named sn_{uniqueId}.sn. Each
 * method first refreshes the shared static sdcardAble flag from the external storage state, then
 * chooses locations from it. Failures are reported as short numeric status strings rather than
 * exceptions.
 */
package com.ca;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.bouncycastle.util.encoders.Base64;

public class CertFileUtil {

	/**
	 * SDCard存放文件夹
	 */
	public static String APPDIR = "//sdcard//SJKH_CERT";

	/**
	 * 是否可以存储到SDcard
	 */
	public static boolean sdcardAble = false;
	
	/**
	 * 获取证书文件存放目录
	 */
	public static String getCertFileDir(Context context) {
		String certDir = null;
		// Recomputed on every call so the static flag matches the current mount state; the other
		// two methods overwrite it the same way.
		sdcardAble = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardAble) {
			File dir = new File(APPDIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			certDir = APPDIR;
		} else {
			certDir = context.getFilesDir().getPath();
		}
		return certDir;
	}

	/**
	 * 读取sn_{uniqueId}.sn文件
	 */
	public static String readSnPassFile(Context context, String uniqueId) {
		// A null or empty identifier returns "-10", the same code returned below when no file is
		// found.
		if (uniqueId == null || "".equals(uniqueId)) {
			return "-10";
		}
		String sn_passFileName = "sn_" + uniqueId + ".sn";
		sdcardAble = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardAble) {
			try {
				// Checks the app's private files directory first and falls back to the external
				// storage root only when the file is absent there.
				File saveFile = new File(context.getFilesDir(), sn_passFileName);
				if (!saveFile.exists()) {
					saveFile = new File(Environment
							.getExternalStorageDirectory(), sn_passFileName);
				}
				if (!saveFile.exists()) {
					return "-10";
				}
				FileInputStream inStream = new FileInputStream(saveFile);
				byte[] buffer = new byte[inStream.available()];
				inStream.read(buffer);
				inStream.close();
				// The file bytes are Base64-decoded, then turned into a string with the platform
				// default charset.
				return new String(Base64.decode(buffer));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "-1";// sd卡挂载时读取失败
		} else {
			try {
				FileInputStream inStream = context
						.openFileInput(sn_passFileName);
				byte[] buffer = new byte[inStream.available()];
				inStream.read(buffer);
				inStream.close();
				return new String(Base64.decode(buffer));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "-2";// 读取内部存储空间失败
		}
	}

	/**
	 * 写入sn_{uniqueId}.sn文件
	 */
	public static String saveSnPassFile(Context context, String uniqueId,
			String content) {
		if (uniqueId == null || "".equals(uniqueId)) {
			return "-5";
		}

		// Uses the same naming rule as readSnPassFile; for example, uniqueId "42" gives sn_42.sn.
		String sn_passFileName = "sn_" + uniqueId + ".sn";
		sdcardAble = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardAble) {
			try {
				// With storage mounted, the file still goes to the private files directory, which
				// is the first place readSnPassFile checks.
				File saveFile = new File(context.getFilesDir(), sn_passFileName);
				FileOutputStream outStream = new FileOutputStream(saveFile);
				try {
					outStream.write(Base64.encode(content.getBytes()));
				} finally {
					outStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "-1";
			}
		} else {
			try {
				// MODE_PRIVATE replaces any existing content of the file.
				FileOutputStream outStream = context.openFileOutput(
						sn_passFileName, Context.MODE_PRIVATE);
				try {
					outStream.write(Base64.encode(content.getBytes()));
					outStream.flush();
				} finally {
					outStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "-2";
			}
		}
		// Returns "0" on success; errors return "-5", "-1" or "-2".
		return "0";
	}

}
