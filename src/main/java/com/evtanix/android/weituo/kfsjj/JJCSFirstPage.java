/*
 * Shows a fund-supermarket menu as a ListView built from two parallel resource arrays, titles and
 * page ids, paired by index. onPageFinishInflate runs init to build the list, and onForeground
 * runs initTheme, which uses the ListView that init found, so init must come first. Rows with page
 * id 0 are disabled section headers drawn with a label layout. Tapping any other row builds an
 * EQGotoFrameAction for its id and passes it to MiddlewareProxy.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 基金超市首页
 */
public class JJCSFirstPage extends LinearLayout implements Component, ComponentContainer, AdapterView.OnItemClickListener {

    public ListView lv;

    /**
     * The id at the same index is the page each title opens, and 0 marks a header row.
     */
    public String[] jjcsPageTitle;

    public int[] jjcsPageId;

    public MyAdapter adapter;

    public Button btnMore;//更多

    public JJCSFirstPage(Context context) {
        super(context);
    }

    public JJCSFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        lv = (ListView) findViewById(R.id.jjcs_firstpage_lv);
        lv.setOnItemClickListener(this);
        Resources res = getContext().getResources();
        jjcsPageTitle = res.getStringArray(R.array.jjcs_firstpage_title);
        jjcsPageId = res.getIntArray(R.array.jjcs_firstpage_id);

        // The loop runs over the title count, so a shorter id array makes the read throw
        // ArrayIndexOutOfBoundsException.
        int length = jjcsPageTitle.length;
        JJCSPageItem[] items = new JJCSPageItem[length];
        for (int i = 0; i < length; i++) {
            items[i] = new JJCSPageItem(jjcsPageTitle[i], jjcsPageId[i]);
        }

        adapter = new MyAdapter();
        adapter.setItems(items);
        lv.setAdapter(adapter);
    }

    /**
     * Applies theme colors to the page background, list background and divider, then calls
     * invalidateViews so rows already shown are redrawn, because getView reads theme colors only
     * when it builds a row.
     */
    private void initTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(bgColor);
        lv.setBackgroundColor(bgColor);
        lv.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));

        lv.invalidateViews();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {}

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        TextView kfsFound = TitleBarViewBuilder.createTitleTextView(getContext(), "基金超市");
        title.setCenterView(kfsFound);
        return title;
    }

    @Override
    public void onActivity() {}

    @Override
    public void onBackground() {}

    /**
     * Runs on each return to the foreground, so a theme change made while away is shown.
     */
    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onRemove() {}

    @Override
    public void lock() {}

    @Override
    public void unlock() {}

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {}

    @Override
    public void onComponentContainerForeground() {}

    @Override
    public void onComponentContainerRemove() {}

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
        JJCSPageItem pageItem = (JJCSPageItem) adapter.getItem(pos);
        int pageId = pageItem.pageId;
        EQGotoFrameAction frameAction = new EQGotoFrameAction(0, pageId);
        // Ids 2642 and 2643 both open frame 2642, with an EQGotoParam carrying the chosen id. Any
        // other id opens its own frame.
        switch (pageId) {
            // 这两个页面都经由2642页面打开，目标页通过参数传入
            case 2642:
            case 2643: {
                EQGotoParam param = new EQGotoParam(5, pageId);
                frameAction.setGotoFrameId(2642);
                frameAction.setParam(param);
                break;
            }
        }
        // Header rows are already disabled by MyAdapter.isEnabled, and this check also keeps an id
        // of 0 from being dispatched.
        if (pageId != 0) {
            MiddlewareProxy.executorAction(frameAction);
        }
    }

    /**
     * The list is built only here, after inflation, because init looks up its ListView by id.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        init();
    }

    /**
     * Backs the ListView with an ArrayList of JJCSPageItem, and a row's item id is its position.
     */
    public class MyAdapter extends BaseAdapter {

        public ArrayList<JJCSPageItem> mlist;

        public MyAdapter() {
            super();
            mlist = new ArrayList<JJCSPageItem>();
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int pos) {
            return mlist.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Inflates a new row on every call without using convertView, and picks the header or menu
         * layout by pageId.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            JJCSPageItem item = mlist.get(pos);
            if (item.pageId == 0) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.view_teji_title_label, parent, false);
                TextView title_teji = (TextView) layout.findViewById(R.id.teji_title_label);
                title_teji.setText(item.title);
                title_teji.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                layout.setTag("" + pos);
                return layout;
            }
            View layout = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_firstpage_list_item, parent, false);
            TextView tv = (TextView) layout.findViewById(R.id.menu_name);
            tv.setText(item.title);
            layout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            return layout;
        }

        /**
         * Headers (pageId 0) return false, so the list treats them as not clickable.
         */
        @Override
        public boolean isEnabled(int position) {
            return mlist.get(position).pageId == 0 ? false : true;
        }

        /**
         * A null array leaves the current list in place. Otherwise the list is replaced by the
         * array's items in order and the view is told to refresh.
         */
        public void setItems(JJCSPageItem[] items) {
            if (items != null) {
                ArrayList<JJCSPageItem> list = new ArrayList<JJCSPageItem>();
                for (int i = 0; i < items.length; i++) {
                    list.add(items[i]);
                }
                mlist = list;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * One menu row: its display title and the frame id it opens, or 0 for a header.
     */
    public class JJCSPageItem {
        public String title;

        public int pageId;

        public JJCSPageItem(String title, int pageId) {
            super();
            this.title = title;
            this.pageId = pageId;
        }

    }
}
