/*
 * Drives a subscription form for one product: a table handed in as a runtime parameter fills the
 * product fields and triggers a query for the product's varieties, whose reply fills the variety
 * drop-down. The embedded OTCYqsxyTable is re-requested each time the view comes to the
 * foreground; its callbacks supply a table of amounts matched by variety code and can select a
 * variety directly. Choosing an operation type whose flag is "qx" hides the amount row. The submit
 * button checks the amount and the agreement checkbox, then shows a confirmation dialog whose OK
 * button sends the subscription request. Text replies from the server become message dialogs, one
 * of which can jump to another frame.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ContentClickableSpan;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.EventDispatcher;
import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;

/**
 * Both drop-downs share one adapter, and row tags tell which list a tap came from. The form state
 * is mTable plus the variety and operation indexes, which must stay inside their parallel arrays.
 */
public class OTCRgGd extends MRelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, OTCYqsxyTable.XyTableListener {
    public static final int PAGEID_OTC_GDRG = 22297;
    public static final int PAGEID_OTC_QUERY_YQSXY = 22298;
    public static final int PAGEID_OTC_QUERY_PZ = 22299;
    public static final int FRAMEID_OTC_KH = 3648;
    public static final int FRAMEID_OTC_GDRG = 3655;
    public static final int FRAMEID_OTC_FXJS = 3659;
    public static final int FRAMEID_OTC_RGXY = 3660;
    /**
     * Tag values that getView puts on each row so onItemClick can tell the variety list from the
     * operation list.
     */
    public static final int TYPE_PZ = 0;
    public static final int TYPE_CZ = 1;

    public TextView productCodeTv;

    public TextView productNameTv;

    public RelativeLayout productPzRl;
    public TextView productPzTv;

    public RelativeLayout productCzRl;
    public TextView productCzTv;

    public TextView productNoTV;
    public LinearLayout moneyLy;
    public EditText moneyEt;
    public TextView dealTv;
    public CheckBox checkCb;

    /**
     * Holds "code name" labels built in handleTableDataReply, one per entry of pzCodes, so an
     * index into it is also an index into pzCodes, pzNames and pzEndDate.
     */
    public ArrayList<String> mDisplayData = new ArrayList<>();
    /**
     * Labels for the operation types, read from resources in init; index i lines up with
     * typeFlagArray[i].
     */
    public ArrayList<String> czList = new ArrayList<>();
    public ListView mPzListView;
    /**
     * A single adapter serves both popup lists; setDatas swaps its contents and type before each
     * popup is shown.
     */
    public MyAdapter mMyAdapter;
    public PopupWindow mPopWindow;
    /**
     * Selected indexes into mDisplayData/pzCodes and czList/typeFlagArray; both start at the first
     * entry.
     */
    public int currentPostionPz = 0;
    public int currentPostionCz = 0;
    /**
     * Parallel column arrays from the last variety reply; pzEndDate can be null when its column
     * was never returned.
     */
    public String[] pzNames;
    public String[] pzCodes;
    public String[] pzEndDate;
    public String[] typeFlagArray;
    /**
     * Set only by parseRuntimeParam; row 0 supplies the product cells, and submitting silently
     * stops while it is null.
     */
    public MTableAdapter.TableStruct mTable;
    /**
     * Table pushed by OTCYqsxyTable; updateDealMoney scans it for the row whose cell 2606 equals
     * the selected variety code.
     */
    public MTableAdapter.TableStruct dealTable;
    /**
     * Popup offsets read in init; used in getmPopWindow and showListPopWindow to widen the popup
     * and shift it left and up.
     */
    public float marginLeft;
    public float marginTop;
    /**
     * Amount found for the selected variety in dealTable, or null when none matched; sent as one
     * of the request values on confirm.
     */
    public String dealMoney;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Created on the first tap of its row and then reused, as is mPzListView.
     */
    public ListView mCzListView;
    public OTCYqsxyTable otcYqsxyTable;

