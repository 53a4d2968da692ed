package unnamed;

import com.sliding.swipe.SwipeLayout;
import com.sliding.swipe.util.Attributes;
import java.util.List;

public interface SwipeItemManagerInterface {

    void notifyDatasetChanged();

    void openItem(int position);

    void closeItem(int position);

    void closeAllExcept(SwipeLayout layout);

    void closeAllItems();

    boolean isOpen(int position);

    Attributes.Mode getMode();

    void setMode(Attributes.Mode mode);

    int getSwipeLayoutResourceId(int position);

    List<SwipeLayout> getOpenLayouts();

    List<Integer> getOpenItems();

    void removeShownLayouts(SwipeLayout layout);
}
