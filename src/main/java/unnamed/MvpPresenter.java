/*
 * Contract for a presenter that is attached to a view with takeView and detached with dropView.
 */
package unnamed;

/**
 * MVP中的Presenter：绑定、解绑视图
 */
public interface MvpPresenter<V> {

    void takeView(V view);

    void dropView();
}
