/*
 * A date-range query view that picks one of several query modes from a frame id and then fits its
 * title, date span and request fields to that mode. The frame id comes from a layout attribute,
 * which handlePage applies at the end of onFinishInflate, or from a runtime parameter that calls
 * handlePage again. handlePage sets PAGE_ID and the mode flags that getTitleStruct,
 * getRequestParam and refreshTableItems later read. When the list scrolls outside the rows already
 * loaded, refreshTableItems requests a new row window.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 委托配号、中签、交割单、对账单等查询
 */
public class WeiTuoPHAndZQ extends WeiTuoQueryComponentBaseDate {
    /**
     * Value sent under request id 2109 by getRequestParam when either convertible-bond flag is
     * set; the next constant is sent under id 2017 for the combined mode.
     */
    public static final String KZZ_QUERY_FLAY = "kzzxg_info_simple";
    public static final String XG_KZZ_QUERY_FLAY = "2";
    // 首页查询request 0--19
    public static final String FIRSTPAGE_START_ROW = "0";
    /**
     * First-page row count, and also the smallest window size refreshTableItems will ask for.
     */
    public static final String MAX_ROW_COUNT = "20";
    public boolean isZQPage = false;
    // $3006 中签 $3008 交割单 $3009 配号
    public static final int FRAME_ID_C = 2685;
    public boolean isJGDPage = false;// 交割单
    public boolean isDDZPage = false;// 对账单
    public boolean isXYHYYPC = false;
    public boolean isXYPHPage = false;
    // 运行时根据$3007 来设置
    public boolean isXYZQPage = false;
    // 转债配号、中签
    public boolean isKzzXGPH = false;
    public boolean isKzzZQPage = false;
    public boolean isKzzAndXgPhZQPage = false;
    public boolean isJgdPageLimit = false;
    /**
     * Frame id read from layout attribute index 0, or -1 when the attribute is absent; -1 makes
     * handlePage skip the frame-specific branch.
     */
    public int mFrameId;

    public WeiTuoPHAndZQ(Context context, AttributeSet attrs) {
        // 此构造函数必须实现
        super(context, attrs);
        // Only this constructor reads mFrameId; the context-only one leaves it at 0, which
        // handlePage treats as an unknown frame and sends to its default branch (PAGE_ID 20504).
        initAttributeSet(context, attrs);
    }

    public WeiTuoPHAndZQ(Context context) {
        super(context);
    }

    @Override
    public void getRequestParam(RequestParams requestParams) {
        // The first matching branch wins, so paged settlement queries never also send the 2109 or
        // 2017 fields.
        if (isJGDPage && isJgdPageLimit) {
            requestParams.put(36694, FIRSTPAGE_START_ROW);
            requestParams.put(36695, MAX_ROW_COUNT);
        } else if (isKzzXGPH || isKzzZQPage) {
            requestParams.put(2109, KZZ_QUERY_FLAY);
        } else if (isKzzAndXgPhZQPage) {
            requestParams.put(2017, XG_KZZ_QUERY_FLAY);
        }
    }

    @Override
    public String getNoDataTipStr() {
        return getContext().getResources().getString(R.string.no_record_return);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();

        String titleName = "";
        // Checked in this order, so frame 3990, which sets both isZQPage and isKzzAndXgPhZQPage,
        // gets the isZQPage title; frame 3991 sets no flag tested here and falls through to the
        // last title.
        if (isZQPage) {
            titleName = getResources().getString(R.string.weituo_zhongqian);
        } else if (isJGDPage) {
            titleName =
                    getContext().getResources().getString(R.string.weituo_jiaogedan);
        } else if (isDDZPage) {
            titleName = getContext().getResources().getString(R.string.weituo_duizhangdan);
        } else if (isXYHYYPC) {
            titleName = "信用合约已平仓查询";
        } else if (isXYZQPage) {
            titleName = getResources().getString(R.string.rzrq_zhongqian_title);
        } else if (isXYPHPage) {
            titleName = getResources().getString(R.string.rzrq_peihao_title);
        } else if (isKzzZQPage) {
            titleName = getResources().getString(R.string.kzz_zhongqian_title);
        } else {
            titleName = getResources().getString(R.string.weituo_peihao);
        }
        titleStruct.setTitle(titleName);

        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Set after super.onFinishInflate so this frame id is the one every later
        // MiddlewareProxy.request uses.
        FRAME_ID = FRAME_ID_C;

        // A feature value of 10000 switches the date limit on; if the limit-days string does not
        // parse as an int, 30 days is used.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("history_query_is_limit", 0) == 10000) {
            isLimitDate = true;
            try {
                limitDays = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
            } catch (Exception e) {
                limitDays = 30;
            }
        }

        // Base span, applied first so the configured span below and the mode spans in handlePage
        // can override it.
        wtTimeSetView.setQueryTime(6, 0);

