/*
 * Row view that fills fixed columns through setFixValue and the rest through setValue, shifting
 * their index by fixCount. Cells are reused by index, and text and color are set on every call.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

public class CaptialStockListItem extends DragableListViewItem {
    public CaptialStockListItem(Context context) {
        super(context);
    }

    public CaptialStockListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Called from setValues with fixedColumn, so new cells there are left-aligned. Only the first
     * cell in a group gets the columnWidth × 25 pixel layout params; later ones use the group's
     * default params.
     */
    public void setFixValue(ViewGroup group, final int index, String value,
            int color) {
        TextView tv = null;
        if (group.getChildCount() > index) {
            tv = (TextView) group.getChildAt(index);
        } else {
        	tv = (TextView)inflater.inflate( R.layout.captial_stock_list_item_cell,
            		null);
        	if(group == contentColumn){
        		tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        		
        	}else {
        		tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			}
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            		columnWidth, 25);
            if(group.getChildCount() == 0){
            	group.addView(tv, params);
            }else {
				group.addView(tv);
			}
            	
        }
            
        tv.setText(value);
        tv.setTextColor(color);
    }
    
    @Override
    public void setValue(ViewGroup group, final int index, String value, int color) {
        TextView tv = null;
        if (group.getChildCount() > index) {
            tv = (TextView) group.getChildAt(index);
        } else {
            tv = (TextView)inflater.inflate(R.layout.captial_dragable_list_item_cell,null);
            if(group == contentColumn){
        		tv.setGravity(Gravity.CENTER);
        	}else {
        		tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			}
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            		columnWidth, height);
            group.addView(tv, params);
        }
        tv.setText(value);
        tv.setTextColor(color);
    }

    @Override
    public void setValues(String values[], int color[]) {
        // Does nothing when either array is null or their lengths differ.
        if (values == null || color == null || color.length != values.length) {
            return;
        }
        // When the value count changes, the content cells are cleared so they are rebuilt, while
        // fixed cells are kept. columnCount includes the fixed columns.
        if (columnCount != values.length) {
            contentColumn.removeAllViews();
            columnCount = values.length;
        }
        // Example: fixCount 1 and four values put value 0 in fixed cell 0 and values 1 to 3 in
        // content cells 0 to 2.
        for (int i = 0; i < columnCount; i++) {
            if (i < fixCount) {
                this.setFixValue(fixedColumn, i, values[i], color[i]);
            } else {
                this.setValue(contentColumn, i - fixCount, values[i], color[i]);
            }
        }
    }


}
