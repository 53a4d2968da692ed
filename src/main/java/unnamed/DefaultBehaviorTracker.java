package unnamed;

/**
 * 空实现
 */
public final class DefaultBehaviorTracker extends BehaviorTrackerBase {
}
