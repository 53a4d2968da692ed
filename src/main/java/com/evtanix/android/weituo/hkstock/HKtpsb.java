/*
 * Builds a form for sending agree, oppose and waiver counts for one proposal of a stock. The user
 * types a five-character stock code, picks an announcement number and a proposal number from
 * drop-down lists, and fills in the three counts. Typing the code sends a name lookup through
 * MiddlewareProxy. The reply comes back in receive, which shows the stock name and fills ggbhList
 * and the ggyaBh map behind the two lists. Confirm validates the form in requestTp and sends it; a
 * RETURN_CONFIRM_MSG reply then opens a dialog whose OK sends the final confirm request.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinInputMethod;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * Implements the page callbacks used by the middleware and the frame: receive for data,
 * parseRuntimeParam for values passed in when the page opens, getTitleStruct for the title bar,
 * and onHexinSpinnerItemClick for picks from the drop-down popup.
 */
public class HKtpsb extends RelativeLayout implements
        DataReceiver, Component, ComponentContainer, View.OnClickListener,
        View.OnKeyListener, View.OnFocusChangeListener, View.OnTouchListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener {
    public static final String TAG = "HKtpsb";
    public EditText etStockCode;
    public EditText etAgreeNum;
    public EditText etOppNum;
    public EditText etWaiverNum;
    public EditText proposalEt;
    public TextView tvStockName;
    public Button btnConfrim;
    /**
     * The title-bar button; it is found in this layout and then moved into the title bar by
     * getTitleStruct.
     */
    public Button find;


    /**
     * Frame and page ids passed to MiddlewareProxy.request: the name lookup uses PAGEID_STOCKNAME,
     * the filled form uses PAGEID_TPDIALOG, and the OK button in the confirmation dialog uses
     * PAGEID_TPCONFIRM.
     */
    public static final int FRAMEID = 3317;
    public static final int PAGEID_STOCKNAME = 21617;
    public static final int PAGEID_TPCONFIRM = 21616;
    public static final int PAGEID_TPDIALOG = 21624;
    /**
     * Used both as the ext-data key read from a table reply and as the control id whose content
     * setCtrl shows as the stock name.
     */
    public static final int STOCKNAME = 2103;
    /**
     * A text reply with this id is turned into the confirmation dialog by createDialog.
     */
    public static final int RETURN_CONFIRM_MSG = 3016;//确认返回的消息
    /**
     * Custom keyboard entries read by handleSoftKeyBoard and checkForSoftKeyBoards;
     * initSoftKeyBoard empties the list in init and on each return to the foreground.
     */
    public ArrayList<EditKeyboardEntry> editSoftKayBoardList;
    public UIHandler myUIHandler;
    /**
     * what codes for UIHandler: a control reply carrying the stock name, or a String error to show
     * in an alert.
     */
    public static final int HANDLE_DATE_CTRL = 1;
    public static final int HANDLE_DATE_ERROR = 2;
    public int DIALOGID_0 = 0;

    /**
     * Spinner-like layouts. Each holds its own EditText with id spinner_view_et, whose text is the
     * current selection, and requestTp reads the chosen values from those fields.
     */
    public RelativeLayout spNoticeNum;
    public RelativeLayout spProposalNum;
    public String strStockName;

    /**
     * Fragments of the newline-separated ctrlcount/ctrlid/ctrlvalue request text. REQUEST_1 plus a
     * code forms the one-control name lookup; REQUEST_2 to REQUEST_7 are joined with the six form
     * values in requestTp.
     */
    public static final String RENGOU_BUTTON_REQUEST_1 = "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";
    public static final String RENGOU_BUTTON_REQUEST_2 = "ctrlcount=6\nctrlid_0=2102\nctrlvalue_0=";
    public static final String RENGOU_BUTTON_REQUEST_3 = "\nctrlid_1=34821\nctrlvalue_1=";
    public static final String RENGOU_BUTTON_REQUEST_4 = "\nctrlid_2=34822\nctrlvalue_2=";
    public static final String RENGOU_BUTTON_REQUEST_5 = "\nctrlid_3=34823\nctrlvalue_3=";
    public static final String RENGOU_BUTTON_REQUEST_6 = "\nctrlid_4=34824\nctrlvalue_4=";
    public static final String RENGOU_BUTTON_REQUEST_7 = "\nctrlid_5=34825\nctrlvalue_5=";


    /**
     * enlager and isFrom gate the stock-code watcher. enlager must be true when the code reaches
     * five characters for a lookup to go out. isFrom true means parseRuntimeParam prefilled the
     * form, so the prefilled numbers are not cleared before that lookup.
     */
    public boolean enlager = false;
    /**
     * Holds one empty string, so updateSpinner with it blanks a field; an empty array would leave
     * the text unchanged.
     */
    public String[] defaultArray = {""};
    public boolean isFrom = false;
    /**
     * Single-element arrays reused by parseRuntimeParam to show the passed-in announcement and
     * proposal numbers before any reply arrives.
     */
    public String ggbh[] = {""};
    public String yabh[] = {""};
    /**
     * Kept after parseRuntimeParam so that receive can preselect the passed announcement number
     * once the real list arrives.
     */
    public HKTPQueryList.GotoQueryParam mParamBean;

    /**
     * Set while a drop-down popup is open; the popup's dismiss listener clears it and sets it back
     * to null.
     */
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null;
    public PopupWindow popupWindow = null;
    public boolean is_jzu;

    /**
     * Set from a function flag in init; when true, the title button gets different text and btnCx
     * opens a different frame.
     */
    public boolean showTxzz = false;//通知信息

    /**
     * receive is the only method that fills these, and clear is the only one that empties them.
     * ggbhList keeps announcement numbers in the order they first appear, which the popup and the
     * preselect index rely on.
     */
    public HashMap<String, ArrayList<String>> ggyaBh; // 公告编号提案编号对应集合
    public ArrayList<String> ggbhList; // 公告编号列表

    /**
     * Does no setup. Views are found in onFinishInflate, which runs only when the layout is
     * inflated from XML, so the view fields stay null until then.
     */
    public HKtpsb(Context context) {
        super(context);
    }

    public HKtpsb(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init(context, attrs) has an empty body; the real setup is the private init() called from
        // onFinishInflate.
        init(context, attrs);
    }

    public HKtpsb(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);

    }

    /**
     * Dispatches on the reply type. A table fills the two selection lists, a text reply picks an
     * action by its id, and a control reply goes to UIHandler for the stock name. View changes go
     * through post or the handler, so they run on the UI thread.
     */
    @Override
    public void receive(StuffBaseStruct stuffbasestruct) {
        if (stuffbasestruct instanceof StuffTableStruct) {
            StuffTableStruct tables = (StuffTableStruct) stuffbasestruct;

            final Object extData = tables.getExtData(STOCKNAME);
            // A table reply may carry the stock name as ext data; it is shown only when it is a
            // String.
            if (tvStockName != null && extData instanceof String) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        tvStockName.setText((String) extData);
                    }
                });
            }


            int row = tables.getRow();

            int[] tableId = tables.getTableHeadId();
            // No header ids means no columns, so the lists are left as they are.
            if (tableId == null) {
                return;
            }
            // 获取每列的值
            String[][] cellValues = new String[row][tableId.length];
            // Turns column-wise data into rows: cellValues[r][c] is row r of column c. A column
            // whose data is null stays null in every row.
            for (int index = 0; index < tableId.length; index++) {
                String[] tmp = tables.getData(tableId[index]);
                if (tmp != null) {
                    for (int index2 = 0; index2 < row; index2++) {
                        cellValues[index2][index] = tmp[index2];
                    }
                }
            }

            if (tableId.length > 1) { // 多于1列时记录公告编号和提案编号对应
                if (cellValues.length > 0) {
                    // Column 0 is the announcement number and column 1 the proposal number. Rows
                    // (A,1), (A,2), (B,1) give ggbhList [A, B] and ggyaBh A to [1, 2], B to [1].
                    // Both are appended to, not replaced, so clear must run before a new lookup or
                    // entries repeat.
                    for (int i = 0; i < cellValues.length; i++) {
                        ArrayList<String> list;
                        if (ggyaBh.containsKey(cellValues[i][0])) {
                            list = ggyaBh.get(cellValues[i][0]);
                            list.add(cellValues[i][1]);
                            ggyaBh.put(cellValues[i][0], list);
                        } else {
                            list = new ArrayList<String>();
                            list.add(cellValues[i][1]);
                            ggyaBh.put(cellValues[i][0], list);
                            ggbhList.add(cellValues[i][0]);
                        }
                    }
                    // 为公告编号spinner初始化数据
                    int noticeIndex = 0;
                    // Preselects the announcement number passed in by parseRuntimeParam if the
                    // list contains it, and otherwise uses index 0. With ggbhList [A, B] and a
                    // passed B, noticeIndex becomes 1.
                    if (mParamBean != null && ggbhList.size() > 0) {
                        for (int i = 0; i < ggbhList.size(); i++) {
                            if (ggbhList.get(i).equals(mParamBean.noticeNumber)) {
                                noticeIndex = i;
                                break;
                            }
                        }
                    }
                    updateSpinner(spNoticeNum, ggbhList, noticeIndex);
                    // 取选中公告编号对应的提案编号列表初始化提案spinner
                    if (ggyaBh.size() > 0) {
                        // The proposal spinner is filled from the announcement number selected
                        // above.
                        updateSpinner(spProposalNum, ggyaBh.get(
                                ggbhList.get(noticeIndex)), 0);
                    }
                }
            } else { // 1列的时候
                // With a single column only announcement numbers arrive. Nothing is put into
                // ggyaBh and neither field is updated here, so the proposal popup has nothing to
                // show.
                if (cellValues.length > 0) { // 初始化公告编号
                    for (int i = 0; i < cellValues.length; i++) {
                        ggbhList.add(cellValues[i][0]);
                    }
                }
            }

        } else if (stuffbasestruct instanceof StuffTextStruct) {

            StuffTextStruct tables = (StuffTextStruct) stuffbasestruct;
            // The text reply's id selects the action; ids not listed below are ignored.
            final int pageId = tables.getId();
            switch (pageId) {
                // Navigates through an EQGotoFrameAction marked with setRuningInUIThread(false).
                case 3000:
                    EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, 2602);
                    gotoAction.setRuningInUIThread(false);
                    MiddlewareProxy.executorAction(gotoAction);
                    break;
                case RETURN_CONFIRM_MSG: // 确认返回的结果
                    // Dialog creation is posted because it builds and shows views.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            createDialog((StuffTextStruct) stuffbasestruct);
                        }
                    });
                    break;
                // Both ids show the reply text in an alert; only 3004 also clears the whole form
                // when that alert is dismissed (see showDialog).
                case 3004:
                case 3005:
                    showDialog("提示信息", tables.getContent(), pageId);
                    break;
            }
        } else if (stuffbasestruct instanceof StuffCtrlStruct) {
            // Skipped if init has not yet created the handler, that is, before inflation.
            if (myUIHandler != null) {
                StuffCtrlStruct ctrl = (StuffCtrlStruct) stuffbasestruct;
                Message message = Message.obtain();
                message.what = HANDLE_DATE_CTRL;
                message.obj = ctrl;
                myUIHandler.sendMessage(message);
            }
        }
    }

    /**
     * Shows the reply content in a confirm dialog. Nothing is shown when the reply, its caption or
     * its content is null; the caption is only checked, because the title comes from a string
     * resource. OK dismisses the dialog and sends the PAGEID_TPCONFIRM request with an empty body;
     * cancel only dismisses.
     */
    private void createDialog(StuffTextStruct stuffbasestruct) {
        if (stuffbasestruct == null) return;
        String caption = stuffbasestruct.getCaption();
        String content = stuffbasestruct.getContent();
        if (caption == null || content == null) {
            return;
        }
        String ok = getResources().getString(R.string.label_ok_key);
        String cancel = getResources().getString(R.string.button_cancel);
        String titleCaption = getResources().getString(R.string.tp_confirm_dialog_title);
        final Dialog dialog = DialogFactory.createConfirmDialog(
                getContext(), titleCaption, (CharSequence) content, cancel, ok);
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A fresh instance id is registered for this request, as for every request this
                // view sends.
                MiddlewareProxy.request(FRAMEID, PAGEID_TPCONFIRM, getInstanceId(), "");

            }
        });

        Button cancelButton = (Button) dialog
                .findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Prefills the form from a HKTPQueryList.GotoQueryParam and ignores any other value. enlager
     * and isFrom are set and the lists cleared before the code is written, because writing the
     * code fires the code watcher (when it is registered). The watcher then sees isFrom true,
     * resets it and sends the lookup without clearing, and receive preselects
     * mParamBean.noticeNumber.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            Object object = param.getValue();
            if (object instanceof HKTPQueryList.GotoQueryParam) {
                enlager = true;
                clear(false);
                isFrom = true;
                mParamBean = (HKTPQueryList.GotoQueryParam) object;
                ggbh[0] = mParamBean.noticeNumber;
                yabh[0] = mParamBean.proposalNumber;
                updateSpinner(spNoticeNum, ggbh, 0);
                updateSpinner(spProposalNum, yabh, 0);
                // If either number is "--", isFrom is reset, so the watcher clears the prefilled
                // numbers before it sends the lookup.
                if ("--".equals(ggbh[0]) || "--".equals(yabh[0])) {
                    isFrom = false;
                }
                etStockCode.setText(mParamBean.stockCode);

            }
        }

    }

    @Override
    public void request() {

    }


    /**
     * Unregisters this view from InstanceRegistry, which getInstanceId registers it with for each
     * request.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregisterInstance(this);
    }

    @Override
    public void onBackground() {

    }

    /**
     * Resets the custom keyboard list each time the page returns to the foreground.
     */
    @Override
    public void onForeground() {
        initSoftKeyBoard();
    }

    @Override
    public int OnNotifyProcess(String text) {
        return 0;
    }

    /**
     * Hands the find button to the title bar as its right view. The button is first detached from
     * its current parent, because a View can have only one parent and adding an attached view
     * elsewhere throws. With showTxzz its text is replaced.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        if (find.getParent() != null) {
            ((ViewGroup) find.getParent()).removeView(find);
        }
        if (showTxzz) {
            find.setText("通知信息");
        }
        titleStruct.setRightView(find);
        titleStruct.setRightVisible(true);
        titleStruct.setBackVisible(true);
        return titleStruct;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    public void init(Context context, AttributeSet attr) {
    }

    /**
     * Finds the views, wires the listeners and reads function flags. onFinishInflate calls this
     * before initTheme, which uses the fields set here.
     */
    private void init() {
        find = (Button) findViewById(R.id.btnCx);
        find.setOnClickListener(this);
        etStockCode = (EditText) findViewById(R.id.stock_code_et);
        spNoticeNum = (RelativeLayout) findViewById(R.id.notice_num_sp);
        spNoticeNum.setOnClickListener(this);
        // Each spinner layout holds its own spinner_view_et, so the lookup is done inside the
        // layout to get that child.
        EditText noticeEt = (EditText) spNoticeNum.findViewById(R.id.spinner_view_et);
        noticeEt.setHint("请输入公告编号");

        spProposalNum = (RelativeLayout) findViewById(R.id.proposal_num_sp);
        spProposalNum.setOnClickListener(this);
        proposalEt = (EditText) spProposalNum.findViewById(R.id.spinner_view_et);
        proposalEt.setHint("请输入议案编号");

        etAgreeNum = (EditText) findViewById(R.id.agree_num_et);
        // Each count field gets its own watcher, which rejects a leading decimal point.
        etAgreeNum.addTextChangedListener(new mTextWacher(etAgreeNum));
        etOppNum = (EditText) findViewById(R.id.opp_num_et);
        etOppNum.addTextChangedListener(new mTextWacher(etOppNum));
        etWaiverNum = (EditText) findViewById(R.id.waiver_num_et);
        etWaiverNum.addTextChangedListener(new mTextWacher(etWaiverNum));

        tvStockName = (TextView) findViewById(R.id.stockName);


        btnConfrim = (Button) findViewById(R.id.btn_confrim);
        btnConfrim.setOnClickListener(this);
        myUIHandler = new UIHandler();

        etStockCode.setOnClickListener(this);
        etStockCode.setOnTouchListener(this);
        etStockCode.setOnFocusChangeListener(this);

        // The code watcher is registered only when this function value is 0; with any other value,
        // typing a code sends no name lookup.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_ggttpsb_req", 0) == 0) {
            // is_ggttpsb_req 为0 发送请求
            etStockCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                // Sends one name lookup each time the code grows into five characters. A length of
                // 2 to 4 arms enlager, and reaching exactly 5 while armed sends the lookup and
                // disarms. Typing 0, 00, 007, 0070, 00700 sends one request, at the fifth
                // character. Pasting one five-character code over another sends none unless
                // enlager was already armed.
                @Override
                public void afterTextChanged(Editable s) {
                    if (etStockCode.getText() != null) {
                        String str = etStockCode.getText().toString();
                        if (str.length() < 5 && str.length() > 1) {
                            enlager = true;
                        }
                        if (str.length() == 5 && enlager) {
                            // Without a prefill, the old lists and name are cleared first so that
                            // receive starts from empty lists.
                            if (!isFrom) {
                                clear(false);
                                // 请求股票名称
                                handleCode(str);
                                enlager = false;
                            } else {
                                isFrom = false;
                                handleCode(str);
                                enlager = false;
                            }

                        }
                    }
                }
            });
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_jinzheng_u", 0) == 10000) {
            is_jzu = true;
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_tpsb_righttop_title_tzxx", 0) == 10000) {
            showTxzz = true;
        } else {
            showTxzz = false;
        }
        // Created here, so receive, clear and onClick need init to have run first.
        ggyaBh = new HashMap<String, ArrayList<String>>();
        ggbhList = new ArrayList<String>();
        initSoftKeyBoard();
    }


    /**
     * 初始化或重置输入键盘组件列表
     */
    private void initSoftKeyBoard() {
        if (editSoftKayBoardList == null) {
            editSoftKayBoardList = new ArrayList<EditKeyboardEntry>();
        }
        editSoftKayBoardList.clear();
    }

    /**
     * Sends the one-control name lookup; for code 00700 the text is REQUEST_1 followed by 00700 as
     * the control value. The reply comes back through receive.
     */
    private void handleCode(String code) {
        String STOCKNAME_REQUEST = RENGOU_BUTTON_REQUEST_1 + code;
        MiddlewareProxy.request(FRAMEID, PAGEID_STOCKNAME, getInstanceId(),
                STOCKNAME_REQUEST);
    }

    /**
     * Shows the custom keyboard of the entry whose view is v and hides every other shown one. For
     * the matching entry, the system input method is hidden in a posted step, and below API 14 the
     * field's raw input type is set to 0. Returns the index of the last entry hidden here, or -1
     * when none was hidden or the list is empty.
     */
    private int handleSoftKeyBoard(View v) {
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            int returnValue = -1;

            for (int i = 0; i < editSoftKayBoardList.size(); i++) {
                EditKeyboardEntry entry = editSoftKayBoardList.get(i);
                if (entry != null) {
                    final SoftKeyboard keyboard = entry.keyboard;
                    if (keyboard == null) {
                        continue;
                    }
                    if (entry.view == v) {
                        final View view = v;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                                        .getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                inputMethodManager
                                        .hideSoftInputFromWindow(
                                                view.getWindowToken(),
                                                InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        });

                        displaySoftKeyBoard(keyboard);
                        if (Build.VERSION.SDK_INT < 14) {
                            if (v instanceof AutoCompleteTextView) {
                                ((AutoCompleteTextView) v).setRawInputType(0);
                            } else if (v instanceof EditText) {
                                ((EditText) v).setRawInputType(0);
                            }
                        }
                    } else {
                        if (hideSoftKeyBoard(keyboard)) {
                            returnValue = entry.index;
                        }
                    }
                }
            }
            return returnValue;
        }
        return -1;
    }

    private void displaySoftKeyBoard(SoftKeyboard board) {
        if (!board.isInputViewShown()) {
            board.showWindow(true, getContext());
        }
    }

    /**
     * Returns true only when a shown keyboard was actually hidden; handleSoftKeyBoard uses this to
     * pick its return index.
     */
    private boolean hideSoftKeyBoard(SoftKeyboard board) {
        boolean returnValue = false;
        if (board.isInputViewShown()) {
            board.hideWindow();
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * UIHandler uses this for validation errors; a null message is replaced so the dialog still
     * opens.
     */
    private void showAlertDialog(String message) {
        String ok = getResources().getString(R.string.button_ok);
        if (message == null) {
            message = "";
        }
        final HexinDialog dialog = DialogFactory.createAlertDialog(
                getContext(), "提示", message.toString(), ok);
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * Posts an alert with the reply text. The id is kept for the dismiss listener: for 3004, a
     * dismiss by any means clears all inputs, the lists and the name.
     */
    private void showDialog(final String title, final String content, final int id) {
        post(new Runnable() {
            @Override
            public void run() {
                String ok = getResources().getString(R.string.button_ok);
                final HexinDialog dialog = DialogFactory.createAlertDialog(
                        getContext(), title, content, ok);
                Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (3004 == id) {
                            clear(true);
                        }
                    }
                });

                dialog.show();
            }
        });
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Resets both selection fields, the stock name and both lists; clearInputs also empties the
     * four text fields. Emptying the code field fires the code watcher with length 0, which
     * neither arms nor sends. The field blanking is posted, so it runs after the lists are cleared
     * and in the same order as other updateSpinner calls, and a later receive still wins.
     */
    private void clear(boolean clearInputs) {
        if (clearInputs) {
            etStockCode.setText("");
            etAgreeNum.setText("");
            etOppNum.setText("");
            etWaiverNum.setText("");
        }
        updateSpinner(spNoticeNum, defaultArray, 0);
        updateSpinner(spProposalNum, defaultArray, 0);
        tvStockName.setText("");
        strStockName = "";
        ggbhList.clear();
        ggyaBh.clear();
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    /**
     * Routes clicks by view id. The proposal popup lists the proposals mapped to the announcement
     * text currently in its field, so that field must be filled first. If the text matches no key,
     * the list is null and showPopWindow shows nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.notice_num_sp) {
            showPopWindow(spNoticeNum, ggbhList, 1);
        } else if (id == R.id.proposal_num_sp) {
            String str = ((EditText) spNoticeNum
                    .findViewById(R.id.spinner_view_et)).getText().toString();
            if ("".equals(str)) {
                showToast("请选择公告编号");
                return;
            }
            if (ggyaBh.size() > 0) {
                ArrayList<String> list = ggyaBh.get(str);
                showPopWindow(spProposalNum, list, 2);
            }
        } else if (id == R.id.btn_confrim) {
            // Hides any shown custom keyboard before validating and sending.
            handleSoftKeyBoard(getRootView());
            requestTp();
        } else if (id == R.id.btnCx) {

            // Opens another frame; with showTxzz, both the target frame id and the param value are
            // replaced.
            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 3318);
            EQGotoParam gotoPara = new EQGotoParam(5, 3318);
            if (showTxzz) {
                gotoPara.setValue(0x91f);
                gotoFrameAction.setGotoFrameId(0xbb5);
            }
            gotoFrameAction.setParam(gotoPara);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }

    }

    /**
     * Registers this view with InstanceRegistry on each call and returns the id to send with a
     * request. If the registry queue is full, the exception is printed and 0 is used as the id.
     */
    private int getInstanceId() {
        int instanceId;
        try {
            instanceId = InstanceRegistry.registerInstance(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = 0;
        }
        return instanceId;
    }

    /**
     * 出现框
     *
     * @param view
     * @param mList
     * @param type 1公告编号 2 议案编号
     */
    private void showPopWindow(View view, ArrayList<String> mList, int type) {
        // Does nothing for a null or empty list. The popup is as wide as the anchor plus
        // marginLeft on each side and is shifted left and up by the margins, so it overhangs the
        // anchor evenly. For example, a 600 px anchor with a 20 px margin gives a 640 px popup
        // shifted 20 px left. The background drawable lets outside touches dismiss it, and type
        // comes back in onHexinSpinnerItemClick.
        if (mList != null && mList.size() > 0) {
            hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater
                    .from(getContext()).inflate(
                            R.layout.component_weituo_spinner_expand_list, null);
            String[] mStrs = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                mStrs[i] = mList.get(i);
            }
            hexinSpinnerExpandView.setAdapter(getContext(),
                    mStrs, type, this);
            popupWindow = new PopupWindow(view);
            float marginLeft = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_left);
            float marginTop = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_top);
            popupWindow.setWidth(view.getWidth() + (int) (2 * marginLeft));
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(view, -(int) marginLeft, -(int) marginTop);
            // On dismiss the list view is cleared and dropped, so the next open inflates a fresh
            // one.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hexinSpinnerExpandView != null) {
                        hexinSpinnerExpandView.clearData();
                        hexinSpinnerExpandView = null;
                    }
                }
            });
        }
    }


    /**
     * Runs once the XML children exist; init must run before initTheme, which styles the views
     * that init found.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /**
     * Takes the stock name from control STOCKNAME. Content with a newline keeps only its second
     * line, so A\nB gives B; single-line content is shown as it is, and null leaves the field
     * unchanged.
     */
    private void setCtrl(StuffCtrlStruct ctrl) {
        if (ctrl == null) {
            return;
        }
        strStockName = ctrl.getCtrlContent(STOCKNAME);
        if (strStockName != null) {
            String[] str = strStockName.split("\n");
            if (str.length > 1) {
                strStockName = str[1];
            }
            if (tvStockName != null) {
                tvStockName.setText(strStockName);
            }
        }

    }

    /**
     * Created in init with the default constructor, so it handles messages on the thread that ran
     * onFinishInflate. receive and requestTp send messages to it.
     */
    public class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;
            switch (id) {
                case HANDLE_DATE_CTRL:
                    setCtrl((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLE_DATE_ERROR:
                    showAlertDialog((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Drops leading zeros from whole numbers: 0100 parses to 100 and prints as 100, and 007 prints
     * as 7. toPlainString is needed because stripTrailingZeros turns 100 into 1E+2. Input that
     * Integer.parseInt rejects, such as 1.5 or a value beyond int range, is returned unchanged
     * after its stack trace is printed.
     */
    private String getPrettyNumber(String number) {
        try {
            return BigDecimal.valueOf(Integer.parseInt(number)).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return number;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, sending its message to
     * UIHandler for an alert. The code must be exactly five characters, counted without trimming.
     * On success the six values are joined with REQUEST_2 to REQUEST_7; for code 00700, numbers N
     * and P and counts 0100, 0 and 5, the control values are 00700, N, P, 100, 0 and 5.
     */
    private void requestTp() {
        String zqdm = etStockCode.getText().toString();
        String ggbh = ((EditText) spNoticeNum
                .findViewById(R.id.spinner_view_et)).getText().toString();
        String tabh = ((EditText) spProposalNum
                .findViewById(R.id.spinner_view_et)).getText().toString();
        String agree = etAgreeNum.getText().toString();
        String opp = etOppNum.getText().toString();
        String waiver = etWaiverNum.getText().toString();
        Message msg = Message.obtain();
        String request = RENGOU_BUTTON_REQUEST_1;
        // The emptiness checks trim, so input of spaces alone fails; the values sent are not
        // trimmed.
        if ("".equals(zqdm.trim())) {
            msg.obj = "请输入证券代码";
            msg.what = HANDLE_DATE_ERROR;
            myUIHandler.sendMessage(msg);
            return;
        } else if (zqdm.length() != 5) {
            msg.obj = "证券代码不存在";
            msg.what = HANDLE_DATE_ERROR;
            myUIHandler.sendMessage(msg);
            return;
        } else if ("".equals(ggbh.trim())) {
            msg.obj = "请选择公告编号";
            msg.what = HANDLE_DATE_ERROR;
            myUIHandler.sendMessage(msg);
            return;
        } else if ("".equals(tabh.trim())) {
            msg.obj = "请选择议案编号";
            msg.what = HANDLE_DATE_ERROR;
            myUIHandler.sendMessage(msg);
            return;
        } else if ("".equals(agree.trim())) {
            msg.obj = "请输入赞成数量";
            msg.what = HANDLE_DATE_ERROR;
            myUIHandler.sendMessage(msg);
            return;
        } else if ("".equals(opp.trim())) {
            msg.obj = "请输入反对数量";
            msg.what = HANDLE_DATE_ERROR;
            myUIHandler.sendMessage(msg);
            return;
        } else if ("".equals(waiver.trim())) {
            msg.obj = "请输入弃权数量";
            msg.what = HANDLE_DATE_ERROR;
            myUIHandler.sendMessage(msg);
            return;
        } else {
            request = RENGOU_BUTTON_REQUEST_2 + zqdm + RENGOU_BUTTON_REQUEST_3
                    + ggbh + RENGOU_BUTTON_REQUEST_4 + tabh
                    + RENGOU_BUTTON_REQUEST_5 + getPrettyNumber(agree) + RENGOU_BUTTON_REQUEST_6
                    + getPrettyNumber(opp) + RENGOU_BUTTON_REQUEST_7 + getPrettyNumber(waiver);
        }
        MiddlewareProxy.request(FRAMEID, PAGEID_TPDIALOG, getInstanceId(),
                request);
    }

    /**
     * Pairs an input view with its custom keyboard; index is what handleSoftKeyBoard returns when
     * it hides that keyboard.
     */
    public class EditKeyboardEntry {
        public View view;
        public SoftKeyboard keyboard;
        public int index;
    }

    /**
     * Posts the toast, so it runs on the UI thread wherever it is called from.
     */
    private void showToast(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Empties its field and shows a toast when the text starts with a decimal point. Emptying
     * re-enters afterTextChanged with no text, which the emptiness check skips, so it does not
     * loop.
     */
    public class mTextWacher implements TextWatcher {
        public EditText et;

        public mTextWacher(EditText et) {
            this.et = et;
        }


        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();

            if (str != null && !"".equals(str)) {
                if (str.length() >= 0) {
                    if (s.charAt(0) == '.') {
                        showToast("第一位不能为小数点");
                        if (et != null) {
                            et.setText("");
                        }
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    /**
     * Posts a write of list[index] into the spinner's field. A null or empty list leaves the field
     * as it is, and index must be within the list. Because the write is posted, calls take effect
     * in the order they were made.
     */
    private void updateSpinner(RelativeLayout relativeLayout, final ArrayList<String> list, final int index) {
        final RelativeLayout spinner = relativeLayout;
        if (list != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (list != null && list.size() > 0) {
                        ((EditText) spinner.findViewById(R.id.spinner_view_et))
                                .setText(list.get(index));

                    }
                }
            });
        }

    }

    /**
     * Same as the list version, for arrays such as defaultArray and the prefill arrays.
     */
    private void updateSpinner(RelativeLayout relativeLayout, final String[] values, final int index) {
        final RelativeLayout spinner = relativeLayout;
        if (values != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (values != null && values.length > 0) {
                        ((EditText) spinner
                                .findViewById(R.id.spinner_view_et))
                                .setText(values[index]);

                    }
                }
            });
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Handles a popup pick; type is the value that was passed to showPopWindow. The popup is
     * dismissed first, and its dismiss listener also clears hexinSpinnerExpandView.
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout linearLayout, int position, long id, int type) {
        popupWindow.dismiss();
        switch (type) {
            // A new announcement number blanks the proposal field, because the proposal popup is
            // keyed by the announcement text.
            case 1:
                EditText notice = (EditText) spNoticeNum
                        .findViewById(R.id.spinner_view_et);
                TextView notice_num = (TextView) linearLayout
                        .findViewById(R.id.yyb_text);
                if (notice_num != null) {
                    notice.setText(notice_num.getText());
                }
                notice = (EditText) spProposalNum
                        .findViewById(R.id.spinner_view_et);
                notice.setText("");
                break;
            case 2:
                EditText proposal = (EditText) spProposalNum
                        .findViewById(R.id.spinner_view_et);
                TextView proposal_num = (TextView) linearLayout
                        .findViewById(R.id.yyb_text);
                if (proposal_num != null) {
                    proposal.setText(proposal_num.getText());
                }
                break;


            default:
                break;
        }

    }


    /**
     * Posts a two-button dialog showing title and content; both buttons only dismiss it.
     */
    public void showDialog(final String title, final String content,
                           Context act) {

        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(getContext(),
                        R.style.WeituoConfirmDialog);
                dialog.setContentView(R.layout.component_weituo_with_drawals);
                TextView stockCode = (TextView) dialog
                        .findViewById(R.id.weituo_confirm_type);
                stockCode.setText(title);
                TextView stockName = (TextView) dialog
                        .findViewById(R.id.weituo_confirm_text);
                stockName.setText(content);

                Button cancle = (Button) dialog
                        .findViewById(R.id.dialog_button_cancle);
                cancle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Button ok = (Button) dialog
                        .findViewById(R.id.dialog_button_ok);

                ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * A back key event is consumed when it closes a custom keyboard, so back first hides a
     * keyboard and leaves the page only once none is shown. The check runs for key down and key up
     * alike.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && checkForSoftKeyBoards()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hides the first shown keyboard in list order and reports true; any later shown keyboard
     * stays up until the next back event.
     */
    public boolean checkForSoftKeyBoards() {
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            EditKeyboardEntry entry = editSoftKayBoardList.get(i);
            if (entry != null) {
                HexinInputMethod keyboard = entry.keyboard;
                if (keyboard == null) {
                    continue;
                }
                if (keyboard.isInputViewShown()) {
                    keyboard.hideWindow();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Applies theme colours and backgrounds to the views found in init; every id looked up here
     * must exist in the layout.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        find.setTextColor(ThemeManager.getColor(
                getContext(), R.color.titlebar_title_color));
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int editBoxBgColor = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        int spinnerBgColor = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        etStockCode.setTextColor(textDarkColor);
        etStockCode.setHintTextColor(textLightColor);
        etStockCode.setBackgroundResource(editBoxBgColor);

        etAgreeNum.setTextColor(textDarkColor);
        etAgreeNum.setHintTextColor(textLightColor);
        etAgreeNum.setBackgroundResource(editBoxBgColor);

        etOppNum.setTextColor(textDarkColor);
        etOppNum.setHintTextColor(textLightColor);
        etOppNum.setBackgroundResource(editBoxBgColor);

        etWaiverNum.setTextColor(textDarkColor);
        etWaiverNum.setHintTextColor(textLightColor);
        etWaiverNum.setBackgroundResource(editBoxBgColor);

        proposalEt.setTextColor(textDarkColor);
        proposalEt.setHintTextColor(textLightColor);

        tvStockName.setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.stock_code_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.notice_num_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.proposal_num_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.agree_num_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.opp_num_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.waiver_num_tv)).setTextColor(textDarkColor);
        btnConfrim.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyb_map_btn_background));

        spNoticeNum.setBackgroundResource(spinnerBgColor);
        spProposalNum.setBackgroundResource(spinnerBgColor);

        ((ImageView) findViewById(R.id.spinner_arrow_image)).setImageResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
        // Looked up from the whole view, so this styles the first spinner_view_et found in the
        // hierarchy; proposalEt is styled separately above.
        EditText spinnerText = ((EditText) findViewById(R.id.spinner_view_et));
        spinnerText.setTextColor(textDarkColor);
        spinnerText.setHintTextColor(textLightColor);

    }

}
