/*
 * A SurfaceView that also plays voice prompts and reports the end of each through a callback
 * chosen by its type. Each play releases the previous player and takes a new sequence number, and
 * the completion handler acts only if its number still matches. A prompt replaced by a newer play
 * or by stop therefore never fires its callback. status goes from idle to playing to completed,
 * and stop sets it back to idle; callbacks are invoked outside the lock.
 */
package com.garrador.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.garrador.utils.FileUtils;
import com.garrador.utils.LogUtil;

/**
 * 检测过程的语音提示：play(类型, 语音序号) 播放 raw 资源 htjc_voice_序号，播完状态为 STATUS_COMPLETED，
 * 并按类型回调：10 引导入框，4 失败，11 下一个动作，各动作提示 0/1/2/6/7/9/12，其余为通过。
 * 资源不存在时视为立即播完。
 */
public class BaseSurfaceView extends SurfaceView {

    private static final String TAG = "BaseSurfaceView";

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_COMPLETED = 6;

    private static final int TYPE_FAIL = 4;
    private static final int TYPE_FACE_IN = 10;
    private static final int TYPE_NEXT_ONE = 11;
    /**
     * Types that go to the action callback; any type not listed here and not 4, 10 or 11 goes to
     * the pass callback.
     */
    private static final int[] ACTION_TYPES = {0, 1, 2, 6, 7, 9, 12};

    public interface ActionCompletionCallback {
        void onCompletion();
    }

    public interface FaceInCompletionCallback {
        void onCompletion();
    }

    public interface FailCompletionCallback {
        void onCompletion();
    }

    public interface NextOneCompletionCallback {
        void onCompletion();
    }

    public interface PassCompletionCallback {
        void onCompletion();
    }

    /**
     * Posts the completion when no resource is found, so it arrives later, like the end of a real
     * playback, instead of inside play.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * volatile because getStatus reads it without taking the lock.
     */
    private volatile int status = STATUS_IDLE;
    /**
     * Sequence number of the current prompt; play and stop both increase it so that stale
     * completions can be recognised.
     */
    private int playing = 0;
    private ActionCompletionCallback actionCompletionCallback;
    private FaceInCompletionCallback faceInCompletionCallback;
    private FailCompletionCallback failCompletionCallback;
    private NextOneCompletionCallback nextOneCompletionCallback;
    private PassCompletionCallback passCompletionCallback;

    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getStatus() {
        return status;
    }

    public synchronized void play(final int type, int voice) {
        // The previous player is released with its listener cleared, so its completion cannot fire
        // after this call.
        releasePlayer();
        status = STATUS_PLAYING;
        // If a prompt started as id 3 and play runs again, playing becomes 4 and a late
        // onPlayed(3, ...) is ignored.
        final int id = ++playing;
        int resId = FileUtils.getResIdByTypeAndName(getContext(), "raw", "htjc_voice_" + voice);
        // getIdentifier returns 0 for a missing resource and MediaPlayer.create returns null when
        // it cannot prepare one; both lead to the immediate completion below.
        MediaPlayer mediaPlayer = resId != 0 ? MediaPlayer.create(getContext(), resId) : null;
        if (mediaPlayer == null) {
            LogUtil.i(TAG, "no voice " + voice);
            // Posting means the callback never runs inside this synchronized play, and a stop
            // before it runs cancels it, both through removeCallbacksAndMessages and through the
            // id check.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPlayed(id, type);
                }
            });
            return;
        }
        player = mediaPlayer;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlayed(id, type);
            }
        });
        player.start();
    }

    public synchronized void stop() {
        // Increasing the number invalidates any pending completion without a new play.
        playing++;
        releasePlayer();
        // Drops any queued immediate completions posted by play.
        mainHandler.removeCallbacksAndMessages(null);
        status = STATUS_IDLE;
    }

    private void onPlayed(int id, int type) {
        // The id check and the state change happen under the lock, but the callback is called
        // after leaving it, so it runs without this view's lock held.
        synchronized (this) {
            //已被新的 play 或 stop 取代
            if (id != playing) {
                return;
            }
            // A finished player is released at once, since the next play creates its own.
            releasePlayer();
            status = STATUS_COMPLETED;
        }
        if (TYPE_FACE_IN == type) {
            if (faceInCompletionCallback != null) {
                faceInCompletionCallback.onCompletion();
            }
        } else if (TYPE_FAIL == type) {
            if (failCompletionCallback != null) {
                failCompletionCallback.onCompletion();
            }
        } else if (TYPE_NEXT_ONE == type) {
            if (nextOneCompletionCallback != null) {
                nextOneCompletionCallback.onCompletion();
            }
        } else if (isActionType(type)) {
            if (actionCompletionCallback != null) {
                actionCompletionCallback.onCompletion();
            }
        } else if (passCompletionCallback != null) {
            passCompletionCallback.onCompletion();
        }
    }

    private static boolean isActionType(int type) {
        for (int actionType : ACTION_TYPES) {
            if (actionType == type) {
                return true;
            }
        }
        return false;
    }

    private void releasePlayer() {
        if (player != null) {
            // The listener is removed before release so that no completion from this player
            // reaches onPlayed afterwards.
            player.setOnCompletionListener(null);
            player.release();
            player = null;
        }
    }

    /**
     * Any callback may be left null; a prompt whose type maps to a null callback still ends with
     * status completed but calls nothing.
     */
    public void setActionCompletionCallback(ActionCompletionCallback callback) {
        actionCompletionCallback = callback;
    }

    public void setFaceInCompletionCallback(FaceInCompletionCallback callback) {
        faceInCompletionCallback = callback;
    }

    public void setFailCompletionCallback(FailCompletionCallback callback) {
        failCompletionCallback = callback;
    }

    public void setNextOneCompletionCallback(NextOneCompletionCallback callback) {
        nextOneCompletionCallback = callback;
    }

    public void setPassCompletionCallback(PassCompletionCallback callback) {
        passCompletionCallback = callback;
    }
}
