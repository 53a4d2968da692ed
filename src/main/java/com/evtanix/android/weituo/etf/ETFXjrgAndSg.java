/*
 * Drives a single form used for several ETF subscription and purchase flows, selected by frameId.
 * Typing a six-digit fund code sends a query, and its reply fills the name, limit, start point,
 * unit and price hint. For the two offline stock-subscription frames, a second six-digit
 * constituent code also queries the available share count. Pressing OK validates the inputs, then
 * shows a confirmation dialog that appends warnings and sends the order when accepted. State
 * written by replies (strSx, strXx, strUnit, strKy, rgdm, scdm, rgjg) is read later at
 * confirmation. The expected call order is onFinishInflate, then parseRuntimeParam, then
 * onActivity, ending with onRemove.
 */
package com.evtanix.android.weituo.etf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.NetComponent;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.StringUtils4;

/**
 * ETF现金认购、实物申购.
 */

public class ETFXjrgAndSg extends MLinearLayout implements View.OnClickListener {
    /**
     * Placeholder for the available-amount and limit fields while no reply has filled them;
     * restored whenever the fund code is incomplete or the form is reset.
     */
    public static final String strDefaultValue = "--";
    /**
     * PAGEID_ETF_CXJJ is the fund query page sent on a complete fund code, and PAGEID_ETF_CXCFGP
     * is handed to the CfgQueryListener for stock frames. PAGEID_ETF_GPRG_WX is the order page for
     * both stock frames. The three order pages used by the other frames appear as literals in the
     * three-argument showConfirmDialog with the same values.
     */
    public static final int PAGEID_ETF_XJRG_WS = 22325;
    public static final int PAGEID_ETF_XJRG_WX = 22326;
    public static final int PAGEID_ETF_GPRG_WX = 22327;
    public static final int PAGEID_ETF_SG_WS = 22328;
    public static final int PAGEID_ETF_CXJJ = 22330;
    public static final int PAGEID_ETF_CXCFG = 22331;
    public static final int PAGEID_ETF_CXCFGP = 22334;

    /**
     * These frame ids choose labels, which queries run, which confirmation dialog is built and
     * which order page is used. The two stock frames (3668 and 3677) follow a separate path
     * everywhere.
     */
    public static final int FRAMEID_ETF_XJRG_WS = 3662;//网上现金认购
    public static final int FRAMEID_ETF_SG_WS = 3663;//网上申购
    public static final int FRAMEID_ETF_XJRG_WX = 3667;//网下现金认购
    public static final int FRAMEID_ETF_GPRG_WX = 3668;//网下股票认购
    public static final int FRAMEID_ETF_KS_WX_GPRG = 3677;//网下股票认购（kswx）
    public static final String TAG = "ETFXjrgAndSg";
    /**
     * Holds the default until parseRuntimeParam replaces it with the id carried by the runtime
     * parameter; onActivity relabels the form from this value.
     */
    public int frameId = FRAMEID_ETF_XJRG_WS;
    /**
     * Built only in parseRuntimeParam for frames other than the two stock frames. Its table reply
     * writes the available amount, and handleTextDataReply re-sends it after a 3004 message is
     * dismissed.
     */
    public NetComponent queryZcNetComponent;
    /**
     * These two components are rebuilt on every initViewText call for a stock frame, so each call
     * replaces the instances held here.
     */
    public NetComponent queryCfgXXNetComponent;
    public NetComponent queryRgdmNetComponent;
    public TextView tv_stock_name;
    public TextView tv_stock_name_zq;
    public TextView tv_ky_volume;
    public TextView tv_limit_volume;
    public TextView tv_price;
    public EditText et_buy_volume;
    public EditText et_stock_code;
    public EditText et_stock_code_zq;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public TextView tv_ky_title, tv_ky_unit;
    public TextView tv_limit_title, tv_limit_unit;
    public TextView tv_buy_volume_title, tv_buy_volume_unit;
    public CfgQueryListener mOnCFGQueryListener;
    /**
     * strSx, strXx and strUnit are overwritten by whichever reply arrives last and read by
     * getStrByAmount and getStrByAmountGpRg when the dialog is built. strUnit starts at "1", so
     * before any reply every whole amount passes the unit check in getStrByAmount.
     */
    public String strSx;
    public String strXx;
    public String strUnit = "1";
    /**
     * Set only by the constituent query reply; it becomes "0" when that reply has no value.
     */
    public String strKy;
    public String scdm;  //市场代码
    public String rgjg; //认购价格
    public String rgdm; // 认购代码
    public View content_stock_zq;
    public LinearLayout ll_limit;
    public LinearLayout ll_price;

    /**
     * Read once in init from configuration. When it equals 10000 the limit row stays hidden, and
     * getStrByAmount skips the limit check for the SG_WS and XJRG_WX frames.
     */
    public int sxType;
    /**
     * Keeps the constituent code watcher and its keyboard registration to one, because
     * initViewText runs again on every onActivity.
     */
    private boolean cfgCodeWatcherAdded;

