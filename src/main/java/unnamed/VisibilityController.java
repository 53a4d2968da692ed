package unnamed;

public interface VisibilityController {

    void setSelectedColor(int newColor);

    boolean isVisible();

    void notifyVisible(int flag, int visibility);
}
