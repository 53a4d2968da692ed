// Stand-in for the AnyChat video SDK (com.bairuitech.anychat, served by no registry; a native engine). The video
// server is not reached from this build: Connect() fails, told to the base event on the main thread, and the SDK tries again every
// few seconds (failing again) until Logout() or Release(). No room is entered, so no user, video or message comes.
// SDK options are kept as set.
package com.bairuitech.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class AnyChatCoreSDK {

    private static final long RECONNECT_INTERVAL_MS = 3000L;

    /** The answer of calls that need a connection to the server. */
    private static final int ERROR_NOT_CONNECTED = -1;

    private static AnyChatCoreSDK sInstance;

    private static final Map<Integer, Integer> sIntOptions = new HashMap<Integer, Integer>();

    private static final Map<Integer, String> sStringOptions = new HashMap<Integer, String>();

    public static final CameraHelper mCameraHelper = new CameraHelper();

    public final VideoHelper mVideoHelper = new VideoHelper();

    public final SensorHelper mSensorHelper = new SensorHelper();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AnyChatBaseEvent mBaseEvent;

    private boolean mConnecting;

    private final Runnable mConnectAttempt = new Runnable() {
        @Override
        public void run() {
            if (!mConnecting) {
                return;
            }
            if (mBaseEvent != null) {
                mBaseEvent.OnAnyChatConnectMessage(false);
            }
            mHandler.postDelayed(this, RECONNECT_INTERVAL_MS);
        }
    };

    private AnyChatCoreSDK() {
    }

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnyChatCoreSDK();
        }
        return sInstance;
    }

    public static void SetSDKOptionInt(int option, int value) {
        synchronized (sIntOptions) {
            sIntOptions.put(option, value);
        }
    }

    public static void SetSDKOptionString(int option, String value) {
        synchronized (sStringOptions) {
            sStringOptions.put(option, value);
        }
    }

    /** The value set for {@code option}, 0 when none was set. */
    public static int GetSDKOptionInt(int option) {
        synchronized (sIntOptions) {
            Integer value = sIntOptions.get(option);
            return value == null ? 0 : value;
        }
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        mBaseEvent = event;
    }

    public void SetTextMessageEvent(AnyChatTextMsgEvent event) {
    }

    public void SetTransDataEvent(AnyChatTransDataEvent event) {
    }

    public void SetStateChgEvent(AnyChatStateChgEvent event) {
    }

    public int InitSDK(int osVersion, int flags) {
        return 0;
    }

    public int Connect(String serverAddr, int port) {
        mConnecting = true;
        mHandler.removeCallbacks(mConnectAttempt);
        mHandler.post(mConnectAttempt);
        return 0;
    }

    /** Signs in once connected; never connected here, so no login answer comes. */
    public int Login(String userName, String password) {
        return 0;
    }

    public int EnterRoom(int roomId, String password) {
        return ERROR_NOT_CONNECTED;
    }

    public int LeaveRoom(int roomId) {
        return 0;
    }

    public int Logout() {
        mConnecting = false;
        mHandler.removeCallbacks(mConnectAttempt);
        return 0;
    }

    public int Release() {
        Logout();
        mBaseEvent = null;
        return 0;
    }

    public int UserCameraControl(int userId, int open) {
        return ERROR_NOT_CONNECTED;
    }

    public int UserSpeakControl(int userId, int open) {
        return ERROR_NOT_CONNECTED;
    }

    public int SendTextMessage(int userId, int secret, String message) {
        return ERROR_NOT_CONNECTED;
    }

    /** The names of the video capture devices: the device's cameras, by number. */
    public String[] EnumVideoCapture() {
        int count = Camera.getNumberOfCameras();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = String.valueOf(i);
        }
        return names;
    }

    public int SelectVideoCapture(String captureName) {
        return 0;
    }

    /** A user's camera state: 0, no camera open, as no user is in a room here. */
    public int GetCameraState(int userId) {
        return 0;
    }

    public int GetUserVideoWidth(int userId) {
        return 0;
    }

    public int GetUserVideoHeight(int userId) {
        return 0;
    }

    public int SetVideoPos(int userId, Surface surface, int left, int top, int right, int bottom) {
        return 0;
    }

    /** Captures the local camera into the local video surface. */
    public static class CameraHelper implements SurfaceHolder.Callback {
        private int mCameraIndex = 0;

        public void SetContext(Context context) {
        }

        public int GetCameraNumber() {
            return Camera.getNumberOfCameras();
        }

        public void SelectCamera(int index) {
            mCameraIndex = index;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /** Shows users' video in surfaces; with no user in a room, nothing is drawn. */
    public static class VideoHelper {
        private int mNextIndex = 0;

        public int bindVideo(SurfaceHolder holder) {
            return mNextIndex++;
        }

        public void SetVideoUser(int index, int userId) {
        }
    }

    /** Follows the device's orientation for the captured video. */
    public static class SensorHelper {
        public void InitSensor(Context context) {
        }

        public void DestroySensor() {
        }
    }
}
