package unnamed;

/**
 * Callback interface that receives a single int through update.
 */
public interface EventObserver {
    public void update(int value);
}
