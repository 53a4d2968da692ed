package com.evtanix.android.component.hangqing.qiquan;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.LinearLayout;

import com.evtanix.android.component.AnimationLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QiQuanAnimationLabelTest {

    /** The option bar comes to the front with no stock passed and no saved stock list: the label stays empty. */
    @Test
    public void foregroundWithoutStockOrListShowsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        QiQuanAnimationLabelNaviBar bar = new QiQuanAnimationLabelNaviBar(context);
        QiQuanAnimationLabel label = new QiQuanAnimationLabel(context);
        label.leftButton = new LinearLayout(context);
        label.rightButton = new LinearLayout(context);
        label.stockTitle = new LinearLayout(context);
        bar.animationLabel = label;
        bar.onForeground();
        assertEquals(-1, label.index);
    }

    /** The stock title label shown with the current index (-1) before any list is loaded. */
    @Test
    public void stockLabelWithoutListShowsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        AnimationLabel label = new AnimationLabel(context);
        label.leftButton = new LinearLayout(context);
        label.rightButton = new LinearLayout(context);
        label.initStockListInfo(null, null, -1, null, false);
        label.showStockName(-1, "");
        assertEquals(-1, label.index);
    }
}
