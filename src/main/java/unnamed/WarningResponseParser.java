/*
 * Parses alarm-related XML with Android's pull parser and keeps shared state in one lazily created
 * instance. getTemplates reads a bundled asset through parseTemplates. parseTemplates caches a
 * non-empty item list and sets the loaded flag, so later calls skip the asset. parseResult and
 * parseOrderDetail turn replies into result objects, whose success field stays -1 when no usable
 * value arrives. setCondition stores a selected alarm condition, and getCurrentCondition returns
 * it only when it matches the logged-in user's name. Parse errors are printed, and whatever was
 * built before the error is returned.
 */
package unnamed;

import android.util.Xml;

import com.evtanix.android.component.PrewraningAddCondition;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WarningResponseParser {
    /**
     * Element names that the parsers compare with equals, so matching is case-sensitive and
     * haveInput and retMsg must keep their mixed case.
     */
    public static final String TAG_BUY_TYPE = "buytype";
    public static final String TAG_CONTENT = "content";
    public static final String TAG_DELETE_ALARM = "deletealarm";
    public static final String TAG_ADD_ALARM = "addalarm";
    public static final String TAG_GET_ORDER_DETAIL = "getorderdetail";
    public static final String TAG_HAVE_INPUT = "haveInput";
    public static final String TAG_INCLUDE_MAX = "include_max";
    public static final String TAG_INCLUDE_MIN = "include_min";
    /**
     * Created on demand by getInstance; it is public and non-final, so it can also be assigned
     * directly.
     */
    public static WarningResponseParser instance;
    public static final String TAG_ITEM = "item";
    public static final String TAG_ITEM_NAME = "itemname";
    public static final String TAG_ITEM_TEXT = "itemtext";
    public static final String TAG_MONEY = "money";
    public static final String TAG_MSG = "msg";
    public static final String TAG_NEW_ID = "newid";
    public static final String TAG_RET_MSG = "retMsg";
    public static final String TAG_SET_ALARM_TYPE = "setalarmtype";
    public static final String TAG_SET_ALARM_VALUE = "setalarmvalue";
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_TITLE = "title";
    /**
     * Set only by a parse that yields at least one item, and null until then.
     */
    public ArrayList<TemplateItem> cachedTemplates = null;
    public PrewraningAddCondition.AlarmInfo selectedCondition;
    /**
     * Set to true together with cachedTemplates; once true, getTemplates returns the cache instead
     * of reading the asset, and nothing here sets it back.
     */
    public boolean loaded = false;

    /**
     * Result of parseOrderDetail. It is a non-static inner class, so each instance belongs to a
     * parser; success stays -1 and money stays 0 when the reply has no usable number.
     */
    public class WarningDeleteResult {
        public String buyType;
        public String content;
        public int money = 0;
        public int success = -1;
        public String title;

        public String getBuyType() {
            return this.buyType;
        }

        public String getContent() {
            return this.content;
        }

        public String getTitle() {
            return this.title;
        }

        public int getSuccess() {
            return this.success;
        }

        public int getMoney() {
            return this.money;
        }

        public void setContent(String str) {
            this.content = str;
        }

        public void setBuyType(String str) {
            this.buyType = str;
        }

        public void setTitle(String str) {
            this.title = str;
        }

        public void setSuccess(int nSuccess) {
            this.success = nSuccess;
        }

        public void setMoney(int money) {
            this.money = money;
        }
    }

    /**
     * Result of parseResult; success keeps -1 unless a numeric success element is read, and
     * message and newId stay null when their elements are absent.
     */
    public class WarningModifyResult {
        public String message;
        public String newId;
        public int success = -1;

        public String getMessage() {
            return this.message;
        }

        public String getNewId() {
            return this.newId;
        }

        public int getSuccess() {
            return this.success;
        }

        public void setMessage(String str) {
            this.message = str;
        }

        public void setNewId(String newId) {
            this.newId = newId;
        }

        public void setSuccess(int success) {
            this.success = success;
        }
    }

    /**
     * One template item from the templates asset. max and min default to the int limits 2147483647
     * and -2147483648 as doubles, so an item without include_max or include_min is bounded only by
     * that range; haveInput defaults to 0.
     */
    public class TemplateItem {
        public double max = 2.147483647E9d;
        public double min = -2.147483648E9d;
        public String name;
        public String text;
        public int haveInput;

        public TemplateItem() {
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getName() {
            return this.name;
        }

        public String getText() {
            return this.text;
        }

        public double getMax() {
            return this.max;
        }

        public double getMin() {
            return this.min;
        }

        public int getHaveInput() {
            return this.haveInput;
        }

        public void setText(String value) {
            this.text = value;
        }

        public void setHaveInput(int havaInput) {
            this.haveInput = havaInput;
        }

        public void setMax(double max) {
            this.max = max;
        }

        public void setMin(double min) {
            this.min = min;
        }

        /**
         * Leaves max and min at their int-range defaults.
         */
        public TemplateItem(String name, String text, int haveInput) {
            this.name = name;
            this.text = text;
            this.haveInput = haveInput;
        }
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so every caller
     * shares the template cache and the selected condition.
     */
    public static WarningResponseParser getInstance() {
        if (instance == null) {
            instance = new WarningResponseParser();
        }
        return instance;
    }

    /**
     * Stored as given; the user check happens only when it is read back in getCurrentCondition.
     */
    public void setCondition(PrewraningAddCondition.AlarmInfo condition) {
        this.selectedCondition = condition;
    }

    public PrewraningAddCondition.AlarmInfo getCurrentCondition() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Returns the stored condition only if a user exists and the condition's alarm id equals
        // that user's name with surrounding whitespace trimmed; for example, alarm id "abc"
        // matches user name " abc ". Otherwise it returns null, and the stored condition is kept.
        if (!(userInfo == null || this.selectedCondition == null || !this.selectedCondition.getAlarmId().equals(userInfo.getUserName().trim()))) {
            return this.selectedCondition;
        }
        return null;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Returns the cache once it is loaded; otherwise it reads the bundled asset through
     * parseTemplates. It returns null when there is no activity, the asset cannot be opened, or
     * the parse yields no items, and in those cases loaded stays false so the next call tries
     * again.
     */
    public ArrayList<TemplateItem> getTemplates() {
        ArrayList templates;
        if (this.loaded) {
            templates = this.cachedTemplates;
        } else {
            IOException e;
            templates = null;
            try {
                // Without an activity there are no assets to open, so control falls through to the
                // null return.
                if (MiddlewareProxy.getActivity() != null) {
                    InputStream in = MiddlewareProxy.getActivity().getAssets().open("stockprice_native_templates.xml");
                    try {
                        // The finally block closes the stream after parsing, whether
                        // parseTemplates returns normally or throws.
                        return parseTemplates(in);
                    } finally {
                        in.close();
                    }
                }
            } catch (IOException e2) {
                e = e2;
                e.printStackTrace();
                return templates;
            }
            return templates;
        }
        return templates;
    }

    /**
     * Returns the text of the first code element anywhere in the document and stops reading there.
     * It returns null if the stream is null, no code element exists, or the XML fails before one
     * is reached.
     */
    public String readCodeText(InputStream stream) {
        if (stream == null) {
            return null;
        }
        String codeString = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            int event = parser.getEventType();
            // Event 1 is END_DOCUMENT and event 2 is START_TAG; nextText reads the element's text
            // and moves the parser to its end tag.
            while (event != 1) {
                String name = parser.getName();
                switch (event) {
                    case 0:
                    default:
                        break;
                    case 2:
                        if ("code".equals(name)) {
                            codeString = parser.nextText();
                            return codeString;
                        }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return codeString;
    }

    /**
     * Builds one TemplateItem per item element: an item start tag opens a new item, child elements
     * fill it, and the item end tag adds it to the list. Child elements outside an item are read
     * and dropped. Every START_TAG branch ends in break, so case 2 never falls into the END_TAG
     * case.
     */
    public ArrayList<TemplateItem> parseTemplates(InputStream stream) {
        if (stream == null) {
            return null;
        }
        ArrayList<TemplateItem> tempList = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            TemplateItem tempItem = null;
            for (int event = parser.getEventType(); event != 1; event = parser.next()) {
                String name = parser.getName();
                switch (event) {
                    case 2:
                        if (TAG_ITEM.equals(name)) {
                            // A nested or unclosed item start replaces the pending item, so the
                            // earlier item is never added.
                            tempItem = new TemplateItem();
                            break;
                        }
                        if (TAG_ITEM_NAME.equals(name)) {
                            String tempName = parser.nextText();
                            if (tempItem != null) {
                                tempItem.setName(tempName);
                                break;
                            } else {
                                break;
                            }
                        } else if (TAG_ITEM_TEXT.equals(name)) {
                            String tempText = parser.nextText();
                            if (tempItem != null) {
                                tempItem.setText(tempText);
                                break;
                            } else {
                                break;
                            }
                        } else if (TAG_HAVE_INPUT.equals(name)) {
                            String text = parser.nextText();
                            // A non-numeric haveInput is printed and ignored, so the item keeps 0.
                            if (tempItem != null && text != null) {
                                try {
                                    tempItem.setHaveInput(Integer.parseInt(text));
                                    break;
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else if (TAG_INCLUDE_MIN.equals(name)) {
                            String text = parser.nextText();
                            // A bad bound is printed and skipped; for example,
                            // <include_min>abc</include_min> leaves min at -2147483648.
                            if (tempItem != null && text != null) {
                                try {
                                    tempItem.setMin(Double.parseDouble(text));
                                    break;
                                } catch (NumberFormatException e2) {
                                    e2.printStackTrace();
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else if (TAG_INCLUDE_MAX.equals(name)) {
                            String text = parser.nextText();
                            if (tempItem != null && text != null) {
                                try {
                                    tempItem.setMax(Double.parseDouble(text));
                                    break;
                                } catch (NumberFormatException e22) {
                                    e22.printStackTrace();
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    case 3:
                        // Case 3 is END_TAG. Only the item end tag commits the item, and clearing
                        // the slot afterwards means a stray child after it is dropped.
                        if (TAG_ITEM.equals(name) && tempItem != null) {
                            if (tempList == null) {
                                tempList = new ArrayList();
                            }
                            tempList.add(tempItem);
                            tempItem = null;
                            break;
                        }
                }
            }
        } catch (XmlPullParserException e3) {
            e3.printStackTrace();
        } catch (IOException e222) {
            e222.printStackTrace();
        }
        // Items parsed before a parse error are still kept
        if (tempList == null || tempList.size() <= 0) {
            return null;
        }
        this.cachedTemplates = tempList;
        this.loaded = true;
        return tempList;
    }

    /**
     * Any of setalarmvalue, retMsg, deletealarm, addalarm, setalarmtype or getorderdetail starts a
     * fresh WarningModifyResult and discards the previous one. msg, newid and success fill
     * whichever result is current, and those read before the first container are ignored. Parsing
     * runs to the end: for <retMsg><addalarm><success>1</success></addalarm></retMsg>, the retMsg
     * result is replaced at addalarm, and the returned object has success 1.
     */
    public WarningModifyResult parseResult(InputStream stream) {
        if (stream == null) {
            return null;
        }
        WarningModifyResult result = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            for (int event = parser.getEventType(); event != 1; event = parser.next()) {
                String name = parser.getName();
                switch (event) {
                    case 2:
                        if (!TAG_SET_ALARM_VALUE.equals(name) && !TAG_RET_MSG.equals(name)
                                && !TAG_DELETE_ALARM.equals(name) && !TAG_ADD_ALARM.equals(name)
                                && !TAG_SET_ALARM_TYPE.equals(name) && !TAG_GET_ORDER_DETAIL.equals(name)) {
                            if (TAG_MSG.equals(name)) {
                                String msg = parser.nextText();
                                if (result != null) {
                                    result.setMessage(msg);
                                }
                            } else if (TAG_NEW_ID.equals(name)) {
                                String newid = parser.nextText();
                                if (result != null) {
                                    result.setNewId(newid);
                                }
                            } else if (TAG_SUCCESS.equals(name)) {
                                String success = parser.nextText();
                                // Missing or empty success text is skipped, and non-numeric text
                                // is printed, so success stays -1 in both cases.
                                if (!(result == null || success == null || "".equals(success))) {
                                    try {
                                        result.setSuccess(Integer.parseInt(success));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // Fields set on the previous result are lost here, for example a msg
                            // read under retMsg before a nested addalarm.
                            result = new WarningModifyResult();
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e2) {
            e2.printStackTrace();
        } catch (IOException e22) {
            e22.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the same container scheme as parseResult, but setalarmvalue is not a container here, so
     * that element is only skipped. content, title, buytype, success and money fill the current
     * WarningDeleteResult.
     */
    public WarningDeleteResult parseOrderDetail(InputStream stream) {
        if (stream == null) {
            return null;
        }
        WarningDeleteResult result = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            for (int event = parser.getEventType(); event != 1; event = parser.next()) {
                String name = parser.getName();
                switch (event) {
                    case 2:
                        if (!TAG_RET_MSG.equals(name) && !TAG_DELETE_ALARM.equals(name)
                                && !TAG_ADD_ALARM.equals(name) && !TAG_SET_ALARM_TYPE.equals(name)
                                && !TAG_GET_ORDER_DETAIL.equals(name)) {
                            if (TAG_CONTENT.equals(name)) {
                                String content = parser.nextText();
                                if (result != null) {
                                    result.setContent(content);
                                }
                            } else if (TAG_TITLE.equals(name)) {
                                String title = parser.nextText();
                                if (result != null) {
                                    result.setTitle(title);
                                }
                            } else if (TAG_BUY_TYPE.equals(name)) {
                                String buyType = parser.nextText();
                                if (result != null) {
                                    result.setBuyType(buyType);
                                }
                            } else if (TAG_SUCCESS.equals(name)) {
                                String success = parser.nextText();
                                if (!(result == null || success == null || "".equals(success))) {
                                    try {
                                        result.setSuccess(Integer.parseInt(success));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (TAG_MONEY.equals(name)) {
                                String money = parser.nextText();
                                // money keeps 0 when its text is missing, empty or not an integer;
                                // a value like 12.5 fails Integer.parseInt and is printed.
                                if (!(result == null || money == null || "".equals(money))) {
                                    try {
                                        result.setMoney(Integer.parseInt(money));
                                    } catch (NumberFormatException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            result = new WarningDeleteResult();
                        }
                        break;
                    case 3:
                        // Returns as soon as a retMsg end tag is reached with a result present, so
                        // anything after it in the stream is not read.
                        if (TAG_RET_MSG.equals(name) && result != null) {
                            return result;
                        }
                }
            }
        } catch (XmlPullParserException e3) {
            e3.printStackTrace();
        } catch (IOException e22) {
            e22.printStackTrace();
        }
        // Reached on a parse error or when no retMsg end tag closes a result; returns what was
        // built so far, or null if no container tag appeared.
        return result;
    }
}
