package unnamed;

public interface TopModeListener extends TopViewModeListener {
}
