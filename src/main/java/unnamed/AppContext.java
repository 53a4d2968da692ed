package unnamed;

import com.evtanix.app.AndroidAppFrame;

/**
 * Holds the one AppFrame of the process. It is made on first use and dropped on exit, so the next
 * start makes a new one.
 */
public class AppContext
{
  private static AppFrame instance;

  public static synchronized AppFrame getInstance()
  {
    if (instance == null) {
      instance = new AndroidAppFrame();
    }
    return instance;
  }

  public static synchronized void clearInstance()
  {
    instance = null;
  }
}
