package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.HangqingAuthManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The capital-flow button of the sector bar, and the left button of the market bars beside it: a signed-in
 * user goes to the container's frame, a signed-out one to the sign-in page first.
 */
@RunWith(RobolectricTestRunner.class)
public class BanKuaiNavigationBarTest {

    private final int[] frames = {0};

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static Hexin start() {
        Hexin activity = Robolectric.buildActivity(Hexin.class).setup().get();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.hangqingAuthManager = new HangqingAuthManager(service);    // holds the quote user
        CommunicationService.communicationService = service;
        return activity;
    }

    @Test
    public void sectorButton() {
        Hexin activity = start();
        BanKuaiNavigationBar bar = new BanKuaiNavigationBar(activity);
        add(bar, new Button(activity), R.id.btn_search, new Button(activity), R.id.bankuai,
                new TextView(activity), R.id.order_navi_title, new ImageView(activity), R.id.down, new ImageView(activity), R.id.up);
        bar.onFinishInflate();
        bar.setmContainer(new BankuaiTableContainer(activity) {
            @Override
            public void gotoFrame() {
                frames[0]++;
            }
        });
        check(activity, bar.findViewById(R.id.bankuai));
    }

    @Test
    public void marketLeftButtons() {
        Hexin activity = start();
        MarketOrderNaviBar bar = new MarketOrderNaviBar(activity, null);
        addMarketViews(activity, bar);
        bar.onFinishInflate();
        bar.setmContainer(new MarketTableContainer(activity) {
            @Override
            public void gotoFrame() {
                frames[0]++;
            }
        });
        check(activity, bar.findViewById(R.id.market_order_navi_left_btn));

        frames[0] = 0;
        MiddlewareProxy.getUserInfo().setUserName(null);
        FundMarketOrderNaviBar fundBar = new FundMarketOrderNaviBar(activity, null);
        addMarketViews(activity, fundBar);
        fundBar.onFinishInflate();
        fundBar.setmContainer(new FundMarketTableContainer(activity) {
            @Override
            public void gotoFrame() {
                frames[0]++;
            }
        });
        check(activity, fundBar.findViewById(R.id.market_order_navi_left_btn));
    }

    /** Signed out, the button opens the sign-in page; signed in, it goes to the frame and opens no sign-in page. */
    private void check(Hexin activity, View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, frames[0]);

        MiddlewareProxy.getUserInfo().setUserName("13800000000");    // a signed-in quote user
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frames[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void addMarketViews(Context context, ViewGroup bar) {
        add(bar, new TextView(context), R.id.market_order_navi_title, new Button(context), R.id.market_order_navi_right_btn,
                new Button(context), R.id.market_order_navi_left_btn, new LinearLayout(context), R.id.navi_title,
                new TextView(context), R.id.navi_subhead, new ImageView(context), R.id.down, new ImageView(context), R.id.up);
    }

    private static void add(ViewGroup parent, Object... viewsAndIds) {
        for (int i = 0; i < viewsAndIds.length; i += 2) {
            View view = (View) viewsAndIds[i];
            view.setId((Integer) viewsAndIds[i + 1]);
            parent.addView(view);
        }
    }
}
