package unnamed;

import android.media.MediaPlayer;

/**
 * Plays synthesized speech through a MediaPlayer and tells its listener when playback is over;
 * {@link VolumeFadeTask} fades the voice out before ending it.
 */
public class SpeechPlaybackClient {

    public final MediaPlayer player;

    public final SpeechSynthesizerListener listener;

    public SpeechPlaybackClient(MediaPlayer player, SpeechSynthesizerListener listener) {
        this.player = player;
        this.listener = listener;
    }

    public static MediaPlayer getPlayer(SpeechPlaybackClient client) {
        return client.player;
    }

    /** Stops the voice if it still plays and tells the listener that playback is over. */
    public static void finishPlayback(SpeechPlaybackClient client) {
        if (client.player.isPlaying()) {
            client.player.stop();
        }
        if (client.listener != null) {
            client.listener.onCompletion();
        }
    }
}
