package unnamed;

/**
 * 统计模块的定时任务：按周期反复执行 runTask，见 {@link PeriodicTaskRunner}。
 */
public abstract class TimedTask extends PeriodicTaskRunner {
}
