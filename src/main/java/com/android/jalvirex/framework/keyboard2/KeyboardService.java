/*
 * Builds one shared keyboard view tree, a root layout holding a header frame followed by a key
 * content view, and fills it with key widgets laid out from keyboard XML resources.
 * getKeyboardService creates the instance once, and the constructor builds the views.
 * initLoadKeboard then places the header and calls switchKeyboard, which parses the XML through
 * parserKeyXml and hands the keys to the content view; it finally sizes the key area to the parsed
 * height plus the header height. Parsing writes contentHeight, keyboardBgColor and
 * isRandomKeyboard for later steps to read, and switchKeyDxXie flips the letter keys of the
 * current list between cases. A black skin must be enabled through initBlackSkinEnable before
 * loading, since parsing reads its colors.
 */
package com.android.jalvirex.framework.keyboard2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.jalvirex.framework.R;
import com.android.jalvirex.framework.keyboard2.header.BaseKeyHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 键盘服务类
 * 该类管理键盘各个对象之间的关系和装载键盘(键盘头信息)
 */
public class KeyboardService {
    /**
     * Created only by initBlackSkinEnable(true); parserKeyXml reads its colors whenever
     * isBlackSkin is set, so it must exist by then.
     */
    public KeyboardBlackSkin keyboardBlackSkin;
    /**
     * 设置是否开启黑色皮肤
     */
    public boolean isBlackSkin;
    //开启随机键盘
    public boolean isRandomKeyboard = false;
    //当前键盘显示内容状态
    public boolean isLowerCaseState = true;
    //键盘服务上下文
    public Context context;
    //当前输入框
    public EditText currentEditText;
    //屏幕宽度、高度
    public int screenWidth, screenHeight;

    /**
     * Inflated once in creatKeyboard; keyboardParent, found inside it, receives the header frame
     * first and then the content view.
     */
    public RelativeLayout keyboardRoot;
    public LinearLayout keyboardParent;
    public ViewGroup keyBoardHeaderView;
    public KeyContentView keyContentView;
    /**
     * Set from the Keyboard tag on each parse: a fraction is taken of screenHeight, and a missing
     * value gives a quarter of the screen height.
     */
    public int contentHeight; //键盘高度
    /**
     * Overwritten by each parse and applied to keyboardParent in switchKeyboard.
     */
    public int keyboardBgColor; //键盘背景颜色
    /**
     * When null, getKeyboardHeight adds no header height.
     */
    public BaseKeyHeader curkeyHeader; // 键盘头部
    public static boolean hasShowUserKeyBoard;


    /**
     * Screen size is read before creatKeyboard and before any parse, since default cell widths are
     * screenWidth / 5 and fractional sizes are taken of these values.
     */
    public KeyboardService(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        creatKeyboard();
    }

    public static volatile KeyboardService mKeyboardService;

    // 获取键盘服务对象
    public static KeyboardService getKeyboardService(Context context) {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads that both saw null from
        // building two. Only the context of the first call is kept; later arguments are ignored.
        if (mKeyboardService == null) {
            synchronized (KeyboardService.class) {
                if (mKeyboardService == null) {
                    mKeyboardService = new KeyboardService(context);
                }
            }
        }
        return mKeyboardService;
    }

    // 初始化键盘黑色主题开关
    public void initBlackSkinEnable(boolean isBlackSkin) {
        // Turning the flag off keeps any existing skin object, and turning it on again reuses it.
        this.isBlackSkin = isBlackSkin;
        if (isBlackSkin && keyboardBlackSkin == null) {
            keyboardBlackSkin = new KeyboardBlackSkin();
        }
    }

    private View creatContentView() {
        // Built once and reused, so the view added to keyboardParent is the same one
        // getContentView returns.
        if (keyContentView == null) {
            keyContentView = new KeyContentView(context);
            return keyContentView;
        }
        return keyContentView;
    }

