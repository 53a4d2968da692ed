/*
 * Supplies the slide table's cell views, chosen by view type. Head cells are always the default
 * head cell. Item type 1 gets a two-line layout inflated from resources, and any other item type
 * gets the default item cell. A single shared instance is created lazily under double-checked
 * locking.
 */
package com.evtanix.android.component.slidetable.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evtanix.android.component.slidetable.impl.cell.HeadCellDefault;
import com.evtanix.android.component.slidetable.impl.cell.ItemCellDefault;
import com.evtanix.plat.android.R;

import unnamed.SlideTableLayoutManager;

public class NormalLayoutManager implements SlideTableLayoutManager {

    public static NormalLayoutManager sInstance;

    public static NormalLayoutManager getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (sInstance == null) {
            synchronized (NormalLayoutManager.class) {
                if (sInstance == null) {
                    sInstance = new NormalLayoutManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public View generateHeadView(Context context, int viewType) {
        switch (viewType) {
            // Every head type, including the default 0, gets the same default head cell.
            default:
                return new HeadCellDefault(context);
        }
    }

    @Override
    public View generateItemView(Context context, int viewType) {
        switch (viewType) {
            case 1:
                return inflateView(context, R.layout.view_slide_table_item_cell_two_line);
            default:
                return new ItemCellDefault(context);
        }
    }

    private View inflateView(Context context, int layoutID) {
        // With a null parent and attachToRoot false, inflate returns the layout's root view
        // without attaching it to any parent.
        return LayoutInflater.from(context).inflate(layoutID, null, false);
    }
}
