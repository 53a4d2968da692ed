/*
 * Runs a camera-based face liveness check. Preview frames arrive in onPreviewFrame and go to
 * GarraDorHelper, which reports back through the listeners installed by registerCallbacks.
 * BaseSurfaceView plays prompts whose completion callbacks move the on-screen action sequence
 * forward. Public flags such as isFaceReady, needRetry, isPassing, isExiting and isPaused are read
 * and written by the UI thread, the camera callback, a progress thread and a Timer thread, and
 * inner classes reach them through static accessors. onCreate must run initDetection before
 * initViews and registerCallbacks. The run ends by saving a verified JPEG and opening a success
 * screen, or by opening a fail screen; when that screen class cannot be loaded, a result Bundle is
 * returned instead.
 */
package com.garrador.application;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelin.FaceSDK.FaceResult;
import com.dravelin.FaceSDK.FaceResultCache;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.garrador.DravelinAuth;
import com.dravelin.matching.UvcInputAPI;
import com.dravelin.sdk.face.FaceDetectorProvider;
import com.dravelin.garrador.GarraDorHelper;
import com.garrador.data.ValueUtils;
import com.garrador.notch.NotchScreen;
import com.garrador.notch.NotchScreenManager;
import com.garrador.utils.CameraUtils;
import com.garrador.utils.CheckPermissionsActivity;
import com.garrador.utils.DensityUtils;
import com.garrador.utils.FileUtils;
import com.garrador.utils.LogUtil;
import com.garrador.utils.MediaScanner;
import com.garrador.utils.PgpUtil;
import com.garrador.utils.SdUtils;
import com.garrador.utils.StringUtils;
import com.garrador.utils.ToolUtils;
import com.garrador.utils.VersionUtils;
import com.garrador.view.BaseSurfaceView;
import com.garrador.view.RoundProgressBarView;
import com.garrador.view.Rotate3dAnimation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is both the preview-frame consumer and the owner of the camera, which is opened in
 * surfaceCreated and released in surfaceDestroyed.
 */
