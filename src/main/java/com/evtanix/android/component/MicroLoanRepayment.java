/*
 * Shows a list of loans and, for a chosen loan, a repayment detail page, switching between the two
 * inside one LinearLayout. request() sends the list query through MiddlewareProxy, or shows a
 * login prompt and jumps to another frame when the user is not logged in. Replies arrive in
 * receive, which wraps them in Messages for MessageHandler; the handler then calls the private
 * reply methods and makes every visibility change on its own thread. Row buttons carry their row
 * index as a tag. onClick uses that index into items to fill the detail texts and send a rate
 * query, whose reply fills the day count and total. items, currentPageType, pageNavi and
 * otherPageCall are shared between these steps, and handler must exist before any reply is used,
 * so onFinishInflate has to run first.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.KeyDownHandler;
import unnamed.PageComponent;
import unnamed.RuntimeParam;
import unnamed.DataReceiver;
import unnamed.InstanceIdException;
import unnamed.InstanceIdProvider;
import unnamed.SpinnerItemListener;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;

public class MicroLoanRepayment extends LinearLayout implements
        View.OnClickListener, PageComponent, DataReceiver, KeyDownHandler, SpinnerItemListener {

    /**
     * String flags for the three repayment kinds; nothing in this class reads them.
     */
    public static final String FORWARD_REPAY_FLAG = "1";

    public static final String DELAY_REPAY_FLAG = "2";

    public static final String DUE_REPAY_FLAG = "3";

    /**
     * Values stored in currentPageType; 0 is the list page and matches that field's initial value,
     * while 1 to 3 pick one of the three detail pages.
     */
    public static final int PAGE_TYPE_LIST_VIEW = 0;

    public static final int PAGE_TYPE_FORWARD_REPAY = 1;

    public static final int PAGE_TYPE_REPAY = 2;

    public static final int PAGE_TYPE_DUE_REPAY = 3;

    /**
     * Control ids read from the rate reply in handleInterestInfo, which uses the same numbers as
     * literals.
     */
    public static final int RATE_CTRL_ID = 36769;

    public static final int INTEREST_CTRL_ID = 36700;

    /**
     * Column ids of the list table, matched in handleListResponse to pick the RepayItem field that
     * gets a cell.
     */
    public static final int DATA_ID_JSDJ = 1;

    /**
     * Shares id 1 with DATA_ID_JSDJ; the if-chain in handleListResponse tests DATA_ID_JKLX first,
     * so a column with id 1 is stored in loanType.
     */
    public static final int DATA_ID_JKLX = 1;

    public static final int DATA_ID_HTBH = 2135;

    public static final int DATA_ID_YHJE = 2580;

    public static final int DATA_ID_HKRQ = 2583;

    public static final int DATA_ID_JKJE = 3906;

    public static final int DATA_ID_JYLX = 2028;

    public static final int DATA_ID_ZYZQ = 2103;

    public static final int DATA_ID_CPDM = 2002;

    public static final int DATA_ID_ZQDM = 2102;

    public static final int DATA_ID_JKRQ = 2019;

    public static final int DATA_ID_GWBZ = 2041;

    public static final int DATA_DELAY_DAY = 2724;

    public static final int DATA_ID_LINK_AGREEMENT = 2596;

    /**
     * Request body of two controls as id/value pairs separated by CRLF; requestRate fills the two
     * %s with the selected row's rate type and rate value.
     */
    public static final String QUERY_RATE_REQUEST_STR = "ctrlcount=2\r\nctrlid_0=36760\r\nctrlvalue_0=%s\r\nctrlid_1=36676\r\nctrlvalue_1=%s";

    /**
     * Repayment request body; requestRepayment fills it with the contract number shown on the
     * detail page and selectedCode.
     */
    public static final String RPM_REQUEST_STR = "ctrlcount=2\r\nctrlid_0=36760\r\nctrlvalue_0=%s\r\nctrlid_1=36748\r\nctrlvalue_1=%s";

    /**
     * Page ids passed as the second argument of MiddlewareProxy.request to tell the list,
     * repayment and rate queries apart.
     */
    public static final int QUERY_PAGE_ID = 21501;

    public static final int FORWARD_REPAY_PAGE_ID = 21502;

    public static final int DELAY_REPAY_PAGE_ID = 21503;

    public static final int FETCH_RATE_PAGE_ID = 21504;
    public static final int QUERY_PRODUCT_PAGE_ID = 21510;
    /**
     * Message.what codes handled by MessageHandler: 2 to 4 come from receive, and the
     * view-changing codes come from onClick, onKeyDown, doPageTransfer, handleListResponse and the
     * dialog's OK button.
     */
    public static final int HANDLER_LOGIN_FIRST = 0x1;

    public static final int UPDATE_CTRL_DATA = 0x2;

    public static final int UPDATE_TABLE_DATA = 0x3;

    public static final int UPDATE_TEXT_DATA = 0x4;

    public static final int CHANGE_VIEW_TO_FORWARD_REPAY = 0x5;

    public static final int CHANGE_VIEW_TO_REPAY = 0x6;

    public static final int CHANGE_VIEW_TO_LIST_VIEW = 0x7;

    public static final int UPDATE_LISTVIEW = 0x8;

    public static final int CHANGE_VIEW_TO_DUE_REPAY = 0x9;

    public static final int CHANGE_VIEW_TO_NO_DATA_NOTICE = 0xa;

    private ListView listView;

    private RepayAdapter adapter;

    /**
     * One of the PAGE_TYPE_* values; requestRepayment, requestRate and the spinner row check it,
     * and CHANGE_VIEW_TO_LIST_VIEW resets it to 0.
     */
    private int currentPageType = 0;

    private LinearLayout headerLayout;

    private LinearLayout detailLayout;

    private TextView productText;

    private TextView titleText;

    private TextView contractText;

    private TextView dueDateText;

    private TextView amountText;

    private TextView periodText;

    private TextView statusText;

    private TextView currentDateText;

    private TextView daysText;

    private TextView interestText;

    private TextView noticeText;

    private Button repayButton;

    private RelativeLayout anchorLayout;

    private HexinSpinnerExpandViewWeiTuo spinnerView;

    private PopupWindow popupWindow;

    /**
     * Navigator that holds the page type and row tag across pages; set in handleListResponse or
     * changeParentView and null until one of them runs.
     */
    private WeituoXEDPageNavi pageNavi;

    private MessageHandler handler;

    /**
     * When true, row button clicks are forwarded to the navigator instead of opening the detail
     * page here, and doPageTransfer does nothing.
     */
    private boolean otherPageCall = false;

    /**
     * Day count last computed by handleInterestInfo, or "--" when the due date is missing or
     * unparsable.
     */
    private String daySpace;

    /**
     * Entries for the product popup; showSpinnerPopup does nothing while this is null or empty.
     */
    private String[] spinnerItems;

    /**
     * RepayItem rows built by handleListResponse; null until the first table reply, after which
     * the same list is cleared and refilled.
     */
    private List items;

    /**
     * Product code of the row opened by doForNextView, sent as the second value of the repayment
     * request.
     */
    private String selectedCode;

    /**
     * Kept only through its getter and setter; -1 until set.
     */
    private int selectedTag = -1;

    public MicroLoanRepayment(Context paramContext) {
        super(paramContext);
    }

    public MicroLoanRepayment(Context paramContext,
            AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    // Accessors used by the helper classes of this view.
    public static int setCurrentPageType2(MicroLoanRepayment repayment, int pageType) {
        repayment.currentPageType = pageType;
        return pageType;
    }

    public static HexinSpinnerExpandViewWeiTuo getSpinnerView(MicroLoanRepayment repayment) {
        return repayment.spinnerView;
    }

    public static HexinSpinnerExpandViewWeiTuo setSpinnerView(MicroLoanRepayment repayment,
            HexinSpinnerExpandViewWeiTuo view) {
        repayment.spinnerView = view;
        return view;
    }

    /**
     * Used by MessageHandler to reach the private reply methods, so these run on the handler's
     * thread rather than the one that called receive.
     */
    public static void deliverInterestInfo(MicroLoanRepayment repayment, StuffCtrlStruct response) {
        repayment.handleInterestInfo(response);
    }

    public static void deliverListResponse(MicroLoanRepayment repayment, StuffTableStruct response) {
        repayment.handleListResponse(response);
    }

    public static void deliverMessageResponse(MicroLoanRepayment repayment, StuffTextStruct response) {
        repayment.handleMessageResponse(response);
    }

    public static MessageHandler getMessageHandler(MicroLoanRepayment repayment) {
        return repayment.handler;
    }

    public static LinearLayout getHeaderLayout(MicroLoanRepayment repayment) {
        return repayment.headerLayout;
    }

    public static LinearLayout getDetailLayout(MicroLoanRepayment repayment) {
        return repayment.detailLayout;
    }

    public static TextView getProductText(MicroLoanRepayment repayment) {
        return repayment.productText;
    }

    public static TextView getNoticeText(MicroLoanRepayment repayment) {
        return repayment.noticeText;
    }

    public static RepayAdapter getRepayAdapter(MicroLoanRepayment repayment) {
        return repayment.adapter;
    }

    public static TextView getTitleText(MicroLoanRepayment repayment) {
        return repayment.titleText;
    }

    public static List getItems(MicroLoanRepayment repayment) {
        return repayment.items;
    }

    /**
     * Called from onFinishInflate; the layout must contain every id looked up here, because later
     * methods use these fields directly.
     */
    private void initViews() {
        listView = ((ListView) findViewById(R.id.repayment_list));
        // The adapter reads items through getItems on each call, so it shows no rows until the
        // first table reply arrives.
        adapter = new RepayAdapter(this, null);
        listView.setAdapter(adapter);
        headerLayout = ((LinearLayout) findViewById(R.id.header));
        detailLayout = ((LinearLayout) findViewById(R.id.list_item));
        productText = ((TextView) findViewById(R.id.product_name));
        titleText = ((TextView) findViewById(R.id.detail_title));
        contractText = ((TextView) findViewById(R.id.contract_no));
        dueDateText = ((TextView) findViewById(R.id.due_date));
        amountText = ((TextView) findViewById(R.id.due_amount));
        periodText = ((TextView) findViewById(R.id.term));
        statusText = ((TextView) findViewById(R.id.status));
        currentDateText = ((TextView) findViewById(R.id.current_date));
        daysText = ((TextView) findViewById(R.id.day_count));
        interestText = ((TextView) findViewById(R.id.total_charge));
        noticeText = ((TextView) findViewById(R.id.notice));
        repayButton = ((Button) findViewById(R.id.repayment_btn));
        anchorLayout = ((RelativeLayout) findViewById(R.id.spinner_row));
        // Row buttons get this same listener in RepayAdapter.getView; here the repay button is
        // wired.
        repayButton.setOnClickListener(this);
        // The handler comes last; until it exists, receive drops replies because handler is null.
        // Handler() binds to the Looper of the thread running onFinishInflate.
        handler = new MessageHandler(this);
    }

    /**
     * The reply id goes to PositiveClickListener, which decides on OK whether to reload the list
     * before returning to it.
     */
    public void showRetMsgDialog(int paramInt, String paramString) {
        AlertDialog localAlertDialog = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.dialog_title))
                .setMessage(paramString)
                .setPositiveButton("确定", new PositiveClickListener(this, paramInt))
                .create();
        localAlertDialog.show();
    }

    /**
     * A new picker view is inflated on each opening, and the dismiss listener clears spinnerView
     * afterwards.
     */
    private void showSpinnerPopup() {
        if ((spinnerItems != null) && (spinnerItems.length > 0)) {
            spinnerView = ((HexinSpinnerExpandViewWeiTuo) LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.hexin_spinner_expand_layout_weituo, null));
            spinnerView.setAdapter(getContext(), spinnerItems, 0, this);
            popupWindow = new PopupWindow(anchorLayout);
            // The popup takes the width of the spinner row it drops down from, so it lines up with
            // that row.
            popupWindow.setWidth(anchorLayout.getWidth());
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set because, on older platform versions, a PopupWindow
            // without one is not closed by outside touches or the back key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(spinnerView);
            popupWindow.showAsDropDown(anchorLayout, 0, 0);
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
        }
    }

    /**
     * Shows the reply text in a dialog and keeps its id for the OK button; a null reply is
     * ignored.
     */
    private void handleMessageResponse(StuffTextStruct paramStuffTextStruct) {
        if (paramStuffTextStruct != null) {
            String content = paramStuffTextStruct.getContent();
            int id = paramStuffTextStruct.getId();
            showRetMsgDialog(id, content);
        }
    }

    /**
     * Handles the rate reply. doForNextView has already put the due date and amount into their
     * TextViews, so this method reads them from there rather than from the row.
     */
    private void handleInterestInfo(StuffCtrlStruct paramStuffCtrlStruct) {
        if (paramStuffCtrlStruct != null) {
            // The current date is shown next to the day count so both come from the same moment.
            setSystemDate();
            daySpace = getDaySpace(dueDateText.getText().toString());
            String str1 = paramStuffCtrlStruct.getCtrlContent(36769);
            // Shows the days counted from the due date, a fixed unit suffix, and the rate text of
            // control 36769.
            daysText.setText(daySpace + "天/" + str1);
            String interest = paramStuffCtrlStruct.getCtrlContent(36700);
            // If either string fails to parse, no total is computed and "--" is shown instead.
            double total = 0.0D;
            try {
                total = Double.parseDouble(interest)
                        + Double.parseDouble(amountText.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                interestText.setText("--");
                return;
            }
            // BigDecimal.valueOf goes through Double.toString, so a sum of 12.345 + 1000 becomes
            // the decimal 1012.345 and HALF_UP gives 1012.35, not a result of the binary rounding
            // error.
            BigDecimal localBigDecimal = BigDecimal.valueOf(total);
            interestText.setText(localBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }
    }

    /**
     * View lookups must happen before super runs and before any reply can be delivered, since the
     * handler is created inside initViews.
     */
    @Override
    protected void onFinishInflate() {
        initViews();
        super.onFinishInflate();
    }

    /**
     * The prompt goes through the handler so the toast is shown on its thread; the frame jump is
     * then sent with run-in-UI-thread set to false.
     */
    private void requestLogin() {
        Message localMessage = Message.obtain();
        localMessage.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(localMessage);
        EQGotoFrameAction localAction = new EQGotoFrameAction(0, 2602);
        localAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(localAction);
    }

    /**
     * Rebuilds items from a table reply, one RepayItem per row, then posts UPDATE_LISTVIEW, or
     * CHANGE_VIEW_TO_NO_DATA_NOTICE when there are no rows.
     */
    private void handleListResponse(StuffTableStruct paramStuffTableStruct) {
        // When this page is embedded for another page, pageNavi is set by changeParentView
        // instead.
        if (!isOtherPageCall())
            try {
                // getParent() returns null while the view is detached, so the second call throws
                // the NullPointerException caught below, and pageNavi stays null.
                pageNavi = ((WeituoXEDPageNavi) getParent().getParent());
            } catch (NullPointerException localNullPointerException) {
                localNullPointerException.printStackTrace();
                pageNavi = null;
            }
        if (paramStuffTableStruct != null) {
            // The list is cleared in place. With zero rows it stays empty and is hidden behind the
            // notice without the adapter being told.
            if (items != null) {
                items.clear();
            } else {
                items = new ArrayList();
            }
            int rowCount = paramStuffTableStruct.getRow();
            if (rowCount == 0) {
                handler.sendEmptyMessage(CHANGE_VIEW_TO_NO_DATA_NOTICE);
                return;
            }
            // A null header array leaves items empty and posts no message, so the screen keeps its
            // current state.
            int[] arrayOfInt = paramStuffTableStruct.getTableHeadId();
            if (arrayOfInt != null) {
                int columnCount = arrayOfInt.length;
                // k walks the rows; when it reaches rowCount, all rows have been added and the
                // list refresh is posted. For example, with 2 rows and header ids {2135, 3906},
                // row 0 takes cell 0 of each column's data and row 1 takes cell 1.
                for (int k = 0;; ++k) {
                    if (k >= rowCount) {
                        handler.sendEmptyMessage(UPDATE_LISTVIEW);
                        break;
                    }
                    RepayItem localItem = new RepayItem(this, null);
                    for (int m = 0; m < columnCount; ++m) {
                        int n = arrayOfInt[m];
                        // Each column's data array is indexed by row, so it needs at least
                        // rowCount entries. Column ids not matched below are skipped.
                        String[] arrayOfString = paramStuffTableStruct.getData(n);
                        if (n == DATA_ID_HTBH) {
                            localItem.contractNo = arrayOfString[k];
                        } else if (n == DATA_ID_HKRQ) {
                            localItem.repayDate = arrayOfString[k];
                        } else if (n == DATA_ID_JKJE) {
                            localItem.amount = arrayOfString[k];
                        } else if (n == DATA_ID_YHJE) {
                            localItem.interest = arrayOfString[k];
                        } else if (n == DATA_ID_ZYZQ) {
                            localItem.period = arrayOfString[k];
                        } else if (n == DATA_ID_JYLX) {
                            localItem.statusLabel = arrayOfString[k];
                        } else if (n == DATA_ID_JKLX) {
                            localItem.loanType = arrayOfString[k];
                        } else if (n == DATA_ID_JSDJ) {
                            localItem.rateLevel = arrayOfString[k];
                        } else if (n == DATA_ID_JKRQ) {
                            localItem.setDueDate(arrayOfString[k]);
                        } else if (n == DATA_ID_CPDM) {
                            localItem.setProductCode(arrayOfString[k]);
                        } else if (n == DATA_ID_ZQDM) {
                            localItem.setSecurityCode(arrayOfString[k]);
                        } else if (n == DATA_ID_GWBZ) {
                            localItem.setGuarantee(arrayOfString[k]);
                        } else if (n == DATA_ID_LINK_AGREEMENT) {
                            localItem.setAgreementLink(arrayOfString[k]);
                        }
                    }
                    // The item is added after all its columns are set, so the adapter never sees a
                    // partly filled row.
                    items.add(localItem);
                }
            }
        }
    }

    /**
     * Row buttons carry their row index as tag: deyouhuan opens the due repayment page, menyouhuan
     * the early repayment page and butcurrent the plain repayment page.
     */
    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
        // Opens frame 3107 with the row's contract number as the parameter.
        case R.id.detail:
            pageJump(3107, paramView);
            break;
        case R.id.repayment_btn:
            requestRepayment();
            break;
        case R.id.menyouhuan:
            Object localObject;
            // When embedded, the choice is handed to the navigator, which later runs
            // doPageTransfer on the page that owns the list.
            if (isOtherPageCall()) {
                localObject = paramView.getTag();
                changeParentView(Integer.parseInt(localObject.toString()),
                        PAGE_TYPE_FORWARD_REPAY);
            } else {
                // The view switch is posted, so it runs after this click returns; by then
                // doForNextView has filled the detail texts and sent the rate query.
                handler.sendEmptyMessage(CHANGE_VIEW_TO_FORWARD_REPAY);
                currentPageType = PAGE_TYPE_FORWARD_REPAY;
                pageNavi.setRepaymentPageType(PAGE_TYPE_FORWARD_REPAY);
                doForNextView(paramView.getTag());
            }
            break;
        case R.id.deyouhuan:
            if (isOtherPageCall()) {
                localObject = paramView.getTag();
                changeParentView(Integer.parseInt(localObject.toString()),
                        PAGE_TYPE_DUE_REPAY);
            } else {
                handler.sendEmptyMessage(CHANGE_VIEW_TO_DUE_REPAY);
                currentPageType = PAGE_TYPE_DUE_REPAY;
                pageNavi.setRepaymentPageType(PAGE_TYPE_DUE_REPAY);
                doForNextView(paramView.getTag());
            }
            break;
        case R.id.butcurrent:
            if (isOtherPageCall()) {
                localObject = paramView.getTag();
                changeParentView(Integer.parseInt(localObject.toString()),
                        PAGE_TYPE_REPAY);
            } else {
                handler.sendEmptyMessage(CHANGE_VIEW_TO_REPAY);
                currentPageType = PAGE_TYPE_REPAY;
                pageNavi.setRepaymentPageType(PAGE_TYPE_REPAY);
                doForNextView(paramView.getTag());
            }
            break;
        // The product picker opens on the plain repayment page and not on the others.
        case R.id.spinner_row:
            if (currentPageType != PAGE_TYPE_REPAY)
                return;
            showSpinnerPopup();
            break;
        // Opens frame 3118 with the row's contract number as the parameter when the view has a
        // tag, or with no parameter when it has none.
        case R.id.day:
            EQGotoFrameAction localAction = new EQGotoFrameAction(0, 3118);
            if (paramView.getTag() != null) {
                int tag = ((Integer) paramView.getTag()).intValue();
                String contractNo = ((RepayItem) items.get(tag))
                        .getContractNo();
                localAction.setParam(new EQGotoParam(12, contractNo));
            }
            MiddlewareProxy.executorAction(localAction);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
    }

    /**
     * Sets a row's badges, buttons and label colour from its numeric status. For example, "111"
     * turns the label red and shows badge1 and button1, while 140, 141, 240 and 241 show both
     * buttons.
     */
    public void showBtnDynamic(String paramString, RepayViewHolder paramHolder) {
        // The reset comes first because rows are recycled; a status that is not a number, or a
        // code missing from the switch, leaves the row in its reset state.
        resetItem(paramHolder);
        int status = 0;
        try {
            status = Integer.parseInt(paramString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        switch (status) {
            case 110:
                paramHolder.badge2.setVisibility(View.VISIBLE);
                break;
            case 111:
                paramHolder.label.setTextColor(Color.RED);
                paramHolder.badge1.setVisibility(View.VISIBLE);
                paramHolder.button1.setVisibility(View.VISIBLE);
                break;
            case 120:
                paramHolder.badge3.setVisibility(View.VISIBLE);
                paramHolder.badge2.setVisibility(View.VISIBLE);
                break;
            case 121:
                paramHolder.label.setTextColor(Color.RED);
                paramHolder.badge3.setVisibility(View.VISIBLE);
                break;
            case 140:
            case 141:
            case 240:
            case 241:
                paramHolder.button2.setVisibility(View.VISIBLE);
                paramHolder.button1.setVisibility(View.VISIBLE);
                break;
            case 211:
                paramHolder.label.setTextColor(Color.RED);
                paramHolder.badge1.setVisibility(View.VISIBLE);
                paramHolder.button1.setVisibility(View.VISIBLE);
                break;
            case 220:
                paramHolder.badge3.setVisibility(View.VISIBLE);
                break;
            case 221:
                paramHolder.label.setTextColor(Color.RED);
                paramHolder.badge3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Writes today's date as yyyy-MM-dd into the current date field.
     */
    public void setSystemDate() {
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date localDate = new Date();
        currentDateText.setText(localSimpleDateFormat.format(localDate));
    }

    /**
     * Returns the whole days from a yyyyMMdd date up to today as text. A date five days earlier
     * gives "5", a later date gives a negative number, and a null, empty or unparsable date gives
     * "--".
     */
    public String getDaySpace(String date) {
        String days;
        if ((date != null) && (!"".equals(date))) {
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
                    "yyyyMMdd");
            Date startDate;
            Date today;
            try {
                startDate = localSimpleDateFormat.parse(date);
                // Today is formatted and parsed again to drop the time of day, so both values fall
                // at midnight and the difference divides into whole days.
                today = localSimpleDateFormat.parse(localSimpleDateFormat
                        .format(new Date()));
            } catch (ParseException e) {
                e.printStackTrace();
                return "--";
            }
            // whole days from the given date up to today
            days = String.valueOf((today.getTime() - startDate.getTime()) / 86400000L);
        } else {
            days = "--";
        }
        return days;
    }

    /**
     * May be called on any thread; each reply type is handed to the handler so the UI work runs on
     * the handler's thread. Reply types other than these three are ignored.
     */
    @Override
    public void receive(StuffBaseStruct paramResponse) {
        // handler is null before inflation finishes and after onRemove, and replies in either
        // state are dropped.
        if (handler == null) {
            return;
        }
        if ((paramResponse instanceof StuffCtrlStruct)) {
            Message localMessage2 = Message.obtain();
            localMessage2.what = UPDATE_CTRL_DATA;
            localMessage2.obj = ((StuffCtrlStruct) paramResponse);
            handler.sendMessage(localMessage2);
        } else if ((paramResponse instanceof StuffTableStruct)) {
            Message localMessage1 = Message.obtain();
            localMessage1.what = UPDATE_TABLE_DATA;
            localMessage1.obj = ((StuffTableStruct) paramResponse);
            handler.sendMessage(localMessage1);
        } else if ((paramResponse instanceof StuffTextStruct)) {
            Message localMessage = Message.obtain();
            localMessage.what = UPDATE_TEXT_DATA;
            localMessage.obj = ((StuffTextStruct) paramResponse);
            handler.sendMessage(localMessage);
        }
    }

    @Override
    public void request() {
        requestQueryData();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * Any key other than 4 returns false so the caller can handle it.
     */
    @Override
    public boolean onKeyDown(int paramInt) {
        boolean handled;
        // 4 is the back key: return to the list
        if (paramInt == 4) {
            handler.sendEmptyMessage(CHANGE_VIEW_TO_LIST_VIEW);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void onRemove() {
        // Pending messages are dropped so nothing updates a removed view. handler is then null,
        // and later receive calls ignore their replies.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * The view's tag must be an Integer row index into items. A null view sends the jump without a
     * contract parameter.
     */
    public void pageJump(int frameId, View paramView) {
        EQGotoFrameAction localAction = new EQGotoFrameAction(0, frameId);
        if (paramView != null) {
            int row = ((Integer) paramView.getTag()).intValue();
            String contractNo = ((RepayItem) items.get(row)).getContractNo();
            localAction.setParam(new EQGotoParam(12, contractNo));
        }
        MiddlewareProxy.executorAction(localAction);
    }

    private void requestQueryData() {
        // When not logged in, no query is sent; the login prompt and frame jump take its place.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState())
            requestLogin();
        else {
            MiddlewareProxy.request(3001, QUERY_PAGE_ID, getRequestId(), "");
        }
    }

    /**
     * Falls back to -1 when the provider throws, and that -1 is passed on to the request.
     */
    private int getRequestId() {
        int instanceId = -1;
        try {
            instanceId = InstanceIdProvider.getInstanceId(this);
        } catch (InstanceIdException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public void lock() {
    }

    public void unlock() {
    }

    @Override
    public void onHexinSpinnerItemClick(AdapterView paramAdapterView,
            LinearLayout paramLinearLayout, int paramInt1, long paramLong,
            int paramInt2) {
    }

    /**
     * On any of the three detail page types, the repayment request goes to FORWARD_REPAY_PAGE_ID
     * with the shown contract number and selectedCode; on the list page (type 0) nothing is sent.
     */
    private void requestRepayment() {
        if ((currentPageType == PAGE_TYPE_FORWARD_REPAY)
                || (currentPageType == PAGE_TYPE_DUE_REPAY)
                || (currentPageType == PAGE_TYPE_REPAY)) {
            MiddlewareProxy.request(3001, FORWARD_REPAY_PAGE_ID, getRequestId(),
                    String.format(RPM_REQUEST_STR,
                            new Object[] { contractText.getText(),
                                    selectedCode }));
        } else if (currentPageType == PAGE_TYPE_REPAY) {
            MiddlewareProxy.request(3001, DELAY_REPAY_PAGE_ID, getRequestId(), "");
        }
    }

    public int getCurrentPageType() {
        return currentPageType;
    }

    public void setCurrentPageType(int paramInt) {
        currentPageType = paramInt;
    }

    public void setOtherPageCall(boolean paramBoolean) {
        otherPageCall = paramBoolean;
    }

    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    /**
     * Hides both buttons and all three badges and restores the default label colour, the state
     * showBtnDynamic builds on.
     */
    public void resetItem(RepayViewHolder paramHolder) {
        paramHolder.button1.setVisibility(View.GONE);
        paramHolder.badge2.setVisibility(View.GONE);
        paramHolder.badge3.setVisibility(View.GONE);
        paramHolder.badge1.setVisibility(View.GONE);
        paramHolder.button2.setVisibility(View.GONE);
        paramHolder.label.setTextColor(getResources().getColor(
                R.color.list_label_color));
    }

    /**
     * Sends the rate query for the row just opened; on the list page, or for any other page type,
     * nothing is sent.
     */
    private void requestRate(String paramString1, String paramString2) {
        if ((currentPageType == PAGE_TYPE_FORWARD_REPAY)
                || (currentPageType == PAGE_TYPE_DUE_REPAY))
            MiddlewareProxy.request(3001, FETCH_RATE_PAGE_ID, getRequestId(),
                    String.format(QUERY_RATE_REQUEST_STR, new Object[] {
                            paramString1, paramString2 }));
        else if (currentPageType == PAGE_TYPE_REPAY)
            MiddlewareProxy.request(3001, FETCH_RATE_PAGE_ID, getRequestId(),
                    String.format(QUERY_RATE_REQUEST_STR, new Object[] {
                            paramString1, paramString2 }));
    }

    public boolean isOtherPageCall() {
        return otherPageCall;
    }

    /**
     * Used when this list is embedded for another page: the navigator four parents up gets the
     * click flag, page type and row index, and doPageTransfer later acts on them.
     */
    public void changeParentView(int paramInt1, int paramInt2) {
        pageNavi = ((WeituoXEDPageNavi) getParent()
                .getParent().getParent().getParent());
        pageNavi.setChildViewClick(true);
        pageNavi.setRepaymentPageType(paramInt2);
        pageNavi.setRepaymentListTag(paramInt1);
        // Focuses entry 1 of the navigator's button bar.
        pageNavi.getGgPriceButtonBar().setButtonFocus(1);
    }

    /**
     * The object is a row index in any form whose toString parses as an int; a null does nothing.
     */
    public void doForNextView(Object paramObject) {
        RepayItem localItem;
        if (paramObject != null) {
            // A non-numeric tag throws NumberFormatException, and an index beyond items throws as
            // well.
            int row = Integer.parseInt(paramObject.toString());
            localItem = (RepayItem) items.get(row);
            contractText.setText(localItem.getContractNo());
            periodText.setText(localItem.getPeriod());
            dueDateText.setText(localItem.getDueDate());
            amountText.setText(localItem.getAmount());
            statusText.setText(localItem.getStatus());
            selectedCode = localItem.getProductCode();
            // The texts above are set before the rate query, because handleInterestInfo reads the
            // due date and amount from these TextViews when the reply arrives.
            requestRate(localItem.getRateType(), localItem.getRateValue());
        }
    }

    /**
     * Opens the detail page chosen on another page once the list has been rebuilt; the navigator
     * supplies the page type and row index.
     */
    public void doPageTransfer() {
        // The click flag is cleared right away, so one click leads to one transfer even though
        // every list refresh calls this method.
        if ((pageNavi != null) && (!isOtherPageCall())
                && (pageNavi.isChildViewClick())) {
            pageNavi.setChildViewClick(false);
            int pageType = pageNavi.getRepaymentPageType();
            switch (pageType) {
            case PAGE_TYPE_FORWARD_REPAY:
                currentPageType = PAGE_TYPE_FORWARD_REPAY;
                handler.sendEmptyMessage(CHANGE_VIEW_TO_FORWARD_REPAY);
                break;
            case PAGE_TYPE_REPAY:
                currentPageType = PAGE_TYPE_REPAY;
                handler.sendEmptyMessage(CHANGE_VIEW_TO_REPAY);
                break;
            case PAGE_TYPE_DUE_REPAY:
                currentPageType = PAGE_TYPE_DUE_REPAY;
                handler.sendEmptyMessage(CHANGE_VIEW_TO_DUE_REPAY);
            }
            // Runs even for a page type missing from the switch, in which case the detail texts
            // are filled without a view change.
            doForNextView(Integer.valueOf(pageNavi.getRepaymentListTag()));
            setOtherPageCall(false);
        }
    }

    public int getSelectedTag() {
        return selectedTag;
    }

    public void setSelectedTag(int paramInt) {
        selectedTag = paramInt;
    }

    public void setTheme() {
    }

    /**
     * Clears the product picker when its popup closes, so the next opening inflates a fresh one.
     */
    static class PopupDismissListener implements PopupWindow.OnDismissListener {

        private final MicroLoanRepayment repayment;

        PopupDismissListener(MicroLoanRepayment repayment) {
            this.repayment = repayment;
        }

        @Override
        public void onDismiss() {
            setSpinnerView(repayment, null);
        }
    }

    /**
     * OK on the reply dialog: reply id 3008 reloads the list, then every reply returns to the list.
     */
    static class PositiveClickListener implements DialogInterface.OnClickListener {

        private final MicroLoanRepayment repayment;

        private final int infoId;

        PositiveClickListener(MicroLoanRepayment repayment, int infoId) {
            this.repayment = repayment;
            this.infoId = infoId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (infoId == 3008) {
                repayment.request();
            }
            MessageHandler handler = getMessageHandler(repayment);
            if (handler != null) {
                handler.sendEmptyMessage(CHANGE_VIEW_TO_LIST_VIEW);
            }
            dialog.dismiss();
        }
    }

    /**
     * One loan row of the repayment list.
     */
    static class RepayItem {

        String contractNo;

        String repayDate;

        String amount;

        String interest;

        String period;

        String statusLabel;

        String loanType;

        String rateLevel;

        private String dueDate;

        private String productCode;

        private String securityCode;

        private String guarantee;

        private String agreementLink;

        /**
         * Both arguments are ignored; the fields are set afterwards by handleListResponse.
         */
        RepayItem(MicroLoanRepayment repayment, Object unused) {
        }

        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public void setSecurityCode(String securityCode) {
            this.securityCode = securityCode;
        }

        public void setGuarantee(String guarantee) {
            this.guarantee = guarantee;
        }

        public void setAgreementLink(String agreementLink) {
            this.agreementLink = agreementLink;
        }

        public String getContractNo() {
            return contractNo;
        }

        public String getPeriod() {
            return period;
        }

        public String getDueDate() {
            return dueDate;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return statusLabel;
        }

        public String getProductCode() {
            return productCode;
        }

        /**
         * Sent as ctrl 36760 of the rate request: the link agreement.
         */
        public String getRateType() {
            return agreementLink;
        }

        /**
         * Sent as ctrl 36676 of the rate request: column 1, stored in loanType (see DATA_ID_JKLX).
         */
        public String getRateValue() {
            return loanType;
        }
    }

    /**
     * Runs the replies and view changes on the UI thread.
     */
    static class MessageHandler extends Handler {

        private final MicroLoanRepayment repayment;

        MessageHandler(MicroLoanRepayment repayment) {
            this.repayment = repayment;
        }

        @Override
        public void handleMessage(Message msg) {
            // Reply codes pass the object on after a type check, so a mismatched obj is ignored;
            // the other codes change what is visible.
            switch (msg.what) {
            case HANDLER_LOGIN_FIRST:
                ToastUtil.makeText(repayment.getContext(),
                        repayment.getResources().getString(R.string.login_first), 4000, 1).show();
                break;
            case UPDATE_CTRL_DATA:
                if (msg.obj instanceof StuffCtrlStruct) {
                    deliverInterestInfo(repayment, (StuffCtrlStruct) msg.obj);
                }
                break;
            case UPDATE_TABLE_DATA:
                if (msg.obj instanceof StuffTableStruct) {
                    deliverListResponse(repayment, (StuffTableStruct) msg.obj);
                }
                break;
            case UPDATE_TEXT_DATA:
                if (msg.obj instanceof StuffTextStruct) {
                    deliverMessageResponse(repayment, (StuffTextStruct) msg.obj);
                }
                break;
            case CHANGE_VIEW_TO_FORWARD_REPAY:
            case CHANGE_VIEW_TO_REPAY:
            case CHANGE_VIEW_TO_DUE_REPAY:
                showDetail(msg.what);
                break;
            case CHANGE_VIEW_TO_LIST_VIEW:
                // Going back to the list resets the page type, so the repay button and the spinner
                // row do nothing until a row is opened again.
                setCurrentPageType2(repayment, PAGE_TYPE_LIST_VIEW);
                repayment.listView.setVisibility(View.VISIBLE);
                getHeaderLayout(repayment).setVisibility(View.VISIBLE);
                getDetailLayout(repayment).setVisibility(View.GONE);
                getProductText(repayment).setVisibility(View.GONE);
                getNoticeText(repayment).setVisibility(View.GONE);
                break;
            case UPDATE_LISTVIEW:
                getNoticeText(repayment).setVisibility(View.GONE);
                repayment.listView.setVisibility(View.VISIBLE);
                getRepayAdapter(repayment).notifyDataSetChanged();
                // The list is rebuilt before doPageTransfer indexes it with the navigator's tag.
                repayment.doPageTransfer();
                break;
            case CHANGE_VIEW_TO_NO_DATA_NOTICE:
                repayment.listView.setVisibility(View.GONE);
                getNoticeText(repayment).setVisibility(View.VISIBLE);
                break;
            }
        }

        /**
         * Switches from the list to the detail layout for one of the three view-change codes.
         */
        private void showDetail(int what) {
            repayment.listView.setVisibility(View.GONE);
            getHeaderLayout(repayment).setVisibility(View.GONE);
            getDetailLayout(repayment).setVisibility(View.VISIBLE);
            getNoticeText(repayment).setVisibility(View.GONE);
            String title;
            // Each code gets its own fixed title; any other code would get the plain repayment
            // title.
            if (what == CHANGE_VIEW_TO_FORWARD_REPAY) {
                title = "提前还款";
            } else if (what == CHANGE_VIEW_TO_DUE_REPAY) {
                title = "到期还款";
            } else {
                title = "还款";
            }
            getTitleText(repayment).setText(title);
            // The product picker row is used only on the PAGE_TYPE_REPAY page.
            getProductText(repayment).setVisibility(
                    what == CHANGE_VIEW_TO_REPAY ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The row views whose state showBtnDynamic sets from the loan status.
     */
    static class RepayViewHolder {

        TextView label;

        View badge1;

        View badge2;

        View badge3;

        /**
         * In getView, button1 is the deyouhuan button and button2 is the menyouhuan button;
         * showBtnDynamic shows or hides them.
         */
        Button button1;

        Button button2;

        TextView amount;

        TextView period;

        Button detail;

        Button day;

        Button forward;

        Button current;
    }

    /**
     * Lists the loans of items; each row's buttons carry the row index as tag for onClick.
     */
    static class RepayAdapter extends BaseAdapter {

        private final MicroLoanRepayment repayment;

        RepayAdapter(MicroLoanRepayment repayment, Object unused) {
            this.repayment = repayment;
        }

        /**
         * Returns 0 until the first table reply creates items.
         */
        @Override
        public int getCount() {
            List list = getItems(repayment);
            return list == null ? 0 : list.size();
        }

        /**
         * Requires items to be non-null, which getCount ensures before the list asks for any
         * position.
         */
        @Override
        public Object getItem(int position) {
            return getItems(repayment).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the holder pattern: a holder is built once for each inflated row and stored as the
         * view's tag, and a recycled row reuses it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            RepayViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(repayment.getContext()).inflate(
                        R.layout.view_xed_repayment_row, null);
                holder = new RepayViewHolder();
                holder.label = (TextView) view.findViewById(R.id.xed_repay_date);
                holder.amount = (TextView) view.findViewById(R.id.xed_repay_amount);
                holder.period = (TextView) view.findViewById(R.id.xed_repay_period);
                holder.badge1 = view.findViewById(R.id.xed_badge_overdue);
                holder.badge2 = view.findViewById(R.id.xed_badge_due);
                holder.badge3 = view.findViewById(R.id.xed_badge_delayed);
                holder.button1 = (Button) view.findViewById(R.id.deyouhuan);
                holder.button2 = (Button) view.findViewById(R.id.menyouhuan);
                holder.current = (Button) view.findViewById(R.id.butcurrent);
                holder.detail = (Button) view.findViewById(R.id.detail);
                holder.day = (Button) view.findViewById(R.id.day);
                holder.button1.setOnClickListener(repayment);
                holder.button2.setOnClickListener(repayment);
                holder.current.setOnClickListener(repayment);
                holder.detail.setOnClickListener(repayment);
                holder.day.setOnClickListener(repayment);
                // All five buttons share the page as listener, and onClick tells them apart by
                // view id.
                view.setTag(holder);
            } else {
                holder = (RepayViewHolder) view.getTag();
            }
            RepayItem item = (RepayItem) getItem(position);
            // The row label shows repayDate, which is filled from column DATA_ID_HKRQ, not the due
            // date used on the detail page.
            holder.label.setText(item.repayDate);
            holder.amount.setText(item.getAmount());
            holder.period.setText(item.getPeriod());
            // Tags are reset on each bind because a recycled row may now show another position,
            // and onClick reads this index to find the item.
            Integer tag = Integer.valueOf(position);
            holder.button1.setTag(tag);
            holder.button2.setTag(tag);
            holder.current.setTag(tag);
            holder.detail.setTag(tag);
            holder.day.setTag(tag);
            // Status styling is applied last, after resetItem inside showBtnDynamic clears
            // anything left from the row's previous position.
            repayment.showBtnDynamic(item.getStatus(), holder);
            return view;
        }
    }
}
