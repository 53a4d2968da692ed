/*
 * Shows a list of help entries for Hong Kong and US stock trading. Each entry has a title and a
 * body, and the body expands or collapses when its row is tapped. Each time onForeground runs, it
 * parses the wt_help.xml asset into wtList, attaches a new HelpAdapter to the ListView found after
 * inflation, and installs a click listener. The adapter and the listener share wtList and
 * lastPosition, so a tap changes an item's collapsed flag and then refreshes the list.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.evtanix.plat.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.IoUtils;
import unnamed.RuntimeParam;

/**
 * 港美股交易常见问题
 */

public class HkUsHelpList extends LinearLayout implements Component {
    /**
     * A collapsed body longer than this many Java chars is cut to this length before the expand
     * label is added.
     */
    public static final int DISPLAY_WORDS = 35; // 显示字数

    public ListView wtHelpList = null;
    public ArrayList<HelpItem> wtList = null;
    /**
     * Index of the row that was last expanded through a tap, or -1 if no row has been tapped yet.
     */
    public int lastPosition = -1;

    public class HelpAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return wtList == null ? 0 : wtList.size();
        }

        @Override
        public Object getItem(int position) {
            return (wtList != null && wtList.size() > position) ?
                    wtList.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For positions with no backing item, the recycled view is only re-tagged and returned
            // unchanged.
            if (wtList == null || wtList.size() <= position) {
                convertView.setTag(String.valueOf(position));
                return convertView;
            }

            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.view_wt_help_item, null);
            }

            TextView helpName = (TextView) convertView.findViewById(R.id.help_name);
            helpName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

            TextView helpContent = (TextView) convertView.findViewById(R.id.help_content);
            helpContent.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));

            // 设置内容, 伸缩, 间隔
            HelpItem item = wtList.get(position);
            String content = item.content;
            String details = null;
            // Example: a collapsed 50-char body shows its first 35 chars plus wt_detail. An
            // expanded body, or a collapsed one of 35 chars or fewer, shows the full trimmed text
            // plus wt_breviary.
            if (item.collapsed && (content.length() > DISPLAY_WORDS)) {
                details = content.substring(0, DISPLAY_WORDS);
                details += HkUsHelpList.this.getContext().getResources().getString(R.string.wt_detail);
            } else {
                details = content.trim();
                details += HkUsHelpList.this.getContext().getResources().getString(R.string.wt_breviary);
            }

            helpName.setText(item.title);
            helpContent.setText(details + "\n");

            // The position is stored as a String tag, so it is tied to whichever row is currently
            // using the recycled view.
            convertView.setTag(String.valueOf(position));
            return convertView;
        }
    }

    public HkUsHelpList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        // This runs from onFinishInflate, so the inflated children must include wt_listview, and
        // onForeground must not run before inflation.
        wtHelpList = (ListView) findViewById(R.id.wt_listview);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * 来自Assets
     */
    private void parseOrderHelpXML() {
        InputStream is = null;
        try {
            is = getContext().getAssets().open("wt_help.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the asset cannot be opened, wtList keeps whatever value it had before.
        if (is == null) {
            return;
        }

        XmlPullParser xmlParser = Xml.newPullParser();
        try {
            xmlParser.setInput(is, "UTF-8");
            int eventType = xmlParser.getEventType();
            String name = null;
            String content = null;
            HelpItem item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: // 文档开始事件
                        // A fresh list is created at the start of every parse, so repeated
                        // foregrounding replaces entries instead of appending to them.
                        wtList = new ArrayList<HelpItem>();
                        break;
                    case XmlPullParser.START_TAG: // 元素开始事件
                        if (!("help".equals(xmlParser.getName()))) {
                            if (("name".equals(xmlParser.getName()))) {
                                // nextText leaves the parser on the closing tag of name or
                                // content, so getName below still reports that child tag rather
                                // than help.
                                name = xmlParser.nextText();
                            } else if (("content".equals(xmlParser.getName()))) {
                                content = xmlParser.nextText();
                            }
                        }

                        // An item is built only after both a name and a content have been read,
                        // which normally happens at the content start tag.
                        if (name == null || content == null) {
                            break;
                        }

                        item = new HelpItem(name, content, true);
                        break;
                    case XmlPullParser.END_TAG: // 元素结束事件
                        break;
                }

                // This is reached on the help end tag. The finished item is stored, and name and
                // content are cleared, so the next help needs both children again. A help with
                // only one of them adds nothing.
                if (("help".equals(xmlParser.getName())) && (item != null)) {
                    wtList.add(item);
                    name = content = null;
                    item = null;
                }

                eventType = xmlParser.next(); // 获取下一个事件类型
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(is);
        }
    }

    public class HelpItem {
        public String title = "null";
        public String content = "null";
        public boolean collapsed = true;

        /**
         * New items always start collapsed, because the field initializer sets collapsed to true.
         */
        public HelpItem(String n, String c, boolean b) {
            this.title = n;
            this.content = c;
        }
    }

    @Override
    public void onForeground() {
        // The XML is parsed again each time the view comes to the foreground, so all items are
        // reset to collapsed.
        parseOrderHelpXML();

        if ((wtList == null) || (wtList == null)) {
            return;
        }
        // A new adapter is created each time, and the click listener captures it so it can call
        // notifyDataSetChanged.
        final HelpAdapter helpAdapter = new HelpAdapter();
        wtHelpList.setAdapter(helpAdapter);

        wtHelpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ((wtList != null) && (wtList.size() > position) && (position != -1)) {
                    HelpItem item = wtList.get(position);
                    // The list works like an accordion. Example: tapping row 2 expands it. Tapping
                    // row 5 then expands row 5 and collapses row 2. Tapping row 5 again collapses
                    // it, and lastPosition stays 5.
                    if (position == lastPosition) {
                        item.collapsed = !item.collapsed;
                    } else {
                        item.collapsed = false;
                        // The size check keeps an index left over from a shorter, reparsed list
                        // from being used.
                        if ((lastPosition != -1) && (lastPosition < wtList.size())) {
                            wtList.get(lastPosition).collapsed = true;
                        }
                        lastPosition = position;
                    }
                    helpAdapter.notifyDataSetChanged();
                }
            }
        });

        wtHelpList.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        Drawable dividerDrawable = new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color));
        wtHelpList.setDivider(dividerDrawable);
        // The divider is one pixel tall and its color comes from the current theme.
        wtHelpList.setDividerHeight(1);

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }
}
