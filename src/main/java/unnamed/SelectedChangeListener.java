package unnamed;

public interface SelectedChangeListener {

    default void onSelectedChange(int newIndex, int oldIndex, int count) {
    }

    default void onSelectedChange(int oldIndex, int newIndex) {
    }

    default void onSelectedIdChange(int selectedId) {
    }
}
