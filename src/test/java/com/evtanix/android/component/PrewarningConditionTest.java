package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrewarningConditionTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A condition row as PrewraningAddCondition.initConditions builds it, with the quote its receive sets. */
    private PrewarningCondition row(int type, int places, double price, double zd, double zdf) {
        Locale.setDefault(Locale.US);
        PrewarningCondition pc = (PrewarningCondition) LayoutInflater.from(ctx).inflate(R.layout.component_prewarning_condition, null);
        pc.setConditionType(type);
        pc.setDecilmalPointPlaces(places);
        PrewraningAddCondition.StockHQInfo info = new PrewraningAddCondition.StockHQInfo("浦发银行", "600000", "17");
        info.setPrice(price); info.setZd(zd); info.setZdf(zdf);
        pc.setStockHQInfo(info);
        return pc;
    }

    /** The user types the value: it is refused with the given message and not sent. */
    private void refused(PrewarningCondition pc, String input, int messageId) {
        pc.getEditText().setText(input);
        assertEquals(input, ctx.getString(messageId), pc.mConditionTip.getText().toString());
        assertTrue(input, pc.isInputDataError());
        assertNull(input, pc.getConditionContent());
    }

    /** The user types the value: it is accepted and the page sends it as {@code sent}; returns the tip shown. */
    private String accepted(PrewarningCondition pc, String input, String sent) {
        pc.getEditText().setText(input);
        assertFalse(input, pc.isInputDataError());
        assertEquals(input, sent, pc.getConditionContent());
        return pc.mConditionTip.getText().toString();
    }

    /** Price 10.50 up 0.50 (previous close 10.00): valid inputs show the change they mean and give the value the page sends. */
    @Test
    public void validInputShowsItsMeaningAndGivesTheValueSent() {
        PrewarningCondition rise = row(PrewarningCondition.PRICE_RASE_TYPE, PrewarningCondition.TOW_PLACES, 10.5, 0.5, 5);
        String percent = ctx.getString(R.string.price_warning_condition_symbol_percent);
        assertEquals(ctx.getString(R.string.price_warning_rase) + "10.00" + percent, accepted(rise, "11", "11.00"));
        PrewarningCondition drop = row(PrewarningCondition.PRICE_DROP_TYPE, PrewarningCondition.THREE_PLACES, 10.5, 0.5, 5);
        assertEquals(ctx.getString(R.string.price_warning_drop) + "-8.75" + percent, accepted(drop, "9.125", "9.125"));
        PrewarningCondition dayDrop = row(PrewarningCondition.DAY_DROP_TYPE, PrewarningCondition.TOW_PLACES, 10.5, 0.5, 5);
        assertEquals(ctx.getString(R.string.price_warning) + "9.65", accepted(dayDrop, "3.5", "3.50"));
    }

    /** Rises to: from the current price up to under 100000; falls to: at most the current price. */
    @Test
    public void priceOutsideItsRangeIsRefusedWithItsMessage() {
        PrewarningCondition rise = row(PrewarningCondition.PRICE_RASE_TYPE, PrewarningCondition.TOW_PLACES, 10.5, 0.5, 5);
        refused(rise, "10.49", R.string.price_warning_exceed_low);
        accepted(rise, "10.5", "10.50");
        refused(rise, "100000", R.string.price_warning_exceed_high);
        accepted(rise, "99999.99", "99999.99");
        PrewarningCondition drop = row(PrewarningCondition.PRICE_DROP_TYPE, PrewarningCondition.TOW_PLACES, 10.5, 0.5, 5);
        refused(drop, "10.51", R.string.price_more_than_current);
        accepted(drop, "10.5", "10.50");
    }

    /** Day rise: from today's change up to 44; day drop: from today's fall (if down) up to 44; 5 minutes: up to 50. */
    @Test
    public void percentOutsideItsRangeIsRefusedWithItsMessage() {
        PrewarningCondition dayRise = row(PrewarningCondition.DAY_RASE_TYPE, PrewarningCondition.TOW_PLACES, 10.5, 0.5, 5);
        refused(dayRise, "4.99", R.string.day_rase_exceed_low);
        accepted(dayRise, "5", "5.00");
        refused(dayRise, "44.01", R.string.day_rase_exceed_high);
        accepted(dayRise, "44", "44.00");
        PrewarningCondition dayDrop = row(PrewarningCondition.DAY_DROP_TYPE, PrewarningCondition.TOW_PLACES, 9.7, -0.3, -3);
        refused(dayDrop, "2.99", R.string.day_drop_exceed_low);
        accepted(dayDrop, "3", "3.00");
        refused(dayDrop, "44.01", R.string.day_drop_exceed_high);
        PrewarningCondition five = row(PrewarningCondition.FIVE_MINUTE_RASE_TYPE, PrewarningCondition.TOW_PLACES, 10.5, 0.5, 5);
        accepted(five, "50", "50.00");
        assertEquals(View.GONE, five.mConditionTip.getVisibility());
        refused(five, "50.01", R.string.range_exceed);
        accepted(five, "3", "3.00");                        // corrected after the refusal
    }

    /** A press on a condition's switch that the scrolling page then takes over (a cancel) leaves it off, so the condition is not sent. */
    @Test
    public void cancelledPressLeavesTheSwitchOff() {
        PrewarningCondition rise = row(PrewarningCondition.PRICE_RASE_TYPE, PrewarningCondition.TOW_PLACES, 10.5, 0.5, 5);
        assertFalse(rise.isButtonChecked());
        long t = SystemClock.uptimeMillis();
        rise.mSwitchButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        rise.mSwitchButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 2, 2, 0));
        assertFalse(rise.isButtonChecked());
    }

    /** Adding a warning: the request goes to the alarm server as a post, its url the add request with the page's parameters. */
    @Test
    public void addRequestCarriesItsParameters() {
        final List<String> sent = new ArrayList<>();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;
        try {
            PrewraningAddCondition page = new PrewraningAddCondition(ctx);
            page.new AddConditionNetWorkClinet("stockcode=600000&iswebapp=1").request();
            String text = sent.get(0);
            assertTrue(text, text.startsWith("4203/1101\nhost=alarm\r\nflag=post\r\nurl=reqtype=addalarm&platform=gphone&appname="));
            assertTrue(text, text.endsWith("&stockcode=600000&iswebapp=1"));
        } finally {
            CommunicationService.communicationService = null;
        }
    }
}
