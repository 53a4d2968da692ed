/*
 * A page component with a menu list, a single button and a notice line beneath it. When inflation
 * finishes it binds its views and reads pageMode once from the function manager. Each time it
 * returns to the foreground it requests two counts over HTTP, writes them into the notice text and
 * reapplies theme colours. pageMode decides which hint format is used, and where the menu item and
 * the button navigate: page navigation pairs when it is 0, single frames otherwise.
 */
package com.evtanix.android.weituo.kzz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.BaseComponent;
import com.evtanix.lib.http.callback.JsonObjectCallback;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONObject;

import unnamed.EventDispatcher;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.RuntimeParam;

public class KzzFirstPage extends BaseComponent implements MenuListViewWeituo.MenuItemClickListener, View.OnClickListener {
    public MenuListViewWeituo menuListView;
    public View ljsg;//立即申购按钮
    public TextView item_content_notice;//立即申购按钮提示
    public TextView tv_ljsg;//立即申购
    public View ll_title_label;
    public int pageMode = 0;  //0表示 可转债和新股菜单都开，其他值只走可转债入口

    public KzzFirstPage(Context context) {
        super(context);
    }

    public KzzFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from onPageFinishInflate, and every other method reads the fields bound here, so they
     * stay null until inflation has finished.
     */
    private void init() {
        this.menuListView = (MenuListViewWeituo) findViewById(R.id.first_menu);
        this.menuListView.setIMenuOnItemClick(this);
        this.ljsg = findViewById(R.id.rl_ljsg);
        this.ljsg.setOnClickListener(this);
        this.item_content_notice = (TextView) findViewById(R.id.item_content_notice);
        this.tv_ljsg = (TextView) findViewById(R.id.tv_ljsg);
        this.ll_title_label = findViewById(R.id.ll_title_label);
        // getInt is given 0 as its default, so pageMode is 0 when the key is absent. The value is
        // read only here, so a later change to the setting is seen only after the page is inflated
        // again.
        pageMode = MiddlewareProxy.getFunctionManager().getInt("kzz_menu_only_kzz", 0);
    }

    /**
     * The callback only rewrites item_content_notice. Both failure paths show zero counts rather
     * than leaving stale text.
     */
    private void requestStock() {
        HttpRequestFactory.createRequest(getResources().getString(R.string.kzz_query)).execute(new JsonObjectCallback() {
            @Override
            public void onError(HttpResponse<JSONObject> response) {
                super.onError(response);
                // On a failed request every count in the hint is 0, in whichever format pageMode
                // selects.
                item_content_notice.setText(pageMode == 0 ? String.format(getResources().getString(R.string.kzz_new_hint), 0, 0) : String.format(getResources().getString(R.string.kzz_only_hint), 0));
            }

            @Override
            public void onSuccess(HttpResponse<JSONObject> response) {
                try {
                    // A missing "data" object makes optJSONObject return null, so the optInt calls
                    // throw and the catch below shows zeros. A missing key makes optInt return 0.
                    // For example, data {"xgsl":2,"kzzsl":1} formats kzz_new_hint with 2 and 1 in
                    // mode 0, and kzz_only_hint with 1 alone in any other mode.
                    JSONObject json = response.getBody().optJSONObject("data");
                    int xgsl = json.optInt("xgsl");
                    int kzzsl = json.optInt("kzzsl");
                    item_content_notice.setText(pageMode == 0 ? String.format(getResources().getString(R.string.kzz_new_hint), xgsl, kzzsl) : String.format(getResources().getString(R.string.kzz_only_hint), kzzsl));
                } catch (Exception e) {
                    item_content_notice.setText(pageMode == 0 ? String.format(getResources().getString(R.string.kzz_new_hint), 0, 0) : String.format(getResources().getString(R.string.kzz_only_hint), 0));
                }

            }
        });
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // The counts are re-requested on every return to the foreground. The menu is also redrawn
        // and the theme reapplied each time.
        requestStock();
        if (this.menuListView != null)
            this.menuListView.invalidateViews();
        // initTheme dereferences ljsg, tv_ljsg, item_content_notice, ll_title_label and
        // menuListView without null checks, so onForeground must come after onPageFinishInflate.
        initTheme();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void onRemove() {
        // Detaches the click listener set in init. menuListView is dereferenced directly, so init
        // must have run before removal.
        this.menuListView.removeIMenuOnItemClick();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        this.init();
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData paramItemData) {
        int curframID = paramItemData.frameId;
        if (curframID == 3955) {
            // In mode 0 this opens the 3957/3956 navigation pair instead of the clicked frame. In
            // any other mode it opens the clicked frame itself with a null parameter.
            if (pageMode == 0) {
                EventDispatcher.gotoPageNaviDefault(3957, 3956);
            } else {
                EventDispatcher.gotoFrameWithParam(curframID, null);
            }

            return true;
        }
        return false;
    }

    public void initTheme() {
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int weituoFirstpageFontDarkColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int weituoFirstpageFontLightColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
        int listDivideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int newRed = ThemeManager.getColor(getContext(), R.color.new_red);

        // Only the button background, text colours and three backgrounds are themed here.
        // Everything shares the global_bg colour except the button and its two text views.
        ljsg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        tv_ljsg.setTextColor(textDarkColor);
        item_content_notice.setTextColor(newRed);
        ll_title_label.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        menuListView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }


    @Override
    public void onClick(View view) {
        // Only the button is handled. Like onItemClick, mode 0 opens a navigation pair and any
        // other mode opens a single frame with a null parameter.
        if (view == ljsg) {
            if (pageMode == 0) {
                EventDispatcher.gotoPageNaviDefault(3951, 3953);

            } else {
                EventDispatcher.gotoFrameWithParam(3952, null);
            }
        }
    }
}
