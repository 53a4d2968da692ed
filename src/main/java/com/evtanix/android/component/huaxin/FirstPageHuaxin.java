/*
 * Home screen container that hides the framework title bar, loads a configured URL into its
 * browser, and wires its shortcut views to frame jumps or an activity launch. It registers itself
 * with the child navigation bar as that bar's OnLoginListener. The bar calls back setNameOnClick
 * after it shows a logged-in name, and from then on the name bar opens the side drawer. Each
 * return to the foreground resets the shared title bar to the normal background.
 */
package com.evtanix.android.component.huaxin;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class FirstPageHuaxin extends RelativeLayout implements ComponentContainer, FirstPageNaviBarHuaxin.OnLoginListener {

    public Browser webview;
    public DrawerLayout mDrawerLayout;
    public RelativeLayout naviTitleNameLayout;

    public FirstPageHuaxin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // The returned struct only switches the title bar off, so the framework shows none above
        // this page.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleBarVisible(false);
        return titleStruct;
    }

    @Override
    public void onComponentContainerForeground() {
        setTitleBGRes(false);
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onFinishInflate() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        // This must be found before setNameOnClick below, which attaches a listener to it; if it
        // is the same view the navi bar set up, that listener replaces the bar's own, since a view
        // keeps only one click listener.
        naviTitleNameLayout = (RelativeLayout) findViewById(R.id.navi_title_username_bar);

        FirstPageNaviBarHuaxin mNaviBar = (FirstPageNaviBarHuaxin) findViewById(R.id.component_firstpage_navibar_huaxin);
        // The bar's onFinishInflate has already run, because children finish inflating before
        // their parent, so its first title update came before this registration; calling
        // setNameOnClick directly covers that first state.
        mNaviBar.registerOnLoginLister(this);
        setNameOnClick();

        // Looking this up after setNameOnClick works because the drawer is only read inside the
        // click callback.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        webview = (Browser) findViewById(R.id.browser);
        webview.setBackgroundColor(0xff3c8aff);
        webview.loadCustomerUrl(getResources().getString(R.string.first_page_huaxin_url));

        findViewById(R.id.hxsckh).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String packageName = ((HexinApplication) getContext().getApplicationContext()).getPackageName();
                // The target is a fixed class name inside this app's own package, so the launch
                // only succeeds if that activity is declared in the app.
                intent.setClassName(packageName, "com.zztzt.hxsckh.android.app.MainActivity");
                getContext().startActivity(intent);
            }
        });
        findViewById(R.id.buy).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.zixuangu).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2201));
            }
        });
        findViewById(R.id.jifeng).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3701));
            }
        });
        findViewById(R.id.setting).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2282));
            }
        });
    }

    @Override
    public void setNameOnClick() {
        // The drawer opener is attached only when the middleware reports that the user info is not
        // temporary; otherwise the view keeps whatever listener it already had.
        if (!MiddlewareProxy.isUserInfoTemp()) {
            naviTitleNameLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            });
        }
    }

    /**
     * 设定bar背景
     */
    public void setTitleBGRes(boolean isVip) {
        // Nothing happens while the middleware has no title bar; onComponentContainerForeground
        // always passes false, so this page always picks the normal background.
        if (MiddlewareProxy.getTitleBar() == null) {
            return;
        }
        if (isVip) {
            MiddlewareProxy.getTitleBar().setBackgroundRes(R.drawable.titlebar_vip_bg_img);
        } else {
            MiddlewareProxy.getTitleBar().setBackgroundRes(R.drawable.titlebar_normal_bg_img);
        }
    }
}
