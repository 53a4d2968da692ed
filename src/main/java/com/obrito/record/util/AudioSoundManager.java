/*
 * Boosts the music stream to a fixed target and later restores it to the level read at
 * construction; both values are captured once, so volumeUp and volumeDown only switch between
 * them, and 0 flags means no volume UI is shown.
 */
package com.obrito.record.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Describe: 音量管理
 */
public class AudioSoundManager {
    public AudioManager mAudioManager;
    public int maxVolume;
    public int historyVolume = 0;

    public AudioSoundManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            historyVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The target is the larger of 40% of the stream maximum (truncated) and the current
            // level, so a raise never lowers volume: maximum 15 gives 6, current 4 yields 6,
            // current 10 yields 10.
            maxVolume = (int) (maxVolume * 0.4f) > historyVolume ? (int) (maxVolume * 0.4f) : historyVolume;
        }

    }

    public void volumeDown() {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, historyVolume, 0);
        }
    }

    public void volumeUp() {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        }
    }
}