    public ETFXjrgAndSg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after inflation because every field here comes from findViewById. initTheme and
     * initViewText both depend on these fields being set.
     */
    private void init() {
        this.findViewById(R.id.btn_ok).setOnClickListener(this);
        ll_limit = findViewById(R.id.content_limit);
        ll_price = findViewById(R.id.content_price);
        content_stock_zq = this.findViewById(R.id.content_stock_zq);
        tv_stock_name_zq = (TextView) findViewById(R.id.tv_stock_name_zq);
        et_stock_code_zq = (EditText) findViewById(R.id.et_stock_code_zq);
        tv_stock_name = (TextView) findViewById(R.id.tv_stock_name);
        tv_ky_title = (TextView) findViewById(R.id.tv_ky_title);
        tv_ky_volume = (TextView) findViewById(R.id.tv_ky_volume);
        tv_ky_unit = (TextView) findViewById(R.id.tv_ky_unit);
        tv_limit_title = (TextView) findViewById(R.id.tv_limit_title);
        tv_limit_volume = (TextView) findViewById(R.id.tv_limit_volume);
        tv_limit_unit = (TextView) findViewById(R.id.tv_limit_unit);
        tv_buy_volume_title = (TextView) findViewById(R.id.tv_buy_volume_title);
        tv_buy_volume_unit = (TextView) findViewById(R.id.tv_buy_volume_unit);
        tv_price = (TextView) findViewById(R.id.tv_price_volume);
        et_buy_volume = (EditText) findViewById(R.id.et_buy_volume);
        // A 12-character length filter replaces the field's filters only when this configuration
        // value equals 10000; otherwise the layout's own limits stay.
        if (MiddlewareProxy.getFunctionManager().getConfigValue("etf_rgsg_limit_num_len", 0) == 10000) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(12);
            et_buy_volume.setFilters(filters);
        }
        et_stock_code = (EditText) findViewById(R.id.et_stock_code);
        // Each edit of the fund code lands in afterTextChanged. Exactly six characters triggers a
        // query, and any other length clears the dependent fields, including programmatic
        // setText("") calls from initViewText and the 3004 dialog.
        et_stock_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String strCode = s.toString();
                    int len = strCode.length();
                    RequestParams params;
                    if (len == 6) {
                        params = RequestParamFactory.create();
                        // Key 36676 carries the fund code, as the submit requests also do.
                        params.put(36676, strCode);
                        // Stock frames query through queryRgdmNetComponent, whose reply goes to
                        // its own handler. They also pass the same parameter string to the
                        // listener under PAGEID_ETF_CXCFGP. The return skips the fund query below.
                        if (frameId == FRAMEID_ETF_GPRG_WX || frameId == FRAMEID_ETF_KS_WX_GPRG) {
                            if (queryRgdmNetComponent != null) {
                                queryRgdmNetComponent.request0(params.parseString());
                            }
                            if (mOnCFGQueryListener != null) {
                                mOnCFGQueryListener.onQuery(PAGEID_ETF_CXCFGP, params.parseString());
                            }
                            return;
                        }
                        // Maps the frame to the string sent under key 32657; a frame not listed
                        // sends an empty string.
                        String qqlx = "";
                        switch (frameId) {
                            case FRAMEID_ETF_XJRG_WS:
                                qqlx = "wsxjrg";
                                break;
                            case FRAMEID_ETF_XJRG_WX:
                                qqlx = "wxxjrg";
                                break;
                            case FRAMEID_ETF_GPRG_WX:
                                qqlx = "wxgprg";
                                break;
                            case FRAMEID_ETF_SG_WS:
                                qqlx = "wssg";
                                break;
                        }
                        params.put(32657, qqlx);
                        // This request goes out through this view, so its reply arrives in this
                        // class's handleCtrlDataReply.
                        request0(PAGEID_ETF_CXJJ, params.parseString());
                    } else {
                        // Reached for lengths 0 to 5, or any other length the field allows.
                        // Clearing et_buy_volume and hiding the limit row undoes what the last
                        // reply showed.
                        tv_stock_name.setText("");
                        et_buy_volume.setText("");
                        tv_limit_volume.setText(strDefaultValue);
                        ll_limit.setVisibility(GONE);
                        //网下股票认购，会请求基金编码，清空成分股内容
                        if (frameId == FRAMEID_ETF_GPRG_WX || frameId == FRAMEID_ETF_KS_WX_GPRG) {
                            tv_stock_name_zq.setText("");
                            et_stock_code_zq.setText("");
                            tv_ky_volume.setText(strDefaultValue);
                            et_buy_volume.setHint("请输入认购数量");
                            tv_ky_unit.setVisibility(INVISIBLE);
                            ll_price.setVisibility(GONE);
                            tv_price.setText("");
                            // Lets the host drop whatever it loaded through onQuery for the
                            // previous fund code.
                            if (mOnCFGQueryListener!=null){
                                mOnCFGQueryListener.onClear();
                            }
                        }
                        // Restores the plain hint that a reply may have replaced with start point
                        // and unit text. Stock frames already got theirs above.
                        if (frameId == FRAMEID_ETF_XJRG_WS || frameId == FRAMEID_ETF_XJRG_WX) {
                            et_buy_volume.setHint("请输入认购数量");
                        } else if (frameId == FRAMEID_ETF_SG_WS) {
                            et_buy_volume.setHint("请输入申购数量");
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Read here rather than in the reply handlers, so a configuration change takes effect only
        // when the view is inflated again.
        sxType = MiddlewareProxy.getFunctionManager().getConfigValue("etf_ws_sg_show_sxlimit", 0);

        //设置软键盘
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // The fund code and volume fields are bound to the one shared keyboard, which onRemove
        // releases. The constituent code field is added later in initViewText.
        HexinCommonSoftKeyboard.EditState es = new HexinCommonSoftKeyboard.EditState(et_stock_code, 0);
        mSoftKeyboard.registerEditState(es);
        es = new HexinCommonSoftKeyboard.EditState(et_buy_volume, 3);
        mSoftKeyboard.registerEditState(es);
    }

    /**
     * Resets only the constituent-side display and the volume, leaving the fund code and its reply
     * data. It is used when the constituent code is not six characters and before setCfgCode
     * inserts a code.
     */
    private void clearStockData() {
        tv_stock_name_zq.setText("");
        tv_ky_volume.setText(strDefaultValue);
        tv_ky_unit.setVisibility(INVISIBLE);
        et_buy_volume.setText("");
    }

    /**
     * Runs right after init, since it colours the fields init looked up. The limit value is the
     * one text drawn in red_color, and the input rows share the blue_color background.
     */
    private void initTheme() {
        int divide_line = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int dark_color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int gray_color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int blue_color = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color);
        int red_color = ThemeManager.getColor(getContext(), R.color.new_red);
        this.findViewById(R.id.btn_ok).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));

        et_stock_code.setTextColor(dark_color);
        et_stock_code.setHintTextColor(gray_color);
        et_stock_code_zq.setTextColor(dark_color);
        et_stock_code_zq.setHintTextColor(gray_color);
        et_buy_volume.setTextColor(dark_color);
        et_buy_volume.setHintTextColor(gray_color);
        tv_stock_name.setTextColor(dark_color);
        tv_stock_name_zq.setTextColor(dark_color);
        tv_ky_title.setTextColor(dark_color);
        tv_ky_volume.setTextColor(dark_color);
        tv_ky_unit.setTextColor(dark_color);
        tv_limit_title.setTextColor(dark_color);
        tv_limit_unit.setTextColor(dark_color);
        tv_price.setTextColor(dark_color);
        tv_buy_volume_title.setTextColor(dark_color);
        tv_buy_volume_unit.setTextColor(dark_color);
        tv_limit_volume.setTextColor(red_color);
        content_stock_zq.setBackgroundColor(blue_color);
        this.findViewById(R.id.content_stock).setBackgroundColor(blue_color);
        this.findViewById(R.id.content_ky).setBackgroundColor(blue_color);
        this.findViewById(R.id.content_buy_volume).setBackgroundColor(blue_color);
        this.findViewById(R.id.vline).setBackgroundColor(divide_line);
        this.findViewById(R.id.vline_zq).setBackgroundColor(divide_line);
        this.findViewById(R.id.vline1).setBackgroundColor(divide_line);
        this.findViewById(R.id.vline2).setBackgroundColor(divide_line);
        this.findViewById(R.id.vline3).setBackgroundColor(divide_line);
        this.findViewById(R.id.vline4).setBackgroundColor(divide_line);
        this.findViewById(R.id.vline5).setBackgroundColor(divide_line);
        ((TextView) findViewById(R.id.tv_stock_code)).setTextColor(dark_color);
        ((TextView) findViewById(R.id.tv_stock_code_zq)).setTextColor(dark_color);
        ((TextView) findViewById(R.id.tv_prict_title)).setTextColor(dark_color);
        ((TextView) findViewById(R.id.tv_prict_unit)).setTextColor(dark_color);
    }

    /**
     * Relabels the form for the given frame and resets inputs. For offline stock subscription it
     * also creates the two query components and the constituent code watcher. This method runs
     * from both parseRuntimeParam and onActivity, so the constituent code watcher and its
     * keyboard state are registered only on the first call.
     */
    private void initViewText(int frameId) {
        // The default stays "认购" for subscription frames, becomes "申购" for SG_WS, and becomes "**"
        // for unknown frames. In that last case the replace at the end leaves the hint as
        // "请输入**数量".
        String operatorDes = "认购";
        switch (frameId) {
            case FRAMEID_ETF_XJRG_WX:
            case FRAMEID_ETF_XJRG_WS:
                tv_ky_title.setText("可用资金");
                tv_ky_unit.setText("元");
                tv_limit_title.setText("认购上限");
                tv_limit_unit.setText("份");
                tv_buy_volume_title.setText("认购数量");
                tv_buy_volume_unit.setText("份");
                break;
            case FRAMEID_ETF_SG_WS:
                tv_ky_title.setText("可用资金");
                tv_ky_unit.setText("元");
                tv_limit_title.setText("申购上限");
                tv_limit_unit.setText("份");
                tv_buy_volume_title.setText("申购数量");
                tv_buy_volume_unit.setText("份");
                operatorDes = "申购";
                break;
            case FRAMEID_ETF_GPRG_WX:
            case FRAMEID_ETF_KS_WX_GPRG:
                tv_ky_title.setText("可用数量");
                tv_ky_unit.setText("股");
                tv_limit_title.setText("认购上限");
                tv_limit_unit.setText("股");
                tv_buy_volume_title.setText("认购数量");
                tv_buy_volume_unit.setText("股");
                // Only the stock frames make the constituent row visible here; other frames keep
                // the layout's own visibility.
                content_stock_zq.setVisibility(VISIBLE);
                queryRgdmNetComponent = new NetComponent() {
                    @Override
                    public void handleCtrlDataReply(StuffCtrlStruct ctrlStruct) {
                        // The reply supplies the fund name, rgdm, the limit, the start point, the
                        // unit and optionally a price, all for the current fund code.
                        String dataValue = ctrlStruct.getCtrlContent(2607);  //证券名称
                        if (dataValue != null) {
                            tv_stock_name.setText(dataValue);
                        } else {
                            tv_stock_name.setText("");
                        }
                        dataValue = ctrlStruct.getCtrlContent(2102);  //认购代码
                        if (dataValue != null) {
                            rgdm = dataValue;
                        } else {
                            rgdm = "";
                        }
                        // With sxType 10000 the row is hidden and the text is left as it was. Any
                        // other value shows the limit.
                        strSx = ctrlStruct.getCtrlContent(2122);  //认购上限
                        if (!TextUtils.isEmpty(strSx)) {
                            if (10000 == sxType) {
                                ll_limit.setVisibility(GONE);
                            } else {
                                tv_limit_volume.setText(strSx);
                                ll_limit.setVisibility(VISIBLE);
                            }
                        } else {
                            tv_limit_volume.setText("");
                        }

                        // The hint is built only when a start point is present. For example, start
                        // "1000" with unit "100" gives "认购起点1000股（每认购单位100股）".
                        StringBuffer strbuf = new StringBuffer("");
                        strXx = ctrlStruct.getCtrlContent(2123);  //认购起点
                        if (strXx != null && !"".equals(strXx)) {
                            strXx = strXx.trim();
                            strbuf.append("认购起点" + strXx + "股");
                            // The unit is read only when a start point exists. A missing unit
                            // falls back to "100", which getStrByAmountGpRg then uses for its
                            // multiple check.
                            strUnit = ctrlStruct.getCtrlContent(2124);   //认购单位
                            if (strUnit != null && !"".equals(strUnit)) {
                                strUnit = strUnit.trim();
                            } else {
                                //如果读取不到最小认购单位默认为100
                                strUnit = "100";
                            }
                            strbuf.append("（每认购单位" + strUnit + "股）");
                        }

                        if (!"".equals(strbuf.toString())) {
                            SpannableString span = new SpannableString(strbuf.toString());
                            int normalFontSize = 12;
                            boolean isSp = true;
                            // With its second argument true, AbsoluteSizeSpan reads 12 as
                            // density-independent pixels, so only the hint text shrinks, not the
                            // typed text.
                            span.setSpan(new AbsoluteSizeSpan(normalFontSize, isSp), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableString ss = new SpannableString(span);
                            et_buy_volume.setHint(ss);
                        }

                        // The price row appears only when this configuration value is 10000 and
                        // the reply has a price. Otherwise rgjg keeps whatever an earlier reply
                        // stored.
                        if (MiddlewareProxy.getFunctionManager().getConfigValue("etf_gprg_is_need_price", 0) == 10000) {
                            //股票认购价格
                            rgjg = ctrlStruct.getCtrlContent(2127);
                            if (rgjg != null && !"".equals(rgjg)) {
                                ll_price.setVisibility(VISIBLE);
                                tv_price.setText(rgjg);
                            }
                        }
                    }

                    @Override
                    public void initRequest() {
                        // These fields set the frame and page this component's request0 calls are
                        // sent to.
                        FRAME_ID = 3661;
                        PAGE_ID = 22340;
                    }
                };
                queryCfgXXNetComponent = new NetComponent() {
                    @Override
                    public void handleCtrlDataReply(StuffCtrlStruct ctrlStruct) {
                        String dataValue = ctrlStruct.getCtrlContent(2103); // 股票名称
                        if (dataValue != null) {
                            tv_stock_name_zq.setText(dataValue);
                            tv_stock_name_zq.setVisibility(VISIBLE);
                        } else {
                            tv_stock_name_zq.setText("");
                        }
                        // A missing count becomes "0" so the text is never blank.
                        // getStrByAmountGpRg also parses this value.
                        strKy = ctrlStruct.getCtrlContent(2121);//可用数量
                        if (strKy == null || strKy.equals("")) {
                            strKy = "0";
                        }
                        tv_ky_volume.setText(strKy);
                        tv_ky_unit.setVisibility(VISIBLE);
                    }

                    @Override
                    public void handleTextDataReply(StuffTextStruct textStruct) {
                        String title = ETFXjrgAndSg.this.getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
                        String content = textStruct.getContent();
                        String okText = ETFXjrgAndSg.this.getResources().getString(R.string.ok_str);
                        DialogFactory.createNoticeDialog(ETFXjrgAndSg.this.getContext(), title, content, okText).show();
                    }

                    @Override
                    public void initRequest() {
                        FRAME_ID = 3661;
                        PAGE_ID = 22339;
                    }
                };

                // The watcher and keyboard registration are added once per view. The query
                // components above are rebuilt on every call and read through the fields, so the
                // watcher always uses the newest instance.
                if (!cfgCodeWatcherAdded) {
                    cfgCodeWatcherAdded = true;
                    et_stock_code_zq.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (s != null) {
                                String strCode = s.toString();
                                int len = strCode.length();

                                // A six-character constituent code is sent only together with a
                                // six-character fund code. Otherwise the field is cleared, which
                                // re-enters this watcher with length 0 and runs clearStockData,
                                // and a message is shown.
                                if (len == 6) {
                                    String cfgCode = et_stock_code.getText().toString();
                                    if (cfgCode.length() == 6) {
                                        RequestParams params = RequestParamFactory.create();
                                        params.put(36676, cfgCode);  //基金代码
                                        params.put(3694, strCode);  //成分股代码
                                        if (queryCfgXXNetComponent != null) {
                                            queryCfgXXNetComponent.request0(params.parseString());
                                        }
                                    } else {
                                        et_stock_code_zq.setText("");
                                        DialogHelper.showMessage(getContext(), "请先输入完整的基金代码!");
                                    }
                                } else {
                                    clearStockData();
                                }
                            }
                        }
                    });
                    HexinCommonSoftKeyboard.EditState es = new HexinCommonSoftKeyboard.EditState(et_stock_code_zq, 0);
                    mSoftKeyboard.registerEditState(es);
                }
                break;
            default:
                operatorDes = "**";
                break;
        }
        // For example, SG_WS gives "请输入申购数量".
        et_buy_volume.setHint("请输入**数量".replace("**", operatorDes));
        tv_stock_name.setText("");
        tv_ky_volume.setText(strDefaultValue);
        tv_ky_unit.setVisibility(INVISIBLE);
        // Clearing the fund code fires its watcher with length 0. That resets the limit row, and
        // for stock frames it also clears the constituent fields and calls onClear.
        et_stock_code.setText("");
        et_buy_volume.setText("");
        clearFocus();
    }

    /**
     * True for both cash subscription frames and both stock frames, and false for SG_WS. Used to
     * pick the empty-volume and zero-volume messages.
     */
    private boolean isRengouFrameId(int frameId) {
        return frameId == FRAMEID_ETF_XJRG_WS
                || frameId == FRAMEID_ETF_XJRG_WX || frameId == FRAMEID_ETF_GPRG_WX
                || frameId == FRAMEID_ETF_KS_WX_GPRG;
    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        String dataValue = ctrlStruct.getCtrlContent(2103);
        if (dataValue != null) {
            tv_stock_name.setText(dataValue);
        } else {
            tv_stock_name.setText("");
        }
        // Here the limit text is written even when sxType hides the row, so the value stays in
        // place.
        strSx = ctrlStruct.getCtrlContent(2122);  //上限
        if (!TextUtils.isEmpty(strSx)) {
            tv_limit_volume.setText(strSx);
            if (10000 == sxType) {
                ll_limit.setVisibility(GONE);
            } else {
                ll_limit.setVisibility(VISIBLE);
            }
        } else {
            tv_limit_volume.setText("");
        }
        strXx = ctrlStruct.getCtrlContent(2123);  //起点
        strUnit = ctrlStruct.getCtrlContent(2124);  //单位
        // Only the cash subscription frames and SG_WS build a hint here; for other frames the
        // buffer stays empty and the hint is left unchanged. For example, a cash frame with start
        // "100" and unit "100" yields "认购起点100份（每认购单位100份）". If the start point is empty and the
        // resource hint is not, that hint precedes the unit text.
        StringBuffer strbuf = new StringBuffer("");
        if (frameId == FRAMEID_ETF_XJRG_WS || frameId == FRAMEID_ETF_XJRG_WX) {
            if (strXx != null && !"".equals(strXx)) {
                strXx = strXx.trim();
                strbuf.append("认购起点" + strXx + "份");
            }
            if (strUnit != null && !"".equals(strUnit)) {
                strUnit = strUnit.trim();
                if (!TextUtils.isEmpty(getResources().getString(R.string.etf_ws_rg_hint)) && TextUtils.isEmpty(strXx)) {
                    strbuf.append(getResources().getString(R.string.etf_ws_rg_hint));
                }
                strbuf.append("（每认购单位" + strUnit + "份）");
            }
        } else if (frameId == FRAMEID_ETF_SG_WS) {
            if (strXx != null && !"".equals(strXx)) {
                strXx = strXx.trim();
                strbuf.append("申购起点" + strXx + "份");
            }
            if (strUnit != null && !"".equals(strUnit)) {
                strUnit = strUnit.trim();
                if (!TextUtils.isEmpty(getResources().getString(R.string.etf_ws_sg_hint)) && TextUtils.isEmpty(strXx)) {
                    strbuf.append(getResources().getString(R.string.etf_ws_sg_hint));
                }
                strbuf.append("（每申购单位" + strUnit + "份）");
            }
        }
        if (!"".equals(strbuf.toString())) {
            et_buy_volume.setHint(strbuf.toString());
            // The size is reset to medium before measuring, so a shorter later hint can return to
            // the normal size. Before layout getWidth returns 0, so any non-empty hint then gets
            // the smaller size.
            et_buy_volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.weituo_font_size_medium));
            //提示文字超出输入框宽度时改用小号字体
            Paint paint = et_buy_volume.getPaint();
            int width = et_buy_volume.getWidth();
            if (paint.measureText(strbuf.toString()) > width) {
                et_buy_volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.weituo_font_size_smaller));
            }
        }
        // Both values are kept for the cash and purchase order request. Either may be null if the
        // reply lacks them.
        scdm = ctrlStruct.getCtrlContent(2167);
        rgjg = ctrlStruct.getCtrlContent(2127);
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct textStruct) {
        if (textStruct.getId() == 3004) {
            Dialog dialog = new DialogHelper.Builder(getContext())
                    .setTitle("消息")
                    .setMessage(textStruct.getContent())
                    .setDefaultPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    et_stock_code.setText("");
                    if (frameId != FRAMEID_ETF_GPRG_WX && frameId != FRAMEID_ETF_KS_WX_GPRG) {
                        queryZcNetComponent.request();
                    }
                }
            });
            dialog.show();
            return true;
        }
        mSoftKeyboard.hideKeyboard();
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            clearFocus();
            mSoftKeyboard.hideKeyboard();
            String cfgCode = et_stock_code.getText().toString();
            if (cfgCode == null || "".equals(cfgCode)) {
                DialogHelper.showMessage(getContext(), "请输入基金代码!");
                return;
            } else {
                // The watcher queries only at exactly six characters, so a shorter code never had
                // its fund data loaded.
                if (cfgCode.length() < 6) {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_fund_code_length_tip));
                    return;
                }
            }
            if (frameId == FRAMEID_ETF_GPRG_WX || frameId == FRAMEID_ETF_KS_WX_GPRG) {
                String cxcfgCode = et_stock_code_zq.getText().toString();
                if (cxcfgCode == null || "".equals(cxcfgCode)) {
                    DialogHelper.showMessage(getContext(), "请输入证券代码!");
                    return;
                }
            }

            String buyVolume = et_buy_volume.getText().toString();
            if (buyVolume == null || "".equals(buyVolume)) {
                if (frameId == FRAMEID_ETF_SG_WS) {
                    DialogHelper.showMessage(getContext(), "请输入申购数量!");
                } else if (isRengouFrameId(frameId)) {
                    DialogHelper.showMessage(getContext(), "请输入认购数量!");
                } else {
                    DialogHelper.showMessage(getContext(), "请输入委托数量!");
                }
                return;
            } else if (StringUtils4.isNumeric(buyVolume) && Float.parseFloat(buyVolume) == 0) {
                if (frameId == FRAMEID_ETF_SG_WS) {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_amount_shengou_tip));
                } else if (isRengouFrameId(frameId)) {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_amount_rengou_tip));
                } else {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_amount_weituo_tip));
                }
                return;
            }
            // Stock frames also pass the constituent name and code, while the other frames use the
            // three-argument overload.
            if (frameId == FRAMEID_ETF_GPRG_WX || frameId == FRAMEID_ETF_KS_WX_GPRG) {
                showConfirmDialog(tv_stock_name.getText().toString(), et_stock_code.getText().toString(), tv_stock_name_zq.getText().toString(), et_stock_code_zq.getText().toString(), buyVolume);
            } else {
                showConfirmDialog(tv_stock_name.getText().toString(), et_stock_code.getText().toString(), buyVolume);
            }
        }
    }

    /**
     * Builds the message and chooses the order page for the two cash frames and SG_WS. Any other
     * frame returns without a dialog. For example, SG_WS with volume "150" and unit "100" shows
     * "3.申购数量：150（非申购单位整数倍）".
     */
    private void showConfirmDialog(String tvStockName, String stCode, String buyVolume) {
        StringBuffer sb = new StringBuffer("\n1.基金代码：" + stCode + "\n2.基金名称：" + tvStockName);
        String title = "";
        String operatorDes = "认购";
        String confirmDes = "现金认购";
        int qqlxId;
        switch (frameId) {
            case FRAMEID_ETF_XJRG_WS:
                title = "网上现金认购确认";
                operatorDes = "认购";
                confirmDes = "现金认购";
                qqlxId = 22325;
                break;
            case FRAMEID_ETF_XJRG_WX:
                title = "网下现金认购确认";
                operatorDes = "认购";
                confirmDes = "现金认购";
                qqlxId = 22326;
                break;
            case FRAMEID_ETF_SG_WS:
                title = "网上申购确认";
                operatorDes = "申购";
                confirmDes = "申购";
                qqlxId = 22328;
                break;
            default:
                return;
        }
        // The suffix from getStrByAmount is only a warning; the user can still confirm.
        sb.append("\n3." + operatorDes + "数量：" + buyVolume + getStrByAmount(buyVolume, operatorDes) + "\n是否确认以上" + confirmDes + "委托?");
        DialogHelper.Builder builder = new DialogHelper.Builder(getContext());
        builder.setTitle(title)
                .setMessage(sb)
                .setDefaultPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The displayed name, the typed code and the volume go with scdm from the
                        // last fund reply. rgjg is added only when non-null.
                        RequestParams params = RequestParamFactory.create();
                        params.put(36687, tvStockName);
                        params.put(36676, stCode);
                        params.put(36719, buyVolume);
                        params.put(2167, scdm);
                        if (rgjg != null) {
                            params.put(2127, rgjg);
                        }
                        // The page id is the frame's order page, and the reply comes back to this
                        // view's handlers.
                        request0(qqlxId, params.parseString());
                        dialog.dismiss();
                    }
                }).setDefaultNegativeText().create().show();
    }

    /**
     * @param amount    数量
     * @param operation 认购或申购
     */
    private String getStrByAmount(String amount, String operation) {
        StringBuffer strbuf = new StringBuffer("");
        try {
            long num = Long.parseLong(amount);
            if (!TextUtils.isEmpty(strUnit) && num % Double.valueOf(strUnit).intValue() != 0) {
                strbuf.append("（非").append(operation).append("单位整数倍）");
            } else if (!TextUtils.isEmpty(strSx)) {
                // The limit is parsed as double, whether or not it has a decimal point.
                double limitDoubleValue = Double.parseDouble(strSx);
                // With sxType 10000, SG_WS and XJRG_WX skip the limit comparison entirely and get
                // no suffix.
                if (10000 == sxType && (frameId == FRAMEID_ETF_SG_WS || frameId == FRAMEID_ETF_XJRG_WX)) {
                    //该配置下不校验上限
                } else if (num > limitDoubleValue) {
                    strbuf.append("（超过").append(operation).append("上限）");
                }
            }
        } catch (NumberFormatException nfe) {
            strbuf.append("（超过").append(operation).append("上限）");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strbuf.toString();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    @Override
    public void initRequest() {
        FRAME_ID = 3661;
    }

    @Override
    public void onActivity() {
        initViewText(frameId);
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
        clearFocus();
        mSoftKeyboard.dismissKeyboard();
    }


    @Override
    public void onRemove() {
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        removeOnCFGQueryListener();
        if (frameId == FRAMEID_ETF_GPRG_WX || frameId == FRAMEID_ETF_KS_WX_GPRG) {
            if (queryCfgXXNetComponent != null) {
                queryCfgXXNetComponent.onRemove();
            }
            if (queryRgdmNetComponent != null) {
                queryRgdmNetComponent.onRemove();
            }
        } else {
            queryZcNetComponent.onRemove();
        }
    }


    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam == null || runtimeParam.getValueType() != 5) {
            return;
        }
        if (runtimeParam.getValue() instanceof MenuListViewWeituo.MenuItemData) {
            frameId = ((MenuListViewWeituo.MenuItemData) runtimeParam.getValue()).frameId;
        } else {
            frameId = ((Integer) (runtimeParam.getValue())).intValue();
        }
        initViewText(frameId);
        if (frameId != FRAMEID_ETF_GPRG_WX && frameId != FRAMEID_ETF_KS_WX_GPRG) {
            queryZcNetComponent = new NetComponent() {
                @Override
                public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
                    super.handleTableDataReply(stuffTableStruct);
                    // The first entry of column 36625 becomes the available amount. If the column
                    // is missing, the placeholder is shown.
                    if (stuffTableStruct.getData(36625) != null) {
                        tv_ky_volume.setText(stuffTableStruct.getData(36625)[0]);
                        tv_ky_unit.setVisibility(VISIBLE);
                    } else {
                        tv_ky_volume.setText(strDefaultValue);
                    }
                }

                @Override
                public void initRequest() {
                    FRAME_ID = 2605;
                    PAGE_ID = 1807;
                    // The fixed request string goes with the frame and page set here when
                    // request() is called without parameters.
                    Default_Request = "reqctrl=2012";
                }
            };

            queryZcNetComponent.request();
        }
    }

    /**
     * The listener gets onQuery with PAGEID_ETF_CXCFGP and the fund code parameters when a stock
     * frame's fund code reaches six characters. It gets onClear when that code is cleared.
     */
    public void setOnCFGQueryListener(CfgQueryListener listener) {
        this.mOnCFGQueryListener = listener;
    }

    public void removeOnCFGQueryListener() {
        this.mOnCFGQueryListener = null;
    }

    /**
     * Ignored before init has run and for codes that are not six characters. Otherwise the old
     * constituent data is cleared and the code is set, which fires the constituent watcher; it
     * queries if the fund code is also complete.
     */
    public void setCfgCode(CharSequence code){
        if (et_stock_code_zq!=null){
            if (code.toString().length()==6){
                clearStockData();
                et_stock_code_zq.setText(code);
            }
        }
    }
    public interface CfgQueryListener {
        void onClear();

        void onQuery(int PageId, String request);
    }

    /**
     * Lists the fund, the optional rgdm, the constituent and the volume with the suffix from
     * getStrByAmountGpRg. The KS frame takes its title from a resource.
     */
    private void showConfirmDialog(String tvStockName, String stCode, final String tvStockNameCfg, final String stCodeCfg, final String buyVolume) {
        String title = "网下股票认购确认";
        String operationDesc = "认购";
        if (frameId == FRAMEID_ETF_KS_WX_GPRG) {
            title = this.getResources().getString(R.string.etf_ks_wx_gprg_title);
        }
        DialogHelper.TextBlockBuilder builder = new DialogHelper.TextBlockBuilder();
        builder.addPair("基金代码", stCode)
                .addPair("基金名称", tvStockName)
                .addPairIfValue("认购代码", rgdm)
                .addPair("成分股代码", stCodeCfg)
                .addPair("成分股名称", tvStockNameCfg)
                .addPair(operationDesc + "数量", buyVolume + getStrByAmountGpRg(buyVolume))
                .addText("是否确认以上股票" + operationDesc + "委托?");

        DialogHelper.Builder diaHelperBuilder = new DialogHelper.Builder(getContext());
        diaHelperBuilder.setTitle(title).setMessageBuilder(builder)
                .setDefaultPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Key 36676 gets the typed fund code when this configuration value is
                        // 10000, and rgdm from the subscription-code reply otherwise. Both stock
                        // frames use the same order page; only the KS frame adds "kswx" under key
                        // 2219.
                        RequestParams params = RequestParamFactory.create();
                        if (MiddlewareProxy.getFunctionManager().getConfigValue("etf_wx_gprg_code_type", 0) == 10000) {
                            params.put(36676, stCode);
                        } else {
                            params.put(36676, rgdm);
                        }
                        params.put(36687, tvStockName);
                        params.put(36714, stCodeCfg);
                        params.put(36719, buyVolume);
                        params.put(2167, scdm);
                        if (frameId == FRAMEID_ETF_KS_WX_GPRG) {
                            params.put(2219, "kswx");
                        }
                        ETFXjrgAndSg.this.request0(PAGEID_ETF_GPRG_WX, params.parseString());
                        dialog.dismiss();
                    }
                }).setDefaultNegativeText().create().show();
    }

    /**
     * @param amount 数量
     */
    private String getStrByAmountGpRg(String amount) {
        StringBuffer strbuf = new StringBuffer("");
        try {
            long inputNum = Long.parseLong(amount);
            int buyUnit = Integer.parseInt(strUnit);
            double limitDoubleValue = Double.parseDouble(strSx);
            // A count containing a dot is parsed as a double, and any other count as an int.
            double canBuyUnitDoubleValue = strKy.contains(".") ? Double.parseDouble(strKy) : Integer.parseInt(strKy);
            if (canBuyUnitDoubleValue <= limitDoubleValue) {
                if (inputNum > canBuyUnitDoubleValue) {
                    strbuf.append("（超出可用数量）");
                } else if (inputNum % buyUnit != 0) {
                    strbuf.append("（非认购单位整数倍）");
                }
            } else { // 股票可用数量 大于 认购上限
                if (inputNum > limitDoubleValue) {
                    if (MiddlewareProxy.getFunctionManager().getConfigValue("etf_wx_gprg_sx_zero", 0) == 10000 &&
                            limitDoubleValue == 0) {
                        //上限为0时不提示
                    } else {
                        strbuf.append("（超过认购上限）");
                    }
                } else if (inputNum % buyUnit != 0) {
                    strbuf.append("（非认购单位整数倍）");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strbuf.toString();
    }
}
