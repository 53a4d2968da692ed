/*
 * Contract for a page node that reports an id and layout, builds its view through a creator with
 * the screen width, and adds its view into a LinearLayout under a parent node.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;

public interface FirstpageNode {
    public boolean createNodeEvent();

    public int getTid();

    public abstract int getLayoutId();

    public boolean infalteView(FirstpageNodeCreatorQs parentCreator);


    public boolean addNodeView(LinearLayout viewContainer, AbsFirstpageNodeQs parentNode);

    public boolean addView(LinearLayout viewContainer, AbsFirstpageNodeQs parentNode);

    public View initNodeView(FirstpageNodeCreatorQs parentCreator, View containerView, int screenWidth);
}
