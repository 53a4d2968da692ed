/*
 * Shows the prepays (pre-entered orders) saved on the device for the last logged-in account, lets
 * the user filter them by order type, tick some and send them all in one request. onForeground
 * reads the account's file into datas, rebuilds mapIndex, which maps each visible list row to an
 * index in datas, and asks for latest prices, whose reply is matched back through codesMapIndex. A
 * text reply with id 3004 counts as success: resetData removes the sent prepays and rewrites the
 * file, and the success panel stays up until the user leaves it. The select-all box, the row
 * clicks and the filter all read and write the shared isChecked flags, so the send button and the
 * box stay in step with them.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;
import unnamed.AppContext;

/**
 * 融资融券 预埋点 页面
 * 
 */
public class RzrqPrepay extends MRelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener {

    /**
     * 预埋单保存的文件名
     */
    public static final String fileName = "prepay.dat";
    /** 列表 listView */
    public ListView listView;
    /** 全选 checkbox */
    public CheckBox cbAll;
    /** 底布局 全选 linearLayout */
    public LinearLayout llCbAll;
    /** 过滤委托类别 linearLayout */
    public LinearLayout llFilterWtTypes;
    /** 委托类别 textview */
    public TextView tvWtType;
    /** 预埋单 addition */
    public TextView tvAddPrepay, tvClickAddPrepay;
    /**
     * rlContent holds the list and is shown only while there are prepays; rlSuccess is the result
     * panel shown after a successful send, and its visibility also decides how the back key
     * behaves.
     */
    public RelativeLayout rlContent, rlSuccess;
    /** 历史预埋单 list */
    public ArrayList<Prepay> datas;
    /** list 索引 映射到 datas的索引 */
    public ArrayList<Integer> mapIndex;
    /** 最新价对应的 证券代码 */
    public ArrayList<String> stockCodes;
    /** 证券代码 映射到 datas 集合中的索引 */
    public ArrayList<Integer> codesMapIndex;
    /** 发送预埋单 button */
    public Button btnSend;
    /** 预埋单成功 文本 */
    public TextView tvResult, tvDrwt;

    /**
     * Reads datas through mapIndex, so both must be rebuilt before notifyDataSetChanged is called.
     */
    public MyAdapter adapter;
    /** 预埋单持久化保存文件路径 */
    public String path;
    /** 是否提交成功 */
    public boolean isHasSuccess;
    /** 历史维护中分类的名称 */
    public String[] filterNames;
    /** 历史维护中分类的对应的委托类别的 代码 数组 */
    public String[] filterIndex;

    /**
     * Created anew on each tap of the filter row and dismissed when an item is picked.
     */
    public PopupWindow popupWindow;

    /**
     * Set to null again when the popup closes.
     */
    public HexinSpinnerExpandView hexinSpinnerExpandView;

    public RzrqPrepay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes null attributes, so no XML attributes apply.
     */
    public RzrqPrepay(Context context) {
        super(context, null);
    }

    @Override
    public void initRequest() {
        // FRAME_ID is used for both the price request and the send request.
        FRAME_ID = 2604;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 文件路径 path
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        // Appends the account string before fileName, so each account gets its own file; this
        // assumes an account has already logged in.
        path = getContext().getFilesDir().getAbsolutePath() + File.pathSeparator + account.getAccount() + fileName;

        // The two arrays are parallel: the entry at a position in filterNames is shown, and the
        // entry at the same position in filterIndex is parsed as the order type to keep, where -1
        // keeps every prepay.
        filterNames = getResources().getStringArray(R.array.prepay_filter_types_name);
        filterIndex = getResources().getStringArray(R.array.prepay_filter_types_id);

        // The lists are created once here, before onForeground first fills them, and are cleared
        // and refilled after that.
        datas = new ArrayList<Prepay>();
        mapIndex = new ArrayList<Integer>();
        stockCodes = new ArrayList<String>();
        codesMapIndex = new ArrayList<Integer>();

        initView();
    }

