/*
 * Wraps a native face detection, tracking and liveness engine for camera preview frames and still
 * bitmaps. cwInit makes sure the five model files exist in the app files directory, copying them
 * from assets if any is missing, then creates the native detector and, on success, starts one
 * worker thread. cwPushFrame records the frame geometry and queues frames newest first; the worker
 * takes the newest frame, drops the rest, runs detection with the current op and stageflag,
 * reports faces, and in live mode turns the result code into liveness callbacks through
 * doLivessDetect. stageflag, livessType, mPushFrame, mWorkType and bDetecting are shared between
 * the caller's thread and the worker, and callbacks are read and replaced under the instance lock.
 * Other methods fetch the ranked living images from the native side and return them as JPEG bytes,
 * cropped around the landmarks.
 */
package com.weldera.ito.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.Process;
import android.text.TextUtils;

import com.weldera.ito.record.callback.ITOFaceInfoCallback;
import com.weldera.ito.record.callback.ITOImageAnalyCallBack;
import com.weldera.ito.record.callback.ITOLivessCallBack;
import com.weldera.ito.record.jni.ITOFaceDetTrack;
import com.weldera.ito.record.jni.ITOFaceLivingImg;
import com.weldera.ito.record.jni.ITOFaceParam;
import com.weldera.ito.record.utils.ITOIOUtils;
import com.weldera.ito.record.utils.ITOLogUtils;
import com.weldera.ito.record.utils.ITOTestLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.PriorityBlockingQueue;

public class ITOCloudwalkSDK {

	public final static String TAG = "yc_CloudwalkSDK";
	/**
	 * 算法模型文件定义
	 */
	public final static String FACE_DETECT_FILE = "faceDetector3_21deepnet.mdl";
	public final static String FACE_KEYPT_FILE = "keypt_detect_model_sdm_9pts.bin";
	public final static String FACE_KEYPT_TRACK_FILE = "keypt_track_model_sdm_9pts.bin";
	public final static String FACE_QUALITY_FILE = "facequality4.4.bin";
	public final static String FACE_LIVENESS_FILE = "liveness181010.bin";
	/**
	 * SDK 版本号定义
	 */
	public final static String SDK_ALGORITHM_VERSION = "3.4.7.20180515";
	public final static String SDK_APP_VERSION = "";
	/**
	 * Face count from the most recent native detect call; the worker thread and the bitmap
	 * analysis methods both overwrite it, so it reflects whichever ran last.
	 */
	public int faceNum;
	/**
	 * 视频帧相关-宽、高
	 */
	public int frameW, frameH;
	/**
	 * 视频帧相关-格式
	 */
	public int frameFormat;
	/**
	 * 视频帧相关-角度
	 */
	public int frameAngle;
	/**
	 * 视频帧相关-是否镜像
	 */
	public int frameMirror;
	/**
	 * 操作符
	 */
	public volatile int op = 4068;
	/**
	 * Stage passed to every native detect call: 1 while waiting for a ready face, one of 2, 4, 8,
	 * 16, 32 or 64 while an action set by cwStartLivess is pending, and 0 once the ready or action
	 * step completes or cwStopLivess runs.
	 */
	public volatile int stageflag = 1;
	/**
	 * 活体类型
	 */
	public volatile int livessType;

	/**
	 * 活体检测级别
	 */
	public int livessLevel;
	/**
	 * Slots of faceLivingImgs read by the getters below, so the array returned by the native side
	 * is indexed up to 3.
	 */
	public static final int NEXT_FACE_INDEX = 2;
	public static final int BEST_FACE_INDEX = 3;
	public ITOFaceInfoCallback faceInfoCallback;
	public ITOLivessCallBack livessCallBack;
	/**
	 * LIVE_DETECT queues frames only while mPushFrame is true and runs liveness handling;
	 * REATIME_ANALYZE always queues frames and only reports face info.
	 */
	public ITODetectType mWorkType = ITODetectType.LIVE_DETECT;
	public enum ITODetectType {LIVE_DETECT, REATIME_ANALYZE}
	public volatile boolean mPushFrame = true;
	
	/**视频流录制线程*/
	public Thread videoThread = null;
	/**
	 * Loop condition of the worker thread; cwStart sets it and cwStop clears it, and
	 * processVideoFrame rechecks it between steps.
	 */
	public volatile boolean bDetecting = false;
	public ITOFaceDetTrack faceDetTrack = new ITOFaceDetTrack();
	/**
	 * Cached ranked images; set back to null by cwStart, cwStop, cwClearBestFace and a change of
	 * angle or mirror in cwPushFrame, so the next getter fetches again.
	 */
	public ITOFaceLivingImg[] faceLivingImgs;
	/**
	 * Base for queued frame timestamps; 0 means unset, and cwInit resets it so the next pushed
	 * frame starts the count again.
	 */
	public long mStartTime;

	public static final int FRAME_DURATION = 1000;
	/**
	 * Frame the worker is currently processing; detectCallBack re-encodes this frame when an
	 * action completes.
	 */
	public Frame mPreviewFrame;
	/**
	 * Ordered by Frame.compareTo, so the head is always the frame with the largest timestamp.
	 */
	public PriorityBlockingQueue<Frame> mFrameQueue;
	/**
	 * mstart and count together give the per-second processed frame count logged in
	 * processVideoFrame.
	 */
	public long mstart = 0;
	public int count = 0;

