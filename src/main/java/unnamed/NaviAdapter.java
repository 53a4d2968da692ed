/*
 * Holds a fixed array of labels and the index chosen at construction. Positions run from 0 to
 * getCount() - 1, and getItem throws ArrayIndexOutOfBoundsException for any index outside that
 * range.
 */
package unnamed;

import androidx.annotation.Nullable;

public class NaviAdapter {

    public String[] items;

    public int selectedIndex;

    public NaviAdapter(String[] items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Nullable
    public CharSequence getItem(int position) {
        return items[position];
    }

    public int getSelectedIndex() {
        return selectedIndex;

    }

    public String[] getItems() {
        return items;
    }

    public int getCount() {
        return items.length;
    }
}
