/*
 * Shows an expandable list of help entries read from the asset wt_help.xml. Each time the page
 * comes to the foreground the file is parsed again into wtList, a new HelpAdapter is bound, and
 * the list styling is applied. Tapping an entry expands it and collapses the entry expanded
 * before, using lastPosition to remember which one that was. Collapsed entries longer than
 * DISPLAY_WORDS characters are cut short with a "detail" suffix.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.RuntimeParam;

/**
 * 帮助列表
 */
public class WeiTuoHelpList extends LinearLayout implements Component {

    /**
     * 帮助内容列表
     */
    public ListView wtHelpList = null;

    /**
     * 每个帮助的显示字数
     */
    public static final int DISPLAY_WORDS = 35;

    public WeiTuoHelpList(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Replaced by a new list at each parse; if the asset cannot be opened the previous list is
     * kept.
     */
    public ArrayList<HelpItem> wtList = null;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * 初始化列表控件
     */
    private void initView() {
        wtHelpList = (ListView) findViewById(R.id.wt_listview);
    }

    /**
     * Index of the entry expanded last, or -1; it is kept across reparses, so it can point past a
     * shorter new list.
     */
    public int lastPosition = -1;

    @Override
    public void onForeground() {

        // Parsing runs on the calling thread each time the page returns, so entries reset to
        // collapsed.
        parseOrderHelpXML();

        if (wtList == null || wtList == null) {
            return;
        }

        final HelpAdapter helpAdapter = new HelpAdapter();
        wtHelpList.setAdapter(helpAdapter);
        wtHelpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Guards against taps landing outside the current list.
                if (wtList == null || wtList.size() <= position || position == -1) {
                    return;
                }

                final HelpItem item = wtList.get(position);

                // 当前item是否是激活状态
                if (position == lastPosition) {
                    // 状态反转
                    item.collapsed = !item.collapsed;
                }
                else {
                    // 普通状态，第一次调出，没有上一次激活，同一项不用重置状态
                    item.collapsed = false;
                    // Bounds check covers a lastPosition left over from a longer earlier list.
                    if (lastPosition != -1 && lastPosition < wtList.size()) {
                        HelpItem lastItem = wtList.get(lastPosition);
                        lastItem.collapsed = true;
                    }
                    // Only a tap on a new entry moves lastPosition; tapping the same entry again
                    // just toggles it.
                    lastPosition = position;
                }
                // Redraws all rows so both the newly expanded and the collapsed entry update.
                helpAdapter.notifyDataSetChanged();
            }

        });
        wtHelpList.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        wtHelpList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));
        wtHelpList.setDividerHeight(1);
    }

    /**
     * 帮助条目
     */
    public class HelpItem {

        /**
         * 主题
         */
        public String name = "null";

        /**
         * 内容
         */
        public String content = "null";

        /**
         * 是否是收起状态
         */
        public boolean collapsed = true;

        /**
         * Every entry starts collapsed; the third argument is not stored.
         */
        public HelpItem(String name, String content, boolean b) {
            this.name = name;
            this.content = content;
        }

    }

    /**
     * 帮助列表adapter
     */
    public class HelpAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows while no list has been parsed.
            return wtList == null ? 0 : wtList.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns Integer 0 instead of an item for a position past the end.
            return wtList == null || wtList.size() <= position ? Integer.valueOf(0) : wtList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (wtList != null && wtList.size() > position) {

                // 未使用缓存
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.view_wt_help_item, null);
                }

                TextView name = (TextView) convertView.findViewById(R.id.help_name);
                name.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                TextView content = (TextView) convertView.findViewById(R.id.help_content);
                content.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));

                HelpItem item = wtList.get(position);
                String contentStr = item.content;
                String viewContent = null;
                // 是否是收起状态
                if (item.collapsed && contentStr.length() > DISPLAY_WORDS) {
                    // Example: with 50 characters, a collapsed entry shows the first 35 plus the
                    // wt_detail string.
                    viewContent = contentStr.substring(0, DISPLAY_WORDS) + getContext().getResources().getString(R.string.wt_detail);
                }
                else {
                    // Expanded entries, and any entry of 35 characters or fewer even when
                    // collapsed, show the full trimmed text plus wt_breviary.
                    viewContent = contentStr.trim() + getContext().getResources().getString(R.string.wt_breviary);
                }
                name.setText(item.name);
                content.setText(viewContent + "\n");
            }

            // 使用position为每一个item添加tag
            convertView.setTag(String.valueOf(position));
            return convertView;
        }
    }

    /**
     * parse xml
     */
    private void parseOrderHelpXML() {

        InputStream inputStream = null;
        try {

            // A missing asset makes open throw; the stack trace is printed and the method returns
            // below without touching wtList.
            inputStream = getContext().getAssets().open("wt_help.xml");
            
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStream == null) {
            return;
        }

        XmlPullParser parser = Xml.newPullParser();

        // 设置parser的输入流，传入xml文件
        try {
            parser.setInput(inputStream, "UTF-8");
            // 获取解析到的当前标签的类型
            int event = parser.getEventType();
            String name = null;
            String content = null;
            HelpItem item = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                // 判断解析的标签类型
                switch (event) {

                    case XmlPullParser.START_DOCUMENT:
                        // A fresh list per parse, so entries never pile up across foregrounds.
                        wtList = new ArrayList<HelpItem>();
                        break;
                    case XmlPullParser.START_TAG:
                        // The help tag itself is skipped; only its name and content children are
                        // read, and nextText moves the parser to their end tags.
                        if (!"help".equals(parser.getName())) {

                            if ("name".equals(parser.getName())) {
                                name = parser.nextText();
                            }
                            else if ("content".equals(parser.getName())) {
                                content = parser.nextText();
                            }

                        }
                        // An item is built once both texts are set, e.g. after the content tag of
                        // <help><name>A</name><content>B</content></help>.
                        if (name != null && content != null) {
                            item = new HelpItem(name, content, true);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                // 一条帮助解析完成后加入列表
                if ("help".equals(parser.getName()) && item != null) {

                    // Checked on every event, so this fires at the closing help tag once an item
                    // is ready; resetting the fields below stops one entry's text leaking into the
                    // next.
                    wtList.add(item);

                    item = null;
                    name = null;
                    content = null;
                }
                event = parser.next();
            }

        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Closes the asset stream whether parsing succeeded or threw.
            FileUtils.close(inputStream);
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String tabNotifyMisObj) {

        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onBackground() {

    }

}
