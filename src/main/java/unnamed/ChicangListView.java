/*
 * Contract for a holdings list view: it supplies the header, the ListView, a minimum height,
 * empty-list text and a support type.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

public abstract interface ChicangListView
{
  public abstract View createChicangHead();
  
  public abstract ListView getChicangList();
  
  public abstract int getMiniHeight();
  
  public abstract void setEmptyText(String emptyText);
  
  public abstract void setSupportType(int supportType);
}
