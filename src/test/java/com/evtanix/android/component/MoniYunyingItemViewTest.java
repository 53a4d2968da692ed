package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoniYunyingItemViewTest {

    /** A simulated-trading entry, as WeituoLoginMoniYunYing inflates it, has the theme's item selector as its background. */
    @Test
    public void inflatedItemHasTheThemesSelectorBackground() {
        MoniYunyingItemView item = (MoniYunyingItemView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.view_moni_operating_item, null);
        assertEquals(ThemeManager.getDrawableRes(item.getContext(), R.drawable.weituo_firstpage_menu_item_seletor),
                shadowOf(item.getBackground()).getCreatedFromResId());
    }
}
