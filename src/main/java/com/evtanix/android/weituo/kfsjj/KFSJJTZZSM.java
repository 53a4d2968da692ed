/*
 * Shows a list of text entries taken from a runtime parameter map, each with a tick icon, and
 * enables the confirm button only once every entry is ticked. init runs from onPageFinishInflate
 * and binds the views and the adapter. parseRuntimeParam then stores the map and triggers
 * analysisExtendData, which splits the text into entries and resets every tick. mSelect and
 * mSelectNum are shared by the adapter, the per-row icon listener and the title bar toggle, which
 * must keep the count, the button state and the toggle text consistent. Pressing the button sends
 * mFlag back through the middleware and goes back one step.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.base.InteractManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.ParamHolder;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 构造交易手工确认续作
 */
public class KFSJJTZZSM extends RelativeLayout implements Component, ComponentContainer, View.OnClickListener {

    /**
     * Header text read from the TITLETIP_KEY entry of extendMap.
     */
    public String mTtileTip;
    public TextView mTvTitleTip;
    /**
     * 请确认信息
     */
    public TextView mTvComfirmTip;
    /**
     * 确定按钮
     */
    public Button mBtn;
    /**
     * 确定栏 选中条目
     */
    public TextView mTvSelectNum;
    /**
     * 确定栏 总共条目
     */
    public TextView mTvTolNum;
    /**
     * 列表
     */
    public ListView mList;

    /**
     * The title bar toggle compares its current text with ALL_SELECT to decide whether to tick or
     * clear all, so these labels also act as its state.
     */
    public static final String ALL_SELECT = "全选";
    public static final String ALL_CANCEL = "取消";
    public HashMap<String, String> extendMap;

    public String mButtonTx;

    public String mContent;

    public static final String TITLETIP_KEY = "abstract";//构造中抬头提示语
    public static final String BUTTONTX_KEY = "checktext";//构造中按钮提示语
    public static final String CONTENT_KEY = "text";
    /**
     * String.split takes a regex, so the pipes are escaped to match a literal "||". For example,
     * "A||B||C" gives three entries.
     */
    public static final String CONTENTSPLIT_KEY = "\\|\\|";
    public static final String FLAG_KEY = "next_flag";
    /**
     * Key under which mFlag is put into the confirm request.
     */
    public static final int FLAG_REQ_KEY = 36721;

    public static final int HANDLER_UPDATE_ID = 0;
    /**
     * 正常完成流程 需要返回的标识
     */
    public String mFlag;

    /**
     * 所选条目
     */
    public int mSelectNum;

    public String[] mContentstr;

    /**
     * Tick state per entry (1 ticked, 0 not), indexed like mContentstr and rebuilt on every parse.
     */
    public int[] mSelect;

    public MyListAdapter mListAdapter;

    public MyHandler mMyHandler;