	public ITOCloudwalkSDK() {
		// The queue is created here, so cwPushFrame can be called before cwInit without a null
		// queue.
		mFrameQueue = new PriorityBlockingQueue<Frame>();
	}
	/**
	 * 检测算法初始化
	 * @param context
	 * @param apikey
	 * @return 0-检测库初始化成功,非0检测库初始化异常
	 */
	public int cwInit(Context context, String apikey) {
		ITOTestLog.netE("yc_CloudwalkSDK", "cwInit  cwCreateDetectorFromMem");
		int ret = 0;

		// Model files live under the app's private files directory, under the same names as the
		// assets they are copied from.
		String filesDirPath = context.getFilesDir().getAbsolutePath();
		StringBuilder facedetectFileName = new StringBuilder(filesDirPath + File.separator + FACE_DETECT_FILE);
		StringBuilder keyptDetectFileName = new StringBuilder(filesDirPath + File.separator + FACE_KEYPT_FILE);
		StringBuilder keyptTrackFileName = new StringBuilder(filesDirPath + File.separator + FACE_KEYPT_TRACK_FILE);
		StringBuilder qualityFileName = new StringBuilder(filesDirPath + File.separator + FACE_QUALITY_FILE);
		StringBuilder livenessFileName = new StringBuilder(filesDirPath + File.separator + FACE_LIVENESS_FILE);

		boolean bFaceDetect = ITOIOUtils.isFileExist(facedetectFileName.toString());
		boolean bKeypt = ITOIOUtils.isFileExist(keyptDetectFileName.toString());
		boolean bKeyptTrack = ITOIOUtils.isFileExist(keyptTrackFileName.toString());
		boolean bQuality = ITOIOUtils.isFileExist(qualityFileName.toString());
		boolean bLiveness = ITOIOUtils.isFileExist(livenessFileName.toString());
		// A single missing file triggers a copy attempt for all five.
		if(!bFaceDetect || !bKeypt || !bKeyptTrack || !bQuality || !bLiveness) {//模型缺失,复制模型
			ITOIOUtils.copyAssetsToDest(context, FACE_DETECT_FILE, facedetectFileName.toString());
			ITOIOUtils.copyAssetsToDest(context, FACE_KEYPT_FILE, keyptDetectFileName.toString());
			ITOIOUtils.copyAssetsToDest(context, FACE_KEYPT_TRACK_FILE, keyptTrackFileName.toString());
			ITOIOUtils.copyAssetsToDest(context, FACE_QUALITY_FILE, qualityFileName.toString());
			ITOIOUtils.copyAssetsToDest(context, FACE_LIVENESS_FILE, livenessFileName.toString());
		}

		// Existence is checked again because the copy may not produce a file; groups are tested in
		// this order, so with both the detector and quality files missing the result is 20009.
		bFaceDetect = ITOIOUtils.isFileExist(facedetectFileName.toString());
		bKeypt = ITOIOUtils.isFileExist(keyptDetectFileName.toString());
		bKeyptTrack = ITOIOUtils.isFileExist(keyptTrackFileName.toString());
		bQuality = ITOIOUtils.isFileExist(qualityFileName.toString());
		bLiveness = ITOIOUtils.isFileExist(livenessFileName.toString());

		if (!bFaceDetect) {
			return ret = 20009;
		}
		// Both keypoint files share one return code.
		if (!bKeypt || !bKeyptTrack) {
			return ret = 20010;
		}
		if (!bQuality) {
			return ret = 20011;
		}
		if (!bLiveness) {
			return ret = 20012;
		}

		ret = faceDetTrack.cwCreateDetectorFromFile(facedetectFileName.toString(),
													keyptDetectFileName.toString(),
													keyptTrackFileName.toString(),
													qualityFileName.toString(),
													livenessFileName.toString(),
													apikey, 0);

		// cpuNum is only logged and not passed to the detector.
		int cpuNum = 2;
		ITOTestLog.netE("yc_CloudwalkSDK", "cwInit  cpuNum=" + cpuNum);
		mStartTime = 0;
		//初始化失败则删除模型文件
		if(ret != 0) {
			// Deleting the files after a failed create makes the existence check at the top fail
			// next time, so the next cwInit copies them again from assets.
			ITOIOUtils.deleteFile(facedetectFileName.toString());
			ITOIOUtils.deleteFile(keyptDetectFileName.toString());
			ITOIOUtils.deleteFile(keyptTrackFileName.toString());
			ITOIOUtils.deleteFile(qualityFileName.toString());
			ITOIOUtils.deleteFile(livenessFileName.toString());
		}

		if (ret == 0) {
			// The worker is started only after a successful create, so it never runs against a
			// detector that was not built.
			cwStart();
		}
		return ret;
	}
	/**
	 * Resets stage to 1 and op to 4068, re-enables pushing, and starts a worker only if none
	 * exists; calling it while a worker runs keeps that thread and its queue.
	 */
	private int cwStart() {
		bDetecting = true;
		faceLivingImgs = null;
		stageflag = 1;
		op = 4068;

		// 视频录制线程
		mPushFrame = true;
		if(videoThread==null) {
			ITOTestLog.netd(TAG, "cwStar null == videoThread");
			// Emptied before the new thread starts so frames queued earlier are not processed.
			mFrameQueue.clear();
			videoThread = new Thread(new VideoRecordRunnable(mFrameQueue));
			videoThread.start();
		} else {
			ITOTestLog.netd(TAG, "cwStart null != videoThread");
		}
		return 0;
	}
	/**
	 * Clears bDetecting first so the worker loop ends, then interrupt wakes it from a blocking
	 * take and join waits for it; the worker calls cwReleaseDetector on its way out, so after a
	 * clean join the detector has been released.
	 */
	private int cwStop() {
		bDetecting = false;
		faceLivingImgs = null;
		stageflag = 1;
		mFrameQueue.clear();
		ITOTestLog.netd(TAG, "cwStop videoThread:" + videoThread + "bDetecting:" + bDetecting);
		if(videoThread != null) {
			try {
				videoThread.interrupt();
				videoThread.join();
				videoThread = null;
				ITOTestLog.netd(TAG, "cwStop videoThread null");
			} catch (Exception e) {
				ITOLogUtils.LOGE("Exception", e.getMessage());
				ITOLogUtils.LOGE(TAG, "----cwStop exception:" + e.getMessage());
			}
		}
		return 0;
	}
	/**
	 * 检测算法资源释放
	 * @return  0-释放成功
	 */
	public int cwReleaseDetector() {
		// Nonzero native results are turned positive by abs; 0 stays 0.
		return abs("cwReleaseDetector", faceDetTrack.cwReleaseDetector());
	}
	/**
	 * 检测算法销毁
	 * @return  0-释放资源成功
	 */
	public int cwDestory() {
		// Callbacks are cleared under the same lock the dispatch code holds, so a callback already
		// running finishes before they are nulled.
		cwStop();
		synchronized(this){
			faceInfoCallback = null;
			livessCallBack = null;
		}
		return 0;
	}
	/**
	 * 摄像头视频数据抓取处理
	 * @param data	视频BGR数据
	 * @param timecode	时间戳
	 * @param width	视频数据宽
	 * @param height	视频数据高
	 * @param format	视频数据格式
	 * @param angle	视频数据角度
	 * @param mirror	视频数据是否镜像
	 * @param op	操作符
	 * @return
	 */
	public int cwFaceDetectTrack(byte[] data, long timecode, int width, int height, int format, int angle, int mirror, int op) {
		// stageflag comes from the shared field, while op is whatever the caller passes, normally
		// the op field.
		int ret = faceDetTrack.cwFaceDetectTrack(data, timecode, width, height, format, angle, mirror, op, stageflag);
		if (ITOTestLog.isDebug) {
			ITOTestLog.sfFrame++;
			ITOTestLog.logSf();
		}
		// faceNum is copied from the detector only after the call returns.
		faceNum = faceDetTrack.mFaceNum;
		return ret;
	}
	/**
	 * 人脸检测结果回调
	 * @param faceInfoCallback
	 */
	public synchronized void cwFaceInfoCallback(ITOFaceInfoCallback faceInfoCallback) {
		this.faceInfoCallback = faceInfoCallback;
	}

