/*
 * Reads a .uires XML asset with a pull parser into a ParseResult of page and menu nodes. The
 * public parse opens the asset and turns I/O, XML and number errors into a null result. The
 * private parse walks the events and tracks the currently open page and menu, so that subpage and
 * item tags attach to them. readPage, readCommon, resolveLayout and intAttr convert attributes
 * into node fields, and missing numeric attributes fall back to defaults.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.evtanix.lib.uiframework.node.EQMenuItemNode;
import com.evtanix.lib.uiframework.node.EQMenuNode;
import com.evtanix.lib.uiframework.node.EQPageNode;
import com.evtanix.lib.uiframework.node.EQSubPageNode;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 解析assets下的界面配置文件（.uires，XML）。
 * <pre>
 * &lt;uires default="首页别名"&gt;
 *   &lt;page id="2201" alias="selfcode" class="类名" layout="布局名或id" type="页面类型"
 *         queue="队列id" focus="默认子页序号" stacklevel="栈层级" style="样式位"
 *         text="标题" cbas="统计id" extra="a=1|b=2" default="true"&gt;
 *     &lt;subpage id="2202" linkid="1" text="标题" /&gt;
 *   &lt;/page&gt;
 *   &lt;menu id="1000" focus="0" text="标题"&gt;
 *     &lt;item id="2201" linkid="0" list="2201,2205-2210" text="标题" /&gt;
 *   &lt;/menu&gt;
 * &lt;/uires&gt;
 * </pre>
 * 读不到或格式不对时返回null。
 */
public class NodeParser {

    /**
     * Tag names compared with the current element; other tags below the root are skipped.
     */
    private static final String TAG_PAGE = "page";
    private static final String TAG_SUB_PAGE = "subpage";
    private static final String TAG_MENU = "menu";
    private static final String TAG_ITEM = "item";

    private NodeParser() {
    }

    public static ParseResult parse(Context context, String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            // Naming UTF-8 here overrides any encoding the parser would otherwise detect from the
            // stream.
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            return parse(context, parser);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // Integer.decode and parseInt in the helpers throw this on a malformed number such as
            // id="12a", and the half-built result is then discarded.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only after an exception, by which time finally has closed the stream.
        return null;
    }