    public OTCRgGd(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    /**
     * Resets the amount text and unticks the agreement, so the next submission needs both entered
     * again.
     */
    private void clearData() {
        moneyEt.setText("");
        checkCb.setChecked(false);
    }

    /**
     * Checks isShowing first, so it is a no-op both when no popup was ever made and when it is
     * already closed.
     */
    private void dismissPopWindow() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * A frameId of -1 yields no action, which is how initDeal(true) builds inactive links. The
     * variety code is attached only once mTable exists, with "" when no varieties have loaded.
     */
    private EQGotoFrameAction getAction(int frameId) {
        if (frameId == -1) {
            return null;
        }
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, frameId);
        if (mTable != null) {
            gotoFrameAction.setParam(new EQGotoParam(5, pzCodes == null ? "" : pzCodes[currentPostionPz]));
        }
        return gotoFrameAction;
    }

    /**
     * Builds one clickable span covering the whole text, coloured light when frameId is -1 and
     * blue otherwise.
     */
    private SpannableString getSpannableString(String spannableString, int frameId) {
        SpannableString spannable = new SpannableString(spannableString);
        int color = ThemeManager.getColor(getContext(), frameId == -1 ? R.color.text_light_color : R.color.new_blue);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended next to the link does not
        // join the span.
        spannable.setSpan(new ContentClickableSpan(color, getAction(frameId)), 0, spannable.length(), 33);
        return spannable;
    }

