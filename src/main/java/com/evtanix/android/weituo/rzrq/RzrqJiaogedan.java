/*
 * Sets up a date-range query screen for margin-trading and Hong Kong connect delivery slips,
 * statements, notices, declarations and trade or order history, choosing the title, page id and
 * query option from a frame id. The frame id comes either from the WTQUERY layout attribute,
 * applied in onFinishInflate, or from a runtime parameter, and both paths go through handlePage,
 * which also decides whether the query dates are limited. getRequestDateInterval later packs the
 * chosen option with the dates and getTitleStruct shows titleString, so handlePage has to run
 * before either of them reads those fields.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.FrameIdProvider;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 融资融券及港股通交割单、对账单、通知信息、历史成交、历史委托等查询
 */
public class RzrqJiaogedan extends WeiTuoQueryComponentBaseDate
        implements View.OnClickListener {

    /**
     * Frame id read from the layout attribute; it stays 0 when the view is built with the
     * one-argument constructor, because only the attribute constructor reads it.
     */
    public int mFrameId;           //frameid
    /*
     * 查询的option选项
     * 0：交割单、对账单
     * 1：港股通通知信息查询
     * 2：港股通公司行为申报查询
     * 3：港股通投票申报查询
     * 4：港股通对账单查询
     * 5：查询历史成交 6：查询历史委托
     */
    public int option;
    /**
     * Title text: onFinishInflate sets a default, handlePage may replace it, and getTitleStruct
     * reads it when the title bar is built.
     */
    public String titleString;
    /**
     * Page id chosen per frame and copied into PAGE_ID by handlePage; a frame id that matches no
     * branch keeps the previous value.
     */
    public int pageid;
    /**
     * Request key under which option is sent as a decimal string.
     */
    public static final int REQUEST_OPTION_KEY = 2175;//业务类型 option对应的key

    public RzrqJiaogedan(Context context) {
        super(context);
    }

    public RzrqJiaogedan(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs);
    }

    /**
     * Called when the user is not logged in: executes a frame jump to the id from FrameIdProvider
     * with a goto parameter, so the screen is left instead of being set up.
     */
    private void gotoWeituoHost() {
        EQAction action = new EQGotoFrameAction(0, FrameIdProvider.getFrameId());
        action.setParam(new EQGotoParam(5, 4651));
        MiddlewareProxy.executorAction(action);
    }

    private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attrs) {
        // Reads the first WTQUERY attribute as the frame id, -1 when it is absent; the TypedArray
        // is recycled right after, as Android requires.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
        mFrameId = ta.getInteger(0, -1);
        ta.recycle();
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_security_return);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Without login the jump is made and setup stops here, so FRAME_ID, the title and the page
        // id are not set.
        if (!MiddlewareProxy.getmRuntimeDataManager().isLoginState()) {
            gotoWeituoHost();
            return;
        }
        // Defaults are set before handlePage so that an unmatched frame id, such as the 0 left by
        // the one-argument constructor, still gets the same title and page id as frame 2997.
        FRAME_ID = 2684;
        titleString = getResources().getString(R.string.rzrq_jgt_title);
        pageid = 20115;
        handlePage(mFrameId);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // option is cleared before parsing; handlePage clears it again, so a null parameter leaves
        // option 0 and changes nothing else.
        option = 0;
        if (param != null) {
            int frameId = 0;
            // The frame id may arrive as a menu item or as a bare Integer; any other value leaves
            // it 0, which matches no branch in handlePage.
            if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) param.getValue();
                frameId = menuItemData.frameId;
            } else if (param.getValue() instanceof Integer) {
                frameId = (Integer) param.getValue();
            }
            handlePage(frameId);
        }
    }

    /**
     * Maps a frame id to titleString, option, pageid and the default date span, then publishes
     * pageid as PAGE_ID; each Hong Kong connect item accepts two frame ids that lead to the same
     * setup.
     */
    private void handlePage(int frameId) {
        FunctionManager fm = MiddlewareProxy.getFunctionManager();
        // The date limit is switched on only when the function flag equals 10000; limitDays then
        // comes from a string resource and falls back to 30 if that string does not parse as an
        // integer.
        if (fm.getInt("history_query_is_limit",
                0) == 10000) {
            isLimitDate = true;
            try {
                limitDays = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
            } catch (Exception e) {
                limitDays = 30;
            }
        }

        // Branches that set no option (2995, 2997 and unmatched ids) therefore send option 0.
        option = 0;

        if (frameId == 2996
                || frameId == 3258) {
            //港股通交割单
            titleString = getResources().getString(R.string.ggt_jgt_title);
            pageid = 21627;
            wtTimeSetView.setQueryTime(0);
        } else if (frameId == 2335
                || frameId == 3260) {
            //港股通通知信息
            titleString = "港股通通知信息";
            option = 1;
            pageid = 21627;
            wtTimeSetView.setQueryTime(0);
        } else if (frameId == 3322) {
            //港股通公司行为查询
            titleString = getResources().getString(R.string.ggt_query_history_company_declare);
            // The company-action and vote branches leave the date selector as it was, and the
            // limit check below exempts both.
            option = 2;
            pageid = 21627;
        } else if (frameId == 3323) {
            //港股通投票查询
            titleString = getResources().getString(R.string.ggt_query_history_vote_declare);
            option = 3;
            pageid = 21627;
        } else if (frameId == 2336
                || frameId == 3259) {
            //港股通对账单查询
            titleString = getResources().getString(R.string.ggt_dzd_title);
            option = 4;
            pageid = 21627;
            wtTimeSetView.setQueryTime(0);
        } else if (frameId == 3188
                || frameId == 3256) {
            //历史成交
            titleString = "港股通历史成交";
            option = 5;
            pageid = 21611;
            wtTimeSetView.setQueryTimetoT(7, 1);
        } else if (frameId == 3189
                || frameId == 3257) {
            //历史委托
            titleString = "港股通历史委托";
            option = 6;
            pageid = 21612;
            wtTimeSetView.setQueryTimetoT(7, 1);
        } else if (frameId == 2995) {
            //对账单
            titleString = "融资融券对账单";
            // The statement branch keeps option 0 and leaves the date selector untouched.
            pageid = 20290;
        } else if (frameId == 2997) {
            //交割单
            titleString = getResources().getString(R.string.rzrq_jgt_title);
            pageid = 20115;
            wtTimeSetView.setQueryTime(0);
        }

        PAGE_ID = pageid;

        // The limit stays on only if it is already on and the option is neither 2 nor 3; for
        // example, flag 10000 with frame 3322 gives option 2, so isLimitDate ends false.
        if (isLimitDate
                && (option != 2 && option != 3)) {
            isLimitDate = true;
        } else {
            isLimitDate = false;
        }
    }

    @Override
    public String getRequestDateInterval(String startDate, String endDate) {

        // Builds the request string from the inherited request-control value, the start and end
        // dates and option; for example, frame 3188 sends option "5".
        RequestParams rp = RequestParamFactory.create(
                ParamEnum.Reqctrl, REQUEST_CTRL_VALUE);
        rp.put(36633, startDate);
        rp.put(36634, endDate);
        rp.put(REQUEST_OPTION_KEY, option + "");
        return rp.parseString();
    }


    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        // The title bar shows titleString in a middle text view built from it.
        TextView tv_title = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), titleString);
        ts.setTitleView(tv_title);
        return ts;
    }

}
