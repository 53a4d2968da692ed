/*
 * A plus/minus counter: after inflation it finds the add and subtract buttons and the value text,
 * and one click handler steps num by one within num_min and num_max and redraws the text. The
 * range defaults to 1 to 20, and the maximum can be changed with setNumMax.
 */
package com.evtanix.android.component.huaxin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * 数量选择
 *
 */
public class NumSelect extends RelativeLayout
    implements android.view.View.OnClickListener {
    /**
     * 加按钮
     */
    public Button addBT;
    /**
     * 减按钮
     */
    public Button subBT;
    /**
     * num值
     */
    public TextView numTV;
    /**
     * num值
     */
    public int num = 1;
    /**
     * num值--最大
     */
    public int num_max = MAX_DEFAULT;
    /**
     * num值--最小
     */
    public int num_min = MIN_DEFAULT;
    /**
     * 默认最大值
     */
    public static final int MAX_DEFAULT = 20;
    /**
     * 默认最小值
     */
    public static final int MIN_DEFAULT = 1;

    /**
     * 构造函数
     *
     * @param context
     *            context
     */
    public NumSelect(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context
     *            context
     * @param attrs
     *            attrs
     */
    public NumSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 取值
     * @return int
     */
    public int getNum() {
        return num;
    }

    @Override
    public void onClick(View v) {
        if (v == addBT) {
            // At the maximum a click on add leaves num unchanged; the text is still rewritten
            // after either branch.
            if (num < num_max) {
                num++;
            }
        } else if (v == subBT) {
            if (num > num_min) {
                num--;
            }
        }
        numTV.setText(num + "");
    }

    @Override
    public void onFinishInflate() {
        // super.onFinishInflate is not called; the layout must contain all three ids, or the
        // setText and setOnClickListener calls below fail.
        addBT = (Button) findViewById(R.id.content_num_add);
        subBT = (Button) findViewById(R.id.content_num_sub);
        numTV = (TextView) findViewById(R.id.content_num_value);
        numTV.setText(num + "");
        addBT.setOnClickListener(this);
        subBT.setOnClickListener(this);
    }

    /**
     * 最大值设置
     *
     * @param max
     *            int
     */
    public void setNumMax(int max) {
        // Values below 1 are ignored. Only num_max changes here; num itself is not clamped.
        if (max >= 1) {
            this.num_max = max;
        }
    }
}
