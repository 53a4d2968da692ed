package unnamed;

public interface SuggestListener {

    void loadMoreIfNeeded();

    void dataSetChanged();
}
