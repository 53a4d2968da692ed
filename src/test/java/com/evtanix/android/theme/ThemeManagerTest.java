package com.evtanix.android.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.SystemConfigRecyclerViewAdapter;
import com.evtanix.android.component.v14.SystemConfigNew;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CurveItem;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** As a new process: both managers start from nothing, then the application's start reads the saved choice. */
    private void restart() {
        ThemeManagerProxy.instance = null;
        ThemeManager.mCurrentTheme = app.getResources().getInteger(R.integer.defalut_theme_status);
        app.onCreate();
    }

    private int bg() {
        return ThemeManager.getColor(app, R.color.global_bg);
    }

    /** The settings page's theme switch turns night colours, drawables and curve colours on and off, and the choice outlives a restart. */
    @Test
    public void settingsSwitchGivesNightResourcesAndIsKept() {
        SystemConfigNew page = new SystemConfigNew(app);
        page.mRecyclerView = new RecyclerView(app);
        page.mRecyclerViewAdapter = new SystemConfigRecyclerViewAdapter(new ArrayList<CurveItem>(), app);
        page.mRecyclerView.setAdapter(page.mRecyclerViewAdapter);
        CurveItem row = new CurveItem();
        row.setOrder("" + SystemConfigNew.TAG25_SYSTEM_CONFIG_THEME);
        int day = app.getColor(R.color.global_bg);
        int night = app.getColor(R.color.global_bg_night);
        assertNotEquals(day, night);
        assertEquals(day, bg());

        page.onChangedListener(row, 0, true);
        assertTrue(row.visible);
        assertEquals(night, bg());
        assertEquals(R.drawable.titlebar_item_bg_night, ThemeManagerProxy.getInstance().getDrawableRes(app, R.drawable.titlebar_item_bg));
        assertEquals(0xFFFF4444, ThemeManager.getCurveColor(ThemeManager.CURVE_RED));
        restart();
        assertEquals(ThemeManager.NIGHT, ThemeManagerProxy.getInstance().getCurrentTheme());
        assertEquals(night, bg());

        page.onChangedListener(row, 0, false);
        assertFalse(row.visible);
        assertEquals(day, bg());
        assertEquals(R.drawable.titlebar_item_bg, ThemeManagerProxy.getInstance().getDrawableRes(app, R.drawable.titlebar_item_bg));
        assertEquals(0xFFE93030, ThemeManager.getCurveColor(ThemeManager.CURVE_RED));
        restart();
        assertEquals(day, bg());
    }

    /** At night a resource with no "_night" twin keeps its day value; a drawable asked for as a colour, or an unknown curve key, is refused. */
    @Test
    public void resourcesWithoutNightVersion() {
        ThemeManagerProxy.getInstance().setCurrentTheme(ThemeManager.NIGHT);
        assertEquals(app.getColor(R.color.setting_background_color), ThemeManager.getColor(app, R.color.setting_background_color));
        assertEquals(R.drawable.account_icon_password, ThemeManager.getDrawableRes(app, R.drawable.account_icon_password));
        assertThrows(IllegalArgumentException.class, () -> ThemeManager.getColor(app, R.drawable.titlebar_item_bg));
        assertThrows(IllegalArgumentException.class, () -> ThemeManager.getCurveColor("no_such_key"));
    }

    /** By day a colour with no "_night" twin gives its day colour state list instead of throwing. */
    @Test
    public void colorStateListWithoutNightVersionByDay() {
        ThemeManagerProxy.getInstance().setCurrentTheme(ThemeManager.DAY);
        assertEquals(app.getColor(R.color.setting_background_color),
                ThemeManager.getColorStateList(app, R.color.setting_background_color).getDefaultColor());
    }
}
