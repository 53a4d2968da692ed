package unnamed;

public interface SelectedChangeListener {

    void onSelectedChange(int newIndex, int oldIndex, int count);

    default void onSelectedIdChange(int selectedId) {
    }
}
