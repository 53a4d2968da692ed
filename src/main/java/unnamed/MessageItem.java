/*
 * Plain record of one message entry: its data model, time, id, read flag and title.
 */
package unnamed;

import com.evtanix.android.component.model.MDataModel;

public class MessageItem {

    public MDataModel model;
    public long time;
    public String id;
    public boolean isRead;
    public String title;
}
