/*
 * Appends menu items to a caller-owned list from parallel array resources: one array of names, one
 * of drawable resource names and one of page ids, read by the same index.
 * loadAdditionIconsWithIntIds does the same from a second set of arrays whose page ids are
 * integers. Items are appended after whatever the list already holds.
 */
package unnamed;

import android.content.Context;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

public final class MenuLoader {

    public static final void loadDefaultIcons(
            Context context,
            ArrayList<PageMenuHelper.PageMenuItem> bowenList
    ) {

    }

    public static final void loadAdditionIcons(
            Context context,
            ArrayList<PageMenuHelper.PageMenuItem> bowenList
    ) {
        // icons and pages must have at least as many entries as names, or indexing them throws
        // ArrayIndexOutOfBoundsException; extra entries are ignored.
        String[] names = context.getResources().getStringArray(
                R.array.firstpage_addition_icon_name
        );

        String[] icons = context.getResources().getStringArray(
                R.array.firstpage_addition_icon_image
        );

        String[] pages = context.getResources().getStringArray(
                R.array.firstpage_addition_icon_pageid
        );

        if (names.length == 0) {
            return;
        }

        for (int i = 0; i < names.length; i++) {
            bowenList.add(
                    new PageMenuHelper.PageMenuItem(
                            names[i],
                            context.getResources().getIdentifier(
                                    icons[i],
                                    "drawable",
                                    context.getPackageName()
                            ),
                            pages[i],
                            names[i]
                    )
            );
        }
    }

    public static final void loadAdditionIconsWithIntIds(
            Context context,
            ArrayList<PageMenuHelper.PageMenuItem> bowenList
    ) {
        String[] names = context.getResources().getStringArray(
                R.array.firstpage_addition_icon_name2
        );

        String[] icons = context.getResources().getStringArray(
                R.array.firstpage_addition_icon_image2
        );

        // Read with getIntArray, so each item here gets an int page id instead of a string.
        int[] pages = context.getResources().getIntArray(
                R.array.firstpage_addition_icon_pageid2
        );

        if (names.length == 0) {
            return;
        }

        for (int i = 0; i < names.length; i++) {
            bowenList.add(
                    new PageMenuHelper.PageMenuItem(
                            names[i],
                            context.getResources().getIdentifier(
                                    icons[i],
                                    "drawable",
                                    context.getPackageName()
                            ),
                            pages[i],
                            names[i]
                    )
            );
        }
    }
}
