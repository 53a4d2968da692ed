/*
 * Provides a shared ETF order list used for order queries and for cancel pages, configured by a
 * frame id. That id comes from the layout attribute at inflate time or later from
 * parseRuntimeParam. parseFrameID maps it to the etfType flag, PAGE_ID, the cancel page ids,
 * date-picker visibility and sometimes a title. request sends the date range and etfType through
 * the list component under FRAME_ID 3661. Cancelling takes three steps: tapping a row sends its
 * index to the confirm page, reply 3024 asks the user, and reply 3008 reports the outcome and
 * reloads the list.
 */
package com.evtanix.android.weituo.etf;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.evtanix.android.view.Date2Select;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * ETF公用查询，包含委托查询、撤单等页面
 */
public class ETFQueryCommon extends MLinearLayout implements AdapterView.OnItemClickListener {

    //撤单确认页面ID
    public int PAGE_ID_CD_CONFORM = -1;

    //撤单请求ID
    public int PAGE_ID_CD = -1;

    //弹出框
    public HexinDialog hexinDialog;
    public String title;
    public Button okBtn;
    public Button cancleBtn;

    //界面分发ID
    public int frameId = -1;
    //列表，撤单
    public WeiTuoQueryComponentBase mWeiTuoColumnDragableView;

    public Date2Select d2s;

    public String etfType;