	/**
	 * 活体检测检测结果级别
	 * @param livessLevel
	 */
	@Deprecated
	public void cwSetLivessLevel(int livessLevel){
		this.livessLevel = livessLevel;
	}
	/**
	 * 活体检测结果回调
	 * @param livessCallBack
	 */
	public synchronized void cwLivessInfoCallback(ITOLivessCallBack livessCallBack) {
		this.livessCallBack = livessCallBack;
	}
	/**
	 * 获取top3图像,以ITOFaceLivingImg数组返回
	 * @return
	 */
	private ITOFaceLivingImg[] cwGetFaceLivingImg(){
		return faceDetTrack.cwGetLivingImage();
	}
	/**
	 * 获取top3图像信息
	 * @return
	 */
	public String cwGetBestInfo() {
		// The native array is fetched only when there is no cache or the best slot is empty, so
		// repeated calls reuse the same images until the cache is cleared.
		if(faceLivingImgs == null || (faceLivingImgs != null && faceLivingImgs[BEST_FACE_INDEX] == null ))
			faceLivingImgs = cwGetFaceLivingImg();
		return ITOIOUtils.cwGetFaceLivingImgInfo(faceLivingImgs[BEST_FACE_INDEX]);
	}
	/**
	 * 获取top3图像的第二幅图像信息
	 * @return
	 */
	public String cwGetNextInfo() {
		// Unlike cwGetBestInfo, this also fetches again when the cached slot exists but holds no
		// image data.
		if(faceLivingImgs == null || (faceLivingImgs != null && faceLivingImgs[NEXT_FACE_INDEX] == null))
			faceLivingImgs = cwGetFaceLivingImg();
		else if(faceLivingImgs != null && faceLivingImgs[NEXT_FACE_INDEX] != null && faceLivingImgs[NEXT_FACE_INDEX].livingImageData == null)
			faceLivingImgs = cwGetFaceLivingImg();
		return ITOIOUtils.cwGetFaceLivingImgInfo(faceLivingImgs[NEXT_FACE_INDEX]);
	}
	/**
	 * 获取Top3图像的第一幅原人脸图像
	 * @return
	 */
	public byte[] cwGetOriBestFace(){
		if(faceLivingImgs == null || (faceLivingImgs != null && faceLivingImgs[BEST_FACE_INDEX] == null) )
			faceLivingImgs = cwGetFaceLivingImg();
		else if(faceLivingImgs != null && faceLivingImgs[BEST_FACE_INDEX] != null && faceLivingImgs[BEST_FACE_INDEX].livingImageData == null)
			faceLivingImgs = cwGetFaceLivingImg();
		Bitmap bitmap = null;
		try {
			// A failure to build the bitmap is logged and leaves bitmap null.
			bitmap = ITOIOUtils.byteArrayBGRToBitmap(faceLivingImgs[BEST_FACE_INDEX].livingImageData, faceLivingImgs[BEST_FACE_INDEX].livingImageW,faceLivingImgs[BEST_FACE_INDEX].livingImageH);
		} catch (Exception e) {
			ITOLogUtils.LOGE("Exception", e.getMessage());
			ITOLogUtils.LOGE(TAG, "----cwGetOriBestFace exception:" + e.getMessage());
		}
		// The bitmap is JPEG encoded and then recycled, since only the bytes leave the method.
		byte[] bytes = ITOIOUtils.bitmapToByte(bitmap, Bitmap.CompressFormat.JPEG);
		ITOIOUtils.recycleBitmap(bitmap);
		return bytes;
	}
	/**
	 * 获取top3图像的Top1裁剪图
	 * @return
	 */
	public byte[] cwGetClipedBestFace(){
		if(faceLivingImgs == null || (faceLivingImgs != null && faceLivingImgs[BEST_FACE_INDEX] == null) )
			faceLivingImgs = cwGetFaceLivingImg();
		else if(faceLivingImgs != null && faceLivingImgs[BEST_FACE_INDEX] != null && faceLivingImgs[BEST_FACE_INDEX].livingImageData == null)
			faceLivingImgs = cwGetFaceLivingImg();
		Bitmap bitmap = null;
		Bitmap clipBitmap = null;
		try {
			bitmap = ITOIOUtils.byteArrayBGRToBitmap(faceLivingImgs[BEST_FACE_INDEX].livingImageData, faceLivingImgs[BEST_FACE_INDEX].livingImageW,faceLivingImgs[BEST_FACE_INDEX].livingImageH);
			// Cropping runs only when the BGR data produced a bitmap.
			if(bitmap != null && faceLivingImgs[BEST_FACE_INDEX] != null){
				clipBitmap = cwClipFaceBitmap(bitmap, faceLivingImgs[BEST_FACE_INDEX]);
			}
		} catch (Exception e) {
			ITOLogUtils.LOGE("Exception", e.getMessage());
			ITOLogUtils.LOGE(TAG, "----cwGetClipedBestFace exception:" + e.getMessage());
		}
		byte[] bytes = null;
		// Returns null when cropping produced nothing.
		if(clipBitmap != null)
			bytes = ITOIOUtils.bitmapToByte(clipBitmap, Bitmap.CompressFormat.JPEG);

		// Both the full and the cropped bitmap are recycled here; only the JPEG bytes are
		// returned.
		if(bitmap != null){
			ITOIOUtils.recycleBitmap(bitmap);
		}
		if(clipBitmap != null){
			ITOIOUtils.recycleBitmap(clipBitmap);
		}
		return bytes;
	}
	/**
	 * 获取top3图像的第二幅图像
	 * @return
	 */
	public byte[] cwGetNextFace(){
		// Same fetch rule as cwGetNextInfo, written as one condition.
		if(faceLivingImgs == null || faceLivingImgs[NEXT_FACE_INDEX] == null || faceLivingImgs[NEXT_FACE_INDEX].livingImageData == null){
			faceLivingImgs = cwGetFaceLivingImg();
		}
		Bitmap bitmap = null;
		try {
			bitmap = ITOIOUtils.byteArrayBGRToBitmap(faceLivingImgs[NEXT_FACE_INDEX].livingImageData, faceLivingImgs[NEXT_FACE_INDEX].livingImageW,faceLivingImgs[NEXT_FACE_INDEX].livingImageH);
		} catch (Exception e) {
			ITOLogUtils.LOGE("Exception", e.getMessage());
			ITOLogUtils.LOGE(TAG, "----cwGetNextFace exception:" + e.getMessage());
		}
		byte[] bytes = ITOIOUtils.bitmapToByte(bitmap, Bitmap.CompressFormat.JPEG);
		ITOIOUtils.recycleBitmap(bitmap);
		return bytes;
	}
	/**
	 * 按人脸关键点裁剪人脸区域
	 * @param bitmap
	 * @param faceLivingImg
	 * @return
	 */
	private Bitmap cwClipFaceBitmap(Bitmap bitmap, ITOFaceLivingImg faceLivingImg) {
		// Starting scale factors for width and height; getScale lowers them in 0.1 steps until the
		// crop fits the bitmap.
		final float max_w = 1.5f;
		final float max_h = 2f;
		int x,y,w,h;
		Bitmap clipBitmap = null;
		try {
			int bmh = bitmap.getHeight();
			int bmw = bitmap.getWidth();
			// The crop is derived from the extremes of the landmark coordinates, not from a face
			// rectangle.
			int min_x = (int)minPoint(faceLivingImg.pointX);
			int min_y = (int)minPoint(faceLivingImg.pointY);
			int max_x = (int)maxPoint(faceLivingImg.pointX);
			float max_y = maxPoint(faceLivingImg.pointY);

			// With landmarks spanning x 200..300 and y 240..400 this gives x=166, y=150, w=150,
			// h=288; shifting left by w/4=37 and up by h/2=144 then gives x=129, y=6.
			x = (int) (min_x /1.2);
			y = (int) (min_y /1.6);
			w = (int) ((max_x - min_x)*1.5);
			h = (int) (((int) max_y - min_y)*1.8);
			int w2 = w /4;
			int h2 = h /2;
			x = x-w2 > 0 ? x-w2 : 0;
			y = y-h2 > 0 ? y-h2 : 0;
			// On a 640x480 bitmap the example keeps width factor 1.5 (129+225 fits) while the
			// height factor falls from 2.0 to about 1.6, giving a 225x460 crop.
			double scaleW = getScale(x, w, bmw, max_w);
			double scaleH = getScale(y, h, bmh, max_h);
			w *= scaleW;
			h *= scaleH;
			// An exception from the crop, such as a region past the bitmap edge, is caught below
			// and the method returns null.
			clipBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
		} catch (Exception e) {
			ITOLogUtils.LOGE(TAG, "----cwClipFaceBitmap exception:" + e.getMessage());
		}
		return clipBitmap;
	}
	/**
	 * Lowers scale by 0.1 while the scaled extent x + w*scale is past bmw; e.g. x=6, w=288,
	 * bmw=480 turns 2.0 into about 1.6, where 6+460.8 fits.
	 */
	public double getScale(int x, int w, int bmw, double scale) {
		// 逐步减小倍数,直到裁剪区域不超出图像边界
		while (x + w*scale > bmw) {
			scale -= 0.1;
		}
		return scale;
	}
	/**
	 * Seeded with 0, so the result is 0 when the array is empty or all values are negative.
	 */
	private float maxPoint(float[] point) {
		float max_ = 0;
		for (int i = 0; i < point.length; i++) {
			if (point[i] >= max_) {
				max_ = point[i];
			}
		}
		return max_;
	}

