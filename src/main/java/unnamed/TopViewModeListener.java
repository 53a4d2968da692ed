package unnamed;

public interface TopViewModeListener {

    void notifyTopViewMode(boolean isTopMode);

    void notifyParentOverScroll(boolean atTopOrBottom);
}