public class GarraDorActivity extends CheckPermissionsActivity implements Camera.PreviewCallback,
		SurfaceHolder.Callback {
	/**
	 * Asset whose text checkLicense passes to the license check together with the product id.
	 */
	private static final String LIC_FILE = "garrador.lic";

	public static String gazePicName = "gazePic.jpg";
	public static String blinkPicName = "blinkPic.jpg";
	public static String openMouthPicName = "openMouthPic.jpg";
	/**
	 * Directory that file names are appended to directly, so it must end with a slash. onCreate
	 * points it at the cache dravelin folder, and saveBestPic resets it to DCIM on the sdcard or
	 * back to the cache folder.
	 */
	public static String picDir;
	public static String bestPicName = "bestPic.jpg";
	public static String bestPic1Name = "bestPic1.jpg";
	public static String bestPic2Name = "bestPic2.jpg";
	public static String shakePicName = "shakePic.jpg";
	public static String nodPicName = "nodPic.jpg";
	/**
	 * Action codes for this run, built by initActions. showAction maps 0 to gaze, 1 to shake, 2 to
	 * nod, 3 to left, 4 to right, 7 to open mouth and 9 to blink; other codes show nothing.
	 */
	public int[] actions;
	/**
	 * Picture bytes for the result. saveBestPic fills this, saveBestPicWithPgp may replace it with
	 * the wrapped form, and toSuccess2 sends whatever it holds at that moment.
	 */
	public byte[] picBytes;
	public SurfaceHolder surfaceHolder;
	public Handler handler;
	public ImageView shakeImage;
	public ImageView nodImage;
	public ImageView leftImage;
	public ImageView rightImage;
	public ImageView blinkImage;
	public ImageView openMouthImage;
	public ImageView faceRectImage;
	public ImageView guiderImage;
	public ImageView startImage;
	public ImageView returnImage;
	public TextView gazeText;
	public TextView messageText;
	public TextView tipText;
	public LinearLayout startLayout;
	public LinearLayout shakeLayout;
	public LinearLayout gazeLayout;
	public LinearLayout leftLayout;
	public LinearLayout rightLayout;
	public LinearLayout nodLayout;
	public LinearLayout blinkLayout;
	public ImageView guideImageView;
	public ImageView succeedImageView;
	public String tipMessage;
	/**
	 * Value returned by CameraUtils.openCamera. A negative value aborts with -1014; 0 selects a
	 * 270 degree rotation in onPreviewFrame, and any other value selects 90.
	 */
	public int cameraIndex;
	/**
	 * Counts every preview frame. Because the increment happens before the check, frames one to
	 * nine are dropped without processing.
	 */
	public int frameCount;
	public LinearLayout openMouthLayout;
	public RelativeLayout tipLayout;
	public Animation rotateAnimation;
	public AnimationDrawable shakeAnim;
	public AnimationDrawable leftAnim;
	public AnimationDrawable rightAnim;
	public AnimationDrawable nodAnim;
	public AnimationDrawable blinkAnim;
	public AnimationDrawable openMouthAnim;
	public SurfaceView previewView;
	public BaseSurfaceView detectView;
	public RoundProgressBarView progressBar;
	public FaceDetect.Detector faceDetector;
	public Thread progressThread;
	public MediaScanner mediaScanner;
	/**
	 * Action code last handed to onMethodChanged. Code 6 is set between actions and during
	 * guidance. Code 0 enables face caching in onPreviewFrame and the delayed bypass in
	 * scheduleSilentTimeout.
	 */
	public int currentAction;
	/**
	 * Set in onPause and not cleared anywhere in this class. After the first pause, every runnable
	 * and callback that checks it returns early.
	 */
	public boolean isPaused;
	/**
	 * Becomes true in showFirstAction. It switches onPreviewFrame from the guidance branch to
	 * action detection, and the first face-ready frame cancels the countdown.
	 */
	public boolean isFaceReady;
	public boolean isPassing;
	public boolean isSurfaceReady;
	/**
	 * Set when the face-in prompt has finished and the view reports status 6; frames reach the
	 * detector only while this is true.
	 */
	public boolean isFaceInReady;
	/**
	 * Marks that the run must end. checkNextAction turns it into finishDetect(false) on the next
	 * face-ready frame, provided autoStart is set.
	 */
	public boolean needRetry;
	public boolean progressRunning;
	/**
	 * Set by resetActionState and startFirstAction. While it is false, neither checkNextAction nor
	 * the progress timeout ends the run.
	 */
	public boolean autoStart;
	/**
	 * Once true, onPause no longer replaces the result with -2, and showAction stops writing the
	 * tip text.
	 */
	public boolean isExiting;
	public boolean isFailing;
	/**
	 * Set by failDetect for a non-timeout failure, so showAction leaves the message alone;
	 * failAndStop clears it again.
	 */
	public boolean isTimeoutHint;
	public boolean isFirstDetect;
	public boolean isActionSuccess;
	/**
	 * Actions reported successful so far; the live-success listener compares it with
	 * actions.length to decide whether the whole run has passed.
	 */
	public int successCount;
	/**
	 * Milliseconds the progress thread sleeps per step. Zero makes the bar run to the end without
	 * sleeping, and it also stops that end from reporting -1006.
	 */
	public int progressDuration;
	/**
	 * Progress step counter from 0 to 1001; the bar maximum is 1000, and step 1001 is the timeout
	 * point.
	 */
	public int progress;
	// set once the guide voice has finished playing
	public boolean awaitingResult = false;
	/**
	 * Cleared through setRunning when an action succeeds or an interrupt fails the run, so a bar
	 * that later reaches its end does not record -1006.
	 */
	public boolean isProgressActive = true;
	/**
	 * Guard that lets finishDetect run its body at most once.
	 */
	public boolean isLiveRunning = true;
	/**
	 * Guard that lets failDetect run its body once. The progress thread sets it to true again just
	 * before its own failure call.
	 */
	public boolean isWaiting = true;
	/**
	 * Frames are ignored while this is false. surfaceChanged and failure paths clear it;
	 * showNextActionRunnable and startFirstAction set it again.
	 */
	public boolean previewReady = true;
	/**
	 * Position in actions of the action on screen. It is advanced by the next-one completion
	 * callback and read when the hide listeners and showNextActionRunnable run.
	 */
	public int actionIndex = 0;
	/**
	 * Letter for the current action, sent as mMove with a failure. showAction sets it to g, s, n,
	 * l, r, o or b to match the action code.
	 */
	public String moveState = "o";
	/**
	 * Failure reason sent as mRezion. -1012 is both the starting value and the timeout code, and
	 * the no-face and multi-face listeners act only while it still holds -1012.
	 */
	public String resultCode = "-1012";
	public final String tag = GarraDorActivity.class.getSimpleName();
	public NotchScreenManager notchHelper = NotchScreenManager.getInstance();
	/**
	 * Face frames keyed by FaceResult, capped at ValueUtils.getMaxImgNum. saveBestPic takes the
	 * result picture from here, and an empty cache when the last action passes gives -1007.
	 */
	public FaceResultCache faceResultCache = new FaceResultCache(ValueUtils.getMaxImgNum());
	/**
	 * Chooses where saveBestPic points picDir afterwards: DCIM on the sdcard when true, the cache
	 * dravelin folder otherwise.
	 */
	public boolean isSdcardMode = false;
	// enables the guider animation when a face is rejected
	public boolean isSaveDone = false;
	/**
	 * Frame animation of the guider image, started by the face-reject listener and stopped by the
	 * good-face listener.
	 */
	public AnimationDrawable guiderAnim = null;
	public AnimationDrawable succeedAnim = null;
	// set while the guide voice is playing
	public boolean isDetecting = false;
	/**
	 * Makes startFirstAction do its work only on its first call.
	 */
	public boolean isFirstRun = true;
	/**
	 * True while the low-light tip is shown. actionCheckRunnable keeps rechecking instead of
	 * starting the face-in prompt while it is set.
	 */
	public boolean isTipShown = false;
	/**
	 * Passed to detectFace on every guidance and gaze frame; notchInit sets it to true through
	 * setFaceDetectOn.
	 */
	public boolean isUvcMode = false;
	/**
	 * Set true by the good-face listener. While it is still false, each face-reject event flips
	 * isMirrored.
	 */
	public boolean isNoFace = false;
	/**
	 * When true, onPreviewFrame swaps the rotation it passes to the frame conversion, 90 for
	 * camera 0 and 270 otherwise.
	 */
	public boolean isMirrored = false;

	/**
	 * Posted three seconds after the surface is created. It starts the face-in prompt unless a
	 * face is already in place, the app is paused, or the prompt is already playing.
	 */
	public Runnable actionCheckRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isFaceReady && !isPaused) {
				if (isDetecting) {
					return;
				}
				// With no tip visible: isSaveDone lets rejected faces start the guider animation,
				// isDetecting blocks a second start, and awaitingResult stays false until the
				// face-in completion callback sets it.
				if (!isTipShown) {
					isSaveDone = true;
					isDetecting = true;
					awaitingResult = false;
					if (getDetectView(GarraDorActivity.this) != null) {
						getDetectView(GarraDorActivity.this).play(10, 2);
					}
				} else {
					// Reposts itself with no delay, so the handler keeps rechecking until the
					// low-light tip is hidden.
					getHandler(GarraDorActivity.this).post(getCheckRunnable(GarraDorActivity.this));
				}
			}
		}
	};

	/**
	 * Posted one second after showAction. It reads actionIndex when it runs, not when it was
	 * posted, then tells the detector to check only that action and reopens frame processing.
	 */
	public Runnable showNextActionRunnable = new Runnable() {
		@Override
		public void run() {
			if (null != GarraDorHelper.getLiveDetector()) {
				GarraDorHelper.onMethodChanged(
						new int[] { actions[actionIndex] });
				currentAction = actions[actionIndex];
				scheduleSilentTimeout();
				previewReady = true;
			}
		}
	};

	/**
	 * Scheduled only for the gaze action, 2.5 seconds after it is handed to the detector;
	 * releaseAll switches the bypass off again.
	 */
	public Runnable resetSdkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				GarraDorHelper.setBypassCheck(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Each hide listener runs when the flip of a finished action's layout ends. It hides that
	 * layout and shows the action at actionIndex, which the next-one callback has already
	 * advanced; this one also hides the gaze caption.
	 */
	public Animation.AnimationListener hideGazeListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation arg0) {
			gazeLayout.setVisibility(View.GONE);
			gazeText.setVisibility(View.GONE);
			showActionAtIndex(GarraDorActivity.this, actionIndex);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}
	};
	public Animation.AnimationListener hideNodListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation arg0) {
			nodLayout.setVisibility(View.GONE);
			showActionAtIndex(GarraDorActivity.this, actionIndex);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}
	};
	public Animation.AnimationListener hideShakeListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation arg0) {
			shakeLayout.setVisibility(View.GONE);
			showActionAtIndex(GarraDorActivity.this, actionIndex);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}
	};
	public Animation.AnimationListener hideLeftListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation arg0) {
			leftLayout.setVisibility(View.GONE);
			showActionAtIndex(GarraDorActivity.this, actionIndex);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}
	};
	public Animation.AnimationListener hideRightListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation arg0) {
			rightLayout.setVisibility(View.GONE);
			showActionAtIndex(GarraDorActivity.this, actionIndex);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}
	};
	public Animation.AnimationListener hideBlinkListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation arg0) {
			blinkLayout.setVisibility(View.GONE);
			showActionAtIndex(GarraDorActivity.this, actionIndex);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}
	};
	public Animation.AnimationListener hideOpenMouthListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation arg0) {
			openMouthLayout.setVisibility(View.GONE);
			showActionAtIndex(GarraDorActivity.this, actionIndex);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}
	};
	/**
	 * Sixty one-second ticks. If no face is ready before the count reaches zero, the run fails
	 * with -1001. onPreviewFrame cancels the timer on the first face-ready frame.
	 */
	public CountdownTimer countdownTimer = new CountdownTimer(60000, 1000);

	/**
	 * Used as the progress sleep per step, so one action lasts about 1001 times this many
	 * milliseconds; a value of 10 gives roughly ten seconds.
	 */
	private int getActionTimeout() {
		return ValueUtils.getSingleActionDectTime();
	}

	/**
	 * The succeed image's background must be an AnimationDrawable, or the cast throws.
	 */
	private void startSuccessAnim() {
		succeedImageView.setVisibility(View.VISIBLE);
		succeedAnim = (AnimationDrawable) succeedImageView.getBackground();
		succeedAnim.start();
	}

	/**
	 * Restarts the sequence from the first action with no successes and enables the automatic end
	 * checks. It does nothing once paused.
	 */
	private void resetActionState() {
		if (isPaused) {
			return;
		}
		successCount = 0;
		actionIndex = 0;
		showAction(actionIndex);
		autoStart = true;
	}

	/**
	 * Enters the action phase once, when the detector signals that guidance is over. It resets the
	 * start image and then shows the first action.
	 */
	private void startFirstAction() {
		if (isFirstRun) {
			isFirstRun = false;
			showGuideHint();
			previewReady = true;
			autoStart = true;
			showFirstAction();
		}
	}

	/**
	 * Drops the cached face frames and the detector's no-face count, so guidance collects frames
	 * afresh after a continuity break.
	 */
	private void releaseDetector() {
		faceResultCache.clear();
		GarraDorHelper.resetNoFaceCount();
	}

	/**
	 * Flips the layout of actions[index] with the single shared rotateAnimation. Setting a
	 * listener replaces the one set before, so only the latest flip triggers the next showAction.
	 * A code with no case here starts no flip, and then no next action is shown.
	 */
	private void startActionAnim(int index) {
		int action = actions[index];
		switch (action) {
		case 0:
			rotateAnimation.setAnimationListener(hideGazeListener);
			gazeLayout.startAnimation(rotateAnimation);
			break;
		case 9:
			rotateAnimation.setAnimationListener(hideBlinkListener);
			blinkLayout.startAnimation(rotateAnimation);
			break;
		case 3:
			rotateAnimation.setAnimationListener(hideLeftListener);
			leftLayout.startAnimation(rotateAnimation);
			break;
		case 4:
			rotateAnimation.setAnimationListener(hideRightListener);
			rightLayout.startAnimation(rotateAnimation);
			break;
		case 7:
			rotateAnimation.setAnimationListener(hideOpenMouthListener);
			openMouthLayout.startAnimation(rotateAnimation);
			break;
		case 1:
			rotateAnimation.setAnimationListener(hideShakeListener);
			shakeLayout.startAnimation(rotateAnimation);
			break;
		case 2:
			rotateAnimation.setAnimationListener(hideNodListener);
			nodLayout.startAnimation(rotateAnimation);
			break;
		}
	}

	/**
	 * Exchanges two entries of actions in place; shuffleActions uses it.
	 */
	private void swapActions(int indexA, int indexB) {
		int tmp = actions[indexA];
		actions[indexA] = actions[indexB];
		actions[indexB] = tmp;
	}

	/**
	 * With false, installs every detector listener; with true, clears them all. The good-face
	 * listener is set either way at the end, to the new listener or to null. releaseAll calls this
	 * with true before releasing the detector.
	 */
	private void registerCallbacks(boolean isRelease) {
		GarraDorHelper.OnGoodFaceListener goodFaceListener;
		if (!isRelease) {
			// Quality failures count only after the face is ready and while the run is live and
			// waiting. They mark a retry, stop the bar, and record a specific code or the generic
			// -1011, and checkNextAction then ends the run on the next frame.
			GarraDorHelper
					.setBad3DListener(new GarraDorHelper.OnBad3DStructureListener() {
						@Override
						public void onEvent() {
							if (isFaceReady && isLiveRunning && isWaiting) {
								setNeedRetry(GarraDorActivity.this, true);
								resetProgressOf(GarraDorActivity.this, false);
								if (ValueUtils.isDistingguishReason()) {
									setResultCode(GarraDorActivity.this, "-1008");
								} else {
									setResultCode(GarraDorActivity.this, "-1011");
								}
								LogUtil.i(tag, "243 mRezion = " + resultCode);
							}
						}
					});

			GarraDorHelper
					.setBadColorListener(new GarraDorHelper.OnBadColorListener() {
						@Override
						public void onEvent() {
							if (isFaceReady && isLiveRunning && isWaiting) {
								setNeedRetry(GarraDorActivity.this, true);
								resetProgressOf(GarraDorActivity.this, false);
								if (ValueUtils.isDistingguishReason()) {
									setResultCode(GarraDorActivity.this, "-1009");
								} else {
									setResultCode(GarraDorActivity.this, "-1011");
								}
								LogUtil.i(tag, "onBadColorResult(), mRezion = "
										+ resultCode);
							}
						}
					});

			// During guidance, meaning the face is not ready, the face-in prompt is playing and no
			// result is awaited yet, a continuity break only clears the cache. After that it is
			// handled like the other quality failures, with -1010 or -1011.
			GarraDorHelper
					.setBadContinuityListener(new GarraDorHelper.OnBadContinuityListener() {
						@Override
						public void onEvent() {
							if (!isFaceReady && isDetecting && !awaitingResult) {
								releaseDetection(GarraDorActivity.this);
								return;
							}
							if (!(isLiveRunning && isWaiting && isFaceReady)) {
								return;
							}
							setNeedRetry(GarraDorActivity.this, true);
							resetProgressOf(GarraDorActivity.this, false);
							if (ValueUtils.isDistingguishReason()) {
								setResultCode(GarraDorActivity.this, "-1010");
							} else {
								setResultCode(GarraDorActivity.this, "-1011");
							}
							LogUtil.i(tag, "onBadContinuityResult(), mRezion = "
									+ resultCode);
						}
					});

			// A detection error always records -1005, whether or not reasons are distinguished.
			GarraDorHelper
					.setDetectErrorListener(new GarraDorHelper.OnDetectErrorListener() {
						@Override
						public void onEvent() {
							if (isFaceReady && isLiveRunning && isWaiting) {
								setNeedRetry(GarraDorActivity.this, true);
								resetProgressOf(GarraDorActivity.this, false);
								setResultCode(GarraDorActivity.this, "-1005");
								LogUtil.i(tag, "onBadMovementTypeResult(), mRezion = "
										+ resultCode);
							}
						}
					});

			// Acts only while resultCode still holds its starting value, so an earlier failure
			// reason is kept. It stops frames and the bar, records -1002, and goes through
			// failDetect, whose prompt ends with failAndStop.
			GarraDorHelper
					.setNoFaceInterruptListener(new GarraDorHelper.OnNoFaceInterruptListener() {
						@Override
						public void onEvent() {
							if (isFaceReady
									&& StringUtils.isStrEqual(resultCode, "-1012")) {
								setPreviewReady(GarraDorActivity.this, false);
								resetProgressOf(GarraDorActivity.this, false);
								setNeedRetry(GarraDorActivity.this, true);
								setResultCode(GarraDorActivity.this, "-1002");
								failDetectOf(GarraDorActivity.this, false);
								setRunning(GarraDorActivity.this, false);
							}
						}
					});

			GarraDorHelper
					.setStatusListener(new GarraDorHelper.StatusListener() {});

			// Same flow as the no-face interrupt, but records -1003.
			GarraDorHelper
					.setMultiFaceInterruptListener(new GarraDorHelper.OnMultiFaceInterruptListener() {
						@Override
						public void onEvent() {
							if (isFaceReady
									&& StringUtils.isStrEqual(resultCode, "-1012")) {
								setPreviewReady(GarraDorActivity.this, false);
								resetProgressOf(GarraDorActivity.this, false);
								setNeedRetry(GarraDorActivity.this, true);
								setResultCode(GarraDorActivity.this, "-1003");
								failDetectOf(GarraDorActivity.this, false);
								setRunning(GarraDorActivity.this, false);
							}
						}
					});

			// Counts a passed action; stale events after the run stopped waiting are ignored.
			// setRunning(false) keeps the bar's end from reporting a timeout for this action.
			GarraDorHelper
					.setLiveSuccessListener(new GarraDorHelper.OnLiveSuccessListener() {
						@Override
						public void onEvent() {
							if (!(isLiveRunning && isWaiting)) {
								return;
							}
							setActionOk(GarraDorActivity.this, true);
							setNeedRetry(GarraDorActivity.this, false);
							nextSuccessCount(GarraDorActivity.this);
							setRunning(GarraDorActivity.this, false);
							LogUtil.i(tag, "onGarraDorPass(), nSuccessCnt = "
									+ getActions(GarraDorActivity.this).length + "----" + getSuccessCount(GarraDorActivity.this));
							// With three actions, the third success leaves successCount at 3, and
							// 3 <= 3 takes the final branch.
							if (getActions(GarraDorActivity.this).length <= getSuccessCount(GarraDorActivity.this)) {
								setActionOk(GarraDorActivity.this, false);
								// A pass needs at least one cached face frame; otherwise the run
								// ends with -1007 through needRetry.
								if (getFaceResults(GarraDorActivity.this).getImages().size() > 0) {
									setPassing(GarraDorActivity.this, true);
									LogUtil.i(tag, "活检通过" + isLivePassed(GarraDorActivity.this));
								} else {
									setResultCode(GarraDorActivity.this, "-1007");
									setExiting(GarraDorActivity.this, true);
									setNeedRetry(GarraDorActivity.this, true);
								}
							} else {
								// resetProgress(true) leaves progressRunning on but zeroes the
								// sleep, so the current bar thread races to 1001 and exits without
								// reporting -1006.
								resetProgressOf(GarraDorActivity.this, true);
								// If the view reports status 6, the success sound and animation
								// start now. Otherwise isActionSuccess stays true, and the
								// action-completion callback plays them when the current sound
								// ends.
								if (getDetectView(GarraDorActivity.this).getStatus() == 6) {
									setActionOk(GarraDorActivity.this, false);
									getDetectView(GarraDorActivity.this).play(11, 1);
									playSuccessAnim(GarraDorActivity.this);
									LogUtil.i(tag, "startSucceedAnim,活检动作结束后，闲置动作之前，nextone 语音之后");
								} else {
									LogUtil.i(tag, "nextone 语音未结束");
								}
								// Holds the detector on code 6 until showNextActionRunnable hands
								// it the next action.
								GarraDorHelper.onMethodChanged(new int[] { 6 });
								setCurrentAction(GarraDorActivity.this, 6);
							}
						}
					});

			GarraDorHelper
					.setLowQualityListener(new GarraDorHelper.OnLowQualityListener() {
						@Override
						public void onEvent() {
							setTipShown(GarraDorActivity.this, true);
							showTipView(GarraDorActivity.this);
							LogUtil.i(tag, "光线过暗");
						}
					});

			GarraDorHelper
					.setStateListener(new GarraDorHelper.StateListener() {});

			// Starts the guider animation only after actionCheckRunnable has set isSaveDone. Until
			// a good face is seen, each rejection flips the mirroring used for frame conversion.
			GarraDorHelper
					.setFaceRejectListener(new GarraDorHelper.OnFaceRejectListener() {
						@Override
						public void onEvent() {
							if (isSaveDone(GarraDorActivity.this)) {
								guiderAnim.start();
							}
							LogUtil.i(tag, "无人脸或者不在人脸框内");
							if (!isNoFace(GarraDorActivity.this)) {
								boolean isMirror = isMirrored(GarraDorActivity.this);
								setMirrored(GarraDorActivity.this, !isMirror);
							}
							hideTipOf(GarraDorActivity.this);
						}
					});

			// Signal that guidance is over. It starts the action phase unless that phase has
			// already started, the run is closing, or the face-in prompt is still playing.
			GarraDorHelper
					.setThresholdListener(new GarraDorHelper.OnThresholdListener() {
						@Override
						public void onEvent() {
							if (isFaceReady || isExiting
									|| (isDetecting && !awaitingResult)) {
								return;
							}
							LogUtil.i(tag, "引导过程结束，开始动作检测");
							startDetection(GarraDorActivity.this);
						}
					});

			// A good single-frame face stops the guider, freezes mirroring by setting isNoFace,
			// and hides the low-light tip.
			goodFaceListener = new GarraDorHelper.OnGoodFaceListener() {
				@Override
				public void onEvent() {
					guiderAnim.stop();
					setNoFace(GarraDorActivity.this, true);
					if (null != getTipLayout(GarraDorActivity.this)) {
						setTipShown(GarraDorActivity.this, false);
						getTipLayout(GarraDorActivity.this).setVisibility(View.INVISIBLE);
						LogUtil.i(tag, "单帧人脸检测通过");
					}
				}
			};
		} else {
			goodFaceListener = null;
			GarraDorHelper.setBad3DListener(null);
			GarraDorHelper.setBadColorListener(null);
			GarraDorHelper.setBadContinuityListener(null);
			GarraDorHelper.setDetectErrorListener(null);
			GarraDorHelper.setNoFaceInterruptListener(null);
			GarraDorHelper.setStatusListener(null);
			GarraDorHelper.setMultiFaceInterruptListener(null);
			GarraDorHelper.setLiveSuccessListener(null);
			GarraDorHelper.setLowQualityListener(null);
			GarraDorHelper.setStateListener(null);
			GarraDorHelper.setFaceRejectListener(null);
			GarraDorHelper.setThresholdListener(null);
		}
		GarraDorHelper.setGoodFaceListener(goodFaceListener);
	}

	/**
	 * Does nothing unless ValueUtils.isAddRectable. It wraps the picture through PgpUtil as a JPG,
	 * stores the output in the field picBytes (the parameter of the same name shadows it), and
	 * optionally writes the output to mSaveDir and media-scans it. Synchronized on the activity.
	 */
	private synchronized void saveBestPicWithPgp(byte[] picBytes,
												 String mSaveDir) {
		if (ValueUtils.isAddRectable()) {
			ByteArrayInputStream in = new ByteArrayInputStream(picBytes);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PgpUtil.buildPGPFromStream(in, out, picBytes.length, "JPG");
			this.picBytes = out.toByteArray();
			if (ValueUtils.isPgpSaveSdcard()) {
				FileUtils.saveImageByByteAndPath(this.picBytes, mSaveDir);
				mediaScanner.scanFile(mSaveDir, "image/*");
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the file at path. The result is true when the bytes finally held in picBytes are
	 * non-empty, after the optional wrapping has replaced them.
	 */
	private boolean loadAndSaveImage(String path, boolean isLight) {
		picBytes = FileUtils.imageToByte(path);
		if (picBytes != null && picBytes.length > 0) {
			saveBestPicWithPgp(picBytes, path);
		}
		if (picBytes != null && picBytes.length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Sizes the buffer from available() and reads once. Returns null when the asset is empty or
	 * any exception occurs.
	 */
	private byte[] readAssetBytes(String filePath) {
		byte[] sGzipBuf = null;
		try {
			InputStream in = getAssets().open(filePath);
			int size = in.available();
			if (size > 0) {
				sGzipBuf = new byte[size];
				in.read(sGzipBuf);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sGzipBuf;
	}

	/**
	 * Shows the layout, frame animation and prompt for actions[index], records its moveState,
	 * starts that action's progress bar, and one second later hands the action to the detector. It
	 * returns before changing anything once paused.
	 */
	private void showAction(int index) {
		LogUtil.i(tag, "show positions[index] = " + actions[index]);
		if (isPaused) {
			return;
		}
		tipMessage = null;
		// Each action plays its own pair of values on detectView; an unknown code leaves
		// tipMessage null, and the bar and detector hand-off still run.
		switch (actions[index]) {
		case 0:
			gazeLayout.setVisibility(View.VISIBLE);
			tipMessage = "请注视屏幕";
			detectView.play(2, 7);
			moveState = "g";
			break;
		case 1:
			shakeLayout.setVisibility(View.VISIBLE);
			shakeAnim.start();
			tipMessage = "请缓慢摇头";
			detectView.play(0, 8);
			moveState = "s";
			break;
		case 2:
			nodLayout.setVisibility(View.VISIBLE);
			nodAnim.start();
			tipMessage = "请缓慢点头";
			detectView.play(1, 9);
			moveState = "n";
			break;
		case 3:
			leftLayout.setVisibility(View.VISIBLE);
			leftAnim.start();
			tipMessage = "请左转头摆正";
			detectView.play(6, 10);
			moveState = "l";
			break;
		case 4:
			rightLayout.setVisibility(View.VISIBLE);
			rightAnim.start();
			tipMessage = "请右转头摆正";
			detectView.play(12, 11);
			moveState = "r";
			break;
		case 7:
			openMouthLayout.setVisibility(View.VISIBLE);
			openMouthAnim.start();
			tipMessage = "请张下嘴";
			detectView.play(7, 13);
			moveState = "o";
			break;
		case 9:
			blinkLayout.setVisibility(View.VISIBLE);
			blinkAnim.start();
			tipMessage = "请眨下眼";
			detectView.play(9, 12);
			moveState = "b";
			break;
		default:
			break;
		}

		// The message is left alone after a failure hint or once exiting, so a failure prompt is
		// not overwritten.
		if (!isTimeoutHint && !isExiting) {
			messageText.setText(tipMessage);
			messageText.invalidate();
		}
		startProgress();
		// The detector is switched only after this delay, and meanwhile it stays on code 6 from
		// the previous success.
		handler.postDelayed(showNextActionRunnable, 1000);
	}

	/**
	 * Zeroing progressDuration also keeps any running bar thread from reporting -1006. A success
	 * passes true, which leaves that thread running so it ends on its own.
	 */
	private void resetProgress(boolean hasSucceed) {
		if (!hasSucceed) {
			stopProgress();
		}
		progressDuration = 0;
	}

	/**
	 * On notch screens, pushes the title below each notch rectangle and grows the content bar to
	 * match. Non-notch devices return after logging.
	 */
	private void notchInit() {
		if (!notchHelper.isNotchScreen(this)) {
			LogUtil.i(tag, Build.MODEL + "is not notchScreen device");
			return;
		}
		notchHelper.setDisplayInNotch(this);
		notchHelper.getNotchInfo(this, new NotchScreen.NotchScreenCallback() {
			@Override
			public void onResult(NotchScreen.NotchScreenInfo notchInfo) {
				LogUtil.i(tag, "Is this screen notch? " + notchInfo.hasNotch);
				if (notchInfo.hasNotch) {
					// For a notch rectangle with bottom 80, the content height grows by 80 and the
					// title's top margin becomes 80. A second rectangle adds again to the height
					// but replaces the margin.
					for (Rect rect : notchInfo.notchRects) {
						LogUtil.i(tag, "notch screen Rect =  " + rect.toShortString());
						LinearLayout linearLayoutContent = (LinearLayout) GarraDorActivity.this.findViewById(FileUtils.getResIdByTypeAndName(GarraDorActivity.this, "id", "htjc_bar_content"));
						LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) linearLayoutContent.getLayoutParams();
						contentLayoutParams.height += rect.bottom;
						linearLayoutContent.setLayoutParams(contentLayoutParams);
						RelativeLayout relativeLayoutTitle = (RelativeLayout) GarraDorActivity.this.findViewById(FileUtils.getResIdByTypeAndName(GarraDorActivity.this, "id", "htjc_bar_title"));
						LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) relativeLayoutTitle.getLayoutParams();
						topLayoutParams.topMargin = rect.bottom;
						relativeLayoutTitle.setLayoutParams(topLayoutParams);
						setFaceDetectOn(GarraDorActivity.this, true);
					}
				}
			}
		});
	}

	/**
	 * Stops the frame animation of the finished action; gaze has no frame animation, so it needs
	 * nothing.
	 */
	private void stopActionAnim(int index) {
		int action = actions[index];
		switch (action) {
		case 0:
			break;
		case 9:
			blinkAnim.stop();
			break;
		case 3:
			leftAnim.stop();
			break;
		case 4:
			rightAnim.stop();
			break;
		case 7:
			openMouthAnim.stop();
			break;
		case 1:
			shakeAnim.stop();
			break;
		case 2:
			nodAnim.stop();
			break;
		default:
			break;
		}
	}

	/**
	 * Ends the run once. It opens the success screen if a verified picture was saved; otherwise it
	 * fails, using -1007 when the liveness check itself had passed.
	 */
	private void finishDetect(boolean isTimeout) {
		if (isLiveRunning) {
			isLiveRunning = false;
			previewReady = false;
			if (!isFinishing()) {
				stopActionAnim(actionIndex);
			}
			// isFailing is held true only while the success flow runs and cleared right after it.
			if (saveBestPic(isTimeout)) {
				isFailing = true;
				resetProgress(true);
				clearMessage();
				toSuccess2();
				isExiting = true;
				isFailing = false;
			} else {
				if (isPassing) {
					resultCode = "-1007";
				}
				failDetect(isTimeout);
			}
		}
	}

	/**
	 * Does nothing if the tip view was never found or has already been released.
	 */
	private void hideTip() {
		if (null != tipLayout) {
			isTipShown = false;
			tipLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * This returns true only when the run passed and a cached frame produced a valid JPEG that was
	 * saved and reloaded. On every path, picDir is then reset to the sdcard DCIM folder or to the
	 * cache dravelin folder.
	 */
	private boolean saveBestPic(boolean isLight) {
		// The cache entries are visited in its iteration order, and the first entry that yields a
		// valid JPEG ends the search.
		Iterator it = faceResultCache.getImages().entrySet().iterator();
		List<String> paths = FileUtils.getPicPath();
		if (isPassing) {
			while (it.hasNext()) {
				byte[] picBytes = (byte[]) ((Map.Entry) it.next()).getValue();
				if (isPassing && picBytes.length > 0) {
					paths.removeAll(paths);
					FileUtils.savePicByBlur(picBytes, null);

					this.picBytes = FileUtils.imageToByte(paths.get(0));

					// Accepts the bytes only if they start with the JPEG start marker FF D8 and
					// end with the end marker FF D9, so a truncated or foreign file is skipped.
					if (this.picBytes != null && this.picBytes.length > 0
							&& (0xff & this.picBytes[0]) == 0xff
							&& (0xff & this.picBytes[1]) == 0xd8
							&& (0xff & this.picBytes[this.picBytes.length - 2]) == 0xff
							&& (0xff & this.picBytes[this.picBytes.length - 1]) == 0xd9) {

						FileUtils.saveImageByByteAndPath(this.picBytes,
								picDir + bestPicName);

						// The watermark is applied only when enabled and both the title and the
						// position string are non-empty; the positions are parsed into an int
						// array first.
						if (ValueUtils.isWaterable() && StringUtils.isNotNull(ValueUtils.getWaterTitle()) && StringUtils.isNotNull(ValueUtils.getWaterPositions())) {
							int[] position = StringUtils.stringToInts(ValueUtils.getWaterPositions());
							FileUtils.addWatermark(picDir + bestPicName
									, null, ValueUtils.getWaterTitle(), position);
						}
						// Writes the possibly wrapped bytes back to the best picture file before
						// picDir is moved.
						if (loadAndSaveImage(picDir + bestPicName, isLight)) {
							saveBestPicToFile();
							if (isSdcardMode) {
								picDir = FileUtils.getSdcardPath()
										+ "/DCIM/";
							} else {
								picDir = getCacheDir().getPath() + "/dravelin/";
							}
							return true;
						}
					}
				}
			}
		}

		// Reached when the run did not pass or no cached frame gave a valid JPEG; picDir is reset
		// just as on success.
		if (isSdcardMode) {
			picDir = FileUtils.getSdcardPath()
					+ "/DCIM/";
		} else {
			picDir = getCacheDir().getPath() + "/dravelin/";
		}
		return false;
	}

	/**
	 * Hides the low-light tip and resets the start image to its normal drawable; either view may
	 * be absent.
	 */
	private void showGuideHint() {
		if (null != tipLayout)
			tipLayout.setVisibility(View.GONE);
		if (null != startImage)
			startImage.setBackgroundResource(FileUtils
					.getResIdByTypeAndName(getApplicationContext(),
							"drawable", "htjc_normal"));
	}

	/**
	 * A timeout fails immediately with -1012. Any other failure plays the failure prompt, and its
	 * completion callback later calls failAndStop, so the code recorded earlier is the one sent.
	 */
	private void failDetect(boolean isTimeout) {
		if (isWaiting) {
			isWaiting = false;
			resetProgress(false);
			if (isTimeout) {
				LogUtil.i(tag, " +++++ 752 LIVE_CALLBACK_12 ++++");
				resultCode = "-1012";
				failAndStop();
			} else {
				isTimeoutHint = true;
				LogUtil.i(tag, " +++++ 760 LIVE_CALLBACK_12 ++++");
				if (detectView != null)
					detectView.play(4, 6);
			}
		}
	}

	/**
	 * Shows the low-light tip and fills in its text from the string resource found by name.
	 */
	private void showTip() {
		if (null != tipLayout) {
			tipLayout.setVisibility(View.VISIBLE);
		}
		if (null != tipText) {
			tipText.setText(getResources().getString(FileUtils
					.getResIdByTypeAndName(getApplicationContext(),
							"string", "htjc_guide_remind_dark")));
		}
	}

	/**
	 * Called on every face-ready frame. A pending retry ends the run, and a pass ends it only when
	 * ValueUtils.isNeedCheck is false. Both need autoStart, and finishDetect ignores repeated
	 * calls.
	 */
	private void checkNextAction() {
		if (needRetry || isPassing) {
			isExiting = true;
			if (needRetry) {
				needRetry = false;
				if (autoStart) {
					finishDetect(false);
				}
			}
			if (isPassing && !ValueUtils.isNeedCheck() && autoStart) {
				finishDetect(false);
			}
		}
	}

	/**
	 * Builds the action list and prepares the detector, then checks the license and storage. Any
	 * failure finishes the activity with RESULT_OK and an mRezion code. On success it creates
	 * detectView and its prompt callbacks, which initViews and the listeners rely on.
	 */
	private void initDetection() {
		initActions();
		int initLiveResult = GarraDorHelper
				.initPositions(actions);
		currentAction = actions[0];
		GarraDorHelper.setBypassCheck(false);
		Bundle result = new Bundle();
		result.putByteArray("pic_result", null);
		result.putBoolean("check_pass", false);
		result.putString("mMove", moveState);
		// An initPositions result of -10 maps to -1013, any other non-zero result to -1012; the
		// license check's 1 maps to -1013, and any other non-zero value to -1012.
		if (initLiveResult == -10) {
			result.putString("mRezion", "-1013");
			Intent data = new Intent();
			data.putExtra("result", result);
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		}
		if (initLiveResult != 0) {
			result.putString("mRezion", "-1012");
			Intent data = new Intent();
			data.putExtra("result", result);
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		}

		int checkLic = checkLicense();
		LogUtil.e(tag, "checkLic = " + checkLic);
		if (checkLic == 1) {
			result.putString("mRezion", "-1013");
			Intent data = new Intent();
			data.putExtra("result", result);
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		} else if (checkLic != 0) {
			result.putString("mRezion", "-1012");
			Intent data = new Intent();
			data.putExtra("result", result);
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		}
		if (hasLicenseError()) {
			result.putString("mRezion", "-1013");
			Intent data = new Intent();
			data.putExtra("result", result);
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		}

		// No usable sdcard ends the run with -1015 before any view or camera work.
		if (!SdUtils.isSDCardEnable()) {
			result.putString("mRezion", "-1015");
			Intent data = new Intent();
			data.putExtra("result", result);
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		}
		mediaScanner = new MediaScanner(getApplicationContext());
		detectView = new BaseSurfaceView(this, null);
		setCallbacks();
	}

	/**
	 * Sends the license file text, or null when the asset is missing or empty, together with the
	 * product id. 0 means valid, and initDetection reads 1 as a license failure.
	 */
	private int checkLicense() {
		byte[] buf = null;
		buf = readAssetBytes(LIC_FILE);
		return DravelinAuth.CheckLic((buf != null) ? new String(buf) : null,
				VersionUtils.getProductID());
	}

	private boolean hasLicenseError() {
		return false;
	}

	/**
	 * For example, if the configured list parses to [0, 1, 2, 9] and selectActionsNum is "2", the
	 * list is shuffled when random order is on and the first two entries are kept. "-1" keeps
	 * every entry. A non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	private void initActions() {
		actions =
				StringUtils.stringToInts(
						ValueUtils.getActions());
		if (ValueUtils.isRandomable()) {
			shuffleActions();
		}
		String selectActionsNumStr = ValueUtils.getSelectActionsNum();
		if (!selectActionsNumStr.equals("-1")) {
			int selectActionsNum = Integer.parseInt(selectActionsNumStr);
			int[] actionsTemp = new int[selectActionsNum];
			if (actionsTemp.length <= actions.length) {
				for (int i = 0; i < actionsTemp.length; i++) {
					actionsTemp[i] = actions[i];
				}
				actions = actionsTemp;
			} else {
				// A count larger than the list keeps the whole list and only shows this toast.
				Toast.makeText(getApplicationContext(), "selectActionsNum不应大于actions,使用默认值-1",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fisher–Yates shuffle: each position i, from the last down to 0, swaps with a random index in
	 * [0, i], so every order is equally likely. At i = 0 it swaps the entry with itself.
	 */
	private void shuffleActions() {
		Random random = new Random();
		for (int i = actions.length - 1; i >= 0; i--) {
			swapActions(random.nextInt(i + 1), i);
		}
	}

	/**
	 * Links the prompt sounds to the action flow. Completion callbacks may not run on the UI
	 * thread, so view work is posted to the handler, and each callback except the hide-image posts
	 * returns early once paused.
	 */
	private void setCallbacks() {
		detectView.setActionCompletionCallback(new BaseSurfaceView.ActionCompletionCallback() {
			@Override
			public void onCompletion() {
				if (isPaused) {
					return;
				}
				// Plays the success prompt after a sound that was still running when the
				// live-success listener fired.
				if (isActionSuccess) {
					detectView.play(11, 3);
					getHandler(GarraDorActivity.this).post(
							new Runnable() {
								@Override
								public void run() {
									playSuccessAnim(GarraDorActivity.this);
									LogUtil.e(tag, "hasActionSuccess--------------动作声音结束,  nextone声音结束");
								}
							});
				}
			}
		});

		detectView.setFaceInCompletionCallback(new BaseSurfaceView.FaceInCompletionCallback() {
			@Override
			public void onCompletion() {
				if (isPaused) {
					return;
				}
				// The face-in prompt is done: frames may now be processed, once the view also
				// reports status 6 in onPreviewFrame.
				setDetecting(GarraDorActivity.this, false);
				setAwaitingResult(GarraDorActivity.this, true);
				setSurfaceReady(GarraDorActivity.this, true);
			}
		});

		detectView.setFailCompletionCallback(new BaseSurfaceView.FailCompletionCallback() {
			@Override
			public void onCompletion() {
				if (isPaused) {
					return;
				}
				if (null != getHandler(GarraDorActivity.this)) {
					getHandler(GarraDorActivity.this).post(
							new Runnable() {
								@Override
								public void run() {
									// The failure prompt is done; failAndStop opens the fail
									// screen with the reason recorded earlier.
									onLiveFail(GarraDorActivity.this);
								}
							});
				}
			}
		});

		detectView.setNextOneCompletionCallback(new BaseSurfaceView.NextOneCompletionCallback() {
			@Override
			public void onCompletion() {
				getHandler(GarraDorActivity.this).post(
						new Runnable() {
							@Override
							public void run() {
								hideSuccessImage();
							}
						});
				if (isPaused) {
					return;
				}
				// nextActionIndex returns the old index but stores it plus one, so the test below
				// sees the new value.
				nextActionIndex(GarraDorActivity.this);
				// Only indices 1 to 7 flip the previous action's layout. For example, after the
				// first action the index goes from 0 to 1 and actions[0] is flipped, and its hide
				// listener then shows actions[1].
				if (1 == actionIndex || 2 == actionIndex || 3 == actionIndex
						|| 4 == actionIndex || 5 == actionIndex
						|| 6 == actionIndex || 7 == actionIndex) {
					setActionOk(GarraDorActivity.this, false);
					stopProgressOn(GarraDorActivity.this);
					getHandler(GarraDorActivity.this)
							.post(new Runnable() {
								@Override
								public void run() {
									showActionAt(GarraDorActivity.this,
											actionIndex - 1);
								}
							});
				}
			}
		});

		detectView.setPassCompletionCallback(new BaseSurfaceView.PassCompletionCallback() {
			@Override
			public void onCompletion() {
				getHandler(GarraDorActivity.this).post(
						new Runnable() {
							@Override
							public void run() {
								hideSuccessImage();
							}
						});
				if (isPaused) {
					return;
				}
				getHandler(GarraDorActivity.this).post(
						new Runnable() {
							@Override
							public void run() {
								runSuccess(GarraDorActivity.this);
							}
						});

				// Marks the activity as exiting right away, so onPause does not return -2 while
				// the success screen opens.
				setExiting(GarraDorActivity.this, true);
				setFailing(GarraDorActivity.this, false);
			}
		});
	}

	/**
	 * Sizes the preview to full screen width with a 4:3 portrait height; a 1080 pixel wide screen
	 * gives 1080 × 640 / 480 = 1440.
	 */
	private void initPreview() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		previewView = (SurfaceView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "sfv_preview"));
		ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
		layoutParams.width = dm.widthPixels;
		layoutParams.height = layoutParams.width * 640 / 480;
		previewView.setLayoutParams(layoutParams);
		surfaceHolder = previewView.getHolder();

		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.addCallback(this);
	}

	/**
	 * Must run after initDetection, because it uses the views and animations that the action flow
	 * and listeners reach through these fields. notchInit goes first so its layout changes apply
	 * before the preview is sized.
	 */
	private void initViews() {
		notchInit();
		initPreview();

		faceDetector = new FaceDetectorProvider(this).getDetector();
		faceRectImage = (ImageView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "iv_facerect"));
		guiderImage = (ImageView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "iv_guider"));
		progressBar = (RoundProgressBarView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "roundProgressBar"));

		startLayout = (LinearLayout) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "ll_start"));
		startImage = (ImageView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "iv_start"));
		returnImage = (ImageView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "iv_return"));
		// The return button finishes only once. Setting isExiting first keeps onPause from
		// replacing the result with -2.
		returnImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isExiting) {
					setExiting(GarraDorActivity.this, true);
					finish();
				}
			}
		});
		messageText = (TextView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "txt_message"));

		gazeText = (TextView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "tv_gaze"));
		tipLayout = (RelativeLayout) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "rl_tip"));
		tipText = (TextView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "tv_tip"));
		shakeImage = (ImageView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "img_shake"));
		nodImage = (ImageView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "img_nod"));
		leftImage = (ImageView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "img_left"));
		rightImage = (ImageView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "img_right"));
		blinkImage = (ImageView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "img_blink"));
		openMouthImage = (ImageView) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "img_openmouth"));
		shakeLayout = (LinearLayout) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "ll_shake"));
		nodLayout = (LinearLayout) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "ll_nod"));
		blinkLayout = (LinearLayout) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "ll_blink"));
		openMouthLayout = (LinearLayout) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "ll_openmouth"));
		gazeLayout = (LinearLayout) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "ll_gaze3"));
		leftLayout = (LinearLayout) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "ll_left"));
		rightLayout = (LinearLayout) findViewById(FileUtils
				.getResIdByTypeAndName(getApplicationContext(),
						"id", "ll_right"));

		// Uses the same view id as guiderImage. Its drawable, not its background, must be an
		// AnimationDrawable; it is stopped here so the guider stays still until a face is
		// rejected.
		guideImageView = (ImageView) findViewById(FileUtils.getResIdByTypeAndName(getApplicationContext(), "id", "iv_guider"));
		guiderAnim = (AnimationDrawable) guideImageView.getDrawable();
		guiderAnim.stop();
		succeedImageView = (ImageView) findViewById(FileUtils.getResIdByTypeAndName(getApplicationContext(), "id", "iv_succeed"));

		// Each action image's background must be an AnimationDrawable; showAction starts these and
		// stopActionAnim stops them.
		shakeAnim = (AnimationDrawable) shakeImage.getBackground();
		nodAnim = (AnimationDrawable) nodImage.getBackground();
		leftAnim = (AnimationDrawable) leftImage.getBackground();
		rightAnim = (AnimationDrawable) rightImage.getBackground();
		blinkAnim = (AnimationDrawable) blinkImage.getBackground();
		openMouthAnim = (AnimationDrawable) openMouthImage.getBackground();

		initRotateAnim();
	}

	/**
	 * Flips a layout 180 degrees around a pivot at half of 140 dp in each direction, over 300 ms.
	 * If dp2px returns 420, the pivot is (210, 210).
	 */
	private void initRotateAnim() {
		float px = 140f;
		int center = DensityUtils.dp2px(this, px);
		int centerY = DensityUtils.dp2px(this, px);
		rotateAnimation = new Rotate3dAnimation(0, 180, center / 2f, centerY / 2,
				0, false);
		rotateAnimation.setDuration(300);
		rotateAnimation.setFillAfter(false);
		rotateAnimation.setInterpolator(new AccelerateInterpolator());
	}

	/**
	 * Creates picDir if needed and writes picBytes as the best picture there; saveBestPic calls it
	 * after picDir is already set for the result.
	 */
	private void saveBestPicToFile() {
		File dir = new File(picDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileUtils.saveImageByByteAndPath(picBytes, picDir + bestPicName);
	}

	private void clearMessage() {
		if (null != messageText) {
			messageText.setText("");
		}
	}

	/**
	 * Opens the fail screen or returns the failure bundle. It then sets isExiting so the pause
	 * that follows does not report -2.
	 */
	private void failAndStop() {
		toFail2();
		isExiting = true;
		isTimeoutHint = false;
	}

	/**
	 * Only the gaze action schedules the bypass.
	 */
	private void scheduleSilentTimeout() {
		if (currentAction == 0) {
			handler.postDelayed(resetSdkRunnable, 2500);
		}
	}

	/**
	 * Restarts the bar for one action and times it on a new thread. Each step sleeps
	 * progressDuration ms. Reaching step 1001 with a non-zero duration and an active action fails
	 * with -1006. The loop stops when stopProgress clears progressRunning.
	 */
	private void startProgress() {
		isProgressActive = true;
		progress = 0;
		progressDuration = getActionTimeout();
		progressBar.setMaxProgress(1000);
		progressBar.setProgress(0);
		progressThread = new Thread() {
			@Override
			public void run() {
				while (progressRunning) {
					// After step 1000 the counter is not incremented further.
					if (progress > 1000) {
						continue;
					}
					progress++;
					if (progressBar != null) {
						progressBar.setProgress(progress);
					}
					if (progressThread != null) {
						try {
							Thread.sleep(progressDuration);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Only the step that reaches exactly 1001 runs the end handling; earlier steps
					// loop again.
					if (progress != 1001) {
						continue;
					}
					if (progressDuration != 0 && isProgressActive) {
						setPreviewReady(GarraDorActivity.this, false);
						setResultCode(GarraDorActivity.this, "-1006");
						LogUtil.i(tag, "showProgressbar(), mRezion = " + resultCode);
						setExiting(GarraDorActivity.this, true);
						// isWaiting is set to true again so failDetect's guard lets this timeout
						// through after an earlier path had cleared it.
						if (autoStart) {
							setWaiting(GarraDorActivity.this, true);
							failDetectOf(GarraDorActivity.this, false);
						}
					}
					stopProgressOn(GarraDorActivity.this);
					break;
				}
			}
		};

		// The flag must be true before the thread starts, or its loop would exit at once.
		progressRunning = true;
		progressThread.start();
	}

	/**
	 * Clears the loop flag without interrupting, so the old thread exits after its current sleep.
	 * Dropping the reference also skips the sleep on any step the old thread begins before it sees
	 * the flag.
	 */
	private void stopProgress() {
		if (progressThread != null) {
			progressRunning = false;
			progressThread = null;
		}
	}

	/**
	 * Marks the face ready, swaps the guider for the face frame, and shows the first action's
	 * layout. After 100 ms it runs resetActionState, which starts the sequence properly.
	 */
	private void showFirstAction() {
		isFaceReady = true;
		faceRectImage.setVisibility(View.VISIBLE);
		guiderImage.setVisibility(View.GONE);
		startLayout.setVisibility(View.GONE);
		if (actions[0] == 0) {
			gazeLayout.setVisibility(View.VISIBLE);
		} else if (1 == actions[0]) {
			shakeLayout.setVisibility(View.VISIBLE);
		} else if (2 == actions[0]) {
			nodLayout.setVisibility(View.VISIBLE);
		} else if (3 == actions[0]) {
			leftLayout.setVisibility(View.VISIBLE);
		} else if (4 == actions[0]) {
			rightLayout.setVisibility(View.VISIBLE);
		} else if (7 == actions[0]) {
			openMouthLayout.setVisibility(View.VISIBLE);
		} else if (9 == actions[0]) {
			blinkLayout.setVisibility(View.VISIBLE);
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				resumeAction(GarraDorActivity.this);
			}
		}, 100);
	}

	/**
	 * Stops every posted runnable, prompt callback and timer, then detaches and releases the
	 * detector and deletes the cached files. onPause calls it, so a paused run cannot continue.
	 */
	private void releaseAll() {
		handler.removeCallbacks(actionCheckRunnable);
		handler.removeCallbacks(showNextActionRunnable);
		handler.removeCallbacks(resetSdkRunnable);
		if (null != detectView) {
			detectView.stop();
			detectView.setActionCompletionCallback(null);
			detectView.setFaceInCompletionCallback(null);
			detectView.setFailCompletionCallback(null);
			detectView.setNextOneCompletionCallback(null);
			detectView.setPassCompletionCallback(null);
			detectView = null;
		}

		if (null != countdownTimer) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		stopProgress();
		FileUtils.setmSaveBitmapIndex(0);
		FileUtils.setTmpIndex(0);
		GarraDorHelper.setSendCallbacks(false);
		GarraDorHelper.setBypassCheck(false);
		GarraDorHelper.setDetectListener(null);
		// Listeners are cleared before GarraDorHelper.release, so no event arrives after release.
		registerCallbacks(true);
		GarraDorHelper.release();
		FileUtils.deleteFile(FileUtils.getCachePath(),
				null);
		FileUtils.deleteFile(getCacheDir().getPath()
				+ "/dravelin/", null);

		progress = 0;
		faceResultCache.clear();
		System.gc();
	}

	/**
	 * Sends check_pass true and the picture bytes. If the success screen class is present it is
	 * started with them; otherwise they are returned as RESULT_OK. The picture folder is deleted
	 * and the activity finishes either way.
	 */
	private void toSuccess2() {
		Bundle tData = new Bundle();
		tData.putBoolean("check_pass", true);
		tData.putByteArray("pic_result", picBytes);
		LogUtil.i(tag, "toSuccess(), picbyte = " + picBytes.length);
		ClassLoader cl = GarraDorActivity.class
				.getClassLoader();
		Class successClass;
		try {
			successClass = cl
					.loadClass("com.garrador.SuccessActivity");
			Intent intent = new Intent(this, successClass);
			intent.putExtra("result", tData);
			startActivity(intent);
			LogUtil.i(tag, "toSuccess() mRezion = " + resultCode);
		} catch (ClassNotFoundException e) {
			Intent data = new Intent();
			data.putExtra("result", tData);
			setResult(Activity.RESULT_OK, data);
			LogUtil.i(tag, "toSuccess()_RESULT_OK mRezion = " + resultCode);
		}
		FileUtils.deleteFile(picDir, null);
		finish();
	}

	/**
	 * Failure counterpart of toSuccess2: it sends no picture, check_pass false, the last action
	 * letter and resultCode.
	 */
	private void toFail2() {
		Log.i(tag, "toFail()");
		Bundle tData = new Bundle();
		tData.putByteArray("pic_result", null);
		tData.putBoolean("check_pass", false);
		tData.putString("mMove", moveState);
		tData.putString("mRezion", resultCode);
		ClassLoader cl = GarraDorActivity.class
				.getClassLoader();
		Class failClass;
		try {
			failClass = cl
					.loadClass("com.garrador.FailActivity");
			Intent intent = new Intent(this, failClass);
			intent.putExtra("result", tData);
			startActivity(intent);
			LogUtil.i(tag, "toFail() mRezion = " + resultCode);
		} catch (ClassNotFoundException e) {
			Intent data = new Intent();
			data.putExtra("result", tData);
			setResult(Activity.RESULT_OK, data);
			LogUtil.i(tag, "toFail()_RESULT_OK mRezion = " + resultCode);
		}
		FileUtils.deleteFile(picDir, null);
		finish();
	}

	public void hideSuccessImage() {
		succeedImageView.setVisibility(View.GONE);
	}

	/**
	 * Deletes the cache folders and drops the activity's references to views, animations and
	 * helpers; it runs from onDestroy, after every use of them.
	 */
	public void releaseResources() {
		FileUtils.deleteFile(FileUtils.getCachePath(), null);
		FileUtils.deleteFile(getCacheDir().getPath() + "/dravelin/", null);
		if (faceResultCache != null) {
			faceResultCache = null;
		}
		if (shakeImage != null) {
			shakeImage = null;
		}
		if (nodImage != null) {
			nodImage = null;
		}
		if (leftImage != null) {
			leftImage = null;
		}
		if (rightImage != null) {
			rightImage = null;
		}
		if (blinkImage != null) {
			blinkImage = null;
		}
		if (openMouthImage != null) {
			openMouthImage = null;
		}
		if (faceRectImage != null) {
			faceRectImage = null;
		}
		if (guiderImage != null) {
			guiderImage = null;
		}
		if (startImage != null) {
			startImage = null;
		}
		if (returnImage != null) {
			returnImage = null;
		}
		if (gazeText != null) {
			gazeText = null;
		}
		if (messageText != null) {
			messageText = null;
		}
		if (tipText != null) {
			tipText = null;
		}
		if (startLayout != null) {
			startLayout = null;
		}
		if (shakeLayout != null) {
			shakeLayout = null;
		}
		if (gazeLayout != null) {
			gazeLayout = null;
		}
		if (leftLayout != null) {
			leftLayout = null;
		}
		if (rightLayout != null) {
			rightLayout = null;
		}
		if (nodLayout != null) {
			nodLayout = null;
		}
		if (blinkLayout != null) {
			blinkLayout = null;
		}
		if (openMouthLayout != null) {
			openMouthLayout = null;
		}
		if (tipLayout != null) {
			tipLayout = null;
		}
		if (rotateAnimation != null) {
			rotateAnimation = null;
		}
		if (shakeAnim != null) {
			shakeAnim = null;
		}
		if (leftAnim != null) {
			leftAnim = null;
		}
		if (rightAnim != null) {
			rightAnim = null;
		}
		if (nodAnim != null) {
			nodAnim = null;
		}
		if (blinkAnim != null) {
			blinkAnim = null;
		}
		if (openMouthAnim != null) {
			openMouthAnim = null;
		}
		if (previewView != null) {
			previewView = null;
		}
		if (progressBar != null) {
			progressBar = null;
		}
		if (faceDetector != null) {
			faceDetector = null;
		}
		if (progressThread != null) {
			progressThread = null;
		}
		if (mediaScanner != null) {
			mediaScanner = null;
		}
		if (surfaceHolder != null) {
			surfaceHolder = null;
		}
	}

	/**
	 * Resizes the preview to the new screen width after a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.i(tag, "onConfigurationChanged");
		initPreview();
	}

	/**
	 * Goes fullscreen and inflates the layout found by name. A caller bundle under
	 * comprehensive_set is applied through ToolUtils, with selectActionsNum defaulting to "3". It
	 * then starts detection, builds the views, installs the listeners, and starts the 60 second
	 * countdown.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(FileUtils.getResIdByTypeAndName(
				getApplicationContext(), "layout", "htjc_activity_garrador"));
		handler = new Handler();
		FileUtils.init(this);
		isFirstDetect = false;
		picDir = getCacheDir().getPath() + "/dravelin/";
		Bundle mBundle = getIntent()
				.getBundleExtra(
						"comprehensive_set");
		if (mBundle != null) {
			ToolUtils.getInstance().setAnctionNom(mBundle,
					Integer.parseInt(mBundle.getString("selectActionsNum", "3")));
		}
		// initDetection may already have called finish; the following steps still run in that
		// case.
		initDetection();
		initViews();
		isFirstDetect = true;
		registerCallbacks(false);
		// The field initializer already made the timer. This only recreates it if it was cleared,
		// and restart then schedules it.
		if (null == countdownTimer)
			countdownTimer = new CountdownTimer(60000, 1000);
		countdownTimer.restart();
	}

	/**
	 * Removes the saved best picture and drops the view and helper references.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i(tag, "onDestory execute");
		FileUtils.deleteFile(picDir, bestPicName);
		releaseResources();
		System.gc();
	}

	/**
	 * Back marks the run as exiting, so the pause that follows keeps any result already set
	 * instead of -2.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.i(tag, "onBackClick");
			isExiting = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any pause ends the run. isPaused is set first so running callbacks stop, then everything is
	 * released. If no result path has already marked an exit, the activity finishes with result
	 * code -2.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i(tag, "onPause execute");
		isPaused = true;

		releaseAll();

		if (!isExiting) {
			isExiting = true;
			setResult(-2, null);
			finish();
			Log.i(tag, "onPause execute finish");
		}
		System.gc();
	}

	/**
	 * Converts each frame in place, then either feeds it to action detection or, before a face is
	 * ready, uses it for guidance. Out-of-memory on a frame turns into a retry, which ends the run
	 * on a later face-ready frame.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		frameCount++;
		if (isPaused || frameCount < 10) {
			return;
		}

		// Camera 0 converts with 270 degrees and other cameras with 90; mirroring swaps them to 90
		// and 270.
		int rotation = cameraIndex == 0 ? 270 : 90;
		UvcInputAPI.UVCYuvSPMirror(640, 480, data, isMirrored ? cameraIndex == 0 ? 90 : 270 : rotation, 1);

		try {
			if (isFaceReady) {
				if (null != countdownTimer) {
					countdownTimer.cancel();
					countdownTimer = null;
				}

				// After a failure or a surface change, frames are dropped until the next action
				// hand-off sets previewReady again.
				if (!previewReady) {
					return;
				}

				// The face-in prompt has ended and the view is at status 6, so frame feeding opens
				// exactly once.
				if (isSurfaceReady && detectView.getStatus() == 6) {
					isSurfaceReady = false;
					isFaceInReady = true;
				}
				// Frames are fed only before a pass, after the face-in prompt, and while no retry
				// is pending.
				if (!isPassing && isFaceInReady && !needRetry) {
					int detectCount = GarraDorHelper.getDetectCount();
					GarraDorHelper.onFrame(data, null);
					// During gaze, a face found in the frame is cached only when the count read
					// before onFrame is odd.
					if (currentAction == 0 && detectCount % 2 == 1) {
						FaceDetect.FaceInfo faceInfo = GarraDorHelper
								.detectFace(isUvcMode, data, false);
						if (faceInfo != null) {
							faceResultCache.add(new FaceResult(faceInfo), data);
						}
					}

					// Writes back the count read before onFrame.
					GarraDorHelper.setDetectCount(detectCount);
				}
				checkNextAction();
			} else if (ValueUtils.isNeedGuide()) {
				GarraDorHelper.onMethodChanged(
						new int[]{6});
				currentAction = 6;

				FaceDetect.FaceInfo faceInfo = GarraDorHelper.detectFace(isUvcMode,
						data, true);
				if (faceInfo != null) {
					faceResultCache.add(
							new FaceResult(faceInfo), data);
				}
			} else if (!isPaused) {
				// Without guidance, the first frame goes straight to the first action; isFaceReady
				// then stops this branch from running again.
				showFirstAction();
			}
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			needRetry = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(tag, "onResume execute");
	}

	/**
	 * Restarts the preview for the new surface size and resets the saved-image counters. Frames
	 * stay blocked until previewReady is set again.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		LogUtil.i(tag, "surfaceChanged: width = " + width + " height = "
				+ height);
		previewReady = false;
		FileUtils.setmSaveBitmapIndex(0);
		FileUtils.setTmpIndex(0);
		CameraUtils.stopPreview();
		CameraUtils.startPreview(this, holder);
	}

	/**
	 * Opens the camera on the new surface; a failure finishes with -1014. On success it arms the
	 * three-second face-in check and starts the preview.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.i(tag, "surfaceCreated");
		cameraIndex = CameraUtils.openCamera(this, false, holder);
		if (cameraIndex < 0) {
			isExiting = true;

			Intent data = new Intent();
			Bundle result = new Bundle();
			result.putBoolean("check_pass", false);
			result.putString("mRezion", "-1014");
			data.putExtra("result", result);
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		}
		isSurfaceReady = true;
		handler.postDelayed(actionCheckRunnable, 3000);
		CameraUtils.startPreview(this, holder);
	}

	/**
	 * Stops keeping the screen on, detaches this callback and releases the camera.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.i(tag, "surfaceDestroyed");
		holder.setKeepScreenOn(false);
		holder.removeCallback(this);
		CameraUtils.releaseCamera();
	}

	/**
	 * The static accessors below give the listener and runnable classes access to the activity's
	 * fields and private methods; each setter returns the value it stored.
	 */
	public static Handler getHandler(GarraDorActivity garraDorActivity) {
		return garraDorActivity.handler;
	}

	public static boolean isActionSuccess(GarraDorActivity garraDorActivity) {
		return garraDorActivity.isActionSuccess;
	}

	public static void onLiveFail(GarraDorActivity garraDorActivity) {
		garraDorActivity.failAndStop();
	}

	/**
	 * Post-increment: returns the old index and stores the next one.
	 */
	public static int nextActionIndex(GarraDorActivity garraDorActivity) {
		return garraDorActivity.actionIndex++;
	}

	public static int getActionIndex(GarraDorActivity garraDorActivity) {
		return garraDorActivity.actionIndex;
	}

	public static void stopProgressOn(GarraDorActivity garraDorActivity) {
		garraDorActivity.stopProgress();
	}

	public static void runSuccess(GarraDorActivity garraDorActivity) {
		garraDorActivity.toSuccess2();
	}

	public static void scheduleSilentTimeoutOf(GarraDorActivity garraDorActivity) {
		garraDorActivity.scheduleSilentTimeout();
	}

	public static boolean isProgressRunning(GarraDorActivity garraDorActivity) {
		return garraDorActivity.progressRunning;
	}

	public static int getProgress(GarraDorActivity garraDorActivity) {
		return garraDorActivity.progress;
	}

	/**
	 * Post-increment: returns the previous progress value.
	 */
	public static int incrementProgress(GarraDorActivity garraDorActivity) {
		return garraDorActivity.progress++;
	}

	public static RoundProgressBarView getProgressBar(
			GarraDorActivity garraDorActivity) {
		return garraDorActivity.progressBar;
	}

	public static Thread getProgressThread(GarraDorActivity garraDorActivity) {
		return garraDorActivity.progressThread;
	}

	public static int getProgressDuration(GarraDorActivity garraDorActivity) {
		return garraDorActivity.progressDuration;
	}

	public static boolean isProgressActive(GarraDorActivity garraDorActivity) {
		return garraDorActivity.isProgressActive;
	}

	public static boolean isAutoStart(GarraDorActivity garraDorActivity) {
		return garraDorActivity.autoStart;
	}

	public static void resumeAction(GarraDorActivity garraDorActivity) {
		garraDorActivity.resetActionState();
	}

	public static LinearLayout getGazeLayout(GarraDorActivity garraDorActivity) {
		return garraDorActivity.gazeLayout;
	}

	public static TextView getGazeText(GarraDorActivity garraDorActivity) {
		return garraDorActivity.gazeText;
	}

	public static LinearLayout getNodLayout(GarraDorActivity garraDorActivity) {
		return garraDorActivity.nodLayout;
	}

	public static LinearLayout getShakeLayout(GarraDorActivity garraDorActivity) {
		return garraDorActivity.shakeLayout;
	}

	public static LinearLayout getLeftLayout(GarraDorActivity garraDorActivity) {
		return garraDorActivity.leftLayout;
	}

	public static LinearLayout getRightLayout(GarraDorActivity garraDorActivity) {
		return garraDorActivity.rightLayout;
	}

	public static LinearLayout getBlinkLayout(GarraDorActivity garraDorActivity) {
		return garraDorActivity.blinkLayout;
	}

	public static LinearLayout getOpenMouthLayout(GarraDorActivity garraDorActivity) {
		return garraDorActivity.openMouthLayout;
	}

	public static String getMoveState(GarraDorActivity garraDorActivity) {
		return garraDorActivity.moveState;
	}

	public static int setCurrentAction(GarraDorActivity garraDorActivity,
			 int action) {
		garraDorActivity.currentAction = action;
		return action;
	}

	public static String getTag(GarraDorActivity garraDorActivity) {
		return garraDorActivity.tag;
	}

	public static String setResultCode(GarraDorActivity garraDorActivity,
			 String resultCode) {
		garraDorActivity.resultCode = resultCode;
		return resultCode;
	}

	public static void showActionAt(GarraDorActivity garraDorActivity, int index) {
		garraDorActivity.startActionAnim(index);
	}

	public static boolean isFaceReady(GarraDorActivity garraDorActivity) {
		return garraDorActivity.isFaceReady;
	}

	public static boolean setNeedRetry(GarraDorActivity garraDorActivity,
			 boolean isNeedRetry) {
		garraDorActivity.needRetry = isNeedRetry;
		return isNeedRetry;
	}

	public static void showActionAtIndex(GarraDorActivity garraDorActivity,
			int index) {
		garraDorActivity.showAction(index);
	}

	public static void resetProgressOf(GarraDorActivity garraDorActivity,
			 boolean hasSucceed) {
		garraDorActivity.resetProgress(hasSucceed);
	}

	public static boolean isLiveRunning(GarraDorActivity garraDorActivity) {
		return garraDorActivity.isLiveRunning;
	}

	public static boolean isWaiting(GarraDorActivity garraDorActivity) {
		return garraDorActivity.isWaiting;
	}

	public static boolean setPreviewReady(
			GarraDorActivity garraDorActivity, boolean isPreviewReady) {
		garraDorActivity.previewReady = isPreviewReady;
		return isPreviewReady;
	}

	public static String getResultCode(GarraDorActivity garraDorActivity) {
		return garraDorActivity.resultCode;
	}

	public static void failDetectOf(GarraDorActivity garraDorActivity,
									boolean isTimeout) {
		garraDorActivity.failDetect(isTimeout);
	}

	public static boolean isDetectPending(GarraDorActivity garraDorActivity) {
		return garraDorActivity.isDetecting;
	}

	/**
	 * Despite the name, this sets isProgressActive, which decides whether the bar's end reports
	 * -1006.
	 */
	public static boolean setRunning(GarraDorActivity garraDorActivity,
									 boolean isActionOk) {
		garraDorActivity.isProgressActive = isActionOk;
		return isActionOk;
	}

	/**
	 * Returns awaitingResult.
	 */
	public static boolean isMotionAllowed(GarraDorActivity garraDorActivity) {
		return garraDorActivity.awaitingResult;
	}

	public static boolean setActionOk(GarraDorActivity garraDorActivity,
			 boolean isActionSuccess) {
		garraDorActivity.isActionSuccess = isActionSuccess;
		return isActionSuccess;
	}

	public static void releaseDetection(GarraDorActivity garraDorActivity) {
		garraDorActivity.releaseDetector();
	}

	public static boolean setPassing(GarraDorActivity garraDorActivity,
			 boolean isPassing) {
		garraDorActivity.isPassing = isPassing;
		return isPassing;
	}

	/**
	 * Post-increment: the caller compares the stored count afterwards, not this return value.
	 */
	public static int nextSuccessCount(GarraDorActivity garraDorActivity) {
		return garraDorActivity.successCount++;
	}

	public static boolean setExiting(GarraDorActivity garraDorActivity,
			 boolean isExiting) {
		garraDorActivity.isExiting = isExiting;
		return isExiting;
	}

	public static boolean setTipShown(GarraDorActivity garraDorActivity,
									  boolean isTip) {
		garraDorActivity.isTipShown = isTip;
		return isTip;
	}

	public static int[] getActions(GarraDorActivity garraDorActivity) {
		return garraDorActivity.actions;
	}

	public static int getSuccessCount(GarraDorActivity garraDorActivity) {
		return garraDorActivity.successCount;
	}

	public static boolean setMirrored(GarraDorActivity garraDorActivity,
			 boolean isMirrored) {
		garraDorActivity.isMirrored = isMirrored;
		return isMirrored;
	}

	public static FaceResultCache getFaceResults(GarraDorActivity garraDorActivity) {
		return garraDorActivity.faceResultCache;
	}

	public static boolean setNoFace(GarraDorActivity garraDorActivity,
			 boolean isNoFace) {
		garraDorActivity.isNoFace = isNoFace;
		return isNoFace;
	}

	public static boolean isLivePassed(GarraDorActivity garraDorActivity) {
		return garraDorActivity.isPassing;
	}

	public static boolean setSaveDone(GarraDorActivity garraDorActivity,
									  boolean isSave) {
		garraDorActivity.isSaveDone = isSave;
		return isSave;
	}

	public static BaseSurfaceView getDetectView(
			GarraDorActivity garraDorActivity) {
		return garraDorActivity.detectView;
	}

	public static boolean setDetecting(GarraDorActivity garraDorActivity,
									   boolean isDetect) {
		garraDorActivity.isDetecting = isDetect;
		return isDetect;
	}

	public static void playSuccessAnim(GarraDorActivity garraDorActivity) {
		garraDorActivity.startSuccessAnim();
	}

	public static boolean setAwaitingResult(GarraDorActivity garraDorActivity,
											boolean isMotion) {
		garraDorActivity.awaitingResult = isMotion;
		return isMotion;
	}

	public static void showTipView(GarraDorActivity garraDorActivity) {
		garraDorActivity.showTip();
	}

	public static boolean setSurfaceReady(
			GarraDorActivity garraDorActivity, boolean isSurfaceReady) {
		garraDorActivity.isSurfaceReady = isSurfaceReady;
		return isSurfaceReady;
	}

	public static boolean isSaveDone(GarraDorActivity garraDorActivity) {
		return garraDorActivity.isSaveDone;
	}

	public static boolean setFailing(GarraDorActivity garraDorActivity,
			 boolean isFailing) {
		garraDorActivity.isFailing = isFailing;
		return isFailing;
	}

	public static boolean isNoFace(GarraDorActivity garraDorActivity) {
		return garraDorActivity.isNoFace;
	}

	public static boolean setWaiting(GarraDorActivity garraDorActivity,
			 boolean isWaiting) {
		garraDorActivity.isWaiting = isWaiting;
		return isWaiting;
	}

	public static boolean isMirrored(GarraDorActivity garraDorActivity) {
		return garraDorActivity.isMirrored;
	}

	public static void hideTipOf(GarraDorActivity garraDorActivity) {
		garraDorActivity.hideTip();
	}

	public static boolean isExiting(GarraDorActivity garraDorActivity) {
		return garraDorActivity.isExiting;
	}

	public static void startDetection(GarraDorActivity garraDorActivity) {
		garraDorActivity.startFirstAction();
	}

	public static RelativeLayout getTipLayout(GarraDorActivity garraDorActivity) {
		return garraDorActivity.tipLayout;
	}

	public static boolean isPaused(GarraDorActivity garraDorActivity) {
		return garraDorActivity.isPaused;
	}

	public static boolean isTipShown(GarraDorActivity garraDorActivity) {
		return garraDorActivity.isTipShown;
	}

	public static Runnable getCheckRunnable(GarraDorActivity garraDorActivity) {
		return garraDorActivity.actionCheckRunnable;
	}

	/**
	 * Sets isUvcMode, which is passed to every detectFace call.
	 */
	public static boolean setFaceDetectOn(GarraDorActivity garraDorActivity,
			 boolean isPhoneOn) {
		garraDorActivity.isUvcMode = isPhoneOn;
		return isPhoneOn;
	}

	/**
	 * Writes the same field as setAwaitingResult.
	 */
	public static boolean setGuideVoiceDone(GarraDorActivity garraDorActivity,
											boolean isDone) {
		garraDorActivity.awaitingResult = isDone;
		return isDone;
	}

	/**
	 * Counts whole seconds on a java.util.Timer thread while waiting for a face, and posts the
	 * timeout result to the UI handler when the count reaches zero.
	 */
	public class CountdownTimer {

		/**
		 * Defaults only; the constructor overwrites both.
		 */
		public int millisInFuture = 10000;
		public int countDownInterval = 1000;
		public int currentTimer = 0;
		public Timer timer = null;
		public TimerTask task = null;

		public CountdownTimer(int millisInFuture, int countDownInterval) {
			super();
			this.millisInFuture = millisInFuture;
			this.countDownInterval = countDownInterval;
			// 60000 ms gives a count of 60.
			currentTimer = (int) Math.floor(millisInFuture / 1000);
		}

		public int getCountDownInterval(CountdownTimer countdownTimer) {
			return countdownTimer.countDownInterval;
		}

		/**
		 * Cancels first because a cancelled java.util.Timer cannot be reused, then creates a new
		 * timer and task. The first tick comes one interval after scheduling, and later ticks
		 * follow at the same period.
		 */
		public void start() {
			cancel();

			if (null == timer)
				timer = new Timer();
			if (null == task) {
				task = new TimerTask() {
					@Override
					public void run() {
						// A paused activity stops counting without reporting anything.
						if (isPaused) {
							CountdownTimer.this.cancel();
							return;
						}
						// With a 1000 ms interval each tick subtracts floor(1000 / 1000) = 1, so
						// the count goes 60, 59, …, 0.
						if (currentTimer > 0) {
							currentTimer -= (int) Math
									.floor(getCountDownInterval(CountdownTimer.this) / 1000);
							LogUtil.i(tag, "倒计时---" + currentTimer);
							getHandler(GarraDorActivity.this).post(
									new Runnable() {
										@Override
										public void run() {
											// The check runs on the UI thread after the decrement,
											// so only the post made by the tick that reached zero
											// reports -1001.
											if (currentTimer == 0) {
												Bundle tData = new Bundle();
												tData.putByteArray(
														"pic_result",
														null);
												tData.putBoolean(
														"check_pass",
														false);
												tData.putString(
														"mMove",
														moveState);
												tData.putString(
														"mRezion",
														"-1001");
												ClassLoader cl = GarraDorActivity.class
														.getClassLoader();
												Class failClass;
												try {
													failClass = cl
															.loadClass("com.garrador.FailActivity");
													Intent intent = new Intent(
															GarraDorActivity.this,
															failClass);
													intent.putExtra(
															"result",
															tData);
													startActivity(intent);
													LogUtil.i(
															tag,
															"toFail() mRezion = "
																	+ resultCode);
												} catch (ClassNotFoundException e) {
													Intent data = new Intent();
													data.putExtra(
															"result",
															tData);
													setResult(
															Activity.RESULT_OK,
															data);
													LogUtil.i(
															tag,
															"toFail()_RESULT_OK mRezion = "
																	+ resultCode);
												}
												CountdownTimer.this.cancel();
												finish();
											}
										}
									});

						} else {
							// Once the count is zero, the next tick stops the timer.
							CountdownTimer.this.cancel();
						}
					}
				};
			}
			if (timer == null || task == null)
				return;

			timer.schedule(task, countDownInterval, countDownInterval);
		}

		/**
		 * Safe to call repeatedly; each part is cancelled and dropped only if present.
		 */
		public void cancel() {
			if (null != timer) {
				timer.cancel();
				timer = null;
			}

			if (null != task) {
				task.cancel();
				task = null;
			}
		}

		/**
		 * currentTimer is set only in the constructor, so a restart continues from the current
		 * count.
		 */
		public void restart() {
			start();
		}
	}
}
