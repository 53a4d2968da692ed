/*
 * Wraps native ID-card recognition behind a lazily created singleton whose constructor loads the
 * native libraries. A caller creates a handle with a serial and its validation code, passes that
 * handle to recogIdcard for each image, and frees it with destroyIdcardHandle. recogIdcard turns
 * the map returned by the native side into the fields of an ITOCwRetIdcard.
 */
package com.weldera.api;

import android.os.Build;

import com.weldera.define.ITOCwHandle;
import com.weldera.struct.ITOCwRetIdcard;

import java.util.HashMap;

public class ITOCwApiIdcard {
	public static ITOCwApiIdcard mInst = null;

	public ITOCwApiIdcard() {
		// On API level 17 and below, the dependency libraries are loaded one by one before a1, so
		// they are present when a1 itself is loaded.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			System.loadLibrary("log");
			System.loadLibrary("z");
			System.loadLibrary("m");
			System.loadLibrary("stdc++");
			System.loadLibrary("dl");
			System.loadLibrary("c");
			System.loadLibrary("DeepNet");
			System.loadLibrary("DeepNetV2");
		}
		System.loadLibrary("a1");
	}

	public static ITOCwApiIdcard instance() {
		if(mInst==null) {
			synchronized (ITOCwApiIdcard.class) {
				if(mInst==null) {
					mInst = new ITOCwApiIdcard();
				}
			}
		}
		return mInst;
	}

	/**
	 * The result is 0 whenever a handle object is supplied, whatever value init returned, because
	 * h is not checked here.
	 */
	public int createIdcardHandle(ITOCwHandle handle, String sn, String snvalidcode) {
		long h = ITOCwNativeIdCard.init(sn, snvalidcode);
		if(handle!=null) {
			handle.setHanlde(h);
			return 0;
		}
		return -1;
	}

	public int destroyIdcardHandle(ITOCwHandle handle) {
		return ITOCwNativeIdCard.unInit(handle.getHanlde());
	}
	
	public int getIdcardVersion(StringBuilder sbVersion) {
		// The version is appended first, and the status is read afterwards, so the returned code
		// describes the version call.
		sbVersion.append(ITOCwNativeIdCard.getVersion());
		return ITOCwNativeIdCard.getLastErrorCode();
	}
	
	public  int recogIdcard(ITOCwHandle hInstance, byte[] imageData, int witdth, int height, int strideWidth, int side, ITOCwRetIdcard idcard) {
		HashMap<String, Object> map = null;
		map = ITOCwNativeIdCard.recogIdCard(
				hInstance.getHanlde(),
				imageData,
				witdth,
				height,
				strideWidth,
				side == 0 ? 1 : 0,
						true);
		if (map != null) {
			// A map without this key counts as failure code 1, so idcard is left unfilled.
			int card_recog_ret = ITOCwUtils.getIntVal(map.get("card_recog_ret"), 1);
			if (card_recog_ret == 0) {
				idcard.type = side;
				idcard.cardno = (String) map.get("id");
				idcard.name = (String) map.get("name");
				idcard.sex = (String) map.get("gender");
				idcard.folk = (String) map.get("race");
				idcard.address = (String) map.get("address");
				idcard.birthday = (String) map.get("birth");
				idcard.province = (String) map.get("province");
				idcard.city = (String) map.get("city");
				idcard.authority = (String) map.get("authority");
				idcard.validdate1 = (String) map.get("validdate1");
				idcard.validdate2 = (String) map.get("validdate2");
				
				int face_width = 0;
				int face_height = 0;
				// If the face size or image cannot be read, for example when a missing width turns
				// into the string "null", the exception is swallowed before idcard.face is
				// replaced. The text fields are still returned.
				try {
					face_width = Integer.valueOf(""+map.get("face_image_width"));
					face_height = Integer.valueOf(""+map.get("face_image_height"));
					byte[] face_image_data = (byte[])map.get("face_image_data");
					idcard.face = new ITOCwRetIdcard.Face();
					idcard.face.width = face_width;
					idcard.face.height = face_height;
					idcard.face.image = face_image_data;
				} catch (Exception e) {
				}

				// The caller's input buffer is stored by reference alongside the parsed fields.
				idcard.idCardImg = imageData;
			}
			return card_recog_ret;
		}
		else {
			// The native call returned no map at all.
			return -4;
		}
	}
}
