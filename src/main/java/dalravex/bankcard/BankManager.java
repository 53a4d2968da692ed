/*
 * Holds one process-wide instance that carries the settings, callbacks and state shared between
 * the host app and the card-scan activity. Callers configure it, optionally call setView to switch
 * to a custom scan page, then call one of the recognize overloads, which checks the camera and
 * starts CardRecoActivity. That activity registers itself through setActivity so the control
 * methods can post messages to its handler, stores results through setCardInfo and setStatus, and
 * has them reported back through callBackData or callBackDataCustom. Photo recognition and
 * bank-number lookup do not need the activity: they go through BankPhoto and the native
 * EXBankCardReco calls.
 */
package dalravex.bankcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

/**
 * 银行卡识别Manager类（单例）。提供相关的银行卡识别功能入口和功能设置相关接口。
 */

public class BankManager {

	/**
	 * BankManager 构造函数
	 */
	private BankManager() {

	}

	//当前状态，-1表示初始状态，0表示识别成功，1表示主动取消，-2表示因超时取消
	public int status = -1;
	//识别结果回调对象
	public DataCallBack mDataCallBack;
	/**
	 * Created lazily by either recognize overload, replaced through setCardInfo, and set back to
	 * null by callBackData once the result has been reported.
	 */
	public EXBankCardInfo manageCardInfo;//最后生成存储返回参数的对象
	public View mView = null;
	public ViewEvent mViewEvent;
	public PhotoCallBack photoCallBack = null;
	/**
	 * A weak reference lets the singleton point at the scan activity without keeping a finished
	 * activity alive; it is set in setActivity.
	 */
	public WeakReference<CardRecoActivity> weakReference;
	/**
	 * Taken from the registered activity; the control methods post message codes to it and do
	 * nothing while it is null.
	 */
	public Handler recoHandler;
	public boolean bCamera = false;
	public boolean hasBackIcon = false;
	public Bitmap backIcon = null;

	public boolean hasPhotoIcon = false;
	public Bitmap photoIcon = null;

	public boolean hasFlashIcon = false;
	public Bitmap flashIcon = null;
	public Bitmap flashOnIcon = null;

	/**
	 * Set to true when a result goes to a custom page or by pauseRecognizeWithStopStream, and set
	 * back to false by stopRecognize and continueRecognize.
	 */
	public boolean Pause = false;
	public boolean stopStream = false;
	/**
	 * True while a custom view is set. Most style setters return early when it is true, so they
	 * must be called before setView is given a non-null view.
	 */
	public boolean useView;
	public boolean statusLightMode = false;
	public boolean showStatusBar = false;
	//是否输出日志
	public boolean useLog = false;
	public Context appContext;
	public boolean photoRecUseOriginalImg = false;
	public supportOrientations supportOrientation = supportOrientations.allSupport;
	public long time;
	public long timeOut = 10000;
	public boolean useTimeOut = false;
	public boolean autoFlash = true;
	public int scanFrameColor = -15045433;
	public int scanTipColor = -15045433;
	public String scanTipText = "\u8bf7\u5c06\u626b\u63cf\u7ebf\u5bf9\u51c6\u94f6\u884c\u5361\u53f7";
	public int laserColor = -15045433;
	public boolean showLogo = true;
	public boolean showPhoto = true;
	public boolean bFilt = false;

	public boolean isUseView() {
		return useView;
	}

	//竖屏，倒置竖屏，横屏向左，横屏向右
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;
	public static final int ORIENTATION_LANDSCAPE_LEFT = 3;
	public static final int ORIENTATION_LANDSCAPE_RIGHT = 4;

	//只竖屏，只横屏向左，都支持
	public enum supportOrientations {
		onlyPortrait, onlyLandscapeLeft, allSupport
	}

	public static final String TAG = "BankManager";

	// 提供单例
	public static class LazyHolder {
		/**
		 * The holder class is initialised only on the first getInstance call, and JVM class
		 * initialisation creates the instance once, even when several threads call at the same
		 * time.
		 */
		public static BankManager INSTANE = new BankManager();
	}

	public static BankManager getInstance() {
		return LazyHolder.INSTANE;
	}

	/**
	 * 获取当前SDK版本
	 *
	 * @return 当前SDK版本
	 */
	public String getSDKVersion() {
		return "4.0.2_20210225";
	}

