/*
 * History query page that uses WeituoQuery's table handling but overrides changeValues to merge
 * the data column with id 2140 into the column whose id is 2139.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 *        历史查询
 */

public class WeituoQueryHistory extends WeituoQuery {

    public WeituoQueryHistory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeituoQueryHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoQueryHistory(Context context) {
        super(context);
    }
    
    @Override
    public void changeValues(StuffTableStruct arg0, int arg1) {
        // Example: an empty cell takes the 2140 value and its colour, while cell "A" with addition
        // "B" becomes "A\nB" and keeps its colour; rows are walked over the length of the 2140
        // data.
        if (ids[arg1] == 2139) {
            String[] addions = arg0.getData(2140);
            int[] addcolors = arg0.getDataColor(2140);
            if(addions != null){
                for (int i = 0; i < addions.length; i++) {
                    if(TextUtils.isEmpty(values[i][arg1])){
                        values[i][arg1] = addions[i];
                        colors[i][arg1] = addcolors[i];
                    }else{
                        values[i][arg1] = values[i][arg1] + "\n" +addions[i];
                    }
                }
            }
        }
    }
}
