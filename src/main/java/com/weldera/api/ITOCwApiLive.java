/*
 * Provides a singleton facade over ITOCwNativeLive for face detection, tracking and liveness
 * checks. The constructor loads the native libraries and creates the one native wrapper that every
 * method shares. A detector handle comes from cwCreateDetector and is then passed to frame
 * tracking, parameter access, sample retrieval, screen checks and best-image verification.
 * cwReleaseDetector releases that handle. Native results arrive as flat maps keyed by strings and
 * are unpacked into the struct objects the caller supplies. Most status codes are read through
 * getLastErrorCode right after each native call.
 */
package com.weldera.api;

import android.os.Build;
import android.text.TextUtils;

import com.weldera.define.ITOCwFaceErrcode;
import com.weldera.struct.ITOCwBoolean;
import com.weldera.struct.ITOCwFace;
import com.weldera.struct.ITOCwFaceAligned;
import com.weldera.struct.ITOCwFaceHeadPose;
import com.weldera.struct.ITOCwFaceKeypt;
import com.weldera.struct.ITOCwFaceLiveness;
import com.weldera.struct.ITOCwFacePoint;
import com.weldera.struct.ITOCwFaceQuality;
import com.weldera.struct.ITOCwFaceRect;
import com.weldera.struct.ITOCwFloat;
import com.weldera.struct.ITOCwImage;
import com.weldera.struct.ITOCwInt;
import com.weldera.struct.ITOLivingImageFrame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ITOCwApiLive {
	/**
	 * The field is volatile so the double-checked locking in instance() publishes a fully
	 * constructed object.
	 */
	public static volatile ITOCwApiLive mInst = null;
	public ITOCwNativeLive mITOCwNativeLive = null;
	
	public ITOCwApiLive() {
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			System.loadLibrary("log");
			System.loadLibrary("m");
			System.loadLibrary("z");
			System.loadLibrary("c");
			System.loadLibrary("dl");
			System.loadLibrary("stdc++");
			System.loadLibrary("DeepNet");
			System.loadLibrary("DeepNetV2");
		}
		System.loadLibrary("a1");
		mITOCwNativeLive = new ITOCwNativeLive();
	}
	
	public static ITOCwApiLive instance() {
		if(mInst == null) {
			synchronized (ITOCwApiLive.class) {
				if(mInst == null) {
					mInst = new ITOCwApiLive();
				}
			}
		}
		return mInst;
	}
	
	public long cwCreateDetector(ITOCwFaceErrcode errcode, int mode, String ypmqVerifyPath, String licence, String action, 
			String att, String screen, String motion) {
		long handle = mITOCwNativeLive.cwCreateDetector(mode, ypmqVerifyPath, licence, action, att, screen, motion);
		// The error code is read right after creation, before another call on the shared wrapper
		// can change it, and is reported through the errcode argument.
		errcode.setValue(mITOCwNativeLive.getLastErrorCode());
		return handle;
	}
	
	public ITOCwFaceErrcode cwFaceDetectTrack(long handle, ITOCwImage srcImage, ITOCwFace[] pOutFaceList, int nMaxFace, ITOCwInt nFaceOut, ITOCwInt pToNextStage, int mode) {
		int errcode = -1;
		byte[] buffer = srcImage.data;
		int img_width = srcImage.width;
		int img_height = srcImage.height;
		int img_format = srcImage.format.getValue();
		int img_angle = srcImage.angle.getValue();
		int img_mirror = srcImage.mirror.getValue();
		int img_coordMap = srcImage.coordMap;
		int img_stageflag = srcImage.stageflag;
		long img_timestamp = srcImage.timestamp;
		int img_r = srcImage.r;
		int img_g = srcImage.g;
		int img_b = srcImage.b;
		float img_alpha = srcImage.alpha;
		Object o = mITOCwNativeLive.cwFaceDetectTrack(handle, buffer, img_width, img_height, img_format, img_angle, img_mirror, 
				img_coordMap, img_stageflag, img_timestamp, img_r, img_g, img_b, img_alpha, nMaxFace, mode);
		// This code is only a fallback. When a map comes back, its "errcode" entry replaces it,
		// and a missing entry gives -1.
		errcode = mITOCwNativeLive.getLastErrorCode();
		
		if(o != null) {
			Map<String, Object> map = (Map<String, Object>) o;
			errcode = ITOCwUtils.getIntVal(map.get("errcode"), -1);
			nFaceOut.value = ITOCwUtils.getIntVal(map.get("nFace"), 0);
			pToNextStage.value = ITOCwUtils.getIntVal(map.get("to_next_stage"), 0);
			// pOutFaceList must have at least nFace slots, because the loop trusts the count from
			// the map rather than nMaxFace. Keys are built from a per-face prefix; face 0's
			// rectangle x, for example, is read from "cw_face_0_faceRect.x".
			for (int i = 0; i < nFaceOut.value; ++i) {
				ITOCwFace faceOut = new ITOCwFace();
				pOutFaceList[i] = faceOut;
				String prefix = String.format("cw_face_%d", i);
				faceOut.detected = ITOCwUtils.getIntVal(map.get(String.format("%s_%s", prefix,"detected")), 0);
				faceOut.faceId = ITOCwUtils.getIntVal(map.get(String.format("%s_%s", prefix,"faceId")), 0);
				faceOut.faceRect = new ITOCwFaceRect();
				faceOut.faceRect.x = ITOCwUtils.getIntVal(map.get(String.format("%s_%s", prefix,"faceRect.x")), 0);
				faceOut.faceRect.y = ITOCwUtils.getIntVal(map.get(String.format("%s_%s", prefix,"faceRect.y")), 0);
				faceOut.faceRect.width = ITOCwUtils.getIntVal(map.get(String.format("%s_%s", prefix,"faceRect.width")), 0);
				faceOut.faceRect.height = ITOCwUtils.getIntVal(map.get(String.format("%s_%s", prefix,"faceRect.height")), 0);
				faceOut.keypt = new ITOCwFaceKeypt();
				faceOut.keypt.keyptScore = ITOCwUtils.getFloatVal(map.get(String.format("%s_%s", prefix,"keypt.keyptScore")), 0);
				faceOut.keypt.nkeypt = ITOCwUtils.getIntVal(map.get(String.format("%s_%s", prefix,"keypt.nkeypt")), 0);
				
				// points 字段手动解析
				Object pointsVal = map.get(String.format("%s_%s", prefix,"keypt.points"));
				// Points arrive as one string of "x,y" pairs separated by semicolons. For example,
				// "10.5,20;30,40" yields (10.5,20) and (30,40), and an entry without a comma gets
				// y = 0. A missing or empty value leaves points unassigned.
				String value = pointsVal == null ? "" : "" + pointsVal;
				if(!TextUtils.isEmpty(value)) {
					String[] pointsStr = value.split(";");
					if(pointsStr != null && pointsStr.length>0) {
						faceOut.keypt.points = new ITOCwFacePoint[pointsStr.length];
						for(int j=0; j<pointsStr.length; j++) {
							// x,y
							String[] xy = pointsStr[j].split(",");
							float x = ITOCwUtils.getFloatVal(xy[0], 0);
							float y = xy.length > 1 ? ITOCwUtils.getFloatVal(xy[1], 0) : 0;
							faceOut.keypt.points[j] = new ITOCwFacePoint(x, y);
						}
					}
				}
				
				faceOut.headPose = new ITOCwFaceHeadPose();
				faceOut.headPose.pitch = ITOCwUtils.getFloatVal(map.get(String.format("%s_%s", prefix,"headPose.pitch")), 0);
				faceOut.headPose.roll = ITOCwUtils.getFloatVal(map.get(String.format("%s_%s", prefix,"headPose.roll")), 0);
				faceOut.headPose.yaw = ITOCwUtils.getFloatVal(map.get(String.format("%s_%s", prefix,"headPose.yaw")), 0);
				faceOut.faceAligned = new ITOCwFaceAligned();
				faceOut.faceAligned.nChannels = ITOCwUtils.getIntVal(map.get(String.format("%s_%s", prefix,"faceAligned.nChannels")), 0);
				faceOut.faceAligned.width = ITOCwUtils.getIntVal(map.get(String.format("%s_%s", prefix,"faceAligned.width")), 0);
				faceOut.faceAligned.height = ITOCwUtils.getIntVal(map.get(String.format("%s_%s", prefix,"faceAligned.height")), 0);
				// The aligned-face bytes are cast directly from the map, so a missing entry leaves
				// data null.
				faceOut.faceAligned.data = (byte[])map.get(String.format("%s_%s", prefix,"faceAligned.data"));
				faceOut.quality = new ITOCwFaceQuality();
				
				// Quality scores are read by ITOCwProtocol from the same map under this face's
				// prefix.
				ITOCwProtocol.getFaceQualityFromMap(map, prefix, faceOut.quality);
				
				faceOut.liveness = new ITOCwFaceLiveness();
				faceOut.liveness.timeStamp = ITOCwUtils.getLongVal(map.get(String.format("%s_%s", prefix,"liveness.timeStamp")), 0);
				faceOut.liveness.video = ITOCwUtils.getFloatVal(map.get(String.format("%s_%s", prefix,"liveness.video")), 0);
				faceOut.liveness.paper = ITOCwUtils.getFloatVal(map.get(String.format("%s_%s", prefix,"liveness.paper")), 0);
				faceOut.liveness.border = ITOCwUtils.getFloatVal(map.get(String.format("%s_%s", prefix,"liveness.border")), 0);
				faceOut.liveness.mask = ITOCwUtils.getFloatVal(map.get(String.format("%s_%s", prefix,"liveness.mask")), 0);
				faceOut.liveness.card = ITOCwUtils.getFloatVal(map.get(String.format("%s_%s", prefix,"liveness.card")), 0);
				faceOut.liveness.mask3d = ITOCwUtils.getFloatVal(map.get(String.format("%s_%s", prefix,"liveness.mask3d")), 0);
				faceOut.liveness.liveness_confidence = ITOCwUtils.getFloatVal(map.get(String.format("%s_%s", prefix,"liveness.liveness_confidence")), 0);
			}
		}
		
		return new ITOCwFaceErrcode(errcode);
	}
	
	public ITOCwFaceErrcode cwGetLivingImageSample(long hInstance, int nWaittime, ITOLivingImageFrame frame) {
		// The frame is filled only when the native side returns a map. The status always comes
		// from getLastErrorCode.
		Object o = mITOCwNativeLive.cwGetLivingImageSample(hInstance, nWaittime);
		int errcode = mITOCwNativeLive.getLastErrorCode();
		if(o != null) {
			ITOCwProtocol.getLivingImageFrameFromMap((Map<String, Object>)o, frame);
		}
		return new ITOCwFaceErrcode(errcode);
	}
	
	public ITOCwFaceErrcode cwGetParam(long hInstance, String name, ITOCwFloat val) {
		int ret = -1;
		// A null val, or a non-zero native code, returns null instead of an error object. The
		// caller therefore cannot see the code, and val is left unchanged.
		if(val == null)
			return null;
		float retVal = mITOCwNativeLive.cwGetParam(hInstance, name);
		ret = mITOCwNativeLive.getLastErrorCode();
		if(ret != 0) {
			return null;
		}
		val.setValue(retVal);
		return new ITOCwFaceErrcode(ret);
	}
	
	public String cwGetVersionInfo(long hInstance) {
		return mITOCwNativeLive.cwGetVersionInfo(hInstance);
	}
	
	public String cwInfoToTheBackend(long hInstance, ITOCwFaceErrcode errcode) {
		// A zero handle returns null without any native call and leaves errcode untouched.
		if(0 == hInstance)
			return null;
		String str = mITOCwNativeLive.cwInfoToTheBackend(hInstance);
		if(errcode != null) {
			errcode.setValue(mITOCwNativeLive.getLastErrorCode());
		}
		return str;
	}
	
	public void cwReleaseDetector(long hInstance) {
		mITOCwNativeLive.cwReleaseDetector(hInstance);
	}
	
	public void cwResetLivenessTarget(long hHandle) {
		mITOCwNativeLive.resetLivenessTarget(hHandle);
	}
	
	public ITOCwFaceErrcode cwScreenCheck(long hInstance, List<ITOCwImage> cropImageList, ITOCwBoolean result) {
		// Returns null for a zero handle, a null list, or a null native reply.
		if(0 == hInstance || cropImageList == null) {
			return null;
		}
		
		// The native side receives the images as one flat map: "count" holds the list size, and
		// each field is keyed by index, for example "0_data" and "1_width".
		Map<String, Object> inputMap = new HashMap<String, Object>();
		inputMap.put("count", cropImageList.size());
		for (int i = 0; i < cropImageList.size(); i++) {
			ITOCwImage item = cropImageList.get(i);
			inputMap.put(String.format("%d_%s", i, "data"), item.data);
			inputMap.put(String.format("%d_%s", i, "width"), item.width);
			inputMap.put(String.format("%d_%s", i, "height"), item.height);
			inputMap.put(String.format("%d_%s", i, "format"), item.format.getValue());
			inputMap.put(String.format("%d_%s", i, "angle"), item.angle.getValue());
			inputMap.put(String.format("%d_%s", i, "mirror"), item.mirror.getValue());
			inputMap.put(String.format("%d_%s", i, "coordMap"), item.coordMap);
			inputMap.put(String.format("%d_%s", i, "stageflag"), item.stageflag);
			inputMap.put(String.format("%d_%s", i, "timestamp"), item.timestamp);
			inputMap.put(String.format("%d_%s", i, "r"), item.r);
			inputMap.put(String.format("%d_%s", i, "g"), item.g);
			inputMap.put(String.format("%d_%s", i, "b"), item.b);
			inputMap.put(String.format("%d_%s", i, "alpha"), item.alpha);
		}
		Object map = mITOCwNativeLive.cwScreenCheck(hInstance, inputMap);
		if(map != null) {
			int errcode = ITOCwUtils.getIntVal(((Map<String, Object>)map).get("errcode"), -1);
			int check_passed = ITOCwUtils.getIntVal(((Map<String, Object>)map).get("check_passed"), -1);
			// check_passed 0 sets false and 1 sets true. Any other value, including the -1 used
			// when the key is missing, leaves result unchanged.
			if(0 == check_passed) {
				result.setValue(false);
			}
			
			if(1 == check_passed) {
				result.setValue(true);
			}

			return new ITOCwFaceErrcode(errcode);
		}
		
		return null;
	}
	
	public void cwSetLogAndSaveImage(long hInstance, boolean enable_log, String log_path, boolean output_img) {
		// Two native calls are made: one configures logging and image output for this handle, and
		// the other switches the logger on or off to match enable_log.
		mITOCwNativeLive.setLogAndSaveImage(hInstance, enable_log, log_path, output_img);
		mITOCwNativeLive.enableLogger(enable_log);
	}
	
	public ITOCwFaceErrcode cwSetParam(long hInstance, String name, ITOCwFloat val) {
		if(val == null) {
			return null;
		}
		// The status here is the native method's return value, not getLastErrorCode.
		int errcode = mITOCwNativeLive.cwSetParam(hInstance, name, val.getValue());
		return new ITOCwFaceErrcode(errcode);
	}
	
	public int cwVerifyBestImg(long hInstance, ITOCwFloat score) {
		int errcode = -1;
		Map<String, Object> map = null;
		// This reply reports its status under "code" rather than "errcode". A null reply returns
		// -1 and leaves score untouched.
		map = (Map<String, Object>)mITOCwNativeLive.cwVerifyBestImg(hInstance);
		if (map != null) {
			errcode = ITOCwUtils.getIntVal(map.get("code"), -1);
			float nscore = ITOCwUtils.getFloatVal(map.get("score"), 0);
			// A null score is allowed; the verification still runs and only the code is returned.
			if(score != null) {
				score.setValue(nscore);
			}
		}
		return errcode;
	}
}
