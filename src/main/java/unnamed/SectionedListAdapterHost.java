/*
 * Adapter contract for lists with sections: item count, position-to-section mapping, header views,
 * and header detection.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface SectionedListAdapterHost {
    int getCount();

    int getSectionForPosition(int position);

    View getSectionHeaderView(int position, View convertView, ViewGroup parent);

    boolean isSectionHeader(int position);
}
