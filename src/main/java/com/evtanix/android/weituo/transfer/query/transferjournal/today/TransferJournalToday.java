/*
 * A list screen that asks the middleware for one day's transfer records, reverses the returned
 * table rows into RecordModel objects and shows them in a ListView, or shows an empty-state layout
 * when nothing comes back. request() sends the query and receive() gets the reply, which is parsed
 * off the view and applied through post() so adapter and visibility changes run on the UI thread.
 * The mModels field is the state shared by the adapter, setData and the row click handler; tapping
 * a row opens a detail dialog built from that model. A history link and a runtime flag both lead
 * to a nested history frame, and a shared-preferences counter decides whether a red dot hints at
 * that link.
 */
package com.evtanix.android.weituo.transfer.query.transferjournal.today;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 单日流水
 */
public class TransferJournalToday extends WeiTuoActionbarFrame implements DataReceiver, AdapterView.OnItemClickListener, View.OnClickListener {
    public TextView                       mEmptyView;
    public ListView                       mListView;
    public MyAdapter                      mAdapter;
    public View                           mEmptyLayout;
    public View                           mEmptyLine;
    public ImageView                      mEmptyImg;
    /**
     * Set only inside setData. The adapter and onItemClick both index it by list position, so each
     * list row is the model at the same index.
     */
    public RecordModel[]                  mModels; // 显示的列表数据
    public TextView                       mHistoryTransferRecordView;
    public ImageView                      mRedPointView;
    /**
     * Set by parseRuntimeParam and used by receive, which opens the history page once after the
     * first reply and then clears the flag.
     */
    public boolean                        isGotoHistoryRecord;
    public static final String            GOTO_HISTORY_RECORD = "historyRecord";
    /**
     * Cap for the stored history-link counter. handleClickRedPoint stops counting at this value,
     * and onForeground shows the red dot only while the counter is still 0.
     */
    public static final int               UPLIMIT_CLICK_COUNT_SHOW_RECORD_TIP = 2;
    /**
     * Highest color index that getColor passes to HexinUtils. Any index outside 0..255 falls back
     * to the theme text color.
     */
    public static final int               MAX_COLOR_VALUE = 255;
    //日期
    public static final int               DATA_ID_DATE = 2104;
    //备注
    public static final int               DATA_ID_REMARK = 2105;
    //类型
    public static final int               DATA_ID_TYPE = 2109;
    //金额
    public static final int               DATA_ID_VALUE = 2110;
    //合同号
    public static final int               DATA_ID_CON_NO = 2135;
    //时间
    public static final int               DATA_ID_TIME = 2142;
    //原因
    public static final int               DATA_ID_REASON = 2222;
    //银行
    public static final int               DATA_ID_BANK = 2138;
    //币种
    public static final int               DATA_ID_MONEY_TYPE = 2172;
    //状态
	public static final int               DATA_ID_STATUS = 3630;
	//资金账号
	public static final int               DATA_ID_ACCOUNT = 2908;
    /**
     * Columns read from each reply, in this order. The order does not change the result, because
     * every key writes its own pair of model fields. No column here fills RecordModel.remark; the
     * remark column fills status instead.
     */
    public static final int[]             DATA_IDS = {
            DATA_ID_TYPE,
            DATA_ID_VALUE,
            DATA_ID_REMARK,
            DATA_ID_TIME,
            DATA_ID_REASON,
            DATA_ID_BANK,
            DATA_ID_MONEY_TYPE,
            DATA_ID_DATE,
            DATA_ID_CON_NO,
            DATA_ID_ACCOUNT
    };
    
