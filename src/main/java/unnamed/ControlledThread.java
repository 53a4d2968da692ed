/*
 * Named Thread subclass carrying public running and paused flags that callers set through setters;
 * both are plain, non-volatile fields.
 */
package unnamed;

public class ControlledThread extends Thread {
    public boolean running;
    public boolean paused;

    public ControlledThread(String key) {
        super(key);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return this.running;
    }
}
