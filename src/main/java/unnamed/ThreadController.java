package unnamed;

import java.util.List;

public interface ThreadController {

    void addThread();

    void removeThread(int id);

    List handleCrash();
}