    public TransferJournalToday(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferJournalToday(Context context) {
        super(context);
    }

    public TransferJournalToday(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        // init runs only after inflation has finished, because every findViewById in it needs the
        // child views to exist.
        super.onFinishInflate();
        init();
    }

    /**
     * Binds the views, attaches the adapter and the click listeners, and applies the is_jzgt
     * resource flag. Theme colors are not set here; initTheme does that from onForeground.
     */
    private void init() {
        mAdapter = new MyAdapter();
        mListView = (ListView) findViewById(com.weldera.R.id.result);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mRedPointView = (ImageView) findViewById(R.id.redpoint);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyImg = (ImageView) findViewById(R.id.empty_icon);
        mEmptyView = (TextView) findViewById(R.id.nodata_tips);
        mEmptyLine = findViewById(R.id.line_no_data);
        mHistoryTransferRecordView = (TextView) findViewById(R.id.history_transfer_record);
        mHistoryTransferRecordView.setOnClickListener(this);
        // When the flag is on, the history link is hidden but still counted as one click. That
        // hides the red dot and raises the stored counter, up to 2, each time init runs.
        if (getResources().getBoolean(R.bool.is_jzgt)) {
            mHistoryTransferRecordView.setVisibility(View.INVISIBLE);
            handleClickRedPoint();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    }

    /**
     * Runs on every onForeground, so the colors are read again each time the frame comes back.
     * Each view needs its color set here before it can show the theme in use.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int bgColor = ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_drls_bg);
        mListView.setBackgroundColor(bgColor);
        // The divider is drawn in the list background color with a 12dp height, so it shows as a
        // gap between cards and not as a visible line.
        mListView.setDivider(new ColorDrawable(bgColor));
        mListView.setDividerHeight((int) getResources().getDimension(R.dimen.dp_12));
        mEmptyLayout.setBackgroundColor(bgColor);
        mHistoryTransferRecordView.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_drls_text_color));
        findViewById(com.evtanix.R.id.title).setBackgroundColor(bgColor);
        mListView.setBackgroundColor(bgColor);
        mEmptyLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
        mEmptyView.setTextColor(ThemeManager.getColor(getContext(), R.color.common_notice_text));
        mEmptyView.setText(getResources().getString(R.string.wt_yzzz_chaxun_no_record));
        ((TextView)findViewById(R.id.dangri_liushui)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.weituo_yzzz_chaxun_drls_text_color));
        mEmptyImg.setImageResource(R.drawable.weituo_no_data_imge);
    }

    /**
     * Serves mModels directly, with no copy of its own. A change shows up only after setData calls
     * notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null array, which is the state before the first reply, gives an empty list and not
            // a crash.
            return mModels != null ? mModels.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows are never fetched through getItem, because onItemClick reads mModels by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The item layout is inflated with a null parent, so the layout params at its root
                // are not applied against the ListView.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_transfer_record_item_ths, null);
            }
            // A model is bound only when the inflated root is a TransferJournalTodayItemView. Any
            // other root type is returned without data.
            if(convertView instanceof TransferJournalTodayItemView) {
                ((TransferJournalTodayItemView)convertView).setModel(mModels[position]);
            }
            return convertView;
        }
    }

    @Override
    public boolean getBottomVisiable() {
        // Returns false so the frame asks for no bottom bar.
        return false;
    }

    @Override
    public void request() {
        // Queries page 2907, the same id the history action passes on. The id for this instance
        // comes from InstanceRegistry, which onRemove clears later.
        MiddlewareProxy.request(2907,
                20015,
                InstanceRegistry.getInstanceIdQuietly(this),
                getRequestText());
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // A table reply is parsed into rows. A text reply is treated as no data and switches to
        // the empty layout. Any other type leaves the view unchanged.
        if (stuffBaseStruct instanceof StuffTableStruct) {
            parseStuffTableStruct(stuffBaseStruct);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            // changeViewVisibleStatus already posts its own work, so this outer post only adds one
            // more step on the queue.
            post(new Runnable() {
                @Override
                public void run() {
                    changeViewVisibleStatus(false);
                }
            });
        }
        // The history jump is posted after any parse work queued above, so the list update runs
        // before the navigation.
        if (isGotoHistoryRecord) {
            post(new Runnable() {
                @Override
                public void run() {
                    gotoHistoryRecord();
                }
            });
            // Clearing the flag here makes the jump happen for one reply only. Later refreshes
            // stay on this page unless parseRuntimeParam sets the flag again.
            isGotoHistoryRecord = false;
        }
    }

	/**
	 * Turns table columns into one RecordModel per row and then hands the array to the UI thread.
	 * A table with zero rows goes straight to the empty state, and mModels keeps its old contents.
	 */
	private void parseStuffTableStruct(StuffBaseStruct stuffBaseStruct) {
        StuffTableStruct struct = (StuffTableStruct) stuffBaseStruct;
        int row = struct.getRow();
        if (row==0) {
            changeViewVisibleStatus(false);
            return;
        }
        // This local array is the one being filled; the mModels field is replaced later, through
        // setData.
        RecordModel[] mModels = new RecordModel[row];
        for (int i = 0; i < mModels.length; i++) {
            mModels[i] = new RecordModel();
        }
        // Data and colors are read per column key. A key whose data array is null leaves that
        // field null and its color 0 in every model.
        for (int key : DATA_IDS) {
            String[] data = struct.getData(key);
            int[] colors = struct.getDataColor(key);
            if (data != null) {
                for (int i = 0; i < row; i++) {
                    switch (key) {
                        case DATA_ID_TYPE:
                            // Writing to row - 1 - i reverses the server order. With row = 3,
                            // reply row 0 lands in model 2 and reply row 2 lands in model 0.
                            mModels[row - 1 - i].setType(data[i]);
                            mModels[row - 1 - i].setTypeColor(colors[i]);
                            break;
                        case DATA_ID_VALUE:
                            mModels[row - 1 - i].setValue(data[i]);
                            mModels[row - 1 - i].setMoneyColor(colors[i]);
                            break;
                        case DATA_ID_REMARK:
                            //备注列作为状态显示
                            mModels[row - 1 - i].setStatus(data[i]);
                            mModels[row - 1 - i].setStatusColor(colors[i]);
                            break;
                        case DATA_ID_CON_NO:
                            mModels[row - 1 - i].setContractNo(data[i]);
                            mModels[row - 1 - i].setContractNoColor(colors[i]);
                            break;
                        case DATA_ID_TIME:
                            mModels[row - 1 - i].setTime(data[i]);
                            mModels[row - 1 - i].setTimeColor(colors[i]);
                            break;
                        case DATA_ID_REASON:
                            mModels[row - 1 - i].setReason(data[i]);
                            mModels[row - 1 - i].setReasonColor(colors[i]);
                            break;
                        case DATA_ID_BANK:
                            mModels[row - 1 - i].setBank(data[i]);
                            mModels[row - 1 - i].setBankColor(colors[i]);
                            break;
                        case DATA_ID_MONEY_TYPE:
                            mModels[row - 1 - i].setMoneyType(data[i]);
                            mModels[row - 1 - i].setMoneyTypeColor(colors[i]);
                            break;
                        case DATA_ID_DATE:
                            mModels[row - 1 - i].setDate(data[i]);
                            mModels[row - 1 - i].setDateColor(colors[i]);
                            break;
						case DATA_ID_ACCOUNT :
						    mModels[row - 1 - i].setAccount(data[i]);
						    mModels[row - 1 - i].setAccountColor(colors[i]);
						    break;
                        default:
                            break;
                    }
                }
            }
        }
        // The list is shown only after every column has been copied into the models.
        // The array is handed to the adapter on the UI thread.
        final RecordModel[] parsed = mModels;
        // This post is queued before the one inside changeViewVisibleStatus. Because of that
        // order, the field already holds the new array when the visibility runnable calls
        // setData(mModels) again.
        post(new Runnable() {
            @Override
            public void run() {
                setData(parsed);
            }
        });
        // Shows the list and hides the empty layout. Its posted runnable re-applies the field,
        // which the runnable above has just set.
        changeViewVisibleStatus(true);
    }

    /**
     * Holds one row as plain strings, each with an int color index. getColor checks each index
     * against 0..255 before it is used, so a field that was never set keeps color 0.
     */
    public static class RecordModel {
        public int typeColor;
        public int moneyColor;
        public int remarkColor;
        public int timeColor;
        public int reasonColor;
        public int dateColor;
        public int contractNoColor;
        public int moneyTypeColor;
        public int bankColor;
		public int accountColor;
		
        public int statusColor;
        public String getMoneyType() {
            return moneyType;
        }

        public void setMoneyType(String moneyType) {
            this.moneyType = moneyType;
        }

        public String type;
        public String value;
        public String remark;
        public String status;
        public String time;
        public String reason;
        public String bank;
        public String moneyType;
        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String date;
        public String getContractNo() {
            return contractNo;
        }

        public void setContractNo(String contractNo) {
            this.contractNo = contractNo;
        }

        public String contractNo;
		
		public String account;

        /**
         * @return the type
         */
        public String getType() {
            return type;
        }

        /**
         * @param type
         *            the type to set
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * @return the statusColor
         */
        public int getStatusColor() {
            return statusColor;
        }

        /**
         * @param statusColor
         *            the statusColor to set
         */
        public void setStatusColor(int statusColor) {
            this.statusColor = statusColor;
        }

        /**
         * @param status
         *            the status to set
         */
        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * @return the status
         */
        public String getStatus() {
            return status;
        }

        /**
         * @return the value
         */
        public String getValue() {
            return value;
        }

        /**
         * @param value
         *            the value to set
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * @return the remark
         */
        public String getRemark() {
            return remark;
        }

        /**
         * @param remark
         *            the remark to set
         */
        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * @return the time
         */
        public String getTime() {
            return time;
        }

        /**
         * @param time
         *            the time to set
         */
        public void setTime(String time) {
            this.time = time;
        }


        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }


        /**
         * @return the typeColor
         */
        public int getTypeColor() {
            return typeColor;
        }

        /**
         * @param typeColor
         *            the typeColor to set
         */
        public void setTypeColor(int typeColor) {
            this.typeColor = typeColor;
        }

        /**
         * @return the moneyColor
         */
        public int getMoneyColor() {
            return moneyColor;
        }

        /**
         * @param moneyColor
         *            the moneyColor to set
         */
        public void setMoneyColor(int moneyColor) {
            this.moneyColor = moneyColor;
        }

        /**
         * @return the remarkColor
         */
        public int getRemarkColor() {
            return remarkColor;
        }

        /**
         * @param remarkColor
         *            the remarkColor to set
         */
        public void setRemarkColor(int remarkColor) {
            this.remarkColor = remarkColor;
        }

        /**
         * @return the timeColor
         */
        public int getTimeColor() {
            return timeColor;
        }

        /**
         * @param timeColor
         *            the timeColor to set
         */
        public void setTimeColor(int timeColor) {
            this.timeColor = timeColor;
        }

        public int getReasonColor() {
            return reasonColor;
        }

        public void setReasonColor(int reasonColor) {
            this.reasonColor = reasonColor;
        }

        public int getDateColor() {
            return dateColor;
        }

        public void setDateColor(int dateColor) {
            this.dateColor = dateColor;
        }

        public int getContractNoColor() {
            return contractNoColor;
        }

        public void setContractNoColor(int contractNoColor) {
            this.contractNoColor = contractNoColor;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public int getBankColor() {
            return bankColor;
        }

        public void setBankColor(int bankColor) {
            this.bankColor = bankColor;
        }

        public int getMoneyTypeColor() {
            return moneyTypeColor;
        }

        public void setMoneyTypeColor(int moneyTypeColor) {
            this.moneyTypeColor = moneyTypeColor;
		}

		public int getAccountColor() {
            return accountColor;
        }

        public void setAccountColor(int accountColor) {
            this.accountColor = accountColor;
		}

		public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Returns a TitleStruct with nothing set on it.
        TitleStruct ts = new TitleStruct();
        return ts;
    }

    /**
     * All view changes are posted, so this can be called from whichever thread delivers receive.
     */
    private void changeViewVisibleStatus(final boolean showListView) {
    	post(new Runnable() {
			
			@Override
			public void run() {
				 if (showListView) {
		                mEmptyLine.setVisibility(View.GONE);
		                mEmptyLayout.setVisibility(View.GONE);
		                mListView.setVisibility(View.VISIBLE);
		                // Uses the field, not a passed-in array, so the caller must queue setData
		                // with the new models before calling this.
		                setData(mModels);
		            } else {
		                mEmptyLine.setVisibility(View.VISIBLE);
		                mEmptyLayout.setVisibility(View.VISIBLE);
		                mListView.setVisibility(View.GONE);
		            }
			}
		});
    }

    /**
     * A null array is ignored, so the adapter keeps showing the last models. A non-null array
     * replaces the field and refreshes the list.
     */
    private void setData(RecordModel[] models) {
        if (models == null) {
            return;
        }
        mModels = models;
        mAdapter.notifyDataSetChanged(); // 刷新页面显示数据
    }

    private void showAlertDialog(String title, String content) {
        if (!WeiTuoUtil.allNotEmpty(new String[]{title, content})) {
            return;
        }
        final HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, content,
                getResources().getString(R.string.button_ok));
        if (dialog != null) {
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onRemove() {
        // Removes this frame from the same InstanceRegistry that request() asks for its id.
        InstanceRegistry.removeInstance(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a non-null value under GOTO_HISTORY_RECORD changes the flag. That value must be a
        // Boolean, or the cast fails.
        if(param != null && param.getExtraValue(GOTO_HISTORY_RECORD) != null) {
            isGotoHistoryRecord = (Boolean) param.getExtraValue(GOTO_HISTORY_RECORD);
        }
    }

    private void showRecordDetailDialog(RecordModel model) {
        // The dialog can be dismissed by tapping outside it; it has no explicit close handler.
        HexinDialog dialog = createRecordDetailDialog(model);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Inflates the detail layout, sets every label to the notice color, and then fills each value
     * view from the model. A value that is empty removes its whole row.
     */
    private HexinDialog createRecordDetailDialog(RecordModel model) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view_drls_record_detail, null);
        inflate.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.apply_stock_tip_dialog_bg));
        HexinDialog dialog = DialogFactory.createStyledViewDialog(getContext(), inflate);
        ((TextView)inflate.findViewById(R.id.contract_no)).
                setTextColor(ThemeManager.getColor(getContext(), R.color.common_notice_text));
        ((TextView)inflate.findViewById(R.id.date)).
                setTextColor(ThemeManager.getColor(getContext(), R.color.common_notice_text));
        ((TextView)inflate.findViewById(com.evtanix.R.id.time)).
                setTextColor(ThemeManager.getColor(getContext(), R.color.common_notice_text));
        ((TextView)inflate.findViewById(R.id.type)).
                setTextColor(ThemeManager.getColor(getContext(), R.color.common_notice_text));
        ((TextView)inflate.findViewById(R.id.bank)).
                setTextColor(ThemeManager.getColor(getContext(), R.color.common_notice_text));
        ((TextView)inflate.findViewById(R.id.money_type)).
                setTextColor(ThemeManager.getColor(getContext(), R.color.common_notice_text));
		((TextView)inflate.findViewById(R.id.account)).
		        setTextColor(ThemeManager.getColor(getContext(), R.color.common_notice_text));
        ((TextView)inflate.findViewById(R.id.money)).
                setTextColor(ThemeManager.getColor(getContext(), R.color.common_notice_text));
        ((TextView)inflate.findViewById(R.id.status)).
                setTextColor(ThemeManager.getColor(getContext(), R.color.common_notice_text));
        // The label views above and the value views below are separate. Labels always use the
        // theme color, and values use the color index from the server.
        TextView contractNo = (TextView) inflate.findViewById(R.id.contract_no_content);
        TextView date = (TextView) inflate.findViewById(R.id.date_content);
        TextView time = (TextView) inflate.findViewById(R.id.time_content);
        TextView type = (TextView) inflate.findViewById(R.id.type_content);
        TextView bank = (TextView) inflate.findViewById(R.id.bank_content);
        TextView moneyType = (TextView) inflate.findViewById(R.id.money_type_content);
		TextView account = (TextView) inflate.findViewById(R.id.account_content);
        TextView money = (TextView) inflate.findViewById(R.id.money_content);
        TextView status = (TextView) inflate.findViewById(R.id.status_content);
        TextView reason = (TextView) inflate.findViewById(R.id.error_reason);
        handleTextContentAndColor(contractNo, model.getContractNo(), model.getContractNoColor());
        handleTextContentAndColor(date, model.getDate(), model.getDateColor());
        handleTextContentAndColor(time, model.getTime(), model.getTimeColor());
        handleTextContentAndColor(type, model.getType(), model.getTypeColor());
        handleTextContentAndColor(bank, model.getBank(), model.getBankColor());
        handleTextContentAndColor(moneyType, model.getMoneyType(), model.getMoneyTypeColor());
		handleTextContentAndColor(account, model.getAccount(), model.getAccountColor());
        handleTextContentAndColor(money, model.getValue(), model.getMoneyColor());
        handleTextContentAndColor(status, model.getStatus(), model.getStatusColor());
        // The reason view is hidden on its own, not through its parent as in
        // handleTextContentAndColor, so an empty reason leaves nothing behind.
        if (!TextUtils.isEmpty(model.getReason())) {
            reason.setVisibility(View.VISIBLE);
            reason.setText(model.getReason());
            reason.setTextColor(getColor(model.getReasonColor()));
        } else {
            reason.setVisibility(View.GONE);
        }

        return dialog;
    }
    /**
     * 内容为空时隐藏所在行，否则设置文字和颜色
     * @param textView
     * @param content
     */
    private void handleTextContentAndColor(TextView textView, String content, int color) {
        // Empty covers both null and "". Hiding textView.getParent() means each value view must
        // sit in its own row container; otherwise other views would vanish along with it.
        if(TextUtils.isEmpty(content)) {
            ((View)textView.getParent()).setVisibility(View.GONE);
        } else {
            textView.setText(content);
            textView.setTextColor(getColor(color));
        }
    }

    /**
     * Maps a server color index to a color. For example, -1 or 300 returns the theme text color,
     * while 3 goes to HexinUtils.getTransformedColor.
     */
    private int getColor(int colorIndex){
        if(colorIndex<0 || colorIndex>MAX_COLOR_VALUE){
            return ThemeManager.getColor(getContext(),R.color.weituo_yzzz_chaxun_drls_text_color);
        }else{
            return HexinUtils.getTransformedColor(colorIndex, getContext());
        }
    }

    /**
     * Builds the query body as CRLF-separated key=value lines. ctrlcount=5 declares the five
     * ctrlid_N and ctrlvalue_N pairs that follow. Values 0, 1 and 4 are empty, and values 2 and 3
     * are "0".
     */
    public String getRequestText() {
        StringBuilder sb = new StringBuilder();
        sb.append("ctrlcount=5\r\nctrlid_0=").append(36633).append("\r\nctrlvalue_0=")
                .append("\r\nctrlid_1=").append(36634).append("\r\nctrlvalue_1=")
                .append("\r\nctrlid_2=").append(36717).append("\r\nctrlvalue_2=0")
                .append("\r\nctrlid_3=36693\r\nctrlvalue_3=0\r\nctrlid_4=36694")
                .append("\r\nctrlvalue_4=");
        return sb.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the model at the same index the adapter rendered, so position must come from this
        // list's adapter.
        showRecordDetailDialog(mModels[position]);
    }

    @Override
    public void onForeground() {
        // Theme colors are applied again every time the frame comes to the foreground.
        initTheme();
        int expire = SharedPrefUtils.getInt(getContext(), "sp_weituo_transfer", "sp_key_weituo_yzzz_chaxun_lszzjl_is_show_red_point", 0);
        // The dot is shown only before the link has ever been counted. Any count of 1 or 2 leaves
        // it in whatever state it already has.
        if (expire == 0) {
            mRedPointView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackground() {

    }

    private void gotoHistoryRecord() {
        /**
         * 嵌套历史记录页面:
         * EQGotoFrameAction(0, 1847)  历史记录父页面
         */
        EQAction action = getGotoTransferRecordHistoryPageAction();
		// Runs the goto action through the middleware, from both the link click and the
		// runtime-flag path in receive.
		MiddlewareProxy.executorAction(action);
    }

	private EQAction getGotoTransferRecordHistoryPageAction() {
		EQAction action;
		// Targets frame 1847 and passes 2907, the same page id that request() queries.
		action = new EQGotoFrameAction(0, 1847);
		EQGotoParam eqGotoParam = new EQGotoParam(5, 2907);
		action.setParam(eqGotoParam);
		return action;
	}

	@Override
    public void onClick(View v) {
        // Only the history link is handled here; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.history_transfer_record:
                // The click is counted before navigating, so the dot is already hidden and the
                // counter raised when this frame comes back.
                handleClickRedPoint();
                gotoHistoryRecord();
                break;
        }
    }

    /**
     * Hides the dot at once and raises the stored counter by one, stopping at 2. The counter goes
     * from 0 to 1 on the first call and from 1 to 2 on the second, and later calls leave it at 2.
     */
    private void handleClickRedPoint() {
        mRedPointView.setVisibility(View.INVISIBLE);
        int expire = SharedPrefUtils.getInt(getContext(), "sp_weituo_transfer", "sp_key_weituo_yzzz_chaxun_lszzjl_is_show_red_point", 0);
        if (expire < UPLIMIT_CLICK_COUNT_SHOW_RECORD_TIP) {
            expire++;
            SharedPrefUtils.saveInt(getContext(), "sp_weituo_transfer", "sp_key_weituo_yzzz_chaxun_lszzjl_is_show_red_point", expire);
        }
    }
}
