/*
 * A capital summary panel that shows total assets, available funds, total market value, and total
 * profit and loss with its percentage. It also runs the delete-account confirmation and sends
 * one-shot network requests. notifySetData fills the four figures from a table keyed by the
 * integer flags below. Each RequestWebSite takes a URL from the TradeCaptialManager singleton
 * according to its type, then registers itself in InstanceRegistry to get a request code. It sends
 * the URL through MiddlewareProxy and, on reply, hands the data back to the manager and
 * unregisters.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTwoTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.business.TradeCaptialManager;

import java.util.Hashtable;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.StringUtils4;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;
import unnamed.AccountUtil2;
import unnamed.FormatUtil;
import unnamed.NetDataUtils;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;

public class MyTradeCaptial extends RelativeLayout {

    /**
     * Behavior id saved through MiddlewareProxy each time delAccount runs.
     */
    public static final String DELETE_IMG_USERBEHAVOR_ID = "2250" + "." + "del_btn";

    public static final int DIALOGID_0 = 0;
    /**
     * These flags are the keys that notifySetData reads from its Hashtable.
     */
    public static final int zijinyueFlag = 36625;

    public static final int zongshizhiFlag = 36626;
    /** 总资产 */
    public static final int zongzicangFlag = 36628;
    /** 总盈亏 */
    public static final int zongyingkuiFlag = 36629;

    public TextView zijinyue;
    public TextView zongshizhi;
    /** 总资产 */
    public TextView zongzicang;
    /** 总盈亏、盈亏比例 */
    public AutoAdaptContentTwoTextView zongyingkui;

    /**
     * The order notifySetData walks. The profit and loss entry also needs the extra key 1000001
     * before it can be shown.
     */
    public static final int[] IDS =
        { zongzicangFlag, zijinyueFlag, zongshizhiFlag, zongyingkuiFlag};

    public WeituoAccount2 mAccount;

    /**
     * Chooses the delAccount branch. True resets the manager data and sends a delete request, and
     * false removes mAccount through WeituoAccountManager.
     */
    public boolean isVirtualAccount = false;

    public void setAccount(WeituoAccount2 account) {
        mAccount = account;
    }

    public void setIsVirtualAccount(boolean isVirtualAccount) {
        this.isVirtualAccount = isVirtualAccount;
    }

    public Context mContext;

    public MyTradeCaptial(Context context) {
        super(context);
        mContext = context;
    }

    public MyTradeCaptial(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyTradeCaptial(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        mContext = paramContext;
    }

    private void init() {
        zongzicang = (TextView) findViewById(R.id.totalasset_value);
        zijinyue = (TextView) findViewById(R.id.canuse_value);
        zongshizhi = (TextView) findViewById(R.id.totalworth_value);
        zongyingkui = (AutoAdaptContentTwoTextView) findViewById(R.id.totallosewin_value);
        // The rate half of the profit and loss view gets a medium font and a set gap from the main
        // text.
        zongyingkui.setSubTextSize(getResources().getDimensionPixelSize(R.dimen.weituo_font_size_medium));
        zongyingkui.setSubToMainTextSpace(getResources().getDimensionPixelSize(R.dimen.mytrade_capital_pieview_rect_top));
    }

    @Override
    public void onFinishInflate() {
        // init runs before initTheme because initTheme dereferences the fields that init binds.
        init();
        super.onFinishInflate();
        initTheme();
    }

    /**
     * 清空数据
     */
    public void clearUIData() {
        // Fields are null until onFinishInflate has run.
        if (zongzicang != null) {
            // Only zongzicang is checked, because init assigns all four fields together.
            zijinyue.setText("--");
            zongshizhi.setText("--");
            zongzicang.setText("--");
            zongyingkui.setText("--", "--");
        }
    }

    public void notifySetData(final Hashtable<Integer, String> data) {
        post(new Runnable() {

            @Override
            public void run() {

                // Runs on the UI thread. Every value except profit and loss goes through
                // FormatUtil.formatValue and is set as is. A missing key passes null to the
                // formatter.
                int len = IDS.length;
                for (int i = 0; i < len; i++) {
                    int id = IDS[i];
                    String capital = data.get(id);
                    capital = FormatUtil.formatValue(capital);

                    switch (id) {
                        case zijinyueFlag:
                            zijinyue.setText(capital);
                            break;
                        case zongshizhiFlag:
                            zongshizhi.setText(capital);
                            break;
                        case zongzicangFlag:
                            zongzicang.setText(capital);
                            break;
                        case zongyingkuiFlag:
                            // Key 1000001 holds the base for the ratio, which is total * 100 /
                            // base at two decimals. For example, 150 over 3000 gives about
                            // "5.00%". A zero base shows "--". If either string is not a number,
                            // the view keeps its earlier text.
                            String capital2 = data.get(1000001);
                            if(capital2 != null && StringUtils4.isNumber(capital2) && capital != null && StringUtils4.isNumber(capital)){
                                double total = Double.parseDouble(capital);
                                double trueTotal = Double.parseDouble(capital2);

                                String ykbl = "--";//盈亏比例
                                if(trueTotal != 0){
                                    ykbl = NetDataUtils.formatDecimal((total * 100) / trueTotal, 2) + "%";
                                }

                                // Red for a gain, blue for a loss, and the dark text color for
                                // exactly zero.
                                int textColor = total > 0 ? ThemeManager.getColor(getContext(), R.color.new_red) :
                                    (total < 0 ? ThemeManager.getColor(getContext(), R.color.new_blue) :
                                        ThemeManager.getColor(getContext(), R.color.text_dark_color));
                                zongyingkui.setTextColor(textColor);
                                zongyingkui.setText(NetDataUtils.formatDecimal(total, 2), ykbl);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    public void notifySetZJYEData(final String text) {
        post(new Runnable() {

            @Override
            public void run() {
                // The single-field setters below show the text unformatted and skip the change if
                // the view is not yet bound.
                if (zijinyue != null) {
                    zijinyue.setText(text);
                }
            }
        });
    }

    public void notifySetZongshizhiData(final String text) {
        post(new Runnable() {

            @Override
            public void run() {
                if (zongshizhi != null) {
                    zongshizhi.setText(text);
                }
            }
        });
    }

    public void notifySetZongzicanData(final String text) {
        post(new Runnable() {

            @Override
            public void run() {
                if (zongzicang != null) {
                    zongzicang.setText(text);
                }
            }
        });
    }

    /**
     * Labels take the light color and values take the dark color. The label views are looked up
     * here instead of being kept in fields.
     */
    private void initTheme() {

        int txtColor = ThemeManager.getColor(getContext(),
            R.color.weituo_firstpage_font_light_color);

        int txtDarkColor = ThemeManager.getColor(getContext(),
            R.color.weituo_firstpage_font_dark_color);

        int divideColor = ThemeManager.getColor(mContext, R.color.list_divide_color);

        // 背景
        setBackgroundColor(ThemeManager.getColor(mContext, R.color.mytrade_capital_bg));

        zongzicang.setTextColor(txtDarkColor);
        zijinyue.setTextColor(txtDarkColor);
        zongshizhi.setTextColor(txtDarkColor);
        zongyingkui.setTextColor(txtDarkColor);

        ((TextView) this.findViewById(R.id.totalasset)).setTextColor(txtColor);
        ((TextView) this.findViewById(R.id.totallosewin)).setTextColor(txtColor);

        ((TextView) this.findViewById(R.id.canuse)).setTextColor(txtColor);
        ((TextView) this.findViewById(R.id.totalworth)).setTextColor(txtColor);

        findViewById(R.id.divider_center).setBackgroundColor(divideColor);
    }

    public void notifyGotoChicangShouye() {
        post(new Runnable() {

            @Override
            public void run() {
                // Opens frame 2252 through the middleware. RequestWebSite uses this when a GET has
                // no URL.
                EQAction action = new EQGotoFrameAction(0, 2252);
                MiddlewareProxy.executorAction(action);
            }
        });

    }

    // 删除帐号
    public void deleteAccount() {

        // Builds a two-button confirmation. Cancel only dismisses, and OK deletes first and then
        // dismisses.
        String okstr = getResources().getString(R.string.label_ok_key);
        String cancelstr = getResources().getString(R.string.button_cancel);
        String title = getResources().getString(R.string.chicang_delete_account_title);
        String message = getResources().getString(R.string.chicang_delete_account_content);
        final HexinDialog mdialog = DialogFactory.createMessageDialog(mContext, title, (CharSequence) message, cancelstr, okstr);
        Dialog tipDialog = mdialog;
        Button cancel = (Button) (tipDialog.findViewById(R.id.cancel_btn));
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tipDialog != null)
                    tipDialog.dismiss();
            }
        });

        Button ok = (Button) (tipDialog.findViewById(R.id.ok_btn));
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                delAccount();
                if (tipDialog != null)
                    tipDialog.dismiss();
            }
        });
        // The listener fires for every dismissal, whether by either button or by going back, so
        // event 2605 is logged whether or not the user confirmed.
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                CbasTracker.logTechEvent(2605, 0);
            }
        });
        mdialog.show();
    }

    /**
     * 删除当前帐号并跳转到相应页面
     */
    public void delAccount() {
        EQAction action;

        // Default destination, used for a virtual account and when no real accounts remain.
        action = new EQGotoFrameAction(0, 2252);

        if (isVirtualAccount) {
            // A virtual account is marked unused, its cached data is cleared, and a delete request
            // is sent.
            TradeCaptialManager.getInstance().recordHaveUsed(mContext, false);
            TradeCaptialManager.getInstance().clearData(true);
            deleteWebSite();
        } else {
            // The destination depends on how many accounts remain. More than one goes to 2644.
            // Exactly one goes to 2644 if a saved capital account key exists, and otherwise to
            // 2250 with that account passed as parameter 51. Zero keeps the default.
            WeituoAccountManager.getInstance().deleteAccount(mAccount, true);
            List<WeituoAccount2> allAccounts = WeituoAccountManager.getInstance().getAccounts();

            int size = allAccounts.size();
            if (size > 1) {
                action = new EQGotoFrameAction(1, 2644);
            } else if (size == 1) {
                String strAccountKey = AccountUtil2.loadCapitalAccount();
                if (!TextUtils.isEmpty(strAccountKey)) {
                    action = new EQGotoFrameAction(1, 2644);
                } else {
                    action = new EQGotoFrameAction(1, 2250);
                    WeituoAccount2 firstAccount = allAccounts.get(0);
                    if (firstAccount != null) {
                        action.setParam(new RuntimeParam(51,
                                firstAccount));
                    }
                }
            }
        }

        // Both branches record the behavior id before navigating.
        MiddlewareProxy.saveBehaviorStr(DELETE_IMG_USERBEHAVOR_ID);
        MiddlewareProxy.executorAction(action);
    }

    public void postWebSite() {
        // Each helper builds a new request object and fires it at once. The only other reference
        // to it is the registry entry, which receive removes.
        new RequestWebSite(RequestWebSite.POSTWEBSITE).request();
    }

    public void deleteWebSite() {
        new RequestWebSite(RequestWebSite.DELETEDATA).request();
    }

    /**
     * 发送资金账户数据
     */
    public void postWebSiteZJZH() {
        new RequestWebSite(RequestWebSite.POSTWEBSITEZJZH).request();
    }

    public void postJRYKBToServer() {
        new RequestWebSite(RequestWebSite.POSTJRYKBTOSERVER).request();
    }

    /**
     * A one-shot request whose type chooses both the URL getter and the way the URL is sent.
     */
    public class RequestWebSite implements DataReceiver {

        public static final int GETWEBSITE = 1;// 查询网页网址
        public static final int POSTWEBSITE = 0;// 发送网页网址
        public static final int DELETEDATA = 2;// 删除数据
        public static final int POSTWEBSITEZJZH = 3;// 发送资金账户数据
        public static final int POSTJRYKBTOSERVER = 4;// 发送当日盈亏数据

        public static final int PAGEID = 1310;
        public static final int FRAMEID = 2254;
        /**
         * Starts at -1 until the constructor sets it. A type outside the five constants matches no
         * case, so the URL stays null and nothing is sent.
         */
        public int type = -1;

        public RequestWebSite(int type) {
            this.type = type;
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            // The type is passed along so the manager knows which request this reply answers.
            TradeCaptialManager.getInstance().analyWebSiteData(stuff, type);
            InstanceRegistry.unregister(this);
        }

        @Override
        public void request() {
            String url = null;
            try {
                switch (type) {
                    case POSTWEBSITE:
                        url = TradeCaptialManager.getInstance().getWebSitePostURL(false);
                        break;
                    case GETWEBSITE:
                        url = TradeCaptialManager.getInstance().getWebSiteGetURL();
                        break;
                    case DELETEDATA:
                        url = TradeCaptialManager.getInstance().getWebSiteDeleteURL(false);
                        break;
                    case POSTWEBSITEZJZH:
                        url = TradeCaptialManager.getInstance().getWebSitePostZHZHURL();
                        break;
                    case POSTJRYKBTOSERVER:
                        url = TradeCaptialManager.getInstance().getPostJrykbToServer();
                        break;
                }
                if (url != null) {
                    // The request code comes from registering, which lets the reply reach receive.
                    // Both catch blocks undo the registration.
                    int requestCode = InstanceRegistry.register(this);

                    if (type == POSTWEBSITE) {
                        // Only POSTWEBSITE sends its URL through the manager's encryptRequestText.
                        TradeCaptialManager instance = TradeCaptialManager.getInstance();
                        if (instance != null) {
                            MiddlewareProxy.request(FRAMEID, PAGEID, requestCode,
                                    instance.encryptRequestText(url), true, false);
                        }
                    } else if (type == POSTWEBSITEZJZH) {
                        MiddlewareProxy.request(FRAMEID, PAGEID, requestCode, url, true, false);
                    } else if (type == DELETEDATA) {
                        // The flag is set before sending. A delete sends up to two URLs under the
                        // same request code, first getWebSiteDeleteURL(false) and then
                        // getWebSiteDeleteURL(true) when that is not null.
                        TradeCaptialManager.getInstance().isAnalyDeleteWebSiteData = true;
                        MiddlewareProxy.request(FRAMEID, PAGEID, requestCode, url, true, false);
                        url = TradeCaptialManager.getInstance().getWebSiteDeleteURL(true);
                        if (url != null) {
                            MiddlewareProxy.request(FRAMEID, PAGEID, requestCode, url, true, false);
                        }
                    } else if (type == POSTJRYKBTOSERVER) {
                        if (url != null) {
                            MiddlewareProxy.request(FRAMEID, PAGEID, requestCode, url, true, false);
                        }
                    } else {
                        // GETWEBSITE is the only type that reaches this shorter overload of
                        // MiddlewareProxy.request.
                        MiddlewareProxy.request(FRAMEID, PAGEID, requestCode, url);
                    }
                } else if (type == GETWEBSITE) {// 无网址时直接返回持仓首页
                    // With no GET URL, the panel navigates straight to the holdings home frame.
                    notifyGotoChicangShouye();
                }
            } catch (QueueFullException e) {
                // On failure the instance is unregistered and the stack trace printed. No retry is
                // made.
                InstanceRegistry.unregister(this);
                e.printStackTrace();
            } catch (Exception e) {
                InstanceRegistry.unregister(this);
                e.printStackTrace();
            }
        }

    }
}
