package unnamed;

/**
 * P is the type of the presenter the view holds.
 */
public interface MvpView<P> {

    /**
     * Sets the presenter.
     *
     * @param presenter presenter instance
     */
    void setPresenter(P presenter);

    /**
     * Removes view's reference to the presenter.
     */
    void removePresenter();
}