    public ETFQueryCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs);
    }

    private void init() {
        mWeiTuoColumnDragableView = (WeiTuoQueryComponentBase) findViewById(R.id.column_dragable_view);
        mWeiTuoColumnDragableView.onForeground();
        mWeiTuoColumnDragableView.getListView().setOnItemClickListener(this);

        d2s = (Date2Select) findViewById(R.id.date2_select);
        d2s.setDefaultDate(0);
        d2s.registerOnQueryListener(new Date2Select.QueryDateListener() {

            @Override
            public void onQueryDateClick(String startDate, String endDate) {
                request();
            }
        });
    }


    /**
     * Reads the frame id from index 0 of the FundTransaction attributes. If the attribute is
     * absent, frameId stays -1 and parseFrameID matches nothing.
     */
    private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FundTransaction);
        if (typedArray.hasValue(0)) {
            this.frameId = typedArray.getInteger(0, -1);
        }

        typedArray.recycle();
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Only frames 3673 and 3685 set a title. For the others this returns null.
        if (!TextUtils.isEmpty(title)) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(title);
            return titleStruct;
        }
        return null;
    }


    @Override
    public boolean handleTextDataReply(@NonNull StuffTextStruct stuff) {
        int flag = stuff.getId();
        switch (flag) {
            // Reply 3008 shows a prompt, and any dismissal reloads the list, so finished cancels
            // disappear from it. This includes the dismissal in onBackground, since Android calls
            // the dismiss listener for every dismiss.
            case 3008:
                hexinDialog = DialogFactory.createPromptDialog(getContext(),
                        getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                        stuff.getContent(),
                        getResources().getString(R.string.ok_str));
                okBtn = (Button) hexinDialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(view -> hexinDialog.dismiss());
                hexinDialog.setOnDismissListener(dialog -> request());
                hexinDialog.show();
                return true;
            // Reply 3024 is the cancel confirmation. OK sends an empty request to the cancel page,
            // and Cancel only closes the dialog.
            case 3024:
                hexinDialog = DialogFactory.createMessageDialog(getContext(),
                        getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                        (CharSequence) stuff.getContent(),
                        getResources().getString(R.string.button_cancel),
                        getResources().getString(R.string.ok_str));
                okBtn = (Button) hexinDialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(view -> {
                    request0(PAGE_ID_CD, "");
                    hexinDialog.dismiss();
                });
                cancleBtn = (Button) hexinDialog.findViewById(R.id.cancel_btn);
                cancleBtn.setOnClickListener(view -> hexinDialog.dismiss());
                hexinDialog.show();
                return true;
            default:
                break;
        }
        return false;
    }


    @Override
    public void onBackground() {
        super.onBackground();
        if (hexinDialog != null) {
            hexinDialog.dismiss();
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must run first, because parseFrameID calls d2s.setVisibility and d2s is null until
        // init finds it.
        init();
        parseFrameID(frameId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows open a cancel confirmation only on the cancel list (PAGE_ID 22343) and only once
        // the list has a model. Rapid repeat taps are dropped so one row cannot send two
        // confirmations. The row position goes to the server as the index.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        if (mWeiTuoColumnDragableView.getModel() != null) {
            if (PAGE_ID == 22343) {
                request0(PAGE_ID_CD_CONFORM, "reqtype=196608\nkeydown=ok\nctrlcount=1\r\nindex=" + position + "\r\n");
            }
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (mWeiTuoColumnDragableView != null) {
            mWeiTuoColumnDragableView.onRemove();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        // Only value type 5 is handled. A menu item supplies its frameId, an Integer is used as
        // given, and anything else leaves -1, which parseFrameID ignores.
        if (param.getValueType() == 5) {
            int dataId = -1;
            Object value = param.getValue();
            if (value instanceof MenuListViewWeituo.MenuItemData) {
                MenuListViewWeituo.MenuItemData item = (MenuListViewWeituo.MenuItemData) value;
                dataId = item.frameId;
            } else if (value instanceof Integer) {
                dataId = (Integer) param.getValue();
            }
            parseFrameID(dataId);
        }
    }

    /**
     * Maps a frame to its list settings. 3673 and 3684 are cancel lists without dates (page
     * 22343). 3685 and 3674 are order queries on page 22342. 3686 uses page 22346 with dates. For
     * 3685 the date picker shows unless the history function value is set to something other than
     * its default of 10000. Unknown ids change nothing.
     */
    private void parseFrameID(int frameId) {

        if (frameId == 3673) {
            etfType = "etf_kj";
            PAGE_ID = 22343;
            PAGE_ID_CD_CONFORM = 22344;
            PAGE_ID_CD = 22345;
            d2s.setVisibility(GONE);
            title = getContext().getResources().getString(R.string.etf_wx_chedan_title);
        } else if (frameId == 3684) {
            etfType = "etf_all";
            PAGE_ID = 22343;
            PAGE_ID_CD_CONFORM = 22344;
            PAGE_ID_CD = 22345;
            d2s.setVisibility(GONE);
        } else if (frameId == 3685) {
            etfType = "etf_all";
            PAGE_ID = 22342;
            boolean injectD2S = MiddlewareProxy.getFunctionManager().getIntValue("etf_weituo_chaxun_is_support_history", 10000) == 10000;
            if (injectD2S) {
                d2s.setVisibility(VISIBLE);
            } else {
                d2s.setVisibility(GONE);
            }
            title = getContext().getResources().getString(R.string.etf_weituo_chaxun_title);
        } else if (frameId == 3674) {
            etfType = "etf_kj";
            PAGE_ID = 22342;
            d2s.setVisibility(VISIBLE);
        } else if (frameId == 3686) {
            etfType = "etf_all";
            PAGE_ID = 22346;
            d2s.setVisibility(VISIBLE);
        }

    }


    @Override
    public void request() {
        if (mWeiTuoColumnDragableView != null) {
            RequestParams textParam = RequestParamFactory.create();
            // The dates are sent even when the picker is hidden; they are whatever d2s currently
            // holds, starting from setDefaultDate(0).
            textParam.put(36633, d2s.getStartDate());
            textParam.put(36634, d2s.getEndDate());
            textParam.put(32657, etfType);
            mWeiTuoColumnDragableView.request0(FRAME_ID, PAGE_ID, textParam.parseString());
        }
    }


    @Override
    public void initRequest() {
        FRAME_ID = 3661;
    }

}
