package unnamed;

/**
 * An interface used to describe the relationship between a view and it's associated logic. Should be used in combination with the {@link MvpView} interface.
 * Should be implemented by the respective presenters for the views.
 * @param <V> The associated view class
 */
public interface Presenter<V extends MvpView> {

    /**
     * Part of the lifecycle of the presenter to be called when it starts.
     */
    void start();

    /**
     * Part of the lifecycle of the presenter to be called when the associated {@link MvpView} can be bound to it.
     * @param mvpView The view to be associated to this presenter
     */
    void takeView(V mvpView);

    /**
     * Part of the lifecycle of the presenter to be called when the associated {@link MvpView} has been detached.
     * Should be used to clean up subscriptions and resources used.
     */
    void dropView();

    /**
     * Part of the lifecycle of the presenter to be called once it won't be used anymore.
     * Should be used to handle clean up and destroy references.
     */
    void destroy();
}
