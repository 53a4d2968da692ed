package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LightSettingLayoutTest {

    /** The light setting (2288) on a device in automatic brightness: OK without touching the checkbox keeps automatic. */
    @Test
    public void okKeepsAutomaticBrightness() {
        Hexin activity = Robolectric.buildActivity(Hexin.class).setup().get();
        for (Context context : new Context[] {activity, activity.getApplicationContext()}) {
            shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        }
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2288));
        shadowOf(Looper.getMainLooper()).idle();
        LightSettingLayout page = (LightSettingLayout) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        page.findViewById(R.id.btn_light_ok).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }
}