    /**
     * Child views are looked up later in init, so the view fields stay null until
     * onPageFinishInflate has run.
     */
    public KFSJJTZZSM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        mMyHandler = new MyHandler();
        mTvTitleTip = (TextView) findViewById(R.id.tv_headtip);
        mTvComfirmTip = (TextView) findViewById(R.id.tv_comfirmtip);
        mBtn = (Button) findViewById(R.id.btn_comfirm);
        mBtn.setOnClickListener(this);
        mTvSelectNum = (TextView) findViewById(R.id.tv_selectnumtip);
        mTvTolNum = (TextView) findViewById(R.id.tv_tolnumtip);
        mList = (ListView) findViewById(R.id.lv_content);
        mListAdapter = new MyListAdapter(getContext());
        mList.setAdapter(mListAdapter);
    }


    @Override
    public void onClick(View v) {
        // The button is only enabled once all entries are ticked. The flag goes to the current
        // request's frame id and first page id.
        RequestParams request = new RequestParams();
        request.put(FLAG_REQ_KEY, mFlag);
        MiddlewareProxy.request(InteractManager.getInstance().getCurrentRequest().getFrameId(), InteractManager.getInstance().getCurrentRequest().getPageIdList().get(0), InteractManager.getInstance().getInstanceId(), request.parseString());
        // After the request is sent, the view steps back one level.
        MiddlewareProxy.executorAction(new EQBackAction(1));
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleBarStruct = new TitleStruct();
        // The toggle starts as ALL_SELECT because a fresh parse leaves every entry unticked.
        final View view = TitleBarViewBuilder.buildMiddleTextView(getContext(), ALL_SELECT);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // After a tap, the text switches to the other label so that the next tap does the
                // opposite action.
                if (ALL_SELECT.equals(tv.getText())) {
                    updataSelectAll(true);
                    tv.setText(ALL_CANCEL);
                } else {
                    updataSelectAll(false);
                    tv.setText(ALL_SELECT);
                }
                titleBarStruct.setRightView(tv);
            }
        });
        titleBarStruct.setRightView(view);
        return titleBarStruct;
    }

    /**
     * This returns early before any data has been parsed. Otherwise it sets every entry. For
     * example, ticking all of three entries sets mSelectNum to 3 and enables the button.
     */
    private void updataSelectAll(boolean checked) {
        if (mSelect == null) {
            return;
        }
        if (checked) {
            for (int i = 0; i < mSelect.length; i++) {
                mSelect[i] = 1;
            }
            mSelectNum = mSelect.length;
            setButtonEnable(true);
        } else {
            for (int i = 0; i < mSelect.length; i++) {
                mSelect[i] = 0;
            }
            mSelectNum = 0;
            setButtonEnable(false);
        }
        // The label shows the new count through the format string resource.
        mTvSelectNum.setText(String.format(getResources().getString(R.string.construct_itembyitem_comfirm_nums), mSelectNum));
        mListAdapter.notifyDataSetChanged();
    }


    /**
     * 设置确定按钮背景色控制事件
     */
    public void setButtonEnable(boolean btnEnalbe) {
        // Besides enabling, the background is swapped between the themed red and disabled
        // drawables.
        mBtn.setEnabled(btnEnalbe);
        if (btnEnalbe) {
            mBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
        } else {
            mBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_disable));
        }
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {
        // This drops any messages still queued on the handler.
        mMyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // Only this value type is handled, and other parameters are ignored.
        if (data.getValueType() == 71) {
            ParamHolder paramholder = (ParamHolder) data.getValue();
            extendMap = paramholder.getExtendMap();
            Message msg = Message.obtain();
            msg.what = HANDLER_UPDATE_ID;
            // Because handleMessage is called directly rather than sent, parsing runs at once on
            // the caller's thread.
            mMyHandler.handleMessage(msg);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        init();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_UPDATE_ID) {
                analysisExtendData();
            }
        }
    }

    /**
     * 对extendData数据进行解析
     */
    private void analysisExtendData() {
        if (extendMap != null) {
            mTtileTip = extendMap.get(TITLETIP_KEY);
            mContent = extendMap.get(CONTENT_KEY);
            mButtonTx = extendMap.get(BUTTONTX_KEY);
            mFlag = extendMap.get(FLAG_KEY);
            // When the text key is missing, the previous entries are kept, or an empty array is
            // used if none exist yet.
            if (mContent != null)
                mContentstr = mContent.split(CONTENTSPLIT_KEY);
            else if (mContentstr == null)
                mContentstr = new String[0];

            int lenth = mContentstr.length;
            // A fresh all-zero array means nothing is ticked, so the count and button are reset too.
            mSelect = new int[lenth];
            mSelectNum = 0;
            setButtonEnable(false);
            mListAdapter.setData(mContentstr);
            mTvTitleTip.setText(mTtileTip);
            // The selected count is shown as zero to match the freshly cleared mSelect.
            mTvSelectNum.setText(String.format(getResources().getString(R.string.construct_itembyitem_comfirm_nums), "0"));
            mTvTolNum.setText(String.format(getResources().getString(R.string.construct_itembyitem_tol_nums), mContentstr.length));
            mBtn.setText(mButtonTx);
        }
    }

    /**
     * Sets the text of every TextView in the title bar's right container: true gives ALL_SELECT
     * and false gives ALL_CANCEL.
     */
    private void changeTitlebarRightView(boolean changed) {
        ViewGroup virulgroup = MiddlewareProxy.getTitleBar().getRightContainer();
        int count = virulgroup.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View v = virulgroup.getChildAt(i);
                if (v instanceof TextView) {
                    if (changed) {
                        ((TextView) v).setText(ALL_SELECT);
                    } else {
                        ((TextView) v).setText(ALL_CANCEL);
                    }
                }
            }
        }
    }

    public class MyListAdapter extends BaseAdapter {
        public String[] items;

        public Context context;

        public MyListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Until setData is called, the list is empty.
            return items == null ? 0 : items.length;
        }

        @Override
        public String getItem(int position) {
            // Returns an empty string before any data is set.
            return items == null ? "" : items[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Not reached in practice, because getCount returns 0 while items is null.
            if (items == null) {
                return null;
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_construct_comfirm_itembyitem_item, parent, false);
                holder = new ViewHolder();
                holder.textContent = (TextView) convertView.findViewById(R.id.tv_textcontent);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new listener is set on every bind because recycled rows can show a different
            // position.
            holder.checkIcon.setOnClickListener(new MyImageOnClickListener(position));
            // Text and icon are only set when both items and mSelect cover this position.
            if (items != null && items.length > position && mSelect != null && mSelect.length > position) {
                holder.textContent.setText(items[position]);
                if (mSelect[position] == 0) {
                    // The icon's tag mirrors mSelect, and the click listener reads the tag to tell
                    // the current state.
                    holder.checkIcon.setTag(0);
                    holder.checkIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
                } else {
                    holder.checkIcon.setTag(1);
                    holder.checkIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
                }
            }

            return convertView;
        }

        public void setData(String[] items) {
            this.items = items;
            notifyDataSetChanged();
        }


        public class ViewHolder {
            public TextView textContent;
            public ImageView checkIcon;
        }

    }

    public class MyImageOnClickListener implements OnClickListener {
        /**
         * Index into mSelect for the row this listener was bound to.
         */
        public int positon;

        public MyImageOnClickListener(int positon) {
            super();
            this.positon = positon;
        }


        @Override
        public void onClick(View v) {
            int isOne = 0;

            ImageView img = (ImageView) v;
            // A tag of 0 means the entry is unticked, so this tap ticks it.
            if ((Integer) v.getTag() == 0) {
                isOne = 1;
                mSelect[positon] = isOne;
                v.setTag(isOne);
                mSelectNum += 1;
                // With three entries, ticking the third makes the count 3. That enables the button
                // and switches the title toggle to ALL_CANCEL.
                if (mSelectNum == mSelect.length) {
                    setButtonEnable(true);
                    changeTitlebarRightView(false);
                }
                img.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
            } else {
                // This is checked before decrementing, so the toggle returns to ALL_SELECT only
                // when every entry was ticked.
                if (mSelectNum == mSelect.length) {
                    changeTitlebarRightView(true);
                }
                mSelectNum -= 1;
                mSelect[positon] = isOne;
                v.setTag(isOne);
                // Any untick leaves at least one entry unticked, so the button is always disabled
                // here.
                setButtonEnable(false);
                img.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
            }

            // Both branches end by refreshing the selected-count label.
            mTvSelectNum.setText(String.format(getResources().getString(R.string.construct_itembyitem_comfirm_nums), mSelectNum));
        }
    }


}
