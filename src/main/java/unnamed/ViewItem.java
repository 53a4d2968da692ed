/*
 * Pairs a View with a group and child position. -1 means a position is unset, and the setters
 * return this same object so calls can be chained.
 */
package unnamed;

import android.view.View;

public class ViewItem {
    public int groupIndex;
    public int childIndex;
    public View view;

    public ViewItem(View view) {
        this.groupIndex = -1;
        this.childIndex = -1;
        this.view = view;
    }

    public ViewItem(int groupIndex, View view) {
        this.groupIndex = -1;
        this.childIndex = -1;
        // Only the group position is given here, so childIndex keeps its unset value of -1.
        this.groupIndex = groupIndex;
        this.view = view;
    }

    public int getGroupIndex() {
        return this.groupIndex;
    }

    public View getView() {
        return this.view;
    }

    public int getChildIndex() {
        return this.childIndex;
    }

    public ViewItem setGroupIndex(int groupIndex) {
        ViewItem custem = this;
        custem.groupIndex = groupIndex;
        return custem;
    }

    public ViewItem setChildIndex(int childIndex) {
        ViewItem custem = this;
        custem.childIndex = childIndex;
        return custem;
    }

    public ViewItem setView(View view) {
        ViewItem custem = this;
        custem.view = view;
        return custem;
    }
    
}