	/**
	 * Seeded with the first element, so an empty array throws.
	 */
	private float minPoint(float[] point) {
		float min_ = point[0];
		for (int i = 0; i < point.length; i++) {
			if (point[i] <= min_) {
				min_ = point[i];
			}
		}
		return min_;
	}
	/**
	 * 清除当前SDK中存储的top3图像
	 */
	public synchronized void cwClearBestFace(){
		// Only drops the cache; the next getter fetches the images from the native side again.
		faceLivingImgs = null;
	}
	/**
	 * 重置活体(Top1图像、Top2图像、活体检测结果等)等信息
	 * @return 0-清理成功,非0-清理失败
	 */
	public int cwResetLiving(){
		// The native result is logged and made positive by abs before returning.
		int ret = faceDetTrack.cwResetLiving();
		ITOTestLog.netE(TAG, "cwResetDetTrack ret=" + ret);
		return abs("cwResetDetTrack", ret);
	}
	/**
	 * 开始活体检测
	 * @param livessType 活体检测方式
	 */
	public void cwStartLivess(int livessType){
		ITOTestLog.netd(TAG, "StartLivess=" + livessType);

		// Stored before the reset so dolivess can later map this type to its completion code.
		this.livessType = livessType;
		cwResetLiving();
		// Each recognised type sets its own stage value, drops queued frames and re-enables
		// pushing; any other value keeps the current stageflag after the reset.
		switch (livessType) {
			case 1000:

				stageflag = 2;
				mFrameQueue.clear();
				mPushFrame = true;
				break;
			case 1001:

				stageflag = 4;
				mFrameQueue.clear();
				mPushFrame = true;
				break;
			case 1002:

				stageflag = 32;
				mFrameQueue.clear();
				mPushFrame = true;
				break;
			case 1003:

				stageflag = 64;
				mFrameQueue.clear();
				mPushFrame = true;
				break;
			case 1004:

				stageflag = 8;
				mFrameQueue.clear();
				mPushFrame = true;
				break;
			case 1005:

				stageflag = 16;
				mFrameQueue.clear();
				mPushFrame = true;
				break;

			default:
				break;
		}
	}
	/**
	 * 停止活体检测
	 */
	public void cwStopLivess() {
		// With stageflag 0 a later result of 1 fires neither the ready nor the action callback in
		// doLivessDetect.
		this.livessType = -1;
		cwResetLiving();
		stageflag = 0;
		mFrameQueue.clear();
	}