        // 普通配号中签日期跨度可修改配置
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("phzq_is_date_editable", 0) == 10000) {
            int day = Integer.parseInt(getResources().getString(R.string.xgsg_phzq_date_inteval));
            wtTimeSetView.setQueryTime(day);
        }

        // Only enables paging; it matters only when handlePage also sets isJGDPage (frame 3008).
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_support_jgd_page_search", 0) == 10000) {
            isJgdPageLimit = true;
        }

        // Runs last so its mode-specific spans win over the ones set above.
        handlePage(mFrameId);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam != null) {
            // A type-5 value may be a menu item carrying frameId or a plain Integer; anything else
            // leaves -1, and handlePage then skips the frame branch but still re-applies spans
            // from flags already set.
            if (runtimeParam.getValueType() == 5) {
                int frameid = -1;
                if (runtimeParam.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                    frameid = ((MenuListViewWeituo.MenuItemData) runtimeParam.getValue()).frameId;
                }
                if (runtimeParam.getValue() instanceof Integer) {
                    frameid = (Integer) runtimeParam.getValue();
                }
                handlePage(frameid);
            }
        }
    }

    /**
     * Maps a frame id to PAGE_ID, mode flags and a date span, then overrides the span from
     * resources by mode. Frames 3328, 3011 and 3991 change no span in the first block.
     */
    private void handlePage(int frameId) {
        if (frameId != -1) {
            if (frameId == 3006) {
                PAGE_ID = 20505;
                isZQPage = true;
                wtTimeSetView.setQueryTimetoT(7, 1);
            } else if (frameId == 3008) {
                PAGE_ID = 20119;
                isJGDPage = true;
                wtTimeSetView.setQueryTimetoT(0, 0);
            } else if (frameId == 3009) {
                PAGE_ID = 20756;
                isXYPHPage = true;
                wtTimeSetView.setQueryTimetoT(0, 0);
            } else if (frameId == 3328) {
                PAGE_ID = 20033;
                isXYHYYPC = true;
            } else if (frameId == 3074) {
                PAGE_ID = 20524;
                isDDZPage = true;
                wtTimeSetView.setQueryTimetoT(0, 0);
            } else if (frameId == 3007) {
                PAGE_ID = 20483;
                isXYZQPage = true;
                wtTimeSetView.setQueryTimetoT(7, 1);
            } else if (frameId == 3010) {
                PAGE_ID = 20504;
                isKzzXGPH = true;
                wtTimeSetView.setQueryTimetoT(0, 0);
            } else if (frameId == 3011) {
                PAGE_ID = 20505;
                isKzzZQPage = true;
            } else if (frameId == 3991) {
                PAGE_ID = 20504;
                isKzzAndXgPhZQPage = true;
            } else if (frameId == 3990) {
                PAGE_ID = 20505;
                isZQPage = true;
                wtTimeSetView.setQueryTimetoT(7, 1);
                isKzzAndXgPhZQPage = true;
            } else {
                PAGE_ID = 20504;
                // 默认新股配号
                isXYPHPage = false;
                isZQPage = false;
                isXYZQPage = false;
                wtTimeSetView.setQueryTime(0);
            }
        }

        // 重新设置时间的跨度
        if (isZQPage || isXYZQPage || isKzzAndXgPhZQPage) {
            int inteval =
                    Integer
                            .parseInt(getResources().getString(R.string.xgsg_zq_date_inteval));
            int offset =
                    getResources().getInteger(R.integer.xgsg_zq_date_inteval_offset);
            if (inteval > -1) {
                wtTimeSetView.setQueryTime(inteval, offset);
            }
        }
        // Frame 3005 is tested directly because no branch above sets a flag for it.
        if (frameId == 3005 || isXYPHPage) {
            int inteval =
                    getResources().getInteger(R.integer.xgsg_ph_date_inteval);
            int offset =
                    getResources().getInteger(R.integer.xgsg_ph_date_inteval_offset);
            if (inteval > -1) {
                wtTimeSetView.setQueryTime(inteval, offset);
            }
        }

    }

    @Override
    public void refreshTableItems() {
        // Nothing to page before the list and its model exist.
        if (getListView() == null || getModel() == null) {
            return;
        }
        int firstItem = getListView().getFirstVisiblePosition();
        int lastItem = getListView().getLastVisiblePosition();
        int topVisible = getModel().getScrollPos();
        int visibleCount = getModel().getRows();

        // Reload when the first visible row is above the loaded window, or the last visible row
        // passes its end while the window is non-empty and rows remain. Example: scrollPos 20,
        // rows 20, visible 15..25 gives 15 < 20, so a reload.
        if (((firstItem < topVisible) || (lastItem >= topVisible + visibleCount && visibleCount > 0 && lastItem < getModel()
                .getTotalSize()))) {
            String pageCount = MAX_ROW_COUNT;

            // Keeps 14 rows of margin above the first visible row, floored at 0; for the example,
            // max(15-14, 0) = 1.
            int startIndex = Math.max(firstItem - 7 * 2, 0);
            // Visible span plus 28 rows, at least 20; for the example, max(10+28, 20) = 38. It is
            // sent under the same id that getRequestParam fills with MAX_ROW_COUNT.
            int endIndex = Math.max((lastItem - firstItem) + 7 * 4, Integer.parseInt(pageCount));

            RequestParams requestParams;
            // 加请求条件
            requestParams =
                    RequestParamFactory.create(new int[] {
                            36694, 36695 },
                            new String[] {
                                    String.valueOf(startIndex), String.valueOf(endIndex) });

            // Paged settlement queries replace the whole request, adding request control and the
            // chosen begin and end dates to the same row window.
            if (isJGDPage && isJgdPageLimit) {
                requestParams =
                        RequestParamFactory.createWithParam(ParamEnum.Reqctrl, REQUEST_CTRL_VALUE);
                requestParams.put(36633, wtTimeSetView.getBeginTime());
                requestParams.put(36634, wtTimeSetView.getEndTime());
                requestParams.put(36694, String.valueOf(startIndex));
                requestParams.put(36695, String.valueOf(endIndex));
            }

            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
                    requestParams.parseString());
        }
    }

    /**
     * Attribute index 0 of the WTQUERY styleable, defaulting to -1; the typed array is recycled
     * once read.
     */
    private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
        mFrameId = ta.getInteger(0, -1);
        ta.recycle();
    }
}