    /**
     * Builds a themed popup list with a one-pixel divider; item taps go to this view's onItemClick
     * for both lists.
     */
    private ListView getmListView(BaseAdapter paramBaseAdapter) {
        ListView localListView = new ListView(getContext());
        int backDrawableId = ThemeManager.getDrawableRes
                (getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg);
        localListView.setBackgroundResource(backDrawableId);
        localListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        localListView.setDividerHeight(1);
        int selectorResId = ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg);
        localListView.setSelector(selectorResId);
        localListView.setAdapter(paramBaseAdapter);
        localListView.setOnItemClickListener(this);
        return localListView;
    }

    /**
     * The width is the anchor width plus marginLeft on each side; with a 600px anchor and a 20px
     * margin it is 640px.
     */
    private PopupWindow getmPopWindow(View paramView, ListView paramListView) {
        PopupWindow mPopWin = new PopupWindow(getContext());
        mPopWin.setWidth(paramView.getWidth() + ((int) (marginLeft * 2.0F)));
        mPopWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // or Back close the popup.
        mPopWin.setBackgroundDrawable(new ColorDrawable());
        mPopWin.setContentView(paramListView);
        mPopWin.setOutsideTouchable(true);
        mPopWin.setFocusable(true);
        return mPopWin;
    }

    /**
     * Runs from onFinishInflate, so every findViewById here targets the inflated layout. It must
     * come before initTheme, which uses moneyLy, productNoTV and the other fields set here.
     */
    private void init() {
        findViewById(R.id.btn_rg).setOnClickListener(this);
        productNoTV = (TextView) findViewById(R.id.otc_product_no_tv);
        productCodeTv = (TextView) findViewById(R.id.otc_product_code_tv);
        productNameTv = (TextView) findViewById(R.id.otc_product_name_tv);
        productPzRl = (RelativeLayout) findViewById(R.id.otc_product_pz_rl);
        productPzRl.setOnClickListener(this);
        productPzTv = (TextView) findViewById(R.id.otc_product_pz_tv);
        productCzRl = (RelativeLayout) findViewById(R.id.otc_product_cz_rl);
        productCzRl.setOnClickListener(this);
        productCzTv = (TextView) findViewById(R.id.otc_product_cz_tv);
        moneyLy = (LinearLayout) findViewById(R.id.otc_content_money);
        moneyEt = (EditText) findViewById(R.id.otc_money_et);
        checkCb = (CheckBox) findViewById(R.id.check_cb);
        dealTv = (TextView) findViewById(R.id.deal_tv);
        marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        otcYqsxyTable = (OTCYqsxyTable) findViewById(R.id.yqsxy_list);
        // The listener is registered before init so callbacks raised during the table's set-up
        // already reach this view.
        otcYqsxyTable.addXyTableListner(this);
        otcYqsxyTable.init();

        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        mSoftKeyboard.registerEditState(new HexinCommonSoftKeyboard.EditState(moneyEt, 2));
        mMyAdapter = new MyAdapter();
        // The flag array and the label array are read separately and matched by position, so they
        // must have the same length for isQxDeal to index safely.
        typeFlagArray = getResources().getStringArray(R.array.otc_gdcp_rg_type_flags);
        String[] czStrs = getResources().getStringArray(R.array.otc_gdcp_rg_type_strs);
        czList.addAll(Arrays.asList(czStrs));
        // Shows the first operation type and sets the amount row's visibility before any data
        // arrives.
        updataCzItem();
        // Links start inactive; updataPzItem later rebuilds them with frame targets once a variety
        // is shown.
        initDeal(true);
    }

    /**
     * Rebuilds the whole agreement sentence from five strings, with the second and fourth as
     * links. isDefault true makes both links inactive, and false points them at FRAMEID_OTC_FXJS
     * and FRAMEID_OTC_RGXY.
     */
    private void initDeal(boolean isDefault) {
        dealTv.setText(getContext().getString(R.string.otc_deal_str1));
        dealTv.append(getSpannableString(getContext().getString(R.string.otc_deal_str2), isDefault ? -1 : FRAMEID_OTC_FXJS));
        dealTv.append(getContext().getString(R.string.otc_deal_str3));
        dealTv.append(getSpannableString(getContext().getString(R.string.otc_deal_str4), isDefault ? -1 : FRAMEID_OTC_RGXY));
        dealTv.append(getContext().getString(R.string.otc_deal_str5));
        // LinkMovementMethod is what makes the spans respond to taps inside the TextView.
        dealTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Applies theme colours and drawables to every row, label, divider and arrow; it relies on
     * fields that init has already assigned.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int listDivideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int indexbar_down = ThemeManager.getDrawableRes(getContext(), R.drawable.indexbar_down);
        int weituo_firstpage_menu_bg_colorId = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
        Button confirmBtn = (Button) findViewById(R.id.btn_rg);
        confirmBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
        findViewById(R.id.otc_content_no).setBackgroundResource(weituo_firstpage_menu_bg_colorId);
        findViewById(R.id.otc_content_product).setBackgroundResource(weituo_firstpage_menu_bg_colorId);
        findViewById(R.id.otc_content_pz).setBackgroundResource(weituo_firstpage_menu_bg_colorId);
        findViewById(R.id.otc_content_cz).setBackgroundResource(weituo_firstpage_menu_bg_colorId);
        moneyLy.setBackgroundResource(weituo_firstpage_menu_bg_colorId);
        moneyEt.setTextColor(textDarkColor);
        moneyEt.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        productNoTV.setTextColor(textDarkColor);
        productCodeTv.setTextColor(textDarkColor);
        productNameTv.setTextColor(textDarkColor);
        productPzTv.setTextColor(textDarkColor);
        productCzTv.setTextColor(textDarkColor);
        dealTv.setTextColor(textDarkColor);
        ImageView pzImageView = (ImageView) findViewById(R.id.otc_product_pz_iv);
        pzImageView.setImageResource(indexbar_down);
        ImageView czImageView = (ImageView) findViewById(R.id.otc_product_cz_img);
        czImageView.setImageResource(indexbar_down);
        ((TextView) findViewById(R.id.otc_product_code_text)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.otc_product_no_text)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.otc_product_pz_text)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.otc_product_cz_text)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.otc_money_text)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.menu_tv)).setTextColor(textDarkColor);
        findViewById(R.id.vline).setBackgroundColor(listDivideColor);
        findViewById(R.id.vline1).setBackgroundColor(listDivideColor);
        findViewById(R.id.vline2).setBackgroundColor(listDivideColor);
        findViewById(R.id.vline3).setBackgroundColor(listDivideColor);
        findViewById(R.id.vline4).setBackgroundColor(listDivideColor);
        findViewById(R.id.vline5).setBackgroundColor(listDivideColor);
    }

    /**
     * True when the selected operation's resource flag is "qx"; that choice hides the amount row
     * and leaves the amount out of the confirmation text.
     */
    private boolean isQxDeal() {
        return "qx".equals(typeFlagArray[currentPostionCz]);
    }

    /**
     * Moves the selection to the variety whose code matches; when none matches the current index
     * stays, but updataPzItem still runs.
     */
    private void notifySelect(String selectCode) {
        if (pzCodes == null) {
            return;
        }
        for (int index = 0; index < pzCodes.length; index++) {
            if (pzCodes[index].equals(selectCode)) {
                currentPostionPz = index;
                break;
            }
        }
        // Refreshing even when the index did not change clears the amount and looks up dealMoney
        // again.
        updataPzItem();
    }

    /**
     * Asks the embedded table to reload; its reply reaches this view through notifyReceiveDataXy.
     */
    private void refreshXyTable() {
        otcYqsxyTable.request(FRAME_ID, PAGEID_OTC_QUERY_YQSXY);
    }

    /**
     * Builds a numbered summary of variety, operation type and, unless the type is "qx", the
     * amount, and asks for confirmation.
     */
    private void showConfirmDialog(String money) {
        StringBuilder builder = new StringBuilder();
        builder.append("1.品种名称：");
        // An empty list, when no variety has loaded, gives an empty name.
        builder.append(mDisplayData.size() <= currentPostionPz ? "" : mDisplayData.get(currentPostionPz));
        builder.append("\n2.操作类型：");
        builder.append(czList.get(currentPostionCz));
        // Uses the same "qx" test as the amount row, so the summary matches what was visible on
        // the form.
        if (!isQxDeal()) {
            builder.append("\n3.协议金额：");
            builder.append(money);
        }
        builder.append("\n是否确认以上认购委托？");
        final HexinDialog confirmDialog = DialogFactory.createMessageDialog(getContext(), "认购确认", builder.toString(),
                getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
        Button okBtn = confirmDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read when OK is tapped, not when the dialog opens, from mTable row 0
                // and the current selections.
                String productCode = mTable.getCell(0, 2631);
                // The seven ids pair by position with the seven values below; missing variety code
                // or end date arrays send "".
                int[] ctrlids = {36685, 36676, 36725, 36726, 36727, 36728, 36729};
                String[] parmes = {productCode, mTable.getCell(0, 2606), money, pzCodes == null ? "" : pzCodes[currentPostionPz],
                        dealMoney, typeFlagArray[currentPostionCz], pzEndDate == null ? "" : pzEndDate[currentPostionPz]};
                // Sends the subscription; the server's text reply comes back through
                // handleTextDataReply.
                request0(PAGEID_OTC_GDRG, RequestParamFactory.create(ctrlids, parmes).parseString());
                confirmDialog.dismiss();
            }
        });
        ((Button) confirmDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Shows the server text with cancel and OK; OK jumps to FRAMEID_OTC_KH and passes this form's
     * frame id as the parameter.
     */
    private void showGoToKHDialog(StuffTextStruct stuffTextStruct) {
        String content = stuffTextStruct.getContent();
        final HexinDialog confirmDialog = DialogFactory.createMessageDialog(getContext(), "提示", content,
                getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
        Button okBtn = confirmDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventDispatcher.gotoFrameWithParam(FRAMEID_OTC_KH, new EQGotoParam(5, FRAMEID_OTC_GDRG));
                confirmDialog.dismiss();
            }
        });
        ((Button) confirmDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Does nothing for an empty adapter. Otherwise it closes any open popup first, so only one
     * drop-down is shown at a time, and a fresh PopupWindow is built on each open.
     */
    private void showListPopWindow(final BaseAdapter adapter, ListView listView, View anchorView) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        dismissPopWindow();
        mPopWindow = getmPopWindow(anchorView, listView);
        // The negative x offset of marginLeft centres the widened popup on the anchor; marginTop
        // pulls it up over the anchor's lower edge.
        mPopWindow.showAsDropDown(anchorView, -(int) marginLeft, -(int) marginTop);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopWindow();
            }
        });
    }

    /**
     * Shows the selected operation label and hides the amount row for the "qx" flag.
     */
    private void updataCzItem() {
        productCzTv.setText(czList.get(currentPostionCz));
        if (isQxDeal()) {
            moneyLy.setVisibility(View.GONE);
        } else {
            moneyLy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects mDisplayData to hold an entry at currentPostionPz. It shows that label and, once
     * codes exist, clears the amount and refills it from dealTable if a row matches.
     */
    private void updataPzItem() {
        productPzTv.setText(mDisplayData.get(currentPostionPz));
        if (pzCodes != null) {
            moneyEt.setText("");
            updateDealMoney(pzCodes[currentPostionPz]);
        }
        // From now on the agreement links point at their frames instead of staying inactive.
        initDeal(false);
    }

    /**
     * dealMoney is reset first, so a variety with no matching row, or a missing table, leaves it
     * null and the amount field as updataPzItem left it (empty).
     */
    private void updateDealMoney(String selectPzCode) {
        dealMoney = null;
        if (dealTable == null) {
            return;
        }
        if (dealTable.rows != null) {
            for (int index = 0; index < dealTable.rows.size(); index++) {
                String pzCode = dealTable.getCell(index, 2606);
                // The first row whose code matches wins; later duplicates are ignored.
                if (selectPzCode.equals(pzCode)) {
                    dealMoney = dealTable.getCell(index, 2624);
                    moneyEt.setText(dealMoney);
                    break;
                }
            }
        }
        dealTable.getColumnIds();
    }

    @Override
    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
        // A reply with no head ids changes nothing. One with no rows shows the placeholder and
        // keeps the arrays from any earlier reply.
        int totalCount = stuffTableStruct.getRow();
        int[] ids = stuffTableStruct.getTableHeadId();
        if (ids == null) {
            return;
        }
        if (totalCount <= 0) {
            productPzTv.setText("暂无品种代码");
            return;
        }
        // Only columns 2607, 2606 and 2196 are kept; a column absent from this reply leaves the
        // array from an earlier reply in place.
        for (int id : ids) {
            if (2607 == id) {
                pzNames = stuffTableStruct.getData(id);
            } else if (2606 == id) {
                pzCodes = stuffTableStruct.getData(id);
            } else if (2196 == id) {
                pzEndDate = stuffTableStruct.getData(id);
            }
        }
        // Names and codes must pair one to one; otherwise the placeholder is shown and the label
        // list is not rebuilt.
        if (pzCodes == null || pzNames == null || pzCodes.length != pzNames.length) {
            productPzTv.setText("暂无品种代码");
            return;
        }
        // Rebuilt from scratch on each reply; an index past the end of a shorter list goes back
        // to the first entry.
        mDisplayData.clear();
        // Codes "A01","B02" with names "X","Y" give labels "A01 X" and "B02 Y".
        for (int i = 0; i < pzCodes.length; i++) {
            mDisplayData.add(pzCodes[i] + " " + pzNames[i]);
        }
        if (currentPostionPz >= mDisplayData.size()) {
            currentPostionPz = 0;
        }
        // Shows the selected label, resets the amount and turns the agreement links on.
        updataPzItem();
    }

    /**
     * Every text reply is reported as handled. Id 3004 shows the message and, on OK, reloads the
     * table and clears the form; 3005 offers the jump dialog; any other id only shows the message.
     */
    @Override
    public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {
        int id = stuffTextStruct.getId();
        switch (id) {
            case 3004:
                showMsgDialog(stuffTextStruct.getContent(), true);
                break;
            case 3005:
                showGoToKHDialog(stuffTextStruct);
                break;
            default:
                showMsgDialog(stuffTextStruct.getContent(), false);
        }
        return true;
    }

    /**
     * Left empty: the first request goes out from parseRuntimeParam once the product table is
     * known.
     */
    @Override
    public void initRequest() {

    }

    /**
     * Called when a row in the embedded table is picked. The order matters: notifySelect clears
     * the amount through updataPzItem, and only then is the row's amount written in.
     */
    @Override
    public void notifyItemSelectXy(String code, String money) {
        this.notifySelect(code);
        this.moneyEt.setText(money);
    }

    /**
     * Stores the table and, when varieties are loaded, looks up the amount for the current one;
     * before that, the next updataPzItem does the lookup.
     */
    @Override
    public void notifyReceiveDataXy(MTableAdapter.TableStruct table) {
        dealTable = table;
        if (pzCodes != null) {
            updateDealMoney(pzCodes[currentPostionPz]);
        }
    }

    /**
     * Drops focus and closes the soft keyboard when the page leaves the screen.
     */
    @Override
    public void onBackground() {
        this.clearFocus();
        mSoftKeyboard.dismissKeyboard();
    }

    /**
     * Dispatches taps on the submit button and on the two drop-down rows by view id.
     */
    @Override
    public void onClick(View paramView) {
        int id = paramView.getId();
        if (id == R.id.btn_rg) {
            // The keyboard is hidden and focus cleared before the amount text is read.
            this.clearFocus();
            mSoftKeyboard.hideKeyboard();
            String money = moneyEt.getText().toString();
            // The amount is checked only while its row is visible, that is for any operation type
            // whose flag is not "qx".
            if (moneyLy.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(money)) {
                    DialogHelper.showMessage(getContext(), "请输入认购金额!");
                    moneyEt.requestFocus();
                    return;
                }
                // A decimal amount such as "100.50" is accepted; text that does not parse as a
                // number counts as 0 and stops here.
                if (NumberParser.parseDouble(money, 0) <= 0) {
                    DialogHelper.showMessage(getContext(), "认购金额需大于0!");
                    moneyEt.requestFocus();
                    return;
                }
            }
            // The agreement checkbox must be ticked on every path, including "qx".
            if (!checkCb.isChecked()) {
                DialogHelper.showMessage(getContext(), "认购产品前，请先阅读《风险揭示书》和《认购协议》");
                return;
            }
            // Without the product table the confirmation has no cells to send, so the tap is
            // ignored.
            if (mTable == null) {
                return;
            }
            showConfirmDialog(money);
        } else if (id == R.id.otc_product_cz_rl) {
            if (czList == null || czList.size() <= 0) {
                return;
            }
            // The shared adapter is loaded with the operation labels and tagged TYPE_CZ before the
            // list is shown.
            mMyAdapter.setDatas(czList, TYPE_CZ);
            if (mCzListView == null) {
                mCzListView = getmListView(mMyAdapter);
            }
            showListPopWindow(mMyAdapter, mCzListView, productCzRl);
        } else if (id == R.id.otc_product_pz_rl) {
            if (mDisplayData == null || mDisplayData.size() <= 0) {
                return;
            }
            // The variety row does the same with the labels and TYPE_PZ.
            mMyAdapter.setDatas(this.mDisplayData, TYPE_PZ);
            if (mPzListView == null) {
                mPzListView = this.getmListView(mMyAdapter);
            }
            showListPopWindow(mMyAdapter, this.mPzListView, this.productPzRl);
        }
    }

    /**
     * Wires the views and then themes them, in that order.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    /**
     * Each return to the foreground reloads the embedded table, which in turn refreshes dealTable
     * and the amount.
     */
    @Override
    public void onForeground() {
        refreshXyTable();
    }

    /**
     * Closes the popup and reads the row's type tag to decide which selection changes. Tapping the
     * entry that is already selected changes nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        dismissPopWindow();
        Object tag = paramView.getTag();
        if (((Integer) tag).intValue() == TYPE_PZ) {
            if (currentPostionPz == paramInt) {
                return;
            }
            currentPostionPz = paramInt;
            updataPzItem();
        } else if (((Integer) tag).intValue() == TYPE_CZ) {
            if (currentPostionCz == paramInt) {
                return;
            }
            currentPostionCz = paramInt;
            updataCzItem();
        }
    }

    /**
     * Releases the keyboard, drops the reference and detaches from the embedded table so its
     * callbacks stop reaching this view.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        otcYqsxyTable.removeXyTableListner();
    }

    /**
     * Only a value of type 6 is used, and it is taken as the product table. Its row 0 cells fill
     * the three product fields, and cells 2631 and 2606 key the variety query, whose reply arrives
     * in handleTableDataReply.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam.getValueType() != 6) {
            return;
        }
        mTable = (MTableAdapter.TableStruct) runtimeParam.getValue();
        productNoTV.setText(mTable.getCell(0, 2631));
        productCodeTv.setText(mTable.getCell(0, 2606));
        productNameTv.setText(mTable.getCell(0, 2607));
        request0(PAGEID_OTC_QUERY_PZ, RequestParamFactory.create(new int[]{36685, 36676},
                new String[]{mTable.getCell(0, 2631), mTable.getCell(0, 2606)}).parseString());
    }

    /**
     * A null message shows as empty text. With needRefresh true, OK also reloads the embedded
     * table and clears the amount and checkbox.
     */
    public void showMsgDialog(String content, final boolean needRefresh) {
        if (content == null) {
            content = "";
        }
        final HexinDialog confirmDialog = DialogFactory.createSimpleDialog(getContext(), getResources()
                        .getString(com.evtanix.qrcodelib.R.string.revise_notice), content,
                "确定");
        Button ok_button = (Button) confirmDialog.findViewById(R.id.ok_btn);
        ok_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                if (needRefresh) {
                    refreshXyTable();
                    clearData();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Serves whichever list setDatas last loaded. Each row view carries the current type as its
     * tag, and onItemClick reads it back.
     */
    public class MyAdapter extends BaseAdapter {
        public ArrayList<String> dataList = new ArrayList<String>();
        public int type;

        private MyAdapter() {
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int paramInt) {
            return dataList.get(paramInt);
        }

        @Override
        public long getItemId(int paramInt) {
            return paramInt;
        }

        @Override
        public View getView(int paramInt, View view, ViewGroup paramViewGroup) {
            // Reuses a recycled row when one is given and inflates the item layout only otherwise.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.view_otc_kh_item, paramViewGroup, false);
            }
            // Text, colour and tag are set only when the inflated root is a TextView and the entry
            // is not null.
            if ((view instanceof TextView)) {
                TextView textView = (TextView) view;
                String str = dataList.get(paramInt);
                if (str != null) {
                    textView.setText(str);
                    textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                    textView.setTag(type);
                }
            }
            return view;
        }

        /**
         * Keeps a reference to the caller's list rather than a copy, so later changes to czList or
         * mDisplayData show up in the list.
         */
        public void setDatas(ArrayList<String> paramArrayList, int type) {
            this.dataList = paramArrayList;
            this.type = type;
            notifyDataSetChanged();
        }
    }
}
