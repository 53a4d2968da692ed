package unnamed;

/**
 * 是否关注按下事件
 */
public interface ActionDownObservable {

    void setActionDownObservable(boolean observable);

    boolean isActionDownObservable();
}
