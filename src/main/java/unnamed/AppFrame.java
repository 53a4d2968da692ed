/*
 * Abstract application frame that holds the shared manager objects in public fields and declares
 * the lifecycle and progress or dialog hooks that a subclass must implement. No constructor sets
 * the fields, so whoever builds a concrete frame must assign them. Each getter returns its field
 * as stored, with no null check. upgradeApp reaches FileListManager through its getter, so
 * fileListManager must be assigned before that call.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.evtanix.android.service.FileListManager;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.middleware.session.CommunicationManager;

public abstract class AppFrame
{
  public AbstractStockStore stockManager;

  public DataCipherUtils configManager;

  public CommunicationManager communicationManager;

  public RuntimeDataManager runtimeDataManager;

  public FileListManager fileListManager;

  public FrameGroupTable frameSwitchManager;

  public EqidConvertor idConvertor;

  public MyTechDataManager myTechDataManager;


  public CommunicationManager getCommunicationManager()
  {
    return communicationManager;
  }

  public DataCipherUtils getConfigManager()
  {
    return configManager;
  }


  public EqidConvertor getEQIDConvertor()
  {
    return idConvertor;
  }

  public FileListManager getFilelistManager()
  {
    return fileListManager;
  }

  public FrameGroupTable getFrameSwitchManager()
  {
    return frameSwitchManager;
  }

  public RuntimeDataManager getRuntimeDataManager()
  {
    return runtimeDataManager;
  }

  public AbstractStockStore getStockManager()
  {
    return stockManager;
  }

  /**
   * Subclass hooks for resource setup, exit, communication start and blocking UI feedback; nothing
   * in this class calls them.
   */
  public abstract void initRes();

  public abstract void exitApp();

  public abstract void onExitApp(Activity activity);

  public abstract void initCommunication(Activity activity);

  public abstract void showProgressbar(DialogInterface.OnCancelListener onCancelListener, String title, String message);

  public abstract void dismissProgressbar();

  public abstract void cancelProgressbar();

  public abstract void showDialog(String title, String message);

  /**
   * Throws NullPointerException if fileListManager was never assigned.
   */
  public void upgradeApp()
  {
    getFilelistManager().upgradeApp();
  }
}