	/**
	 * 获取裁剪人脸信息(1.5倍)
	 * @param srcBitmap 原图
	 * @return
	 */
	public Bitmap cwGetIDFaceImage(Bitmap srcBitmap) {
		// Delegates with angle 0 and logs the elapsed milliseconds.
		long time = System.currentTimeMillis();
		Bitmap bitmap = cwGetIDFaceImage(srcBitmap, 0);
		ITOTestLog.netE("2222","cwGetIDFaceImage"+(System.currentTimeMillis() - time));
		return bitmap;
	}
	/**
	 * 图像分析
	 * @param srcBitmap 原图
	 * @param back 图像分析结果回调
	 */
	public void cwImageAnaly(Bitmap srcBitmap, ITOImageAnalyCallBack back) {
		// The bitmap is JPEG encoded at quality 100 and these compressed bytes, not raw pixels, go
		// to the detector with format code 6, as in the ID face path.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes = baos.toByteArray();
		faceNum = 0;

		int datawidth = srcBitmap.getWidth();
		int dataheight = srcBitmap.getHeight();
		int pixelFmt = 6;
		int angle =  0;
		int mirror = 0;
		int nStage = 1;
		int op = 22;
		// Frame id is the wall clock in milliseconds modulo 1,000,000.
		long tmpframeId = System.currentTimeMillis() % 1000000;
		faceDetTrack.cwFaceDetectTrack(bytes, tmpframeId, datawidth, dataheight, pixelFmt,angle, mirror, op, nStage);

		// The callback receives the detector's faceInfos array together with the count from this
		// call.
		faceNum = faceDetTrack.mFaceNum;
		ITOTestLog.netd(TAG, "cwImageAnaly faceNum="+faceNum);
		if(back != null) {
			back.analyFaceInfo(faceDetTrack.faceInfos, faceNum);
		}
	}
	/**
	 * Detects faces in a still image and crops around the first one: the box moves left by a
	 * quarter of its width and up by half its height, clamped at 0, then grows by up to 1.5x in
	 * width and 2x in height, shrinking in 0.1 steps to fit. A face at x=100, y=80, 120x160 in a
	 * 400x400 image gives x=70, y=0 and a 180x320 crop.
	 */
	private Bitmap cwGetIDFaceImage(Bitmap srcBitmap,int angle) {
		Bitmap bitmap = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			srcBitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
			byte[] bytes = baos.toByteArray();
			faceNum = 0;
			int datawidth = srcBitmap.getWidth();
			int dataheight = srcBitmap.getHeight();
			int pixelFmt = 6;
			int mirror = 0;
			int nStage = 0;
			int op = 4;
			long tmpframeId = System.currentTimeMillis() % 1000000;
			faceDetTrack.cwFaceDetectTrack(bytes, tmpframeId, datawidth, dataheight, pixelFmt,angle, mirror, op, nStage);
			faceNum = faceDetTrack.mFaceNum;
			// Only the first face reported by the detector is used.
			if(faceNum > 0 && faceDetTrack.faceInfos != null) {
				int h = srcBitmap.getHeight();
				int w = srcBitmap.getWidth();
				int x = faceDetTrack.faceInfos[0].x;
				int y = faceDetTrack.faceInfos[0].y;
				int width = faceDetTrack.faceInfos[0].width;
				int height = faceDetTrack.faceInfos[0].height;
				  if(x - width/4> 0) {
				 	x = x - width/4;
				   } else {
				   	x = 0;
				   }
				 if(y - height/2> 0) {
					  y = y - height/2;
				  } else {
					  y = 0;
				  }
				 double scaleW = getScale(x, width, w, 1.5);
				 double scaleH = getScale(y, height, h, 2.0);
				 width = (int) (width * scaleW);
				 height = (int) (height * scaleH);

				 bitmap = Bitmap.createBitmap(srcBitmap, x, y, width, height);
			}
		} catch (Exception e) {
			ITOLogUtils.LOGE(TAG, "----cwGetIDFaceImage exception:" + e.getMessage());
		}
		// Returns null when no face was found or any step threw.
		return bitmap;
	}
	/**
	 * 视频流人脸检测处理流程
	 * @param frame
	 */
	private void processVideoFrame(Frame frame) {
		try {
			// bDetecting is checked again after each step because cwStop can clear it from another
			// thread while a frame is in progress.
			if (frame.data == null)
				return;
			if (!bDetecting)
				return;
			faceNum = 0;
			Long time = System.currentTimeMillis();
			if (!bDetecting)
				return;
			count++;
			long t = System.currentTimeMillis();
			// Width, height, format, angle and mirror come from the fields set by the latest
			// cwPushFrame, not from the frame itself.
			int result = cwFaceDetectTrack(frame.data, frame.time,  frameW,
					frameH, frameFormat, frameAngle, frameMirror, op);

			ITOLogUtils.LOGE("DDDDD", "result "+result);
			// 计算算法每秒处理帧数
			if (t - mstart > 1000 ){
				// count is the number of frames processed since mstart was last set, logged about
				// once per second.
				ITOLogUtils.LOGE("DDDDD", "---算法后帧率是 "+ count);
				mstart = System.currentTimeMillis();
				count = 0;
			}
			if (!bDetecting)
				return;
			ITOTestLog.netE(TAG, "time=" + (System.currentTimeMillis() - time));
			// Face info is reported in both work types; liveness handling runs only in LIVE_DETECT
			// while pushing is enabled.
			doFaceInfo();
			if (mPushFrame && mWorkType == ITODetectType.LIVE_DETECT) {
				doLivessDetect(result);
			}
		} catch (Exception e) {
			ITOLogUtils.LOGE(TAG, "liveness processVideoFrame exception:" + (TextUtils.isEmpty(e.getMessage())?"":e.getMessage()));
		}
	}
	/**
	 * The null check and the call run under the instance lock, so cwDestory cannot null the
	 * callback in between.
	 */
	public void doFaceInfo() {
		faceNum = faceDetTrack.mFaceNum;
		synchronized(this)
		{
			if(faceInfoCallback == null){
				return;
			}
			if(faceInfoCallback != null){
				faceInfoCallback.detectFaceInfo(faceDetTrack.faceInfos, faceNum);
			}
		}
	}
	/**
	 * 检测算法组装后的活体检测回调接口
	 * @param ret
	 */
	public void doLivessDetect(int ret) {
		// Results of 20000 and above are forwarded as info, and 20002 during an action stage also
		// reports 700; other values are handled by the branches below.
		if(ret >= 20000) {
			synchronized(this) {
				if(livessCallBack != null) {
					livessCallBack.detectInfo(ret);
					if((stageflag != 0 && stageflag != 1) && ret == 20002) {
						livessCallBack.onActionNotStandard(700);
					}
				}
			}
			return;
		}
		if(ret > 1){
			synchronized(this){
				if(livessCallBack != null){
					livessCallBack.detectInfo(ret);
				}
			}
		} else if(ret == 1) {
			// Queued frames are dropped and the native liveness state reset before the callback,
			// so the next step starts from fresh frames.
			mFrameQueue.clear();
			cwResetLiving();
			if(stageflag == 1) {
				synchronized(this){
					if(livessCallBack != null)
						livessCallBack.detectReady();
				}
				// Setting stage 0 stops further ready or action callbacks until cwStartLivess or
				// setStageflag sets a new stage.
				stageflag = 0;
			} else if (stageflag == 2
					|| stageflag == 4
					|| stageflag == 8
					|| stageflag == 16
					|| stageflag == 32
					|| stageflag == 64) {
				dolivess();
				stageflag = 0;
			}
		} else if(ret == 0){
			if(stageflag == 1)
			{
				synchronized(this){
					if(livessCallBack != null)
						livessCallBack.detectInfo(ret);
				}
			}
		} else if(ret < 0) {
			synchronized(this) {
				if(livessCallBack != null) {
					if(ret == -4) {//速度过快
						livessCallBack.onActionNotStandard(704);
					} else if (ret == -7) {//路径不标准
						livessCallBack.onActionNotStandard(702);
					}
				}
			}
		}
	}
	/**
	 * Maps the current livessType to the result code passed to detectCallBack; because
	 * detectCallBack then sets livessType to 0, a repeated call finds no matching case and does
	 * nothing.
	 */
	public void dolivess() {
		if(livessCallBack != null) {
			switch (livessType) {
				case 1000:
					ITOLogUtils.LOGI(TAG, "LivessType.LIVESS_HEAD_LEFT");
					detectCallBack(604);
					break;
				case 1001:
					ITOLogUtils.LOGI(TAG, "LivessType.LIVESS_HEAD_RIGHT");
					detectCallBack(605);
					break;
				case 1002:
					ITOLogUtils.LOGI(TAG, "LivessType.LIVESS_HEAD_UP");
					detectCallBack(602);
					break;
				case 1003:
					ITOTestLog.netd(TAG, "LivessType.LIVESS_HEAD_DOWN");
					detectCallBack(603);
					break;
				case 1004:
					ITOLogUtils.LOGI(TAG, "LivessType.LIVESS_EYE");
					detectCallBack(601);
					break;
				case 1005:
					ITOLogUtils.LOGI(TAG, "LivessType.LIVESS_MOUTH");
					detectCallBack(600);
					break;

				default:
					break;
			}
		}
	}
	/**
	 * 活体动作完成后回调当前预览帧图像
	 * @param ret
	 */
	private synchronized void detectCallBack(int ret) {
		// Decodes mPreviewFrame as NV21 with the current frame size at quality 95, rotates and
		// mirrors it to the current angle, and hands the JPEG bytes to detectLivess, or null when
		// the rotated bitmap is missing.
		Bitmap srcBitmap = null;
		Bitmap rotaingBitmap = null;
		srcBitmap = ITOIOUtils.yuv2Img(mPreviewFrame.data, ImageFormat.NV21,
					frameW, frameH, 95);
		rotaingBitmap = ITOIOUtils.rotaingImageView(srcBitmap, frameAngle,
					frameMirror);
		if(livessCallBack != null) {
			if(rotaingBitmap != null) {
				byte[] livessImages = ITOIOUtils.bitmapToByte(rotaingBitmap, Bitmap.CompressFormat.JPEG);
				livessCallBack.detectLivess(ret, livessImages);
			} else {
				livessCallBack.detectLivess(ret, null);
			}
		}
		if(srcBitmap != null)
			ITOIOUtils.recycleBitmap(srcBitmap);
		if(rotaingBitmap != null)
			ITOIOUtils.recycleBitmap(rotaingBitmap);
		// Cleared so dolivess will not report the same action twice.
		livessType = 0;
	}

	/**
	 * Logs a nonzero result and returns its absolute value, e.g. -3 becomes 3; 0 is returned
	 * unchanged.
	 */
	private int abs(String tag, int result) {
		if(result != 0) {
			ITOTestLog.netE("ret",  tag+"变换前sfRet="+result);
			result = Math.abs(result);
			ITOTestLog.netE("ret",  tag+"变换后ret="+result);
		}
		return result;
	}
	/**
	 * Set the Operation
	 * @param op
	 */
	public void setOperator(int op) {
		// Read by the worker on the next frame it processes.
		this.op = op;
	}
	/**
	 * Start push frame to detect
	 * @param mPushFrame  true or false
	 */
	public void setPushFrame(boolean mPushFrame) {
		this.mPushFrame  = mPushFrame ;
	}
	/**
	 * Set the CwFaceOp
	 * @param stageflag
	 */
	public void setStageflag(int stageflag) {
		// Also re-enables pushing and drops queued frames, so the new stage is applied only to
		// frames pushed after this call.
		this.stageflag = stageflag;
		mPushFrame  = true;
		mFrameQueue.clear();
	}
	/**
	 * Set the work type
	 * @param mWorkType
	 */
	public void setWorkType(ITODetectType mWorkType) {
		this.mWorkType  = mWorkType;
	}

	/**
	 * 帧相关属性
	 */
	public class Frame implements Comparable<Frame> {
		public byte[] data;
		public long time;

		public Frame(byte[] data, long time) {
			this.data = data;
			this.time = time;
		}

		@Override
		public int compareTo(Frame another) {
			// Ordering is inverted, so a larger time sorts first and the queue head is the newest
			// frame.
			if (time < another.time) {
				return 1;
			} else if (time > another.time) {
				return -1;
			} else {
				return 0;
			}
		}
	}
	/**
	 * 视频帧处理线程
	 */
	public class VideoRecordRunnable implements Runnable {
		public PriorityBlockingQueue<Frame> mFrameQueue;

		public VideoRecordRunnable(PriorityBlockingQueue<Frame> queue) {
			this.mFrameQueue = queue;
		}

		@Override
		public void run() {
			// The worker runs at background priority.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			while (bDetecting) {
				try {
					switch (mWorkType) {
					case LIVE_DETECT:
						// With pushing disabled nothing is taken and the loop goes round again.
						if(mPushFrame) {
							// take blocks until a frame arrives; clearing afterwards drops older
							// frames so only the newest is processed.
							mPreviewFrame = mFrameQueue.take();
							mFrameQueue.clear();
							processVideoFrame(mPreviewFrame);
						}
						break;
					case REATIME_ANALYZE:
						mPreviewFrame = mFrameQueue.take();
						mFrameQueue.clear();
						processVideoFrame(mPreviewFrame);
						break;

					default:
						break;
					}
				} catch (InterruptedException e) {
					// An interrupt during take loops again while detection is on, and otherwise
					// ends the loop.
					if (bDetecting) {
						continue;
					} else {
						bDetecting = false;
						break;
					}

				}
			}
			// The native detector is released when the worker exits, so after cwStop a new cwInit
			// is needed before detection works again.
			cwReleaseDetector();
		}
	}
	/**
	 * 视频帧推送(相机预览帧数据)
	 * @param data 图像数据
	 * @param w 宽
	 * @param h 高
	 * @param fmt 格式
	 * @param ftate 预览帧角度
	 * @param Mirror 是否镜像
	 */
	public void cwPushFrame(byte[] data, int w, int h, int fmt, int ftate, int Mirror) {
		// Geometry is stored per push and read by the worker for whichever frame it takes next.
		this.frameW = w;
		this.frameH = h;
		this.frameFormat = fmt;
		// A change of angle or mirror drops the cached ranked images.
		if(!(frameAngle == ftate && frameMirror == Mirror)) {
			ITOTestLog.netE(TAG, "摄像头,屏幕方向变 角度=" + ftate + "镜像=" + Mirror);
			cwClearBestFace();
		}
		this.frameAngle = ftate;
		this.frameMirror = Mirror;
		if (ITOTestLog.isDebug)
			ITOTestLog.frame++;
		
		long timeMillis = System.currentTimeMillis();
		// The first pushed frame sets the timestamp base.
		if (mStartTime == 0)
			mStartTime = timeMillis;
		
		try {
			switch (mWorkType) {
			case LIVE_DETECT:
				if (mPushFrame) {
					// Without a worker thread the queue is emptied first, so it holds at most the
					// newest frame.
					if(videoThread==null)
						mFrameQueue.clear();
					// Timestamp is elapsed milliseconds modulo 1,000,000 plus 1, so it is never 0;
					// 2,500 ms after the first frame gives 2501.
					mFrameQueue.put(new Frame(data, ((timeMillis - (mStartTime))%1000000+1)));
				} else {
					// While pushing is off in live mode, any frames still queued are dropped.
					mFrameQueue.clear();
				}
				break;
			case REATIME_ANALYZE:
				if(videoThread==null)
					mFrameQueue.clear();
				mFrameQueue.put(new Frame(data, ((timeMillis - (mStartTime))%1000000+1)));
				break;

			default:
				break;
			}

		} catch (Exception e) {
			ITOLogUtils.LOGE(TAG, "----cwPushFrame exception:" + e.getMessage());
		}
	}

	/**
	 * 重置检测目标
	 * @return
	 */
	public int cwResetLivenessTarget() {
		// The native result is made positive by abs; 0 means success.
		return abs("cwResetLivenessTarget", faceDetTrack.cwResetLivenessTarget());
	}

	/**
	 * 核验最优图像
	 * @return 核验结果
	 */
	public int cwVerifyBestImg() {
		// Returned as the native side gives it, without the abs conversion.
		return faceDetTrack.cwVerifyBestImg();
	}

	/**
	 * 获取算法版本信息
	 * @return
	 */
	public String cwGetVersionInfo() {
		return faceDetTrack.cwGetVersionInfo();
	}

	/**
	 * 设置算法参数
	 * @param faceParam
	 * @return
	 */
	public int cwsetParam(ITOFaceParam faceParam) {
		// The native result is made positive by abs; the getter below does the same.
		return abs("cwsetParam", faceDetTrack.cwSetParam(faceParam));
	}

	/**
	 * 获取算法参数
	 * @param faceParam
	 * @return
	 */
	public int cwGetParam(ITOFaceParam faceParam) {
		return abs("cwGetParam", faceDetTrack.cwGetParam(faceParam));
	}

}
