/*
 * Fades out the owner's player and then calls finishPlayback, whether or not a fade ran.
 */
package unnamed;

public class VolumeFadeTask implements Runnable {
    public final SpeechPlaybackClient owner;
    public final int steps;

    public VolumeFadeTask(SpeechPlaybackClient owner, int steps) {
        this.owner = owner;
        this.steps = steps;
    }

    @Override // java.lang.Runnable
    public void run() {
        // lowers the volume from 0.8 in steps * 5 stages, 200 ms apart
        float volume = 0.8f;
        if (SpeechPlaybackClient.getPlayer(this.owner).isPlaying() && this.steps != 0) {
            // With steps 2 there are 10 stages of 0.08 each, giving 0.72, 0.64 and so on toward 0,
            // with about 2 s of sleeping in total; a float step that drops below zero ends the
            // loop early.
            int volumeTop = 5 * this.steps;
            float volumeDelta = 0.8f / volumeTop;
            int index = 0;
            while (true) {
                if (index >= volumeTop) {
                    break;
                }
                volume -= volumeDelta;
                if (volume < 0.0f) {
                    break;
                }
                SpeechPlaybackClient.getPlayer(this.owner).setVolume(volume, volume);
                // An interrupt is only logged, and the fade goes on with the next stage.
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    com.torsazo.log.Logger.log("SpeechSynthesizerClient", e.toString());
                }
                index++;
            }
        }
        SpeechPlaybackClient.finishPlayback(this.owner);
    }
}