	/**
	 * 获取当前识别核心版本号
	 *
	 * @return 获取当前识别核心版本号.
	 */
	public String getKernelVersion() {
		// The native call fills this buffer with a zero-terminated string and returns 0 on
		// success; any other return value gives an empty string.
		byte[] bytVersion = new byte[128];
		int ret = EXBankCardReco.nativeGetVersion(bytVersion);
		if (ret == 0) {
			try {
				int nLen = 0;
				// Stops at the first zero byte, so only the text before the terminator is decoded.
				// For example, bytes 0x34 0x2E 0x30 0x00 give nLen 3.
				while (nLen < bytVersion.length && bytVersion[nLen] != 0) {
					++nLen;
				}
				return new String(bytVersion, 0, nLen, "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	////////方法

	/**
	 * 设置是否自动判断闪光灯状态
	 *
	 * @param auto 默认为true
	 */
	public void setAutoFlash(boolean auto) {
		autoFlash = auto;
	}

	/**
	 * 是否自动开启闪光灯
	 *
	 * @return 默认为true
	 */
	public boolean isAutoFlash() {
		return autoFlash;
	}

	/**
	 * 开启识别页面，识别相关结果通过DataCallBack接口返回
	 *
	 * @param callBack DataCallBack接口对象
	 * @param context  当前页面
	 */
	public void recognize(DataCallBack callBack, Context context) {
		// Only the default scan page is allowed here; in custom-view mode the call is logged and
		// ignored.
		if (useView) {
			DebugLog.d("\u8c03\u7528setView(view)\u63a5\u53e3\u540e\uff0c\u4e0d\u80fd\u8c03\u7528\u9ed8\u8ba4\u626b\u63cf\u9875\u8bc6\u522b\uff0c\u53ef\u4ee5\u4f20\u5165\u7a7a\u503c\u4ee5\u5173\u95ed\u81ea\u5b9a\u4e49\u626b\u63cf\u9875\u63a5\u53e3");
			return;
		}
		// The callback is stored before the context check, so a null context still replaces the
		// callback but starts nothing.
		mDataCallBack = callBack;
		if (context != null) {
			appContext = context.getApplicationContext();
			if (null == manageCardInfo) {
				manageCardInfo = new EXBankCardInfo();
			}
			// The camera is opened and released here, before the activity starts, so the activity
			// can open it afterwards.
			bCamera = hardwareSupportCheck();

			if (bCamera) {
				// The caller's context starts the activity, not the application context, so no
				// new-task flag is needed.
				context.startActivity(new Intent(context, CardRecoActivity.class));
			} else {
				if (null != mDataCallBack) {
					mDataCallBack.onCameraDenied();
				}
				if (null != mViewEvent) {
					mViewEvent.onCameraDenied();
				}
			}
		}
	}

	@Deprecated
	public void setPackageName(String packageName) {

	}

	/**
	 * 设置自定义识别页面
	 *
	 * @param view 自定义视图，传入null以关闭自定义识别页面
	 */
	public void setView(View view) {
		mView = view;
		if (null != view) {
			useView = true;
		} else {
			useView = false;
		}
	}

	/**
	 * 进行识别，识别结果通过ViewEvent接口返回，采用自定义识别画面
	 *
	 * @param viewEvent ViewEvent接口调用
	 * @param context   获取当前页面，以唤起扫描框
	 */
	public void recognize(ViewEvent viewEvent, Context context) {
		if (!useView) {
			DebugLog.d("\u8c03\u7528\u81ea\u5b9a\u4e49\u89c6\u56fe\u8bc6\u522b\u524d\u9700\u8c03\u7528setView(view)\u63a5\u53e3\u8bbe\u7f6e\u81ea\u5b9a\u4e49\u89c6\u56fe");
			return;
		}
		mViewEvent = viewEvent;
		if (context != null) {
			appContext = context.getApplicationContext();
			if (null == manageCardInfo) {
				manageCardInfo = new EXBankCardInfo();
			}
			bCamera = hardwareSupportCheck();

			if (bCamera) {
				context.startActivity(new Intent(context, CardRecoActivity.class));
			} else {
				if (null != mDataCallBack) {
					mDataCallBack.onCameraDenied();
				}
				if (null != mViewEvent) {
					mViewEvent.onCameraDenied();
				}
			}
		}
	}


	// 检测硬件是否支持
	private boolean hardwareSupportCheck() {
		// Opens the camera and writes its own parameters back as a trial. Any exception marks the
		// camera as unusable.
		Camera mCamera = null;
		boolean canUse = true;

		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);

		} catch (Exception e) {
			canUse = false;
		}

		// Camera.open returns null when the device has no back-facing camera, which is also
		// reported as unsupported.
		if (mCamera == null) {
			return false;
		}

		// Because an opened camera is released even when setParameters threw, the check never
		// leaves the camera held.
		mCamera.release();
		return canUse;
	}

	/**
	 * 对拍照获取的图片进行识别
	 *
	 * @param img      拍照获取的图片
	 * @param callBack PhotoCallBack接口调用
	 * @param context  当前页面
	 */
	public void recPhoto(Bitmap img, PhotoCallBack callBack, Context context) {
		if (callBack == null) {
			DebugLog.e("\u65e0callBack");
			return;
		}
		// Runs on the caller's thread. Success means the result has a non-null strNumbers, and on
		// failure the original image goes back to the caller.
		BankPhoto photo = new BankPhoto(context);
		EXBankCardInfo info = photo.photoRec(img);
		if (info.strNumbers != null) {
			callBack.onPhotoRecSuccess(info);
		} else {
			callBack.onPhotoRecFailed(img);
		}
	}

	/**
	 * 对拍照获取的图片进行异步识别
	 *
	 * @param img           拍照获取的图片
	 * @param photoCallBack PhotoCallBack接口调用
	 * @param context       当前页面
	 */
	public void recPhotoAsync(final Bitmap img, final PhotoCallBack photoCallBack, final Context context) {
		if (photoCallBack == null) {
			DebugLog.e("\u65e0callBack");
			return;
		}
		this.photoCallBack = photoCallBack;
		// Recognition runs on a new worker thread. The context must be an Activity, because the
		// result is posted back through its UI thread.
		new Thread() {
			@Override
			public void run() {
				final EXBankCardInfo info;
				BankPhoto photo = new BankPhoto(context);
				info = photo.photoRec(img);
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (info.strNumbers == null) {
							photoCallBack.onPhotoRecFailed(img);
						} else {
							photoCallBack.onPhotoRecSuccess(info);
						}
					}
				});

			}
		}.start();
	}

	/**
	 * 设置图片流的支持方向，默认所有方向都支持
	 *
	 * @param supportOrientation supportOrientation
	 */
	public void setRecoSupportOrientation(supportOrientations supportOrientation) {
		this.supportOrientation = supportOrientation;
	}

	/**
	 * 重置回调接口
	 **/
	public void callBackData() {
		// Reports the stored status to the default-page callback. Afterwards the result and the
		// callback are cleared and status goes back to -1, so a second call reports nothing.
		switch (status) {
			case 1:
				if (null != mDataCallBack) {
					mDataCallBack.onRecCanceled(1);
				}
				break;
			case 0:
				if (mDataCallBack != null) {
					mDataCallBack.onRecSuccess(0, manageCardInfo);
				}
				break;
			case -1:
				if (mDataCallBack != null) {
					mDataCallBack.onRecFailed(-1, manageCardInfo.fullImage);
				}
				break;
			case -2:
				if (manageCardInfo.bitmap != null) {
					if (mDataCallBack != null) {
						mDataCallBack.onRecFailed(-2, manageCardInfo.bitmap);
					}
				} else {
					if (mDataCallBack != null) {
						mDataCallBack.onRecFailed(-2, null);
					}
				}
				break;
			default:
				break;
		}
		manageCardInfo = null;
		this.mDataCallBack = null;
		setStatus(-1);
	}

	/**
	 * 返回自定义页面的识别结果
	 *
	 * @param succ 成功失败
	 */
	public void callBackDataCustom(boolean succ) {
		// Pause is set before the custom page is notified so that scanning stays held until
		// continueRecognize. Unlike callBackData, this keeps the result and the callback.
		Pause = true;
		if (mViewEvent != null) {
			if (succ) {
				mViewEvent.onBankCardDetected(manageCardInfo);
			} else {
				mViewEvent.onBankCardDetected(null);
			}
		}
	}

	public static boolean DecodeResultV2(byte[] res, int nLen, EXBankCardInfo bci) {
		if (bci == null) {
			return false;
		}
		// The result holds three fixed-width fields read one after the other: 64 bytes of bank
		// name, then 32 bytes of card name, then 32 bytes of card type, so 128 bytes in total.
		int nBuf = 64;
		byte[] pBuf = new byte[nBuf + 8];
		// 读取位置在三段数据之间连续递增
		int nCurPos = 0;
		// 当前段中最后一个非零字节的下标
		int nLast;

		int i;
		//银行名称
		for (i = 0, nLast = -1; i < nBuf; ++i) {
			pBuf[i] = res[nCurPos++];
			if (pBuf[i] != 0) {
				nLast = i;
			}
		}
		try {
			bci.strBankName = new String(pBuf, 0, nLast + 1, "GBK");
			//银行卡名称
			for (i = 0, nLast = 0; i < 32; ++i) {
				pBuf[i] = res[nCurPos++];
				if (pBuf[i] != 0) {
					nLast = i;
				}
			}
			bci.strCardName = new String(pBuf, 0, nLast + 1, "GBK");
			//银行卡类型
			for (i = 0, nLast = 0; i < 32; ++i) {
				pBuf[i] = res[nCurPos++];
				if (pBuf[i] != 0) {
					nLast = i;
				}
			}
			bci.strCardType = new String(pBuf, 0, nLast + 1, "GBK");
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		// An all-zero bank-name field leaves nLast at -1, which gives an empty name, and that
		// counts as a failed lookup.
		if (bci.strBankName.equals("")) {
			// 未查询到银行机构信息
			return false;
		}
		return true;
	}

	public EXBankCardInfo QueryBankInfo(String carNum) {
		// getBytes uses the platform default charset. The native call writes into a 1024-byte
		// buffer, of which DecodeResultV2 reads the first 128.
		byte[] carnumber = carNum.getBytes();
		byte[] lpszResult = new byte[1024];

		EXBankCardReco.nativeQueryBankInfo(carnumber, carnumber.length,
				lpszResult, lpszResult.length);
		EXBankCardInfo bci = new EXBankCardInfo();
		if (DecodeResultV2(lpszResult, lpszResult.length, bci)) {
			return bci;
		} else {
			return null;
		}
	}

	public EXBankCardInfo QueryBankInfo(String carNum, Context context) {
		byte[] carnumber = carNum.getBytes();
		byte[] lpszResult = new byte[1024];

		// A failed signature check only writes a log line; the lookup still runs.
		int ret = EXBankCardReco.nativeCheckSignature(context);
		if (ret == -1) {
			DebugLog.i("BankCardSDK-QueryBankInfo\u6388\u6743\u5931\u8d25");
		}

		EXBankCardReco.nativeQueryBankInfo(carnumber, carnumber.length,
				lpszResult, lpszResult.length);
		EXBankCardInfo bci = new EXBankCardInfo();
		if (DecodeResultV2(lpszResult, lpszResult.length, bci)) {
			return bci;
		} else {
			return null;
		}
	}

	/**
	 * 设置是否过滤（仅默认识别页面有效）
	 */
	public void bankFilt(boolean bFilt) {
		// The setting is ignored in custom-view mode.
		if (!useView) {
			this.bFilt = bFilt;
		}
	}


	/**
	 * 停止识别
	 */
	public void stopRecognize() {
		if (useView) {
			if (null != recoHandler) {
				Pause = false;
				// Each control method works only in custom-view mode after setActivity has
				// supplied a handler. The activity's handler receives the numeric message code.
				Message msg = recoHandler.obtainMessage(1002);
				recoHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 开启识别
	 */
	public void continueRecognize() {
		if (useView) {
			if (null != recoHandler) {
				Pause = false;
				Message msg = recoHandler.obtainMessage(1004);
				recoHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 暂停并结束视频流
	 *
	 * @param stopStream 是否结束视频流 默认false
	 */
	public void pauseRecognizeWithStopStream(boolean stopStream) {
		if (useView) {
			if (null != recoHandler) {
				Pause = true;
				// The stopStream flag is stored before the message is sent, so the handler can
				// read it through isStopStream.
				this.stopStream = stopStream;
				Message msg = recoHandler.obtainMessage(1005);
				recoHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 打开相册
	 */
	public void openPhoto() {
		if (useView) {
			if (null != recoHandler) {
				Message msg = recoHandler.obtainMessage(1006);
				recoHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 设置闪光灯
	 */
	public void setFlash(boolean setOn) {
		if (useView) {
			if (null != recoHandler) {
				// The on/off choice travels as the message's obj, boxed as a Boolean.
				Message msg = recoHandler.obtainMessage(1003, setOn);
				recoHandler.sendMessage(msg);
			}
		}
	}

	/*Get*/

	/**
	 * 按屏幕方向获取识别区域
	 *
	 * @param orientation 屏幕和图片方向，ORIENTATION_PORTRAIT、ORIENTATION_PORTRAIT_UPSIDE_DOWN、ORIENTATION_LANDSCAPE_LEFT、ORIENTATION_LANDSCAPE_RIGHT
	 * @return Rect 长方形矩形
	 */
	public Rect getRectByOrientation(int orientation) {
		if (mViewEvent != null) {
			return mViewEvent.getRectByOrientation(orientation);
		} else {
			return null;
		}
	}

	public boolean getFilt() {
		return bFilt;
	}

	public int getScanFrameColor() {
		// OR-ing with 0xff000000 forces full alpha. For example, 0x00336699 becomes 0xff336699, so
		// a colour given without alpha still draws as opaque.
		return scanFrameColor | 0xff000000;
	}

	public Bitmap getBackIcon() {
		return backIcon;
	}

	public int getScanTipColor() {
		return scanTipColor | 0xff000000;
	}

	public int getLaserColor() {
		return laserColor | 0xff000000;
	}

	public String getScanTipText() {
		return scanTipText;
	}

	public Bitmap getPhotoIcon() {
		return photoIcon;
	}

	public Activity getActivity() {
		// An activity is returned only in custom-view mode and only while it has not been
		// garbage-collected.
		if (useView && (weakReference.get() != null)) {
			return weakReference.get();
		}
		return null;
	}

	public boolean getLogo() {
		return showLogo;
	}

	public View getView() {
		return mView;
	}

	public boolean isPause() {
		return Pause;
	}

	public boolean isbCamera() {
		return bCamera;
	}

	public long getTimeOut() {
		return timeOut;
	}

	public Context getAppContext() {
		return appContext;
	}

	public boolean isShowPhoto() {
		return showPhoto;
	}

	public Bitmap getFlashIcon() {
		return flashIcon;
	}

	public boolean isHasBackIcon() {
		return hasBackIcon;
	}

	public boolean isHasPhotoIcon() {
		return hasPhotoIcon;
	}

	public boolean isHasFlashIcon() {
		return hasFlashIcon;
	}

	public boolean isPhotoRecUseOriginalImg() {
		return photoRecUseOriginalImg;
	}

	public supportOrientations getSupportOrientation() {
		return supportOrientation;
	}

	public boolean isUseTimeOut() {
		return useTimeOut;
	}

	public Bitmap getFlashOnIcon() {
		return flashOnIcon;
	}

	public boolean isStopStream() {
		return stopStream;
	}

	public boolean isStatusLightMode() {
		return statusLightMode;
	}

	public boolean isShowStatusBar() {
		return showStatusBar;
	}

	public boolean isUseLog() {
		return useLog;
	}

	/*Set*/

	/**
	 * activity 传入
	 *
	 * @param activity activity
	 */
	public void setActivity(CardRecoActivity activity) {
		// Passing null clears the handler, after which the control methods do nothing.
		weakReference = new WeakReference<>(activity);
		if (activity != null) {
			this.recoHandler = activity.getmHandler();
		} else {
			this.recoHandler = null;
		}
	}

	/**
	 * 设置刷新识别结果信息
	 **/
	public void setCardInfo(EXBankCardInfo cardInfo) {
		this.manageCardInfo = cardInfo;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 设置识别画面的返回按钮图标
	 */
	public void setBackIcon(Resources res, int resId) {
		if (useView) {
			return;
		}
		try {
			// The flag becomes true only when decoding gives a bitmap. A null result leaves the
			// flag as it was, and an exception clears it.
			backIcon = BitmapFactory.decodeResource(res, resId);
			if (null != backIcon) {
				hasBackIcon = true;
			}
		} catch (Exception e) {
			hasBackIcon = false;
		}
	}

	/**
	 * 设置识别画面的闪光灯图标
	 */
	public void setFlashIcon(Resources res, int onResId, int offResId) {
		if (useView) {
			return;
		}
		try {
			// Both icons must decode before hasFlashIcon becomes true.
			flashOnIcon = BitmapFactory.decodeResource(res, onResId);
			flashIcon = BitmapFactory.decodeResource(res, offResId);

			if (null != flashIcon && null != flashOnIcon) {
				hasFlashIcon = true;
			}
		} catch (Exception e) {
			hasFlashIcon = false;
		}
	}

	/**
	 * 设置识别画面的相册图标
	 */
	public void setPhotoIcon(Resources res, int resId) {
		if (useView) {
			return;
		}
		try {
			photoIcon = BitmapFactory.decodeResource(res, resId);
			if (null != photoIcon) {
				hasPhotoIcon = true;
			}
		} catch (Exception e) {
			hasPhotoIcon = false;
		}
	}

	/**
	 * 设置拍照图片识别时采用原始尺寸进行识别（默认为false）
	 */
	public void setPhotoRecUseOriginalImg(boolean use) {
		if (useView) {
			return;
		}
		photoRecUseOriginalImg = use;
	}

	/**
	 * 设置识别超时返回
	 *
	 * @param timeOut long
	 */
	public void setTimeOut(long timeOut) {
		// Setting a timeout also turns timing out on.
		useTimeOut = true;
		this.timeOut = timeOut;
	}

	/**
	 * 设置显示相册（默认显示）
	 */
	public void setShowPhoto(boolean showPhoto) {
		if (useView) {
			return;
		}
		this.showPhoto = showPhoto;
	}

	/**
	 * 设置扫描框颜色
	 */
	public void setScanFrameColor(int scanFrameColor) {
		if (useView) {
			return;
		}
		this.scanFrameColor = scanFrameColor;
	}

	/**
	 * 设置扫描提示文字颜色
	 */
	public void setScanTipColor(int scanTipColor) {
		if (useView) {
			return;
		}
		this.scanTipColor = scanTipColor;
	}

	/**
	 * 设置扫描提示文字
	 */
	public void setScanTipText(String scanTipText) {
		if (useView) {
			return;
		}
		this.scanTipText = scanTipText;
	}

	/**
	 * 设置扫描线颜色
	 */
	public void setLaserColor(int laserColor) {
		if (useView) {
			return;
		}
		this.laserColor = laserColor;
	}

	/**
	 * 设置是否显示logo（默认显示）
	 */
	public void showLogo(boolean showLogo) {
		if (useView) {
			return;
		}
		this.showLogo = showLogo;
	}

	/**
	 * 设置是否输出日志
	 */
	public void setUseLog(boolean useLog) {
		this.useLog = useLog;
	}

	/**
	 * 设置状态栏浅色模式（仅自定义页面有效）
	 */
	public void setStatusLightMode(boolean b) {
		if (useView) {
			this.statusLightMode = b;
		}
	}

	/**
	 * 设置是否显示状态栏（仅自定义页面有效）
	 */
	public void setShowStatusBar(boolean b) {
		if (useView) {
			this.showStatusBar = b;
		}
	}

	public void invalideView(int type) {
		if (mViewEvent != null) {
			mViewEvent.invalideView(type);
		}
	}

	// 处理销毁
	public void onBack() {
		// The event object is dropped after onBack, so later view events are no longer delivered
		// to it.
		if (mViewEvent != null) {
			mViewEvent.onBack();
			mViewEvent = null;
		}
	}

	// 亮度发生变化
	public void onLightChanged(float level) {
		// Brightness changes are passed on only in custom-view mode.
		if (useView) {
			if (mViewEvent != null) {
				mViewEvent.onLightChanged(level);
			}
		}
	}

	// 超时返回（自定义页面调用）
	public void onTimeOut(Bitmap bitmap) {
		if (useView) {
			if (mViewEvent != null) {
				mViewEvent.onTimeOut(bitmap);
			}
		}
	}
}