    private static ParseResult parse(Context context, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        ParseResult result = new ParseResult();
        EQPageNode page = null;
        EQMenuNode menu = null;
        // Counts the elements currently open; a value of 1 means the root element, whatever its
        // tag name.
        int depth = 0;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                depth++;
                String name = parser.getName();
                if (depth == 1) {
                    // The root's default sets the start alias. A page marked default overrides it,
                    // because pages are read after the root.
                    String defaultAlias = parser.getAttributeValue(null, "default");
                    if (!TextUtils.isEmpty(defaultAlias)) {
                        result.defaultPageAlias = defaultAlias;
                    }
                } else if (TAG_PAGE.equals(name)) {
                    page = readPage(context, parser);
                    // A later page with the same id replaces the earlier page in pageNodes.
                    result.pageNodes.put(page.getId(), page);
                    // A page without an alias can be found only by id, and its default flag is
                    // ignored.
                    if (!TextUtils.isEmpty(page.getAlias())) {
                        result.pageNodesByAlias.put(page.getAlias(), page);
                        // Only the exact lowercase string "true" marks the default page.
                        if ("true".equals(parser.getAttributeValue(null, "default"))) {
                            result.defaultPageAlias = page.getAlias();
                        }
                    }
                } else if (TAG_SUB_PAGE.equals(name) && page != null) {
                    // A subpage outside any page is dropped because page is null at that point.
                    EQSubPageNode subPage = new EQSubPageNode();
                    readCommon(subPage, parser);
                    // The short cast keeps the low 16 bits, so 40000 becomes -25536; queue in
                    // readPage behaves the same way.
                    subPage.setLinkId((short) intAttr(parser, "linkid", 0));
                    // Creates the list on the first subpage if the node has none yet.
                    if (page.getSubPageList() == null) {
                        page.setSubPageList(new ArrayList<EQSubPageNode>());
                    }
                    page.getSubPageList().add(subPage);
                } else if (TAG_MENU.equals(name)) {
                    // Each menu starts with a new empty item list, so the item branch can add to
                    // it without a null check; a repeated menu id replaces the earlier menu.
                    menu = new EQMenuNode();
                    readCommon(menu, parser);
                    menu.setFocus(intAttr(parser, "focus", 0));
                    menu.setMenuItemList(new ArrayList<EQMenuItemNode>());
                    result.menuNodes.put(menu.getId(), menu);
                } else if (TAG_ITEM.equals(name) && menu != null) {
                    // An item outside a menu is dropped because menu is null at that point.
                    EQMenuItemNode item = new EQMenuItemNode();
                    readCommon(item, parser);
                    item.setLinkId((short) intAttr(parser, "linkid", 0));
                    String list = parser.getAttributeValue(null, "list");
                    // Stores the list text as written, for example "2201,2205-2210", without
                    // expanding it; a missing attribute becomes an empty string.
                    item.setList(list == null ? "" : list);
                    menu.getMenuItemList().add(item);
                }
            } else if (event == XmlPullParser.END_TAG) {
                // Closing a page or menu clears the current parent, so a later subpage or item
                // cannot attach to it.
                depth--;
                String name = parser.getName();
                if (TAG_PAGE.equals(name)) {
                    page = null;
                } else if (TAG_MENU.equals(name)) {
                    menu = null;
                }
            }
            // Text and other event kinds fall through the branches above and are skipped.
            event = parser.next();
        }
        return result;
    }

    private static EQPageNode readPage(Context context, XmlPullParser parser) {
        EQPageNode page = new EQPageNode();
        readCommon(page, parser);
        String type = parser.getAttributeValue(null, "type");
        if (!TextUtils.isEmpty(type)) {
            // Integer.decode accepts decimal, hex with 0x and octal with a leading 0, so "0x10"
            // gives 16 and "010" gives 8.
            page.setType(Integer.decode(type));
        }
        String alias = parser.getAttributeValue(null, "alias");
        // A missing alias or class becomes an empty string, never null.
        page.setAlias(alias == null ? "" : alias);
        String className = parser.getAttributeValue(null, "class");
        page.setClassName(className == null ? "" : className);
        page.setLayout(resolveLayout(context, parser.getAttributeValue(null, "layout")));
        page.setQueueId((short) intAttr(parser, "queue", 0));
        page.setFocus(intAttr(parser, "focus", 0));
        page.setStackLevel(intAttr(parser, "stacklevel", 0));
        page.setStyleId(intAttr(parser, "style", 0));
        return page;
    }

    /**
     * 各节点共有的id、标题、统计id和扩展字段
     */
    private static void readCommon(EQNode node, XmlPullParser parser) {
        // A missing id defaults to 0.
        node.setId(intAttr(parser, "id", 0));
        String text = parser.getAttributeValue(null, "text");
        // text, cbas and extra are set only when present; otherwise the node keeps its own initial
        // values.
        if (text != null) {
            node.setText(text);
        }
        String cbas = parser.getAttributeValue(null, "cbas");
        if (cbas != null) {
            node.setCbasId(cbas);
        }
        String extra = parser.getAttributeValue(null, "extra");
        if (extra != null) {
            node.setExtraField(extra);
        }
    }

    /**
     * 布局可写资源id（数字）或布局名
     */
    private static int resolveLayout(Context context, String layout) {
        if (TextUtils.isEmpty(layout)) {
            return 0;
        }
        // A digits-only value is used directly as a resource id, so "123" gives 123; a number too
        // large for int throws NumberFormatException, and the public parse then returns null.
        if (TextUtils.isDigitsOnly(layout)) {
            return Integer.parseInt(layout);
        }
        // Any other value is looked up as a layout name in the app package; an unknown name gives
        // 0, the same as no layout.
        return context.getResources().getIdentifier(layout, "layout", context.getPackageName());
    }

    private static int intAttr(XmlPullParser parser, String name, int defValue) {
        String value = parser.getAttributeValue(null, name);
        // The emptiness check runs before trim, so a value made only of spaces reaches decode as
        // an empty string and throws.
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        // Trimming lets " 12 " decode as 12; a sign and a hex prefix are also accepted, so "-0x1"
        // gives -1.
        return Integer.decode(value.trim());
    }
}