    private void creatKeyboard() {
        // Guarded so the tree is inflated and filled only once; the header frame is added before
        // the content view so it precedes the keys in the LinearLayout.
        if (keyboardRoot == null) {
            keyboardRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.tk_keyboard2_parent, null);
            keyboardParent = (LinearLayout) keyboardRoot.findViewById(R.id.ll_keyboard_root);
            // The header frame gets a fixed id and a full-width, wrap-content size;
            // initLoadKeboard swaps its child.
            keyBoardHeaderView = new FrameLayout(context);
            keyBoardHeaderView.setId(R.id.id_keyboard_header);
            keyBoardHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            keyboardParent.addView(keyBoardHeaderView);
            View contentView = creatContentView();
            if (contentView != null) {
                keyboardParent.addView(contentView);
            }
        }
    }

    /**
     * 判断是否为英文字母
     *
     * @param text2 待判断的文本
     * @return 是字母返回true
     */
    private final boolean isword(String text2) {
        // Lowercases the text and checks that it occurs inside the alphabet, so "B" gives true and
        // "1" gives false; a run of consecutive letters such as "abc" also matches, which is why
        // switchKeyDxXie also requires length one.
        String wordstr = "abcdefghijklmnopqrstuvwxyz";
        text2 = text2.toLowerCase();
        if (wordstr.indexOf(text2) > -1) {
            return true;
        }
        return false;
    }

    public static int getDimensionOrFraction(TypedArray a, int index, int base, int defValue) {
        // Missing attributes and other value types give defValue. A dimension goes through
        // getDimensionPixelOffset, which truncates; a fraction uses base for both the plain and
        // parent-relative forms, so "50%" or "50%p" of base 1080 rounds to 540.
        TypedValue value = a.peekValue(index);
        if (value == null) return defValue;
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return a.getDimensionPixelOffset(index, defValue);
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            return Math.round(a.getFraction(index, base, base, defValue));
        }
        return defValue;
    }

    /**
     * 解析键盘配置xml文件
     *
     * @param keyCurrentXmlId 键盘xml的id值
     * @return 返回键盘行数据的list集合
     */
    private List<Key> parserKeyXml(int keyCurrentXmlId) {
        // Walks every start tag in document order. Keyboard sets global values, Row and Col set
        // group defaults that later Key tags fall back to, and each Key becomes a Key widget whose
        // absolute position and size go into a KeyLayoutParams. Group values carry over, so a Row
        // without a width keeps the previous width.
        List<Key> keyList = new ArrayList<>();
        Resources resources = context.getResources();
        XmlResourceParser keyboardXml = resources.getXml(keyCurrentXmlId);
        // currentY is the top of the current row; y_added counts keys placed under Col and is
        // never reset, so column keys keep stacking downward through the whole file.
        int currentY = 0;
        // 当前行内已排布的宽度
        int x_added = 0;
        // 列内按键序号
        int y_added = -1;
        int currentRow = -1;
        boolean inColumnRight = false;
        //键盘默认配置值
        int defaultCellWidth = screenWidth / 5;
        // Before a Keyboard tag this uses the contentHeight left by the previous parse (zero on
        // the first one); the Keyboard tag recomputes it.
        int defaultCellHeight = contentHeight / 4;
        int defaultPressedBackgroundColor = 0xffffffff;
        int defaultBackgroundColor = 0xffffffff;
        //保存列宽高数据
        int columnMaxX = 0;
        int columnMaxY = 0;
        boolean roundEnable = false;
        try {
            for (int eventType = keyboardXml.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = keyboardXml.next()) {
                if (eventType == XmlResourceParser.START_TAG) {
                    String tagName = keyboardXml.getName();
                    if ("Keyboard".equals(tagName)) {
                        TypedArray sa = resources.obtainAttributes(Xml.asAttributeSet(keyboardXml), R.styleable.Tk_Keyboard);
                        // The XML color is read first, and the black skin color replaces it when
                        // the skin is on.
                        keyboardBgColor = sa.getColor(R.styleable.Tk_Keyboard_tk_keyboardBgColor, 0xffaaaaaa);
                        if (isBlackSkin) {
                            keyboardBgColor = Color.parseColor(keyboardBlackSkin.getKeyboardBgColor());
                        }
                        // Example: height "40%" on a 2000-pixel screen gives 800, so
                        // defaultCellHeight becomes 200.
                        contentHeight = getDimensionOrFraction(sa, R.styleable.Tk_Keyboard_tk_keyboardHeight, screenHeight, screenHeight / 4);
                        defaultCellHeight = contentHeight / 4;
                        roundEnable = sa.getBoolean(R.styleable.Tk_Keyboard_tk_keyroundEnable, true);
                        isRandomKeyboard = sa.getBoolean(R.styleable.Tk_Keyboard_tk_keyrandomEnable, false);
                        sa.recycle();
                    } else if ("Col".equals(tagName)) {
                        TypedArray sa = resources.obtainAttributes(Xml.asAttributeSet(keyboardXml), R.styleable.Tk_Keyboard_Row);
                        columnMaxX = getDimensionOrFraction(sa, R.styleable.Tk_Keyboard_Row_tk_keyCellWidth, screenWidth, defaultCellWidth);
                        columnMaxY = getDimensionOrFraction(sa, R.styleable.Tk_Keyboard_Row_tk_keyCellHeight, contentHeight, defaultCellHeight);
                        defaultPressedBackgroundColor = sa.getColor(R.styleable.Tk_Keyboard_Row_tk_keyPressedBgColor, Color.parseColor("#ffcccccc"));
                        defaultBackgroundColor = sa.getColor(R.styleable.Tk_Keyboard_Row_tk_keyBgColor, Color.parseColor("#ffffffff"));
                        sa.recycle();
                        // Keys after Col, up to the next Row, take the column size and stack
                        // vertically.
                        inColumnRight = true;
                    } else if ("Row".equals(tagName)) {
                        TypedArray sa = resources.obtainAttributes(Xml.asAttributeSet(keyboardXml), R.styleable.Tk_Keyboard_Row);
                        // Each fallback is the previous default, so Row values persist into later
                        // rows unless overridden.
                        defaultCellWidth = getDimensionOrFraction(sa, R.styleable.Tk_Keyboard_Row_tk_keyCellWidth, screenWidth, defaultCellWidth);
                        defaultCellHeight = getDimensionOrFraction(sa, R.styleable.Tk_Keyboard_Row_tk_keyCellHeight, contentHeight, defaultCellHeight);
                        defaultPressedBackgroundColor = sa.getColor(R.styleable.Tk_Keyboard_Row_tk_keyPressedBgColor, Color.parseColor("#ffcccccc"));
                        defaultBackgroundColor = sa.getColor(R.styleable.Tk_Keyboard_Row_tk_keyBgColor, Color.parseColor("#ffffffff"));
                        sa.recycle();

                        currentRow++;
                        // The first row stays at y 0; each later row moves down by the height of
                        // the row being opened, e.g. rows of 200 put the third row at y 400.
                        if (currentRow >= 1) currentY += defaultCellHeight;
                        inColumnRight = false;
                        x_added = 0;
                    } else if ("Key".equals(tagName)) {
                        // Key attributes are read through the Row styleable too, and each missing
                        // value falls back to the current Row or Col default.
                        TypedArray sa = resources.obtainAttributes(Xml.asAttributeSet(keyboardXml), R.styleable.Tk_Keyboard_Row);
                        int pressedBackgroundColor = sa.getColor(R.styleable.Tk_Keyboard_Row_tk_keyPressedBgColor, defaultPressedBackgroundColor);
                        int backgroundColor = sa.getColor(R.styleable.Tk_Keyboard_Row_tk_keyBgColor, defaultBackgroundColor);
                        if (isBlackSkin) {
                            // Under the black skin, keys with an opaque white background get the
                            // skin's normal color, and any other background gets the skin's
                            // not-pressed color.
                            if (backgroundColor == Color.parseColor("#ffffffff")) {
                                backgroundColor = Color.parseColor(keyboardBlackSkin.getKeyNormalBgColor());
                            } else {
                                backgroundColor = Color.parseColor(keyboardBlackSkin.getNotPressedStateBgColor());
                            }
                        }
                        boolean statePressed = sa.getBoolean(R.styleable.Tk_Keyboard_Row_tk_statePressed, true);
                        boolean clickEnable = sa.getBoolean(R.styleable.Tk_Keyboard_Row_tk_stateClickEnable, true);
                        // -10000 marks a key with no tk_codes value.
                        int keyOutputCode = sa.getInt(R.styleable.Tk_Keyboard_Row_tk_codes, -10000);

                        String label = sa.getString(R.styleable.Tk_Keyboard_Row_tk_keyLabel);
                        Drawable icon = sa.getDrawable(R.styleable.Tk_Keyboard_Row_tk_keyIcon);
                        int cellWidth = getDimensionOrFraction(sa, R.styleable.Tk_Keyboard_Row_tk_keyCellWidth, screenWidth, inColumnRight ? columnMaxX : defaultCellWidth);
                        int cellHeight = getDimensionOrFraction(sa, R.styleable.Tk_Keyboard_Row_tk_keyCellHeight, contentHeight, inColumnRight ? columnMaxY : defaultCellHeight);
                        int padding = sa.getDimensionPixelOffset(R.styleable.Tk_Keyboard_Row_tk_padding, 0);
                        int paddingLeft = sa.getDimensionPixelOffset(R.styleable.Tk_Keyboard_Row_tk_paddingLeft, padding);
                        int paddingTop = sa.getDimensionPixelOffset(R.styleable.Tk_Keyboard_Row_tk_paddingTop, padding);
                        int paddingRight = sa.getDimensionPixelOffset(R.styleable.Tk_Keyboard_Row_tk_paddingRight, padding);
                        int paddingBottom = sa.getDimensionPixelOffset(R.styleable.Tk_Keyboard_Row_tk_paddingBottom, padding);
                        //兼容处理
                        if (paddingLeft == 0) {
                            padding = sa.getDimensionPixelSize(R.styleable.Tk_Keyboard_Row_tk_padding, 0);
                            paddingLeft = sa.getDimensionPixelSize(R.styleable.Tk_Keyboard_Row_tk_paddingLeft, padding);
                            paddingTop = sa.getDimensionPixelSize(R.styleable.Tk_Keyboard_Row_tk_paddingTop, padding);
                            paddingRight = sa.getDimensionPixelSize(R.styleable.Tk_Keyboard_Row_tk_paddingRight, padding);
                            paddingBottom = sa.getDimensionPixelSize(R.styleable.Tk_Keyboard_Row_tk_paddingBottom, padding);
                        }

                        ColorStateList textColor = sa.getColorStateList(R.styleable.Tk_Keyboard_Row_tk_keyTextColor);
                        int textSize = sa.getDimensionPixelOffset(R.styleable.Tk_Keyboard_Row_tk_keyTextSize, 0);
                        boolean textBold = sa.getBoolean(R.styleable.Tk_Keyboard_Row_tk_keyTextBold, false);
                        sa.recycle();

                        Key key = new Key(context);
                        key.keyCurrentXmlId = keyCurrentXmlId;

                        key.roundEnable = roundEnable;
                        key.codes = keyOutputCode;
                        key.keyLabel = label;
                        key.setTextColor(textColor);
                        key.setTextSize(textSize);
                        key.setTextBold(textBold);
                        key.keyIcon = icon;
                        key.setEnabled(statePressed);
                        key.setClickEnable(clickEnable);
                        key.keyBackgroundColor = backgroundColor;
                        // Under the black skin every key shares the skin's pressed color, whatever
                        // the XML says.
                        if (isBlackSkin) {
                            key.keyPressedBackgroundColor = Color.parseColor(keyboardBlackSkin.getKeyPressedBgColor());
                        } else {
                            key.keyPressedBackgroundColor = pressedBackgroundColor;
                        }

                        KeyLayoutParams params = new KeyLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.paddingLeft = paddingLeft;
                        params.paddingTop = paddingTop;
                        params.paddingRight = paddingRight;
                        params.paddingBottom = paddingBottom;
                        params.cellWidth = cellWidth;
                        params.cellHeight = cellHeight;
                        // The drawn size is the cell minus padding, e.g. a 216 by 200 cell with
                        // 4-pixel padding on every side gives a 208 by 192 key.
                        params.width = params.cellWidth - params.paddingLeft - params.paddingRight;
                        params.height = params.cellHeight - params.paddingTop - params.paddingBottom;
                        // Column keys go at x 0, with the first at y 0 and the next at y
                        // columnMaxY; with columnMaxX 216 and 216-wide row keys, the first row key
                        // sits at x 216 and the next at 432.
                        if (inColumnRight) {
                            y_added++;
                            params.x = 0;
                            params.y = y_added * columnMaxY;
                        } else {
                            params.x = columnMaxX + x_added;
                            x_added += params.cellWidth;
                            params.y = currentY;
                        }
                        key.setLayoutParams(params);
                        keyList.add(key);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // On a parse error the keys built so far are still returned; finally closes the parser
            // on every path.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            keyboardXml.close();
        }
        return keyList;
    }

    /**
     * Never null once the constructor has run, since creatKeyboard always builds it.
     */
    public KeyContentView getContentView() {
        return keyContentView;
    }

    /**
     * 当前键盘widget数据的list集合
     */
    public List<Key> currentKeyList;

    /**
     * 切换键盘大小写
     */
    public void switchKeyDxXie() {
        // Does nothing until a keyboard has been loaded.
        if (currentKeyList == null)
            return;
        isLowerCaseState = !isLowerCaseState;
        for (Key key : currentKeyList) {
            // Code -6 marks the shift key, and its icon follows the new state.
            if (key.codes == -6) {
                key.setKeyIcon(isLowerCaseState ? R.drawable.btn_keyboard_ios_shift_upper_case
                        : R.drawable.btn_keyboard_ios_shift_lower_case);
            }

            if (key.keyLabel != null) {
                if (isword(key.keyLabel) && key.keyLabel.length() == 1) {
                    // Only single-letter keys with matching codes change: 65 to 90 move up by 32
                    // when switching to lower case, e.g. 'A' 65 becomes 'a' 97, and 97 to 122 move
                    // down when switching to upper case. Other codes keep their code and label.
                    if (key.codes >= 65 && key.codes <= 90 && isLowerCaseState) {
                        key.keyLabel = key.keyLabel.toLowerCase();
                        key.codes += 32;
                    } else if (key.codes >= 97 && key.codes <= 122
                            && isLowerCaseState == false) {
                        key.keyLabel = key.keyLabel.toUpperCase();
                        key.codes -= 32;
                    }
                    // Every single-letter key is redrawn, even when it did not change.
                    key.invalidate();
                }
            }
        }

    }

    /**
     * 键盘装载
     *
     * @param editText 当前输入框
     * @param headerViews 键盘头部
     * @param keyXmlId 键盘配置的xmlId;
     */
    public void initLoadKeboard(EditText editText, final BaseKeyHeader headerViews, int keyXmlId) {
        currentEditText = editText;
        curkeyHeader = headerViews;
        // A header view still attached elsewhere must be detached first, since a view can have
        // only one parent; removeAllViewsInLayout clears every child of that old parent, not just
        // the header.
        if (curkeyHeader != null && curkeyHeader.getView() != null) {                 // 添加键盘头
            ViewGroup parent = (ViewGroup) curkeyHeader.getView().getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
            keyBoardHeaderView.removeAllViews();
            keyBoardHeaderView.addView(curkeyHeader.getView());
        } else {
            // 如果是没有默认头部的键盘，则删除掉
            keyBoardHeaderView.removeAllViews();// 移除以前的头
        }
        // Must run before the height is set below, because parsing sets contentHeight.
        switchKeyboard(keyXmlId);

        // The cast relies on keyboardParent sitting inside the RelativeLayout root built in
        // creatKeyboard.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getKeyboardParent().getLayoutParams();
        layoutParams.height = getKeyboardHeight();
        getKeyboardParent().setLayoutParams(layoutParams);
    }

    public int getKeyboardHeight() {
        // Example: content 800 plus a 120-pixel header gives 920.
        return contentHeight + ((curkeyHeader == null) ? 0 : curkeyHeader.getHeight());
    }

    public View getHeaderView() {
        return keyBoardHeaderView;
    }

    public EditText getCurrentEditText() {
        return currentEditText;
    }

    /**
     * 切换显示的键盘
     */
    public void switchKeyboard(int keyXmlId) {
        // Resets to the lower-case state; labels and codes come from the XML as written.
        isLowerCaseState = true;
        currentKeyList = parserKeyXml(keyXmlId);
        // Parsing comes first because contentHeight, isRandomKeyboard and keyboardBgColor used
        // here are the values just read from this XML.
        keyContentView.setSpaceHeight(contentHeight);
        keyContentView.addKeys(currentKeyList,isRandomKeyboard);
        keyboardParent.setBackgroundColor(keyboardBgColor);
    }

    public ViewGroup getKeyboardParent() {
        return keyboardParent;
    }

    public View getKeyboardRoot() {
        return keyboardRoot;
    }

    public boolean isBlackSkin() {
        return isBlackSkin;
    }
}
