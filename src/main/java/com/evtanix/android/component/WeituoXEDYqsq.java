/*
 * Runs a screen for asking to delay repayment of a pledged loan and then confirming the buyback. A
 * table reply goes through ResultHandler to handleDelayQuery, which keeps only rows whose buyback
 * flag is 110 or 120, and then calls refreshDisplay. refreshDisplay fills in the chosen contract;
 * if no term list is held yet, it calls queryDelayInfo. The term list reply fills delayDays and
 * delayDates and posts message 3, which picks a date and sends submitDelayApply. The rate in that
 * reply comes back as message 5, and refreshDisplay then works out the new total. The fields are
 * shared by receive, the click handlers, the popup adapter and the handler, which runs on the
 * thread that inflated the view.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.evtanix.middleware.MiddlewareProxy;
import unnamed.DialogOkListener;
import unnamed.RuntimeDataManager;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.ToastMaker;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RequestSequence;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.TextResponse;

/**
 * Most lifecycle hooks are empty. Work begins in request() and in receive(), and the parts talk to
 * each other only through the fields below.
 */
public class WeituoXEDYqsq extends LinearLayout implements
        View.OnClickListener, PageLifecycle3, ColumnCallback {
    /**
     * 
     * 页面
     **/
    /** 列表模块 */
    private RelativeLayout accountLayout;
    /** 列表弹出层 */
    private PopupWindow accountPopup;
    /** 标题 */
    private TextView titleView;
    /** 证券代码和证券简称 */
    private TextView securityCodeView;
    /** 借款日期 */
    private TextView loanDateView;
    /** 借款金额 */
    private TextView loanAmountView;
    /** 还款日期 */
    private TextView repayDateView;
    /** 还款金额 */
    private TextView repayAmountView;
    /** 延期天数 */
    private TextView delayDateView;
    /** 延期列表模块 */
    private RelativeLayout delayDateLayout;
    /** 延期列表弹出层 */
    private PopupWindow delayPopup;
    /** 展期后还款日期 */
    private TextView newRepayDateView;
    /** 展期利率 */
    private TextView rateView;
    /** 展期后还款总额 */
    private TextView interestView;
    /** 到期处理方式 */
    private TextView expiryView;
    /** 返回 */
    private Button backButton;
    /** 购回确认按钮 */
    private Button buyBackButton;
    /** 无延期申请信息显示 */
    private RelativeLayout noDelayLayout;
    private String noDelayMessage = "没有延期申请信息";

    /**
     * 
     * 存储类
     **/
    /** 跳转到该页面要显示的产品的HTBH */
    private String agreementNo;
    /** 有延期信息的产品列表 数据类型为{@link DelayRepayItem} */
    private List delayItems;
    /** 延期产品合同编号的列表 */
    private ArrayList accountNames;
    /** 延期天数的list */
    private ArrayList delayDays;
    /** 延期日期的list(用于popwindow显示) */
    private ArrayList delayDates;
    /** 天数、日期交替排列的数组 */
    private String[] dateSplit;
    /** 选择的延期产品 */
    private DelayRepayItem selectedItem;
    /** 选择的延期日期 */
    private String selectedDelayDate;
    /** 展期利率 */
    private String delayRate;

    /**
     * 
     * 数据相关
     **/
    public static final int DATA_ID_HTBH = 2135;// 合同编号
    /**
     * handleDelayQuery compares each column id of the table reply with these constants to decide
     * which DelayRepayItem field gets that column's value; any other id is ignored.
     */
    public static final int DATA_ID_CPDM = 2002;// 产品代码
    public static final int DATA_ID_JKRQ = 2019;// 借款日期
    public static final int DATA_ID_YHJE = 2014;// 印花金额
    public static final int DATA_ID_ZQDM = 2102;// 证券代码
    public static final int DATA_ID_ZYZQ = 2103;// 质押证券代码
    public static final int DATA_ID_GWBZ = 2041;// 购回标志
    public static final int DATA_ID_HKRQ = 2583;// 还款日期
    public static final int DATA_ID_HKJE = 2580;// 还款金额
    public static final int DATA_ID_ZJYT = 2109;// 资金用途
    public static final int DATA_ID_GLHT = 2596;// 关联合同
    public static final int DATA_ID_JKJE = 3906;// 借款金额
    // 资金用途map
    public static final HashMap zjytmap = new ZjytMap();
    /** 延期申请的入参、返回参数码 **/
    public static final int YQQXID = 801;// 延期期限列表的返回参数id
    public static final int YQYY = 300;// 延期原因
    /**
     * Passed as checkType so that showPopAccoutList and AccountListAdapter know they are handling
     * the term and date list.
     */
    public static final int YQQX = 200;// 延期期限
    /**
     * This is the same number that receive reads to get the rate out of the apply reply.
     */
    public static final int YQLV = 34563;// 延期利率
    /**
     * Passed as checkType for the contract number list.
     */
    public static final int HYBH = 100;// 产品列表类型
    /** 延期还款产品的状态码 **/
    public static final String DELAY_REPAY_FLAG_1 = "110";
    /**
     * A row counts as delayable only when its buyback flag equals one of these two codes. The test
     * uses equals on the constant, so a null flag just fails.
     */
    public static final String DELAY_REPAY_FLAG_2 = "120";

    /**
     * Built in initViews. receive and handleNotLogin post to it, so both need onFinishInflate to
     * have run first.
     */
    private ResultHandler resultHandler;

    public WeituoXEDYqsq(Context context) {
        super(context);
    }

    /**
     * LayoutInflater uses this constructor. With either constructor, views are bound only in
     * onFinishInflate.
     */
    public WeituoXEDYqsq(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children can only be found once inflation is done, so view lookup happens here and not
        // in a constructor.
        initViews();
    }

    /**
     * @Description: 初始化控件
     */
    private void initViews() {
        resultHandler = new ResultHandler(this);
        // delayItems and accountNames exist from here on. delayDays and delayDates stay null until
        // receive gets the first term list.
        delayItems = new ArrayList();
        accountNames = new ArrayList();
        backButton = (Button) findViewById(R.id.btn_backward);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        accountLayout = (RelativeLayout) findViewById(R.id.delayproduct_layout);
        // A tap on the contract row opens or closes the contract popup through onClick.
        accountLayout.setOnClickListener(this);
        securityCodeView = (TextView) findViewById(R.id.delayproduct);
        loanDateView = (TextView) findViewById(R.id.loanDate);
        loanAmountView = (TextView) findViewById(R.id.loanAmount);
        repayDateView = (TextView) findViewById(R.id.repayDate);
        repayAmountView = (TextView) findViewById(R.id.repayAmount);
        delayDateView = (TextView) findViewById(R.id.delayDate);
        delayDateLayout = (RelativeLayout) findViewById(R.id.delaydate_layout);
        // A tap on the term row opens the date popup, but only when delayDays holds entries.
        delayDateLayout.setOnClickListener(this);
        newRepayDateView = (TextView) findViewById(R.id.newRepayDate);
        rateView = (TextView) findViewById(R.id.rate);
        interestView = (TextView) findViewById(R.id.interest);
        expiryView = (TextView) findViewById(R.id.expiryHandleStyle);
        buyBackButton = (Button) findViewById(R.id.btn_buyBack);
        buyBackButton.setOnClickListener(this);
        noDelayLayout = (RelativeLayout) findViewById(R.id.noDelayInfoLayout);
        // Stays hidden until message 4 reports a table reply with no rows.
        noDelayLayout.setVisibility(View.GONE);
    }

    /**
     * 
     * @Description: 刷新显示的数据：选择的产品数据详情、延期日期及展期后的还款数据。
     *               如果delayDate是null，先取延期列表中的第一条（没有延期数据时先去查询）；
     *               如果rate是null，按选择的延期天数发起延期申请请求，否则直接计算并显示
     * @param item
     *            选择的产品，为null时显示列表中的第一个
     * @param delayDate
     *            选择的延期日期，为null时取延期列表中的第一个
     * @param rate
     *            延期对应的利率，为null时重新请求
     */
    private void refreshDisplay(final DelayRepayItem item,
            final String delayDate, final String rate) {

        // With no delayable items this returns at once, and whatever text is on screen stays as it
        // was.
        if (delayItems == null || delayItems.size() == 0) {
            return;
        }

        // A null item falls back to the first delayable row, for example when agreementNo matches
        // no contract.
        if (item == null) {
            this.selectedItem = (DelayRepayItem) delayItems.get(0);
        } else {
            this.selectedItem = item;
        }
        titleView.setText(selectedItem.getAgreementNo());
        securityCodeView.setText("证券代码：" + selectedItem.pledgedCode + " "
                + selectedItem.getSecurityCode());
        loanDateView.setText("借款日期：" + selectedItem.getLoanDate());
        loanAmountView.setText("借款金额：" + selectedItem.getLoanAmount());
        repayAmountView.setText("还款金额：" + selectedItem.getRepayAmount());
        repayDateView.setText("还款日期：" + selectedItem.getRepayDate());

        if (delayDate == null) {// 一开始的判断
            // With no term list held yet, this sends the query and stops. The reply comes back
            // through receive and message 3, which calls this method again with a null date.
            if (dateSplit == null || dateSplit.length == 0) {// 如果没有得到延期所需要的数据就去查找
                queryDelayInfo();
                return;
            }
            if (delayDays != null && delayDays.size() != 0) {
                // setUsefulDate2List fills delayDays and delayDates side by side, so the first
                // date goes with the first day count.
                selectedDelayDate = (String) delayDates.get(0);// 默认延期列表中的第一条
            } else {
                // 既没有延期时间也没有延期日期，回复至初始页面的状态
                selectedDelayDate = "";
            }
        } else {
            selectedDelayDate = delayDate;
        }
        // An empty selection means no term is on offer, so the else branch clears the term, rate
        // and total fields.
        if (!selectedDelayDate.equals("")) {
            delayDateView.setText(selectedDelayDate);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            String delayDateString = "";
            // Finds the day count for the chosen date by its shared index. If nothing matches,
            // delayDateString stays "", Integer.valueOf throws, and the new repay date is shown
            // empty.
            for (int i = 0; i < delayDates.size(); i++) {
                if (selectedDelayDate.equals(delayDates.get(i))) {
                    delayDateString = (String) delayDays.get(i);
                    break;
                }
            }
            String newRepayDateString = "";
            try {
                // The new repay date is the loan date plus the chosen number of days, both read
                // and written as yyyyMMdd.
                Date newRepayDate = getDateAfter(
                        formatter.parse(selectedItem.loanDate),
                        Integer.valueOf(delayDateString));
                newRepayDateString = formatter.format(newRepayDate);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            newRepayDateView.setText(newRepayDateString);
            // A null rate sends the apply request. Its reply comes back as message 5 with the rate
            // in hand, which leads to the else branch and ends the round trip.
            if (rate == null) {// 一开始的判断
                submitDelayApply(delayDateString);
            } else {
                delayRate = rate;
                // The rate label reads as the chosen date, a slash, then the rate with a percent
                // sign.
                rateView.setText(selectedDelayDate + "/" + delayRate + "%");
                // 展期后利息=借款金额×展期天数×展期利率÷360
                // 还款总额=借款金额+展期后利息
                double totalMoney = 0;
                try {
                    // The rate is a yearly percentage over a 360-day year. For a loan of 10000, a
                    // 30-day term and a rate of 7.2: 10000 × 30 × 7.2 / 360 / 100 = 60, so the
                    // total is 10060.
                    double delayAmount = Double.valueOf(item.loanAmount);
                    int delayDays = Integer.valueOf(delayDateString);
                    double interest = delayAmount * delayDays
                            * Double.valueOf(delayRate) / 360 / 100;
                    totalMoney = delayAmount + interest;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The "#.00" pattern gives two decimals and no grouping, so 10060 shows as
                // "10060.00", and a total left at 0 after a parse failure shows as ".00".
                DecimalFormat df = new DecimalFormat("#.00");
                String moneyStr = df.format(totalMoney);
                interestView.setText(moneyStr);
            }
        } else {// 没有可选的延期日期，把原来选择的部分数据清空
            delayDateView.setText("");
            rateView.setText("");
            newRepayDateView.setText("");
            interestView.setText("");
            // Emptying these lists makes onClick refuse to open the date popup until a new term
            // list arrives.
            if (delayDays != null) {
                delayDays.clear();
            }
            if (delayDates != null) {
                delayDates.clear();
            }
        }

    }

    /**
     * 
     * @Description: 延期查询后处理返回的数据
     * @param table
     *            延期查询返回的table
     */
    private void handleDelayQuery(TableResponse table) {
        // A null table is ignored. A table whose ids are null changes nothing, and the old lists
        // are kept.
        if (table != null) {
            int recordCount = table.getRowCount();
            // Message 4 shows the no-record banner and leaves the current lists as they were.
            if (recordCount == 0) {
                // 发送查询不到信息的note
                resultHandler.sendEmptyMessage(4);
            } else {
                int[] ids = table.getDataIds();
                if (ids != null) {
                    int size = ids.length;
                    String[] contents = null;
                    // Both lists are cleared before refilling, so a repeated reply replaces the
                    // rows and does not add to them.
                    delayItems.clear();
                    accountNames.clear();
                    // Each returned column is an array with one value per row, so contents[i] is
                    // the value of column id for row i.
                    for (int i = 0; i < recordCount; i++) {
                        // The DelayRepayItem constructor stores nothing. All fields start null and
                        // are filled from the matching columns.
                        DelayRepayItem itemInfo = new DelayRepayItem(this, null);
                        for (int j = 0; j < size; j++) {
                            int id = ids[j];
                            contents = table.getColumnData(id);
                            if (id == DATA_ID_HTBH) {
                                itemInfo.contractNo = contents[i];
                            } else if (id == DATA_ID_HKRQ) {
                                itemInfo.repayDate = contents[i];
                            } else if (id == DATA_ID_JKJE) {
                                itemInfo.loanAmount = contents[i];
                            } else if (id == DATA_ID_YHJE) {
                                itemInfo.dueAmount = contents[i];
                            } else if (id == DATA_ID_ZYZQ) {
                                itemInfo.pledgedCode = contents[i];
                            } else if (id == DATA_ID_JKRQ) {
                                itemInfo.setLoanDate(contents[i]);
                            } else if (id == DATA_ID_CPDM) {
                                itemInfo.setProductCode(contents[i]);
                            } else if (id == DATA_ID_ZQDM) {
                                itemInfo.setSecurityCode(contents[i]);
                            } else if (id == DATA_ID_HKJE) {
                                itemInfo.setRepayAmount(contents[i]);
                            } else if (id == DATA_ID_ZJYT) {
                                itemInfo.setFundUsage(contents[i]);
                            } else if (id == DATA_ID_GLHT) {
                                itemInfo.setRelatedContract(contents[i]);
                            } else if (id == DATA_ID_GWBZ) {
                                itemInfo.setBuyBackFlag(contents[i]);
                            }
                        }
                        // accountNames gets a contract number in the same order as delayItems, so
                        // index k names item k.
                        if (isDelayRepay(itemInfo)) {
                            delayItems.add(itemInfo);
                            accountNames.add(itemInfo.contractNo);
                        }
                    }
                    // Preselects the contract passed in through parseRuntimeParam, or the first
                    // item when there is none. The null date and rate make refreshDisplay fetch
                    // terms or a rate as needed.
                    refreshDisplay(
                            getItemByAgreement(this.agreementNo), null, null);
                }
            }
        }
    }

    /**
     * @Description: 按选择的延期天数发起延期申请请求
     * @param remainLoanDeadline
     *            延期天数
     */
    private void submitDelayApply(String remainLoanDeadline) {
        // When not logged in, no request is sent. handleNotLogin shows a toast and switches
        // frames.
        if(!isOnline()){
        	handleNotLogin();
            return;
        }else{
        	// The body is lines of key=value: ctrlcount first, then ctrlid_n and ctrlvalue_n pairs
        	// for n = 0 to 2, ending with a newline.
        	StringBuffer sb = new StringBuffer();
        	sb.append("ctrlcount=3");
        	sb.append("\nctrlid_0=").append(34560);
        	sb.append("\nctrlvalue_0=").append(this.selectedItem.getSecurityCode());
        	sb.append("\nctrlid_1=").append(34561);
        	// The second value is the item's fund usage string, which getDelayApplyParam returns.
        	sb.append("\nctrlvalue_1=").append(this.selectedItem.getDelayApplyParam());
        	
        	sb.append("\nctrlid_2=").append(34562);
        	// The third value is the day count that goes with the chosen date. It may be "" when
        	// no match was found.
        	sb.append("\nctrlvalue_2=").append(remainLoanDeadline);
        	sb.append("\n");
            // getRequestSeq returns -1 if no sequence id could be got, and that value is sent as
            // is.
            RequestSender.sendRequest(3118, 21531, getRequestSeq(), sb.toString());     	
        }
    }

    public int OnNotifyProcess(String info) {
        // The info text is not read, and 0 is always returned.
        return 0;
    }

    /**
     * @Description: 获取日期加若干天之后的值
     * @param d
     *            原有的日期
     * @param day
     *            需要加的天数
     * @return 最后的日期值
     */
    public Date getDateAfter(Date d, int day) {
        // Uses the default time zone. Calendar is lenient by default, so adding 5 days to the 30th
        // of a 31-day month moves to the 4th of the next month.
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
        return now.getTime();
    }

    /**
     * @return 将agreement和delayItems中的值做比对，保证agreement对应某一个item
     */
    public DelayRepayItem getItemByAgreement(String agreement) {
        // A linear search in which the first matching contract number wins. A null agreement or no
        // match gives null.
        if (agreement != null) {
            for (int i = 0; i < delayItems.size(); i++) {
                if (agreement.equals(((DelayRepayItem) delayItems.get(i))
                        .getAgreementNo())) {
                    return (DelayRepayItem) delayItems.get(i);
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * @param info
     *            产品信息
     * @return 是否可延期还款产品，依据为产品flag码
     */
    public boolean isDelayRepay(DelayRepayItem info) {
        // True only for a non-null item whose flag equals one of the two delay codes.
        if (info != null
                && (DELAY_REPAY_FLAG_1.equals(info.getBuyBackFlag()) || DELAY_REPAY_FLAG_2
                        .equals(info.getBuyBackFlag()))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    /**
     * 
     * @Description: 按钮的被点击事件的监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_backward:
            RequestSender.executeAction(new ActionEvent(1));
            break;
        case R.id.delayproduct_layout:
            // accountNames is set in initViews and never set back to null, so this check always
            // passes. The popup is reused, so a second tap closes it.
            if (accountNames != null) {
                showPopAccoutList(accountPopup, accountNames, accountLayout,
                        HYBH);
            }
            break;
        case R.id.delaydate_layout:
            if (delayDays != null && delayDays.size() != 0) {
                // Clearing the field makes showPopAccoutList build a new window on every tap, so
                // the list always shows the current delayDates.
                delayPopup = null;// 每次展开都重新创建弹出层
                showPopAccoutList(delayPopup, delayDates, delayDateLayout,
                        YQQX);
            }
            break;
        case R.id.btn_buyBack:
            submitBuyBack();
            break;
        default:
            break;
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // After this, term and date data come back only when receive gets a new list. dateSplit is
        // kept, so a refresh with a null date then finds no day counts and clears the term fields.
        if (delayDates != null) {
            delayDates.clear();
            delayDates = null;
        }
        if (delayDays != null) {
            delayDays.clear();
            delayDays = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        if (data != null) {
            int key = data.getValueType();
            // Only a parameter of value type 12 is used. Its value is taken as the contract number
            // to preselect, and every other type is ignored.
            if (key == 12) {
                this.agreementNo = (String) data.getValue();
            }
        }

    }

    /**
     * 
     * @Description: 接收后台发送过来的数据，将他们分别发送出去，处理
     */
    @Override
    public void receive(Response response) {
        // Table replies are passed to resultHandler as message 1, so parsing and view updates run
        // on the handler's thread.
        if (response instanceof TableResponse) {
            TableResponse table = (TableResponse) response;
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = table;
            resultHandler.sendMessage(msg);
        } else if (response instanceof TextResponse) {
            TextResponse responseTextSummary = (TextResponse) response;
            // Text replies are posted to this view's message queue and shown in a dialog.
            post(new DelayInfoRunnable(WeituoXEDYqsq.this, responseTextSummary));
        } else if (response instanceof QuoteMessage) {
            QuoteMessage delay = (QuoteMessage) response;
            String delayday = delay.getCtrlContent(YQQXID);
            // A QuoteMessage carrying YQQXID is the term list (message 3). Any other QuoteMessage is
            // the apply reply holding the rate (message 5).
            if (delayday != null) {
                // Each term list reply swaps in new lists. The old ones stay with any adapter that
                // is still showing them.
                delayDays = new ArrayList();
                delayDates = new ArrayList();
                try {
                    String localline = delayday.replace("\n", "");
                    // With newlines removed, the tokens alternate between a day count and a date,
                    // e.g. "30|dateA|180|dateB" splits into four entries.
                    dateSplit = localline.split("\\|");
                    // If no item is selected yet, setUsefulDate2List returns early and the lists
                    // stay empty. The refresh from message 3 then clears the term fields.
                    setUsefulDate2List(dateSplit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = (QuoteMessage) response;
                resultHandler.sendMessage(msg);
            } else {
                // If control 34563 is missing, the exception is swallowed and the rate stays "0".
                // Message 5 still runs, so a zero rate is shown.
                delayRate = "0";
                try {
                    // Strips the percent sign and newlines, so "7.2%" followed by a newline
                    // becomes "7.2".
                    delayRate = ((QuoteMessage) response).getCtrlContent(34563)
                            .replace("%", "").replace("\n", "");
                } catch (Exception e) {
                }
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = (QuoteMessage) response;
                resultHandler.sendMessage(msg);
            }
        }
        return;
    }

    private void submitBuyBack() {
        // All of these must be set: a rate from an apply reply, a chosen date that is not empty,
        // and a selected item. Otherwise a toast is shown and nothing is sent.
        if (delayRate == null || selectedDelayDate == null
                || selectedDelayDate.length() == 0 || selectedItem == null) {
            // 延期查询数据不完全，退出
            ToastMaker.makeText(getContext(), "购回所需信息不全，请重试",
                                        2000, 0).show();
            return;
        }
        // Login is checked only after the local data, so missing data shows its own message even
        // when logged out.
        if (!isOnline()) {
        	handleNotLogin();
            return;
        }
        else{
        	StringBuffer sb = new StringBuffer();
        	sb.append("ctrlcount=3");
        	sb.append("\nctrlid_0=").append(34564);
        	// The buyback is keyed on the related contract, then the chosen date, then the fund
        	// usage code.
        	sb.append("\nctrlvalue_0=").append(selectedItem.getBuyBackKey());
        	sb.append("\nctrlid_1=").append(34565);
        	sb.append("\nctrlvalue_1=").append(selectedDelayDate);
        	
        	sb.append("\nctrlid_2=").append(34566);
        	String defaultZjyt = "";
    		try {
    			// A usage name found in ZjytMap becomes its one-digit code. An unknown or null
    			// name gives null, which is sent as an empty value.
    			defaultZjyt = (String)zjytmap.get(selectedItem.fundUsage);
    		}catch(Exception e) {
    			e.printStackTrace();
    		}
        	sb.append("\nctrlvalue_2=").append(defaultZjyt == null ? "" : defaultZjyt);
        	
        	sb.append("\n");
        	System.out.println(sb);
            RequestSender.sendRequest(3118, 21532, getRequestSeq(), sb.toString());     	
        }
    }

    private void queryDelayInfo() {
        if(!isOnline()){
        	handleNotLogin();
            return;
        }else{
            // The term list query carries an empty body. Its QuoteMessage reply holds the list
            // under YQQXID.
            RequestSender.sendRequest(3118, 21530, getRequestSeq(), "");
        }
    }

    private void handleNotLogin() {
        // Message 2 makes the handler show the login-first toast. The frame switch follows at once
        // through RequestSender.
        Message msg = Message.obtain();
        msg.what = 2;
        resultHandler.sendMessage(msg);
        RequestFrame frame = new RequestFrame(0, 2602);
        frame.setRuningInUIThread(false);
        RequestSender.gotoFrame(frame);
        return;
    }

    private int getRequestSeq() {
        // Stays -1 when RequestSequence throws, and callers send that value as is.
        int seq = -1;
        try {
            seq = RequestSequence.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return seq;
    }

    @Override
    public void request() {
        // The page's first request. Its table reply comes back through receive and message 1.
        if(!isOnline()){
        	handleNotLogin();
            return;
        }else{
            RequestSender.sendRequest(3118, 21501, getRequestSeq(), "");
        }
    }

    @Override
    public void unlock() {
    }

    /**
     * 
     * @Description: 展示弹出账户列表或者日期列表
     * @param popwindow
     *            被显示的窗口
     * @param items
     *            窗口adapter所需的items，包括延期日期和延期申请的产品
     * @param parent
     *            弹出窗口要依附的布局
     * @param checkType
     *            被点击的列表的类型
     */
    public void showPopAccoutList(PopupWindow popwindow, ArrayList items,
            RelativeLayout parent, int checkType) {
        // With nothing to list, no popup is built or toggled.
        if (items == null || items.size() == 0) {
            // 没有延期产品或延期日期
            return;
        }
        if (popwindow == null) {
            final AccountListAdapter accountAdapter = new AccountListAdapter(this, getContext(), items, checkType);
            ListView v = new ListView(getContext());
            v.setAdapter(accountAdapter);
            // Both popups take their width from accountLayout's layout params, the date popup
            // included. Height follows the list's content.
            popwindow = new PopupWindow((View) v, accountLayout
                    .getLayoutParams().width, LayoutParams.WRAP_CONTENT);
            // Focusable, with a background drawable, so the popup takes input and can be closed by
            // touching outside it.
            popwindow.setFocusable(true);
            popwindow.setBackgroundDrawable(new PaintDrawable());
            popwindow.showAsDropDown(parent);
            // Changing the popwindow parameter does not change the caller's field, so the new
            // window is stored back in the field that matches checkType.
            if (checkType == HYBH) {
                accountPopup = popwindow;
            } else if (checkType == YQQX) {
                delayPopup = popwindow;
            }
        } else if (popwindow.isShowing())
            popwindow.dismiss();
        else if (!popwindow.isShowing())
            popwindow.showAsDropDown(parent);
    }

    /**
     * 
     * @Description: 提示框显示
     * @param msg
     *            消息内容
     * @param flag
     *            未使用
     */
    public void showRetMsgDialog(String msg, int flag) {
        Context mContext = getContext();
        // The flag argument is not used. The OK button is handled by a DialogOkListener bound to
        // this view.
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(
                getResources().getString(R.string.alert_dialog_message_title))
                .setMessage(msg).setPositiveButton("确定",new DialogOkListener(this)).create();

        dialog.show();
    }

    /**
     * 
     * @Description: 将datesplit的格式（天数，日期，天数，日期）转化为需要的格式（天数，日期），并保存到相关的数据项中
     * @param dateSplit
     *            (天数，日期，天数，日期)
     */
    public void setUsefulDate2List(String[] dateSplit) {
        if (dateSplit == null || dateSplit.length == 0) {
            // 数据是不存在的
            return;
        }
        // Needs the selected item for its original term, and needs the lists that receive creates.
        // After onRemove the lists are null, and this returns.
        if (selectedItem == null || delayDates == null || delayDays == null) {
            // 数据也是不存在的
            return;
        }
        delayDates.clear();
        delayDays.clear();

        SimpleDateFormat old_sdf = new SimpleDateFormat("yyyyMMdd");

        List remove = new ArrayList();
        // lastRepay is the original term in whole days. If either date fails to parse it stays 0,
        // and every offered term is kept.
        long lastRepay = 0;
        try {
            Date lastRepayDate = old_sdf.parse(selectedItem.repayDate);
            Date loanDate = old_sdf.parse(selectedItem.loanDate);
            // Integer division truncates: a gap of 90 days in milliseconds gives 90.
            lastRepay = (lastRepayDate.getTime() - loanDate.getTime())// 毫秒
                    / (1000 * 60 * 60 * 24);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < dateSplit.length; i++) {
            // Only even indexes are read. The date that follows each kept count is added alongside
            // it. For example, with an original term of 90, "30|dateA|180|dateB" keeps only 180
            // and dateB.
            if (i % 2 == 0) {// 偶数位是天数，只保留超过原借款期限的
                try {
                    if (Long.valueOf(dateSplit[i]).longValue() > lastRepay) {
                        delayDays.add(dateSplit[i]);// 保存到时间天数列表中
                        // A trailing count with no date after it is added to delayDays with no
                        // matching entry in delayDates.
                        if (i + 1 < dateSplit.length) {
                            delayDates.add(dateSplit[(i + 1)]);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 委托是否已登录
     */
    private boolean isOnline() {
        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        // No runtime data manager counts as logged out.
        return runtimeData != null && runtimeData.isLoginState();
    }

    /**
     * 资金用途名称与购回请求中所用代码的对应
     */
    private static class ZjytMap extends HashMap<String, String> {
        /**
         * Maps fund usage names to the codes that submitBuyBack sends. Names not listed give null
         * from get.
         */
        ZjytMap() {
            put("小微贷", "0");
            put("新股贷", "1");
            put("投资贷", "2");
        }
    }

    /**
     * 可延期的借款产品（延期查询返回表格中的一行）
     */
    private static class DelayRepayItem {
        /** 合同编号 */
        public String contractNo;
        public String repayDate;
        public String loanAmount;
        /** 印花金额 */
        public String dueAmount;
        /** 质押证券 */
        public String pledgedCode;
        public String loanDate;
        public String productCode;
        public String securityCode;
        public String repayAmount;
        /** 资金用途 */
        public String fundUsage;
        /** 关联合同 */
        public String relatedContract;
        /** 购回标志 */
        public String buyBackFlag;

        /**
         * Both arguments are ignored. Every field is filled later by handleDelayQuery through the
         * setters or by direct assignment.
         */
        DelayRepayItem(WeituoXEDYqsq page, Object tag) {
        }

        public String getAgreementNo() {
            return contractNo;
        }

        public String getRepayDate() {
            return repayDate;
        }

        public String getLoanAmount() {
            return loanAmount;
        }

        public String getLoanDate() {
            return loanDate;
        }

        public void setLoanDate(String loanDate) {
            this.loanDate = loanDate;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getSecurityCode() {
            return securityCode;
        }

        public void setSecurityCode(String securityCode) {
            this.securityCode = securityCode;
        }

        public String getRepayAmount() {
            return repayAmount;
        }

        public void setRepayAmount(String repayAmount) {
            this.repayAmount = repayAmount;
        }

        public void setFundUsage(String fundUsage) {
            this.fundUsage = fundUsage;
        }

        public void setRelatedContract(String relatedContract) {
            this.relatedContract = relatedContract;
        }

        public String getBuyBackFlag() {
            return buyBackFlag;
        }

        public void setBuyBackFlag(String buyBackFlag) {
            this.buyBackFlag = buyBackFlag;
        }

        /** 延期申请（取利率）时按资金用途申请 */
        public String getDelayApplyParam() {
            return fundUsage;
        }

        /** 购回确认以关联合同为准 */
        public String getBuyBackKey() {
            return relatedContract;
        }
    }

    /**
     * 界面线程消息：1 延期查询表格，2 未登录，3 延期期限到达，4 无借款记录，5 延期利率到达
     */
    private static class ResultHandler extends Handler {
        /**
         * Holds a strong reference to the page for the whole life of the handler.
         */
        private final WeituoXEDYqsq page;

        ResultHandler(WeituoXEDYqsq page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if (msg.obj instanceof TableResponse) {
                    page.handleDelayQuery((TableResponse) msg.obj);
                }
                break;
            case 2:
                Toast.makeText(page.getContext(),
                        page.getResources().getString(R.string.login_first), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // After a term list arrives, this picks the default date for the current item
                // again and asks for its rate.
                page.refreshDisplay(page.selectedItem, null, null);
                break;
            case 4:
                // Only this case shows the banner. No code in this class hides it again.
                page.noDelayLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                // Passing the current date and rate lets refreshDisplay compute the total rather
                // than request the rate again.
                page.refreshDisplay(page.selectedItem, page.selectedDelayDate, page.delayRate);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 服务器返回的文本信息以提示框显示
     */
    private static class DelayInfoRunnable implements Runnable {
        private final WeituoXEDYqsq page;
        private final TextResponse response;

        DelayInfoRunnable(WeituoXEDYqsq page, TextResponse response) {
            this.page = page;
            this.response = response;
        }

        @Override
        public void run() {
            // The response id is passed as the dialog flag, and showRetMsgDialog does not use it.
            page.showRetMsgDialog(response.getContent(), response.getId());
        }
    }

    /**
     * 弹出的合同编号/延期期限列表：选中合同后按其借款期限重选延期期限，选中期限后重新取利率
     */
    private static class AccountListAdapter extends BaseAdapter {
        private final WeituoXEDYqsq page;
        private final Context context;
        private final ArrayList items;
        private final int checkType;

        AccountListAdapter(WeituoXEDYqsq page, Context context, ArrayList items, int checkType) {
            this.page = page;
            this.context = context;
            this.items = items;
            this.checkType = checkType;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are relabelled and given a fresh listener, so each click reports the
            // position now shown.
            View view = convertView != null ? convertView
                    : View.inflate(context, R.layout.item_weituo_xed_yqsq, null);
            TextView label = (TextView) view.findViewById(R.id.accout);
            label.setText((String) items.get(position));
            // Only the label reacts to taps, not the rest of the row.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            return view;
        }

        private void select(int position) {
            String value = (String) items.get(position);
            if (checkType == HYBH) {
                // Closes the popup first, and does so even when the chosen contract is already the
                // selected one.
                if (page.accountPopup != null) {
                    page.accountPopup.dismiss();
                }
                DelayRepayItem item = page.getItemByAgreement(value);
                // Choosing the contract already selected does nothing. A different one gets its
                // term list filtered again by its own original term before the display refresh.
                if (item != null && item != page.selectedItem) {
                    page.selectedItem = item;
                    // Reuses the cached dateSplit, so no new term query is sent.
                    page.setUsefulDate2List(page.dateSplit);
                    page.refreshDisplay(item, null, null);
                }
            } else if (checkType == YQQX) {
                if (page.delayPopup != null) {
                    page.delayPopup.dismiss();
                }
                // Choosing a new date passes a null rate, which sends a new apply request for that
                // term's rate.
                if (!value.equals(page.selectedDelayDate)) {
                    page.refreshDisplay(page.selectedItem, value, null);
                }
            }
        }
    }
}
