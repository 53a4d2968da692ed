/*
 * Displays a scrollable table of financing-eligible securities for one of three query kinds,
 * chosen by pageFlag, with an optional six-digit code search above it. A runtime parameter sets
 * pageFlag, and request() then sends the first query once the user is logged in.
 * refreshTableItems() re-requests a row window as the list scrolls. The code search appends a code
 * filter onto the last request string, reqStr. hasSearch, enlager and reqStr are shared between
 * the text watcher, the click handler and the data callbacks, so that clearing the field after a
 * search reloads the unfiltered list.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class MicroLoanBiaoDi extends WeiTuoColumnDragableTable implements ComponentContainer, View.OnClickListener {

    /**
     * Tip shown when the table is empty; loaded from resources in initView().
     */
    public String noDataStr;
    public EditText et;
    public LinearLayout btnSearch;
    public RelativeLayout searchTitle;

    public static final int FRAME_ID = 3108;
    public static final int PAGE_ID = 21514;

    public static final String REQ_CTRL = "reqctrl=";
    public static final String CODEREQUEST_1 = "\nctrlcount=1\nctrlid_0=36685\nctrlvalue_0=";
    public static final String CODEREQUEST_2 = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=";
    public static final String CODEREQUEST_3 = "\nctrlid_1=36695\nctrlvalue_1=";
    /**
     * The three page flags double as the reqctrl value sent to the server, so 1000 produces
     * "reqctrl=1000".
     */
    public static final int RZKY_PAGE_FLAG = 1000;
    public static final int RZKQ_PAGE_FLAG = 1001;
    public static final int RZDX_PAGE_FLAG = 1002;
    /**
     * Default flag when no runtime parameter overrides it; getTitleStruct() returns null for it
     * and request() leaves reqStr unchanged.
     */
    public static final int ORIG_PAGE_FLAG = 3415;
    public int pageFlag = ORIG_PAGE_FLAG; //配置文件传过来的flag

    /**
     * True once the field holds fewer than six characters; the automatic six-digit search only
     * fires while it is set, so the same full code is not sent twice in a row.
     */
    public boolean enlager = false; //edittext内容变长变短
    /**
     * Set in handlerTableStruct() when the data arrived while the field held text, marking the
     * table as filtered.
     */
    public boolean hasSearch = false; //是否已按输入的代码搜索过


    /**
     * Holds the last list request so that the code search can extend it and clearing the field can
     * resend it.
     */
    public String reqStr = "";//一次请求字符串

    public MicroLoanBiaoDi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicroLoanBiaoDi(Context context) {
        super(context);
    }

    // 按pageFlag拼接分页请求字符串
    private String getRequestText(int start, int count) {
        StringBuilder builder = new StringBuilder();
        if (pageFlag == RZKY_PAGE_FLAG) {
            builder.append(REQ_CTRL + "1000\n");
        } else if (pageFlag == RZKQ_PAGE_FLAG) {
            builder.append(REQ_CTRL + "1001\n");
        } else if (pageFlag == RZDX_PAGE_FLAG) {
            builder.append(REQ_CTRL + "1002\n");
        }
        builder.append(CODEREQUEST_2).append(start).append(CODEREQUEST_3).append(count).append("\n");
        return builder.toString();
    }

    private  void initView(){

        noDataStr = getResources().getString(R.string.micro_loan_nodata_bdq);
        btnSearch = (LinearLayout) findViewById(R.id.btn_Search);
        btnSearch.setOnClickListener(this);

        searchTitle = (RelativeLayout) findViewById(R.id.search_title);
        // A value of 0 shows the search bar and 10000 hides it; any other value leaves the
        // visibility from the layout.
        int searchSignal = MiddlewareProxy.getFunctionManager().getFunctionValue("micro_loan_search_biaodi", 0);
        if (searchSignal == 0) {//显示查询控件
            searchTitle.setVisibility(View.VISIBLE);
        } else if (searchSignal == 10000) {//隐藏查询控件
            searchTitle.setVisibility(View.GONE);
        }

        et = (EditText) findViewById(R.id.et);
        // Numeric input only, which matches the six-digit length check in the watcher below.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setOnClickListener(this);

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Example: after a search on "600000", deleting to "60000" sets enlager; clearing
                // the field fully then resends reqStr, while typing back to six digits sends a new
                // code search.
                if(et.getText() == null) return;
                String text = et.getText().toString();
                if(text.length()<6) enlager = true;
                if(hasSearch && text.length() == 0 && enlager){//如果之前搜索过
                    hasSearch = false;
                    // Resends the unfiltered request, restoring the full list once the search text
                    // is cleared.
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), reqStr);
                    // Focus is cleared after 500 ms on the view's handler rather than at once.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSoftKeyBoards();
                        }
                    }, 500);
                }else if(text.length() == 6 && enlager) {
                    enlager = false;
                    hideSoftKeyBoards();
                    // The code filter is appended to whatever reqStr currently holds, so it
                    // carries the current page's reqctrl line.
                    String codeRequest = reqStr + CODEREQUEST_1 + et.getText().toString();
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), codeRequest);
                }
                // Keeps the cursor at the end of the text after each edit.
                et.setSelection(s.length());
            }

        });
    }
    private void hideSoftKeyBoards(){
        et.clearFocus();
    }
    @Override
    public String getNoDataTipStr() {
        return noDataStr;
    }

    @Override
    public TitleStruct getTitleStruct() {

        String title = null;
        switch (pageFlag) {
            case RZKY_PAGE_FLAG:
                title = "融资可用标的证券查询";
                break;
            case RZKQ_PAGE_FLAG:
                title = "融资可取标的证券查询";
                break;
            case RZDX_PAGE_FLAG:
                title = "融资打新标的证券查询";
                break;
            default:
                // An unrecognised flag yields no title struct at all.
                return null;
        }
        TitleStruct titleStruct = new TitleStruct();

        TextView tv = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), title);
        titleStruct.setMiddleView(tv);
        return titleStruct;
    }

    @Override
    public void handlerTableStruct(StuffTableStruct tableStruct) {

        // The filter state is taken from the field at the moment the data arrives, before the base
        // class renders the table.
        if(et.getText().toString() != null && !"".equals(et.getText().toString())){
            hasSearch = true;
        }else{
            hasSearch = false;
        }

        super.handlerTableStruct(tableStruct);
    }


    @Override
    public void handlerTextData(final StuffTextStruct textStruct) {

        String title = textStruct.getCaption();
        textStruct.getContent();

        // Only text messages whose caption matches this resource string are shown; others are
        // ignored.
        if (getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
            // Posted so that the dialog is built on the view's UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    showRetMsgDialog(textStruct.getContent(), textStruct.getId());
                }
            });

        }
    }

    @Override
    public void initTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.global_bg));
        int color = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        // The header is looked up here, so theming must run after inflation.
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_fenlei_title_bar_bg));

        // et is assigned in initView(), which is why onFinishInflate() calls initView() before
        // initTheme().
        et.setTextColor(color);
        et.setHintTextColor(hintColor);
        et.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String keyword = null;
        switch (id) {
            case R.id.btn_Search:
                // The keyboard is hidden even when the field is empty and no request is sent.
                hideSoftKeyBoards();
                keyword = et.getText().toString();
                if(keyword == null || "".equals(keyword)) return;
                // Unlike the watcher, the button searches with any non-empty length, not just six
                // digits.
                String codeRequest = reqStr + CODEREQUEST_1 + keyword;
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), codeRequest);
                break;
            // Clicks on the edit field reach here and do nothing.
            default:
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initTheme();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        // Only an Integer value of type 5 replaces pageFlag; anything else keeps the current flag.
        if (param.getValueType() == 5 && param.getValue() instanceof Integer) {
            pageFlag = (Integer) param.getValue();
        }
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        // Reloads when the first visible row is above the loaded window, or when the last visible
        // row is past its end and rows have been loaded.
        if (first < model.scrollPos || (last >= model.scrollPos + model.rows
                && model.rows > 0)) {
            isTouchEventBusy = true;
            // Example: with rows 30 to 40 visible, start is 16 and end is max(10 + 28, 20) = 38,
            // so the window covers 14 rows above plus a margin below.
            int start = Math.max(first - 14,
                    0);
            int end = Math.max(last - first + 28,
                    20);


            //根据pageflag来使用不同的reqstr   1000融资可用证券代码，1001融资可度证券代码，1002融资打新证券代码
            if (pageFlag == 1000) {
                reqStr = REQ_CTRL + "1000\n";
            } else if (pageFlag == 1001) {
                reqStr = REQ_CTRL + "1001\n";
            } else if (pageFlag == 1002) {
                reqStr = REQ_CTRL + "1002\n";
            } else {
                // With an unknown flag the request carries only the paging controls.
                reqStr = "";
            }

            // reqStr now includes the paging values, so a later code search or a cleared field
            // reuses this window.
            reqStr += (CODEREQUEST_2 + start + CODEREQUEST_3 + end);//传输的上下限
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), reqStr);//添加监听的id和page，放入传输字符串
        }

    }

    @Override
    public void request() {

        // A user who is not logged in is sent to the login flow and no query is sent.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
            return;
        } else {
            if (pageFlag == 1000) {
                // No trailing newline here, so a code search adds its own leading line break.
                reqStr = REQ_CTRL + "1000";
            } else if (pageFlag == 1001) {
                reqStr = REQ_CTRL + "1001";
            } else if (pageFlag == 1002) {
                reqStr = REQ_CTRL + "1002";
            }
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
                    reqStr);
        }

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    public void showRetMsgDialog(final String content, final int id) {

        // Simple dialog with a notice title, the server text as its message and a single confirm
        // button.
        DialogFactory.createSimpleDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content, "确定").show();

    }


}
