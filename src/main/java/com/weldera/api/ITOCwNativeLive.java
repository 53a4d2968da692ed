/*
 * Instance JNI bindings for face detection and liveness, held by ITOCwApiLive in one object. The
 * long from cwCreateDetector is the handle for the other handle-taking methods.
 */
package com.weldera.api;

public class ITOCwNativeLive {
	public native void clearLastErrorCode();

	public native long cwCreateDetector(int lang, String config_path, String license_key, String at_model, String att_model,
			String screen_model, String mobilenet_model);

	/**
	 * ITOCwApiLive passes its mode argument as pausestage and reads the returned Object as a map
	 * keyed by face prefix.
	 */
	public native Object cwFaceDetectTrack(long handle, byte[] image, int width, int height, int image_format, int angle, int mirror,
			int coordMap, int stageflag, long timestamp, int r, int g, int b, float alpha, int maxFaces, int pausestage);

	public native Object cwGetLivingImageSample(long handle, int timeout_ms);

	public native float cwGetParam(long handle, String name);

	public native String cwGetVersionInfo(long handle);

	public native String cwInfoToTheBackend(long handle);

	public native void cwReleaseDetector(long handle);

	public native void resetLivenessTarget(long handle);

	/**
	 * imgs is the flat map built by ITOCwApiLive.cwScreenCheck, with a count entry and
	 * index-prefixed image fields.
	 */
	public native Object cwScreenCheck(long handle, Object imgs);

	public native void setLogAndSaveImage(long handle, boolean enable_log, String log_path, boolean output_img);

	public native void enableLogger(boolean enable);

	public native int getLastErrorCode();

	public native int cwSetParam(long handle, String name, float param);

	public native Object cwVerifyBestImg(long handle);

	public native String getDescErrorMsg(int err_code);
}