    @Override
    public void onForeground() {
        // Sets the back listener again on every return to the foreground.
        controlBack();
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            // When not logged in, the view posts a message with what 4 to its handler and jumps to
            // the login frame without touching the list.
            Message msg = Message.obtain();
            msg.what = 4;
            mHandler.sendMessage(msg);
            EQGotoFrameAction loginAciton = new EQGotoFrameAction(0, 2602);
            loginAciton.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(loginAciton);
        } else {
            initTheme();
            // 是否没有成功提交
            if (!isHasSuccess) {
                // loadPrepay only appends, so both lists are cleared first to avoid duplicates.
                datas.clear();
                mapIndex.clear();

                loadPrepay();
                if (datas.size() > 0) {
                    tvClickAddPrepay.setVisibility(View.GONE);
                    rlContent.setVisibility(View.VISIBLE);
                } else {
                    rlContent.setVisibility(View.GONE);
                    tvClickAddPrepay.setVisibility(View.VISIBLE);
                }
                // If the box was ticked, this fires onCheckedChanged, which clears isChecked on
                // every prepay; if it was already unticked, nothing fires.
                cbAll.setChecked(false);
                btnSend.setEnabled(false);
                // Resets the filter to the first entry and rebuilds mapIndex from the fresh datas.
                changeFilterType(0);
                // Must run after loadPrepay, because codesMapIndex is built from datas in its
                // current order.
                requestNewstPrice();
            }
        }
    }

    /**
     * 控制系统返回键
     */
    private void controlBack() {
        TitleBar titleBar = MiddlewareProxy.getTitleBar();
        if (titleBar == null) {
            return;
        }
        titleBar.setOnBackActionListener(new TitleBar.OnBackActionListener() {
            @Override
            public boolean onBackAction() {
                // The back key is consumed only on the success panel: it hides the panel, clears
                // the flag and reruns onForeground so the list reloads without the sent prepays.
                if (rlSuccess.getVisibility() == View.VISIBLE) {
                    isHasSuccess = false;
                    rlSuccess.setVisibility(View.GONE);
                    onForeground();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化皮肤
     */
    private void initTheme() {
        // Colours are read again on each foreground, so a theme change shows up the next time the
        // page opens.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textColor2 = ThemeManager.getColor(getContext(), R.color.text_light_color);
        ((TextView) findViewById(R.id.tvCheckAll)).setTextColor(textColor);
        ((TextView) findViewById(R.id.tvWtTypeLabel)).setTextColor(textColor2);
        tvWtType.setTextColor(textColor2);
        findViewById(R.id.rlFilterLay).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.textview_bg_rectangle_gray));
        tvResult.setTextColor(textColor);
    }

    /**
     * 初始化 view
     */
    private void initView() {
        // Every click listener is this object, and onClick tells them apart by view id.
        tvAddPrepay = (TextView) findViewById(R.id.tvAddPrepay);
        tvAddPrepay.setOnClickListener(this);
        rlSuccess = (RelativeLayout) findViewById(R.id.rlSuccess);
        tvClickAddPrepay = (TextView) findViewById(R.id.tvClickAddPrepay);
        tvClickAddPrepay.setOnClickListener(this);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        cbAll = (CheckBox) findViewById(R.id.cbAll);
        cbAll.setOnCheckedChangeListener(this);
        llCbAll = (LinearLayout) findViewById(R.id.llCbAll);
        llCbAll.setOnClickListener(this);
        llFilterWtTypes = (LinearLayout) findViewById(R.id.llFilter);
        llFilterWtTypes.setOnClickListener(this);
        tvWtType = (TextView) findViewById(R.id.tvWtType);

        listView = (ListView) findViewById(R.id.list);
        // The adapter is kept in a field so the data methods can call notifyDataSetChanged on it.
        listView.setAdapter(adapter = new MyAdapter());

        listView.setOnItemClickListener(this);

        btnSend = (Button) findViewById(R.id.btn_ok);
        btnSend.setOnClickListener(this);

        tvResult = (TextView) findViewById(R.id.tv_result);

        tvDrwt = (TextView) findViewById(R.id.tv_drwt);
        tvDrwt.setOnClickListener(this);

        isHasSuccess = false;
    }

    /**
     * Reads Prepay objects one after another until the stream fails, and gives each the next index
     * in mapIndex (0, 1, 2, …). The file holds back-to-back writeObject records with no end
     * marker, so the loop normally ends when reading past the end throws an IOException. That is
     * caught here, and the entries read so far stay in datas. A missing file leaves datas empty.
     */
    private void loadPrepay() {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object obj;
        int index = 0;
        try {
            fis = new FileInputStream(path);
            ois = new ObjectInputStream(fis);

            // A record that is not a Prepay throws ClassCastException, which the last catch
            // handles; the records read before it are kept.
            while ((obj = ois.readObject()) != null) {
                datas.add((Prepay) obj);
                mapIndex.add(index++);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed on its own in finally, whether reading ended normally or by an
            // exception.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求最新价
     */
    private void requestNewstPrice() {
        // Builds one entry per distinct stock code and records, for each prepay, which entry it
        // uses. For example, prepays with codes A, B, A give stockCodes [A, B], codesMapIndex [0,
        // 1, 0] and codes "A__B__".
        stockCodes.clear();
        codesMapIndex.clear();
        int index = 0;
        String codes = "";
        for (Prepay preapy : datas) {
            int i = stockCodes.indexOf(preapy.stockCode);
            if (i > -1) {
                codesMapIndex.add(i);
            } else {
                codesMapIndex.add(index);
                codes += preapy.stockCode + "__";
                stockCodes.add(preapy.stockCode);
                index++;
            }
        }
        // With no prepays, no request is sent and the prices stay as they are.
        if (codes.length() < 1)
            return;
        StringBuffer buf = new StringBuffer();
        buf.append("ctrlcount=1\n");
        buf.append("ctrlid_0=2102\n");
        buf.append("ctrlvalue_0=");
        buf.append(codes);

        // The reply arrives in handleCtrlDataReply, which expects its columns in the same order as
        // stockCodes.
        MiddlewareProxy.request(FRAME_ID, 20526, getInstanceId(), buf.toString(), true, false);
    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct data) {
        // Each of the three controls holds a "__"-joined list with one value per distinct code, in
        // stockCodes order.
        final int NEWST_PRICE = 2127;
        final int PRICE_CTRLID_SJJ = 2262;
        final int PRICE_CTRLID_DTJ = 2263;
        String s = data.getCtrlContent(NEWST_PRICE);
        String s2 = data.getCtrlContent(PRICE_CTRLID_SJJ);
        String s3 = data.getCtrlContent(PRICE_CTRLID_DTJ);
        // Prices are updated only when all three columns are present; otherwise the rows keep
        // their old values.
        if (s != null && s2 != null && s3 != null) {
            String[] prices = s.split("__");
            String[] pricesForShou = s2.split("__");
            String[] pricesForDie = s3.split("__");
            Prepay p = null;
            int index = 0;
            for (int i = 0; i < datas.size(); i++) {
                p = datas.get(i);
                // codesMapIndex turns the prepay's index in datas into its column in the reply. In
                // the A, B, A example, prepay 2 reads column 0.
                index = codesMapIndex.get(i);
                try {
                    p.newstPrice = prices[index];
                    p.priceShowAppend = "";
                    // priceCode "0" or any value other than "1", "2" and "3" leaves
                    // priceShowAppend empty. "1" copies the latest price, "2" the PRICE_CTRLID_SJJ
                    // column and "3" the PRICE_CTRLID_DTJ column.
                    if (!"0".equals(p.priceCode)) {
                        if ("1".equals(p.priceCode)) {
                            // 最新价
                            p.priceShowAppend = prices[index];
                        } else if ("2".equals(p.priceCode)) {
                            p.priceShowAppend = pricesForShou[index];
                        } else if ("3".equals(p.priceCode)) {
                            p.priceShowAppend = pricesForDie[index];
                        }
                    }
                } catch (NumberFormatException e) {
                    continue;
                }
            }
            // Redraws the rows so getView shows the new newstPrice and priceShowAppend.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 预排单发送成功，重置数据
     */
    private void resetData() {
        // datas and mapIndex are changed here on the UI thread, where the adapter reads them. Only
        // a copy of datas is written to the file off the UI thread.
        mapIndex.clear();
        // Removes the checked prepays and steps i back after each removal, so the element that
        // moves into slot i is checked next. mapIndex then gets the new indices of every remaining
        // prepay, whatever the filter. For example, [a✓, b, c✓, d] becomes [b, d] with mapIndex
        // [0, 1].
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isChecked) {
                datas.remove(i--);
            } else {
                mapIndex.add(i);
            }
        }
        adapter.notifyDataSetChanged();
        final ArrayList<Prepay> saved = new ArrayList<Prepay>(datas);
        new Thread(new Runnable() {
            public void run() {
                FileOutputStream fos = null;
                ObjectOutputStream oos = null;
                try {
                    // When nothing remains, the file is deleted, so the next loadPrepay finds no
                    // file and shows the empty state.
                    if (saved.size() < 1) {// 删除该文件
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        // Opening the stream truncates the file. The objects are then written back
                        // to back in list order, which is the format loadPrepay reads.
                        fos = new FileOutputStream(path);
                        oos = new ObjectOutputStream(fos);

                        for (Prepay data : saved) {
                            oos.writeObject(data);
                        }
                        oos.flush();
                        oos.close();
                        fos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct data) {
        // Only a text reply with id 3004 is handled here; any other id returns false and is left
        // to other handling.
        if (data.getId() == 3004) {
            isHasSuccess = true;
            // 提交成功，重置数据
            resetData();
            // The list is hidden and the server's message is shown on the success panel, which
            // onForeground and the back key both check through isHasSuccess.
            rlContent.setVisibility(View.GONE);
            rlSuccess.setVisibility(View.VISIBLE);
            tvResult.setText(data.getContent());
            return true;
        }
        return false;
    }

    /**
     * getCount is the number of visible rows, not of saved prepays. Rows are resolved through
     * mapIndex, so getItem and getItemId are not used to find the data.
     */
    public class MyAdapter extends BaseAdapter {
        private MyAdapter() {

        }

        private int getStockWidth(Paint paint) {
            // Measures a fixed four-character sample in the row's paint, and the +1 makes up for
            // the int cast dropping the fraction, so the name column is as wide as that sample.
            return (int) paint.measureText("浦发银行") + 1;
        }

        @Override
        public int getCount() {
            return mapIndex.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PrepayItemHolder holder = null;

            // Inflates a row and caches its views in a holder the first time; recycled rows reuse
            // the holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_prepay_list_item, null);
                holder = new PrepayItemHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
                holder.stockNameView = (TextView) convertView.findViewById(R.id.tv_stock_name);
                holder.stockCodeView = (TextView) convertView.findViewById(R.id.tv_stock_code);
                holder.wtTypeNameView = (TextView) convertView.findViewById(R.id.tv_wt_type_name);
                holder.newstPriceView = (TextView) convertView.findViewById(R.id.tv_price_newst);
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
                holder.stockNameView.setWidth(getStockWidth(holder.stockNameView.getPaint()));

                convertView.setTag(holder);
            } else {
                holder = (PrepayItemHolder) convertView.getTag();
            }
            // Colours are applied on every bind, so recycled rows pick up the current theme too.
            initTheme(convertView, holder);

            // Turns the visible position into the prepay's index in datas.
            Prepay prepay = datas.get(mapIndex.get(position));

            holder.stockNameView.setText(prepay.stockName);
            holder.stockCodeView.setText(prepay.stockCode);
            holder.wtTypeNameView.setText(prepay.wtTypeName);
            holder.newstPriceView.setText(prepay.newstPrice);

            // price
            if (prepay.priceShowAppend == null) {
                // Makes sure priceShowAppend is set before it is added to the HTML below.
                prepay.priceShowAppend = "";
            }
            // The parse only tests whether priceShow is a number. If it is, for example "10.50",
            // the whole price is shown in red. If it is not, priceShow is shown as it is, followed
            // by the red priceShowAppend that handleCtrlDataReply filled from the reply.
            try {
                double d = Double.parseDouble(prepay.priceShow);
                holder.priceView.setText(Html.fromHtml("<font color=\"#e93030\">" + prepay.priceShow + "</font>"));
            } catch (NumberFormatException e) {
                holder.priceView.setText(Html.fromHtml(prepay.priceShow + "<font color=\"#e93030\">" + prepay.priceShowAppend
                        + "</font>"));
            }

            // Shows the total quantity, amount times wtCounts: for example 100 × 3 gives 300. This
            // matches sendPrepay, which sends the prepay wtCounts times.
            holder.amountView.setText(String.valueOf(prepay.amount * prepay.wtCounts));

            // The box only mirrors isChecked; clicks are handled by onItemClick on the row.
            holder.checkBox.setChecked(prepay.isChecked);

            return convertView;
        }

        private void initTheme(View convertView, PrepayItemHolder holder) {
            convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            int dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            int light = ThemeManager.getColor(getContext(), R.color.text_light_color);
            // The red price colour is used for both price fields; the labels use the light text
            // colour.
            int price = ThemeManager.getColor(getContext(), R.color.new_red);
            holder.stockNameView.setTextColor(dark);
            holder.stockCodeView.setTextColor(dark);
            holder.wtTypeNameView.setTextColor(dark);

            ((TextView) convertView.findViewById(R.id.tv_newst)).setTextColor(light);
            ((TextView) convertView.findViewById(R.id.tv_price_label)).setTextColor(light);
            ((TextView) convertView.findViewById(R.id.tv_amount_label)).setTextColor(light);

            holder.newstPriceView.setTextColor(price);
            holder.priceView.setTextColor(price);
            holder.amountView.setTextColor(dark);
        }

        /**
         * Caches a row's views so getView need not look them up on each bind.
         */
        public class PrepayItemHolder {
            public CheckBox checkBox;
            public TextView stockNameView;
            public TextView stockCodeView;
            public TextView wtTypeNameView;
            public TextView newstPriceView;
            public TextView priceView;
            public TextView amountView;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prepay prepay = null;
        int count = 0;
        for (int i = 0; i < datas.size(); i++) {
            prepay = datas.get(i);
            // mapIndex.contains(i) keeps prepays hidden by the filter out of the selection.
            if (isChecked && mapIndex.contains(i)) {// 过滤掉
                prepay.isChecked = true;
                count++;
            } else {
                prepay.isChecked = false;
            }
        }
        adapter.notifyDataSetChanged();

        btnSend.setEnabled(count > 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvAddPrepay:
        case R.id.tvClickAddPrepay:// 点击去新建
            // Both "add" views open the frame for creating a new prepay.
            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3929));
            break;
        case R.id.llFilter:// 点击过滤
            showPopupWindow();
            break;
        case R.id.llCbAll:
            // Toggling the box fires onCheckedChanged, which updates the flags and the send
            // button.
            cbAll.setChecked(!cbAll.isChecked());
            break;
        case R.id.btn_ok:// 点击发送 预排单
            // 发送 button 防止连点
            btnSend.setClickable(false);
            showConfirmDiaolog();
            break;
        case R.id.tv_drwt:// 当日委托
            // Leaves the success state first, so the next onForeground reloads the list.
            rlSuccess.setVisibility(View.GONE);
            isHasSuccess = false;
            EQAction act = new EQGotoFrameAction(0, 2651);
            RuntimeParam pm = new RuntimeParam(5, 2664);
            act.setParam(pm);
            MiddlewareProxy.executorAction(act);
            break;
        }
    }

    /**
     * 显示 委托种类过滤 pop窗口
     */
    private void showPopupWindow() {
        // A fresh expand view is inflated for each popup and released again in onDismiss.
        hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_login_yyb_list, null);

        // The picked position indexes both filterNames and filterIndex in changeFilterType.
        hexinSpinnerExpandView.setAdapter(getContext(), filterNames, 0, new HexinSpinnerExpandView.SpinnerItemListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, int selectItemId) {
                changeFilterType(position);
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(llFilterWtTypes);
        float popLeftmargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float popTopmargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The popup is as wide as the filter row plus the left margin on both sides, and it is
        // shifted left and up by the margins so that it lines up with the row.
        popupWindow.setWidth(llFilterWtTypes.getWidth() + (int) (2 * popLeftmargin));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside the focusable popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(llFilterWtTypes, -(int) popLeftmargin, -(int) popTopmargin);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Clears the list data and drops the reference after the popup closes.
                hexinSpinnerExpandView.clearData();
                hexinSpinnerExpandView = null;
            }
        });

    }

    /**
     * 切换 委托类别 过滤字段
     * 
     */
    private void changeFilterType(int position) {
        // Rebuilds mapIndex for the chosen type. For example, with filterIndex "-1" every index is
        // kept; with "3", only prepays whose wtType is 3 are kept.
        tvWtType.setText(filterNames[position]);
        int wtType = Integer.parseInt(filterIndex[position]);
        mapIndex.clear();
        Prepay prepay = null;
        for (int i = 0; i < datas.size(); i++) {
            if (wtType == -1) {
                mapIndex.add(i);
                continue;
            }
            prepay = datas.get(i);
            if (prepay.wtType == wtType) {
                mapIndex.add(i);
            }
        }
        int count = 0;
        for (int i = 0; i < datas.size(); i++) {
            // Only checked prepays that are still visible are counted. The select-all box is
            // ticked only if that count is not zero and equals the number of visible prepays.
            if (datas.get(i).isChecked && mapIndex.contains(i)) {
                count++;
            }
        }
        // 设置按钮是否选中
        setCheckedAllNoEvent(count > 0 && count == mapIndex.size());
        adapter.notifyDataSetChanged();
    }

    /**
     * 全选按钮 selected 不调用 listener
     */
    private void setCheckedAllNoEvent(boolean checked) {
        // The listener is removed during the change, so onCheckedChanged does not rewrite every
        // prepay's isChecked.
        cbAll.setOnCheckedChangeListener(null);
        cbAll.setChecked(checked);
        cbAll.setOnCheckedChangeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row is resolved through mapIndex, and its checked state is flipped.
        Prepay prepay = datas.get(mapIndex.get(position));
        prepay.isChecked = !prepay.isChecked;

        if (!prepay.isChecked) {
            int i = 0;
            // Send stays enabled if any prepay is checked, including ones hidden by the filter; i
            // reaches datas.size() only when none is checked.
            for (i = 0; i < datas.size(); i++) {
                if (datas.get(i).isChecked) {
                    btnSend.setEnabled(true);
                    break;
                }
            }
            if (i == datas.size()) {
                btnSend.setEnabled(false);
            }
            // Unchecking a row means not every visible row is checked any more, so the box is
            // unticked without firing its listener.
            if (cbAll.isChecked()) {
                setCheckedAllNoEvent(false);
            }
        } else {
            // Checking a row always leaves at least one prepay checked, so send is enabled.
            btnSend.setEnabled(true);
            int count = 0;
            // Counting stops at the first unchecked visible prepay, so count equals mapIndex.size()
            // only when every visible prepay is checked.
            for (int i = 0; i < mapIndex.size(); i++) {
                if (datas.get(mapIndex.get(i)).isChecked) {
                    count++;
                } else {
                    break;
                }
            }
            // The box is ticked silently only when every visible row is now checked.
            if (count == mapIndex.size() && !cbAll.isChecked()) {
                setCheckedAllNoEvent(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 发送操作
     */
    public static final String PREPAY_REQ_PARAM1 = "ctrlcount=6\nctrlid_0=2102\nctrlvalue_0=";
    /**
     * The six fragments pair each control id with a value that sendPrepay builds as a "__"-joined
     * list. The lists run in the same order and hold one entry for each order sent.
     */
    public static final String PREPAY_REQ_PARAM2 = "\nctrlid_1=2111\nctrlvalue_1=";
    public static final String PREPAY_REQ_PARAM3 = "\nctrlid_2=2213\nctrlvalue_2=";
    public static final String PREPAY_REQ_PARAM4 = "\nctrlid_3=2127\nctrlvalue_3=";
    public static final String PREPAY_REQ_PARAM5 = "\nctrlid_4=2219\nctrlvalue_4=";
    public static final String PREPAY_REQ_PARAM6 = "\nctrlid_5=2175\nctrlvalue_5=";

    /**
     * Adds each checked prepay wtCounts times, so every column gets one entry per order. A prepay
     * with isSjType set sends an empty price and its decisionCode; any other sends priceShow and
     * an empty decisionCode. For example, code X with amount 100 and wtCounts 2 gives stockCode
     * "X__X__" and amount "100__100__".
     */
    private void sendPrepay() {
        StringBuffer param = new StringBuffer();

        String stockCode = "";
        String price = "";
        String decisionCode = "";
        String amount = "";
        String priceCode = "";
        String wtType = "";

        for (Prepay prepay : datas) {
            if (prepay.isChecked) {
                for (int i = 0; i < prepay.wtCounts; i++) {
                    stockCode += prepay.stockCode + "__";
                    if (prepay.isSjType) {
                        price += "__";
                        decisionCode += prepay.decisionCode + "__";
                    } else {
                        price += prepay.priceShow + "__";
                        decisionCode += "__";
                    }

                    amount += prepay.amount + "__";
                    wtType += prepay.wtType + "__";
                    priceCode += prepay.priceCode + "__";
                }
            }
        }

        param.append(PREPAY_REQ_PARAM1).append(stockCode);
        param.append(PREPAY_REQ_PARAM2).append(amount);
        param.append(PREPAY_REQ_PARAM3).append(decisionCode);
        param.append(PREPAY_REQ_PARAM4).append(price);
        param.append(PREPAY_REQ_PARAM5).append(wtType);
        param.append(PREPAY_REQ_PARAM6).append(priceCode);

        // A text reply with id 3004 then reaches handleTextDataReply, which removes the sent
        // prepays.
        MiddlewareProxy.request(FRAME_ID, 22307, getInstanceId(), param.toString());
    }

    /**
     * Builds the confirm dialog from a themed layout; the OK button sends and the cancel button
     * only closes the dialog.
     */
    private void showConfirmDiaolog() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_prepay_dialog, null);

        layout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color2 = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        ((TextView) layout.findViewById(com.mylibrary.R.id.dialog_title)).setTextColor(color);
        ((TextView) layout.findViewById(R.id.tv_content)).setTextColor(color);
        layout.findViewById(R.id.iv1).setBackgroundColor(color2);
        layout.findViewById(R.id.iv2).setBackgroundColor(color2);

        HexinDialog dialog = DialogFactory.createStyledViewDialog(getContext(), layout);

        // selectCount counts checked prepays, not the orders sent; a prepay with wtCounts 3 counts
        // once.
        int selectCount = 0, piCounts = 0;
        for (Prepay prepay : datas) {
            if (prepay.isChecked) {
                selectCount++;
                piCounts += prepay.wtCounts;
            }
        }
        String s = String.format("您已选择%d笔预埋单，确认发送委托请求吗？", selectCount);
        ((TextView) layout.findViewById(R.id.tv_content)).setText(s);
        layout.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送预排单
                sendPrepay();
                // The request is sent before the dialog closes, and closing it makes the send
                // button clickable again.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        layout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The dismiss listener undoes the setClickable(false) from onClick. If no dialog was
        // created, the button is restored at once so it does not stay dead.
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    btnSend.setClickable(true);
                }
            });
            dialog.show();
        } else {
            btnSend.setClickable(true);
        }
    }
}
