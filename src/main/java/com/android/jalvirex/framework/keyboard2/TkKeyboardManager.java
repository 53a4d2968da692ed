/*
 * Drives one shared custom on-screen keyboard, held by a KeyboardService fetched per Context, on
 * behalf of an EditText or of no field at all. Public keyboard type numbers are mapped to XML
 * layouts, and each layout may get a header strip. Binding hooks focus and click, so gaining focus
 * loads and shows the keyboard, while losing it closes the keyboard after a short delayed check of
 * a shared focus counter. Each key press goes first to an optional interceptor and otherwise to a
 * default handler that edits the field's text and reports the result. When options ask for it, a
 * tagged bar is added above the keys, and a global-layout listener toggles that bar between
 * system-keyboard and custom-keyboard modes, resizing the keyboard parent.
 */
package com.android.jalvirex.framework.keyboard2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jalvirex.framework.R;
import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.keyboard.KeyboardManager;
import com.android.jalvirex.framework.keyboard.KeyboardTools;
import com.android.jalvirex.framework.keyboard2.header.BaseKeyHeader;
import com.android.jalvirex.framework.keyboard2.header.ComKeyboardHeader;
import com.android.jalvirex.framework.keyboard2.header.IOSKeyboardHeader;
import com.android.jalvirex.framework.keyboard2.header.WarnKeyboardHeader;
import com.android.jalvirex.framework.util.NotchScreenUtil;
import com.android.jalvirex.framework.util.ScreenUtil;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义键盘模版 说明：兼容苹果键盘 更方便集成设置使用自定义键盘
 * 绑定EditText，配置顶端切换时，键盘上方显示外部顶端导航条
 */
public class TkKeyboardManager {
    /**
     * key of code 功能区及常用键建放于负数代码段，方便区分和确定需要的标识值
     * <p>
     * 按键响应事件分配
     * -1 按KeyboSwitchSet切换键盘
     * -3、-4 隐藏键盘
     * -5 删除键
     * -2 清空
     * -8、-9 光标左移、右移
     * -15 按KeyboSwitchSet切换键盘
     * -7、-17、-19 按KeyboSwitchSet切换键盘
     * -10000 无输出
     * -6 大小写切换，切换键盘配置（KeyboSwitchSet）时，无法直接指定该键的切换表现，可以直接拦截并作处理（OnKeyCodeInterceptor）
     * -26  常用点符号
     * -27  两个"0"
     * -21->-25  常用代码符号
     * -11->-14  输出对应代码字符串
     * <p>
     * 其余代码按字符输出
     */
    public static final short KEYBOARD_TYPE_ENGLISH = 1;
    /**
     * These numbers are passed to bindingKeyboard(et, type) and turned into layouts by
     * getKeyboardXml. Any value that has no case there reaches initLoadKeboard unchanged, where it
     * is used as an XML resource id.
     */
    public static final short KEYBOARD_TYPE_STOCK = 2;
    public static final short KEYBOARD_TYPE_DIGITAL = 3;
    public static final short KEYBOARD_TYPE_RANDOM_DIGITAL = 4;
    public static final short KEYBOARD_TYPE_RANDOM_COMMON = 5;
    public static final short KEYBOARD_TYPE_MERCHANDISE = 6;
    public static final short KEYBOARD_TYPE_COMMON = 7;
    public static final short KEYBOARD_TYPE_THIRD_BOARD = 8;
    public static final short KEYBOARD_TYPE_TF_SIGN = 26;
    public static final short KEYBOARD_TYPE_TF_ALPHABET = 24;
    public static final short KEYBOARD_TYPE_TF_SIGN_DIGITAL = 25;
    public static final short KEYBOARD_TYPE_HQ_SIGN = 42;
    public static final short KEYBOARD_TYPE_QH_ENGLISH = 40;
    public static final short KEYBOARD_TYPE_QH_DIGITAL = 41;
    public static final short KEYBOARD_TYPE_TF_DIGITAL_LOGIN = 20;
    public static final short KEYBOARD_TYPE_TF_STOCK = 21;
    public static final short KEYBOARD_TYPE_TF_DIGITAL_PRICE = 22;
    public static final short KEYBOARD_TYPE_TF_DIGITAL_NUMBER = 23;

    /**
     * iOS样式键盘类型
     */
    public static final short KEYBOARD_TYPE_IOS_DIGITAL = 10;
    public static final short KEYBOARD_TYPE_IOS_DIGITAL_RANDOM = 11;
    public static final short KEYBOARD_TYPE_IOS_ALPHABET = 12;
    public static final short KEYBOARD_TYPE_IOS_SIGN_DIGITAL = 13;
    public static final short KEYBOARD_TYPE_IOS_SIGN = 14;
    public static final short KEYBOARD_TYPE_THIRD_BOARD_688X = 30;

    /**
     * Supplies the KeyboardService lookup, string resources and the Context for every view this
     * class creates.
     */
    public Context mContext;

    public OnKeyCodeInterceptor mOnKeyCodeInterceptor;

    public OnKeyboardResultsListener mOnKeyboardResultsListener;

    public OnFocusChangeListener onFocusChangeListener;

    /**
     * Reassigned from KeyboardService.getKeyboardService(mContext) by each bindingKeyboard
     * overload and by show. getConfigHeader and the key handler read it, so it must be set before
     * they run.
     */
    public KeyboardService keyBoardService;

    /**
     * Raised on each focus gain and lowered on each focus loss of a bound field. The keyboard is
     * closed only if the count is still 0 when the 120 ms check in timerCheckFocusNumClose runs.
     */
    public volatile int hasFocusNum = 0;

    /**
     * Set to true when the bar is tapped to bring back the custom keyboard, and to false when it
     * is tapped to open the system keyboard.
     */
    public boolean hasClickShowUserKeyboard = true;

    /**
     * 系统键盘已显示
     */
    public boolean hasLoadSystemKeyboard;


    /**
     * Bar label used while the custom keyboard is showing; tapping the bar in that state calls
     * showSystemKeyboard.
     */
    public static final String TEXT_TRANS_VIEW_FRAMEWORK = "<中文输入";

    /**
     * Bar label used while the system keyboard is up; tapping the bar in that state calls show
     * again.
     */
    public static final String TEXT_TRANS_VIEW_SYSTEM = "<股票输入";

    /**
     * Same as the constructor, so setters can be chained straight after it.
     */
    public static TkKeyboardManager builder(Context context) {
        return new TkKeyboardManager(context);
    }

    public TkKeyboardManager(Context context) {
        this.mContext = context;
    }

    /**
     * 隐藏自定义键盘
     */
    public void close() {

        // Only hides the root and clears the static flag. Views, key listeners and any bar layout
        // listener stay attached, so a later show can reuse them.
        KeyboardService.getKeyboardService(mContext).getKeyboardRoot().setVisibility(View.GONE);
        KeyboardService.hasShowUserKeyBoard = false;

    }

    /**
     * Height of the external bar in pixels, set to 45 dp when a bar is created and 0 before that.
     * It is added to the keyboard parent's height in both bar modes.
     */
    public int externalHeight;

    /**
     * 设置是否启用黑色皮肤
     */
    public TkKeyboardManager initBlackSkinEnable(boolean isBlackSkin) {
        // Call this before binding, because getConfigHeader reads keyBoardService.isBlackSkin()
        // when it builds the warning and tabbed headers.
        KeyboardService.getKeyboardService(mContext).initBlackSkinEnable(isBlackSkin);
        return this;
    }

    /**
     * 绑定EditText输入框及键盘类型
     *
     * @param keyBoardType TkKeyboardManager.KEYBOARD_TYPE_ENGLISH TkKeyboardManager.KEYBOARD_TYPE_STOCK
     *                     TkKeyboardManager.KEYBOARD_TYPE_DIGITAL TkKeyboardManager.KEYBOARD_TYPE_RANDOM_DIGITAL
     *                     TkKeyboardManager.KEYBOARD_TYPE_RANDOM_COMMON TkKeyboardManager.KEYBOARD_TYPE_MERCHANDISE
     *                     TkKeyboardManager.KEYBOARD_TYPE_COMMON TkKeyboardManager.KEYBOARD_TYPE_THIRD_BOARD
     * @return
     */
    public final TkKeyboardManager bindingKeyboard(EditText et, int keyBoardType) {

        // Converts the public type number into a layout id; a number with no case comes back as it
        // was.
        int keyboardXml = getKeyboardXml(keyBoardType);
        // Must come before getConfigHeader, which dereferences keyBoardService for the warning and
        // tabbed headers.
        this.keyBoardService = KeyboardService.getKeyboardService(mContext);
        // A null switch set here means the default rules from getConfigKeyboSwitchSet are built
        // when the keyboard is loaded.
        bindingKeyboard(et, keyboardXml, getConfigHeader(keyboardXml), null, null);
        return this;
    }


    /**
     * 绑定EditText输入框及键盘类型
     *
     * @param keyBoardType
     * @param keyBoardOptions 顶端配置
     * @return
     */
    public final TkKeyboardManager bindingKeyboard(EditText et, int keyBoardType, KeyBoardOptions keyBoardOptions) {
        int keyboardXml = getKeyboardXml(keyBoardType);
        this.keyBoardService = KeyboardService.getKeyboardService(mContext);
        bindingKeyboard(et, keyboardXml, getConfigHeader(keyboardXml), null, keyBoardOptions);
        return this;
    }


    /**
     * With an EditText, the work is deferred to focus and click listeners. With a null EditText,
     * the keyboard is loaded and shown at once, and key presses then have no text to edit. In both
     * cases the active content view's key listener is replaced, so only the last loaded binding
     * receives key events.
     */
    public final TkKeyboardManager bindingKeyboard(final EditText et, final int srcXmlId, final BaseKeyHeader keyHeader, final KeyboSwitchSet keyboSwitchSet, final KeyBoardOptions keyBoardOptions) {
        // Stops focus on the field from raising the system keyboard. With a null et, getClass()
        // throws a NullPointerException, which the catch prints, and binding continues.
        setSystemKeyboardFocusEnable(et, false);

        this.keyBoardService = KeyboardService.getKeyboardService(mContext);

        if (et != null) {
            // The keyboard is rebuilt on every focus gain, so several fields bound to one
            // KeyboardService each reload their own layout, header and key listener when they take
            // focus.
            et.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    //输入框与键盘绑定
                    if (hasFocus) {
                        int xmlId = srcXmlId;

                        // A tabbed header remembers the tab last chosen, and that tab overrides
                        // srcXmlId. For example, current index 1 loads qh_digital even if the
                        // field was bound with qh_english.
                        if (keyHeader != null && keyHeader instanceof ComKeyboardHeader) {
                            ComKeyboardHeader cH = (ComKeyboardHeader) keyHeader;
                            if (cH.getCurrentIndex() == 0) {
                                xmlId = R.xml.tk_framework_keyboard_type_qh_english;
                            } else if (cH.getCurrentIndex() == 1) {
                                xmlId = R.xml.tk_framework_type_qh_digital;
                            } else if (cH.getCurrentIndex() == 2) {
                                xmlId = R.xml.tk_framework_type_qh_sign;
                            }
                        }

                        // Loads the chosen layout and header into the shared service for this
                        // field; the content and header views read next come from this load.
                        keyBoardService.initLoadKeboard(et, keyHeader, xmlId);

                        KeyboSwitchSet keyboSwitchSetTemp = keyboSwitchSet;
                        if (keyboSwitchSet == null) {
                            keyboSwitchSetTemp = getConfigKeyboSwitchSet();
                        }

                        // The listener gets srcXmlId, not the tab-adjusted xmlId, so switch rules
                        // are looked up by the layout the field was bound with.
                        keyBoardService.getContentView().setOnKeyClickListener(new TkKeyboardManager.OnKeyboardActionListener(et, srcXmlId, keyboSwitchSetTemp));

                        // The hide button is optional in a header layout; if it is missing, the
                        // keyboard can still close through keys -3/-4 or through loss of focus.
                        final View cancleButton = keyBoardService.getHeaderView().findViewById(R.id.tk_keyboard_hide_btn);
                        if (null != cancleButton) {
                            cancleButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    close();
                                }
                            });
                        }

                        show(keyBoardOptions);

                        // Counted only after show, so a field that keeps focus holds the count
                        // above 0 until it loses focus.
                        ++hasFocusNum;

                    } else {
                        --hasFocusNum;
                        // Loss of focus never closes the keyboard at once; the delayed check lets
                        // another bound field gain focus first and keep it open.
                        timerCheckFocusNumClose();
                    }

                    // Called for both gain and loss, after the keyboard has been shown or the
                    // close check has been scheduled.
                    if (null != onFocusChangeListener) {
                        onFocusChangeListener.onFocusChange(v, hasFocus, keyHeader);
                    }
                }
            });


            // A tap on a field that already has focus raises no focus change, so this brings the
            // keyboard back after close() without moving focus.
            et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (et.hasFocus()) {//输入框与键盘绑定
                        show(keyBoardOptions);

                        if (null != onFocusChangeListener) {
                            onFocusChangeListener.onFocusChange(v, true, keyHeader);
                        }
                    }
                }
            });
        } else {
            // Same layout choice as in the focus path, but done right away because no field focus
            // will trigger it.
            int xmlId = srcXmlId;

            if (keyHeader != null && keyHeader instanceof ComKeyboardHeader) {
                ComKeyboardHeader cH = (ComKeyboardHeader) keyHeader;
                if (cH.getCurrentIndex() == 0) {
                    xmlId = R.xml.tk_framework_keyboard_type_qh_english;
                } else if (cH.getCurrentIndex() == 1) {
                    xmlId = R.xml.tk_framework_type_qh_digital;
                } else if (cH.getCurrentIndex() == 2) {
                    xmlId = R.xml.tk_framework_type_qh_sign;
                }
            }

            keyBoardService.initLoadKeboard(null, keyHeader, xmlId);

            KeyboSwitchSet keyboSwitchSetTemp = keyboSwitchSet;
            if (keyboSwitchSet == null) {
                keyboSwitchSetTemp = getConfigKeyboSwitchSet();
            }

            // A null EditText makes every key handler skip text edits; the results listener still
            // receives the string for each key.
            keyBoardService.getContentView().setOnKeyClickListener(new TkKeyboardManager.OnKeyboardActionListener(null, srcXmlId, keyboSwitchSetTemp));

            final View cancleButton = keyBoardService.getHeaderView().findViewById(R.id.tk_keyboard_hide_btn);
            if (null != cancleButton) {
                cancleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
            }


            show(keyBoardOptions);

            if (null != onFocusChangeListener) {
                // With no field, the callback gets a freshly created View and hasFocus true, along
                // with the header, which may be null.
                onFocusChangeListener.onFocusChange(new View(mContext), true, keyHeader);
            }
        }

        return this;
    }


    /**
     * Calls EditText.setShowSoftInputOnFocus by reflection. getMethod finds public methods,
     * including inherited ones. If the lookup or call throws, the trace is printed and the field
     * keeps its current setting.
     */
    private void setSystemKeyboardFocusEnable(EditText editText, boolean focusable) {
        try {
            Method method = editText.getClass().getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, focusable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Delegates to the service for the Context, so it acts on whichever keyboard is currently
     * loaded there.
     */
    public void switchKeyboard(int XMLid) {
        KeyboardService.getKeyboardService(mContext).switchKeyboard(XMLid);
    }

    /**
     * 键盘类型对应XML资源id，未知类型原样返回
     *
     * @param keyBoardType
     * @return
     */
    private int getKeyboardXml(int keyBoardType) {
        // The default branch lets a caller pass a layout id directly. For example, passing
        // R.xml.tk_framework_keyboard_warn_set as the type reaches the warning header in
        // getConfigHeader.
        int KeyboardTypeTemp;
        switch (keyBoardType) {
            case KEYBOARD_TYPE_STOCK:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_stock;
                break;
            case KEYBOARD_TYPE_ENGLISH:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_english;
                break;
            case KEYBOARD_TYPE_COMMON:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_common;
                break;
            case KEYBOARD_TYPE_DIGITAL:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_digital;
                break;
            case KEYBOARD_TYPE_MERCHANDISE:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_merchandise;
                break;
            case KEYBOARD_TYPE_RANDOM_COMMON:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_random_common;
                break;
            case KEYBOARD_TYPE_RANDOM_DIGITAL:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_random_digital;
                break;
            case KEYBOARD_TYPE_THIRD_BOARD:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_third_board;
                break;

            case KEYBOARD_TYPE_IOS_DIGITAL:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_ios_digital;
                break;
            case KEYBOARD_TYPE_IOS_DIGITAL_RANDOM:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_ios_digital_random;
                break;
            case KEYBOARD_TYPE_IOS_SIGN_DIGITAL:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_ios_sign_digital;
                break;
            case KEYBOARD_TYPE_IOS_SIGN:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_ios_sign;
                break;
            case KEYBOARD_TYPE_IOS_ALPHABET:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_ios_alphabet;
                break;

            case KEYBOARD_TYPE_QH_ENGLISH:
                KeyboardTypeTemp = R.xml.tk_framework_keyboard_type_qh_english;
                break;

            case KEYBOARD_TYPE_QH_DIGITAL:
                KeyboardTypeTemp = R.xml.tk_framework_type_qh_digital;
                break;

            case KEYBOARD_TYPE_HQ_SIGN:
                KeyboardTypeTemp = R.xml.tk_framework_type_qh_sign;
                break;

            default:
                KeyboardTypeTemp = keyBoardType;
                break;
        }

        return KeyboardTypeTemp;
    }


    /**
     * Returns a header only for the warning layout, the three tabbed layouts, and the five iOS
     * layouts when an icon URL or a title is configured; otherwise it returns null and the
     * keyboard loads with no custom header.
     */
    private BaseKeyHeader getConfigHeader(final int xmlId) {
        BaseKeyHeader keyHeader = null;

        if (xmlId == R.xml.tk_framework_keyboard_warn_set) {
            // The warning header copies the service's skin flag when it is created, so later skin
            // changes do not reach a header that already exists.
            keyHeader = new WarnKeyboardHeader(mContext);
            ((WarnKeyboardHeader) keyHeader).setBlackSkinEnable(keyBoardService.isBlackSkin());
        } else if (xmlId == R.xml.tk_framework_type_qh_sign || xmlId == R.xml.tk_framework_type_qh_digital
                || xmlId == R.xml.tk_framework_keyboard_type_qh_english) {

            keyHeader = new ComKeyboardHeader(mContext);
            ((ComKeyboardHeader) keyHeader).setBlackSkinEnable(keyBoardService.isBlackSkin());

            // Preselects the tab that matches the layout being bound, so the header and the keys
            // agree on first show; the focus path later reads this index back.
            ComKeyboardHeader keyHeader_ = (ComKeyboardHeader) keyHeader;
            if (xmlId == R.xml.tk_framework_keyboard_type_qh_english) {
                keyHeader_.clickItem(0);
            } else if (xmlId == R.xml.tk_framework_type_qh_digital) {
                keyHeader_.clickItem(1);
            } else if (xmlId == R.xml.tk_framework_type_qh_sign) {
                keyHeader_.clickItem(2);
            }

            // A tap on a tab swaps only the key layout through switchKeyboard. Positions other
            // than 0 to 2 do nothing.
            ComKeyboardHeader.OnClickListener onClickListener = new ComKeyboardHeader.OnClickListener() {
                @Override
                public void onClick(int position) {

                    switch (position) {
                        case 0:
                            TkKeyboardManager.this.switchKeyboard(R.xml.tk_framework_keyboard_type_qh_english);
                            break;
                        case 1:
                            TkKeyboardManager.this.switchKeyboard(R.xml.tk_framework_type_qh_digital);
                            break;
                        case 2:
                            TkKeyboardManager.this.switchKeyboard(R.xml.tk_framework_type_qh_sign);
                            break;
                    }

                }
            };

            ((ComKeyboardHeader) keyHeader).setOnClickListener(onClickListener);
        } else if (xmlId == R.xml.tk_framework_keyboard_type_ios_alphabet
                || xmlId == R.xml.tk_framework_keyboard_type_ios_digital
                || xmlId == R.xml.tk_framework_keyboard_type_ios_digital_random
                || xmlId == R.xml.tk_framework_keyboard_type_ios_sign
                || xmlId == R.xml.tk_framework_keyboard_type_ios_sign_digital) {
            // The iOS header is created if either the configured icon URL or the title string is
            // non-empty; if both are empty, null is returned.
            String iconUrl = KeyboardManager.getConfig_iOSKeyboardIcon();
            String title = mContext.getResources().getString(R.string.tk_ios_keyboard_title);
            if (!TextUtils.isEmpty(iconUrl) || !TextUtils.isEmpty(title)) {
                keyHeader = new IOSKeyboardHeader(mContext);
            }
        }

        return keyHeader;
    }


    /**
     * Each rule gives the layouts it applies to, a key code, and the layouts it can switch to. For
     * example, on ios_alphabet, -1 leads to ios_sign_digital and -15 leads to ios_digital or
     * ios_digital_random. Code -7 appears twice, but with source layouts that do not overlap. How
     * one target is picked from several is up to KeyboSwitchSet.getSwitchToXmlId, which also
     * receives the bound layout id.
     */
    private KeyboSwitchSet getConfigKeyboSwitchSet() {
        KeyboSwitchSet keyboSwitchSet = KeyboSwitchSet.creat();
        keyboSwitchSet
                .setSwitchAction(
                        new int[]{R.xml.tk_framework_keyboard_type_ios_digital, R.xml.tk_framework_keyboard_type_ios_digital_random},
                        -19,
                        new int[]{R.xml.tk_framework_keyboard_type_ios_alphabet});
        keyboSwitchSet
                .setSwitchAction(
                        new int[]{R.xml.tk_framework_keyboard_type_ios_alphabet, R.xml.tk_framework_keyboard_type_ios_sign},
                        -1,
                        new int[]{R.xml.tk_framework_keyboard_type_ios_sign_digital});
        keyboSwitchSet
                .setSwitchAction(
                        new int[]{R.xml.tk_framework_keyboard_type_ios_alphabet, R.xml.tk_framework_keyboard_type_ios_sign_digital, R.xml.tk_framework_keyboard_type_ios_sign},
                        -15,
                        new int[]{R.xml.tk_framework_keyboard_type_ios_digital, R.xml.tk_framework_keyboard_type_ios_digital_random});

        keyboSwitchSet
                .setSwitchAction(
                        new int[]{R.xml.tk_framework_keyboard_type_ios_sign_digital, R.xml.tk_framework_keyboard_type_ios_sign},
                        -7,
                        new int[]{R.xml.tk_framework_keyboard_type_ios_alphabet});
        keyboSwitchSet
                .setSwitchAction(
                        new int[]{R.xml.tk_framework_keyboard_type_ios_sign_digital},
                        -17,
                        new int[]{R.xml.tk_framework_keyboard_type_ios_sign});

        keyboSwitchSet
                .setSwitchAction(
                        new int[]{R.xml.tk_framework_keyboard_type_stock, R.xml.tk_framework_keyboard_type_random_common, R.xml.tk_framework_keyboard_type_common, R.xml.tk_framework_keyboard_type_third_board},
                        -7,
                        new int[]{R.xml.tk_framework_keyboard_type_english});
        keyboSwitchSet
                .setSwitchAction(
                        new int[]{R.xml.tk_framework_keyboard_type_english},
                        -1,
                        new int[]{R.xml.tk_framework_keyboard_type_stock, R.xml.tk_framework_keyboard_type_random_common, R.xml.tk_framework_keyboard_type_common, R.xml.tk_framework_keyboard_type_third_board});

        return keyboSwitchSet;
    }


    /**
     * 键盘事件监听类
     *
     */
    public class OnKeyboardActionListener implements OnClickKeyListener {
        /**
         * May be null for a binding with no field; every text edit below checks for that.
         */
        public EditText editText;
        /**
         * The layout passed at binding time, before any tab override, and the one given to
         * switch-rule lookups.
         */
        public int keySrcXmlId;
        /**
         * Either the caller's set or the default rules; it is fixed when the field gains focus.
         */
        public KeyboSwitchSet keyboSwitchSet;


        public OnKeyboardActionListener(EditText editText, int keySrcXmlId, KeyboSwitchSet keyboSwitchSet) {
            super();
            this.editText = editText;
            this.keySrcXmlId = keySrcXmlId;
            this.keyboSwitchSet = keyboSwitchSet;
        }

        /**
         * 键盘自定义切换
         *
         * @param keySrcXmlId
         * @param currentType
         * @param code
         * @return
         */
        private boolean diyKeyboardSwitch(int keySrcXmlId, int currentType, int code) {
            // Switches only when a rule yields a positive id; resource ids are positive, so 0 or a
            // negative value means there is no rule for this layout and code.
            boolean switchAction = false;
            if (null != keyboSwitchSet) {
                int xmlId = keyboSwitchSet.getSwitchToXmlId(keySrcXmlId, currentType, code);
                if (xmlId > 0) {
                    switchKeyboard(xmlId);
                    switchAction = true;
                }
            }
            return switchAction;
        }

        /**
         * Returns the text the key produced, or "" for action keys such as close, delete, clear,
         * cursor moves, case toggle and layout switch. Inserted text goes at the selection start;
         * end is not read.
         */
        private String keyEventHandler(int currentType, int code, Editable editable, int start, int end) {
            String tk_str = "";

            switch (code) {
                // Closing sends no text, so the results listener receives "" for -3/-4.
                case -4:
                case -3:
                    close();
                    break;

                case -26:
                    tk_str = ".";
                    break;


                case -21:
                    tk_str = "600";
                    break;
                case -22:
                    tk_str = "601";
                    break;
                case -23:
                    tk_str = "000";
                    break;
                case -24:
                    tk_str = "002";
                    break;
                case -25:
                    tk_str = "300";
                    break;
                case -27:
                    tk_str = "00";
                    break;

                // These codes produce their own decimal text, so -14 inserts the three characters
                // "-14".
                case -14:
                    tk_str = "-14";
                    break;
                case -13:
                    tk_str = "-13";
                    break;
                case -12:
                    tk_str = "-12";
                    break;
                case -11:
                    tk_str = "-11";
                    break;


                case -5:
                    // Deletes the one character before the cursor. When the cursor is at 0 or the
                    // text is empty, nothing changes.
                    if (editable != null && editable.length() > 0) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                    break;
                case -2:
                    if (editable != null)
                        editable.clear();
                    break;
                case -8:
                    // Moves the cursor one place left, but only while start > 0. With start = 3,
                    // the selection becomes 2.
                    if (editText != null && start > 0) {
                        editText.setSelection(start - 1);
                    }
                    break;
                case -9:
                    // Moves the cursor one place right, but only while start is below the text
                    // length, so it can never move past the end.
                    if (editText != null && editable != null && start < editable.length())
                        editText.setSelection(start + 1);
                    break;
                case -6:
                    // The case toggle is handled inside the service. An interceptor can override
                    // it, since this switch runs only when no interceptor consumed the key.
                    keyBoardService.switchKeyDxXie();
                    break;
                case -7:
                case -17:
                case -1:
                case -15:
                case -19:
                    // All layout-switch codes share one lookup; when no rule matches, the key does
                    // nothing and returns "".
                    diyKeyboardSwitch(keySrcXmlId, currentType, code);
                    break;
                case -10000:

                    break;

                // Any other code is cast to a UTF-16 char, so 65 inserts "A" and 48 inserts "0".
                default:
                    tk_str = Character.toString((char) code);

                    break;
            }

            // Text is inserted only when there is a field and a valid cursor; with no field,
            // tk_str is still returned for the results listener.
            if (!TextUtils.isEmpty(tk_str) && editable != null) {
                if (start >= 0) editable.insert(start, tk_str);
            }

            return tk_str;
        }


        //custom keyboard event
        @Override
        public void onKeyEvent(int currentType, final int code) {
            // With no bound field, the interceptor receives a null editable and start and end of
            // -1.
            Editable editable = null;
            int start = -1, end = -1;
            if (editText != null) {
                editable = editText.getText();
                start = editText.getSelectionStart();
                end = editText.getSelectionEnd();
            }


            // A true result from the interceptor consumes the key. Both the default handler and
            // the results listener are then skipped.
            if (mOnKeyCodeInterceptor != null
                    && mOnKeyCodeInterceptor.onKeyInterceptor(currentType, code, editable, start, end)) {

            } else {
                String tk_str = keyEventHandler(currentType, code, editable, start, end);

                // Called after the text has been edited, with "" for action keys.
                if (mOnKeyboardResultsListener != null) {
                    mOnKeyboardResultsListener.onKeyboardResults(code, tk_str);
                }
            }


        }
    }


    /**
     * The listener reads this field on every key press, so setting it after binding still takes
     * effect.
     */
    public TkKeyboardManager setOnKeyCodeInterceptor(OnKeyCodeInterceptor onKeyCodeInterceptor) {
        this.mOnKeyCodeInterceptor = onKeyCodeInterceptor;
        return this;
    }

    public TkKeyboardManager setOnKeyboardResultsListener(OnKeyboardResultsListener onKeyboardResultsListener) {
        this.mOnKeyboardResultsListener = onKeyboardResultsListener;
        return this;
    }

    /**
     * 隐藏系统软键盘
     */
    public void closeSystemKeyBoard() {
        // Hides the system keyboard using the current activity's decor-view window token. With no
        // current activity, it returns before touching hasLoadSystemKeyboard.
        Activity activity = JalvirexInitializer.getInstance().getCurActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }

        hasLoadSystemKeyboard = false;

    }

    public void show() {
        show(null);
    }

    /**
     * Steps run in order: hide the system keyboard, mark the custom keyboard as shown, make the
     * root, header and keys visible, re-parent the root into the current activity's content view,
     * then add or remove the external bar.
     */
    public void show(KeyBoardOptions keyBoardOptions) {
        closeSystemKeyBoard();

        KeyboardService.hasShowUserKeyBoard = true;
        this.keyBoardService = KeyboardService.getKeyboardService(mContext);
        keyBoardService.getKeyboardRoot().setVisibility(View.VISIBLE);
        keyBoardService.getHeaderView().setVisibility(View.VISIBLE);
        keyBoardService.getContentView().setVisibility(View.VISIBLE);

        ViewGroup contentLayout = (ViewGroup) (JalvirexInitializer.getInstance().getCurActivity().getWindow().getDecorView())
                .findViewById(android.R.id.content);

        // Detaching first lets the root move between activities without an already-has-parent
        // error. Adding it again makes it the last child of content, so it draws above the other
        // children.
        ViewGroup parent = (ViewGroup) keyBoardService.getKeyboardRoot().getParent();
        if (null != parent) {
            parent.removeView(keyBoardService.getKeyboardRoot());
        }

        contentLayout.removeView(keyBoardService.getKeyboardRoot());

        contentLayout.addView(keyBoardService.getKeyboardRoot());

        // Only one bar may exist: the previous bar and its layout listener are removed before a
        // new one is inserted at index 0. When options are null or have no top switch, the bar is
        // just removed.
        if (keyBoardOptions != null && keyBoardOptions.hasTopSwitchSysKeyboard) {
            this.removeExternalHeaderView();
            ViewGroup headerLayout = creatExternalHeaderView(keyBoardOptions);
            keyBoardService.getKeyboardParent().addView(headerLayout, 0);

        } else {
            this.removeExternalHeaderView();
        }
    }


    /**
     * 创建顶部控件
     *
     * @param keyBoardOptions 顶端配置
     * @return
     */
    private ViewGroup creatExternalHeaderView(final KeyBoardOptions keyBoardOptions) {
        // The bar is tagged so that removeExternalHeaderView and getCurrentExternalHeaderView can
        // recognise it at index 0. Its layout listener runs on every global layout of the activity
        // and picks a mode each time.
        externalHeight = (int) (ScreenUtil.dpToPx(mContext, 45));
        FrameLayout externallayout = new FrameLayout(mContext);
        externallayout.setTag("externalHeaderView");

        final TextView textViewBtn = new TextView(mContext);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, externalHeight);

        textViewBtn.setPadding((int) ScreenUtil.dpToPx(mContext, 15), 0, 0, 0);
        textViewBtn.setLayoutParams(layoutParams);
        textViewBtn.setGravity(Gravity.CENTER_VERTICAL);
        externallayout.addView(textViewBtn);
        View decorView = JalvirexInitializer.getInstance().getCurActivity().getWindow().getDecorView();
        // A new global-layout listener is added each time a bar is created. removeExternalHeaderView
        // removes the previous one first, so only one listener is active at a time.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Activity activity = JalvirexInitializer.getInstance().getCurActivity();
                // The target height is the second entry of the notch dimensions plus the system
                // keyboard height. For example, 80 + 800 = 880, and with a 45 dp bar at density 3
                // (135 px) the parent height becomes 1015.
                int height = NotchScreenUtil.getNotchDimensionPixelSize(activity)[1];
                int sysHeight = KeyboardTools.getSystemKeyboardHeight(activity);
                height += sysHeight;
                // A positive system keyboard height means the system keyboard is up. The bar turns
                // grey with the stock-input label, and tapping it restores the custom keyboard.
                if (sysHeight > 0) {
                    ViewGroup headerView =
                            getCurrentExternalHeaderView();
                    if (headerView != null) {
                        headerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hasClickShowUserKeyboard = true;
                                show(keyBoardOptions);
                            }
                        });

                        // The custom rows become INVISIBLE instead of GONE, while the parent is
                        // sized to the system keyboard plus the bar, so the bar stays just above
                        // the system keys.
                        keyBoardService.getHeaderView().setVisibility(View.INVISIBLE);
                        keyBoardService.getContentView().setVisibility(View.INVISIBLE);
                        headerView.setBackgroundColor(0xff666666);

                        TextView viewButton = (TextView) headerView.getChildAt(0);
                        viewButton.setTextColor(Color.WHITE);

                        viewButton.setText(TEXT_TRANS_VIEW_SYSTEM);

                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) keyBoardService.getKeyboardParent().getLayoutParams();
                        relativeLayoutParams.height = height + externalHeight;
                        keyBoardService.getKeyboardParent().setLayoutParams(relativeLayoutParams);

                        // The custom keyboard counts as not shown while the system keyboard covers
                        // it, even though its root is still visible.
                        KeyboardService.hasShowUserKeyBoard = false;
                    }
                } else {
                    // No system keyboard: the bar turns white with the framework label, the custom
                    // rows are visible again, and the parent height returns to the keyboard height
                    // plus the bar.
                    ViewGroup headerView =
                            getCurrentExternalHeaderView();
                    if (headerView != null) {
                        // Click handlers are replaced on every layout pass, so the tap action
                        // always matches the mode chosen most recently.
                        headerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hasClickShowUserKeyboard = false;
                                showSystemKeyboard();
                            }
                        });
                        keyBoardService.getHeaderView().setVisibility(View.VISIBLE);
                        keyBoardService.getContentView().setVisibility(View.VISIBLE);
                        headerView.setBackgroundColor(Color.WHITE);

                        TextView viewButton = (TextView) headerView.getChildAt(0);
                        viewButton.setTextColor(Color.BLACK);

                        viewButton.setText(TEXT_TRANS_VIEW_FRAMEWORK);

                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) keyBoardService.getKeyboardParent().getLayoutParams();
                        relativeLayoutParams.height = keyBoardService.getKeyboardHeight() + externalHeight;

                        keyBoardService.getKeyboardParent().setLayoutParams(relativeLayoutParams);
                    }
                }
            }
        };

        // The decor view and listener are kept together so removeExternalHeaderView can detach the
        // listener from the same tree it was added to.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        mLayoutDecorView = decorView;
        mGlobalLayoutListener = onGlobalLayoutListener;

        return externallayout;
    }

    /**
     * The decor view the current bar listener was added to; it is set and cleared together with
     * mGlobalLayoutListener.
     */
    private View mLayoutDecorView;

    /**
     * Non-null exactly while a bar listener is registered; removeExternalHeaderView uses this to
     * decide whether to detach it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;


    /**
     * Returns 0 until a bar has been created. After that it keeps the last bar height, even once
     * the bar has been removed.
     */
    public int getExternalHeaderHeight() {
        return externalHeight;
    }

    /**
     * 移除顶部控件
     */
    private void removeExternalHeaderView() {
        // Detaches the old listener before removing the view, so the old listener no longer
        // resizes the parent or rewires clicks.
        if (mGlobalLayoutListener != null) {
            mLayoutDecorView.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
            mLayoutDecorView = null;
        }
        View external = keyBoardService.getKeyboardParent().getChildAt(0);

        // Only a child tagged "externalHeaderView" is removed, so index 0 is left alone when it
        // holds the normal keyboard content.
        if (external.getTag() instanceof String) {
            if ("externalHeaderView".equals((String) external.getTag())) {
                keyBoardService.getKeyboardParent().removeViewAt(0);
            }
        }
    }

    /**
     * 获取顶部控件
     *
     * @return
     */
    private ViewGroup getCurrentExternalHeaderView() {
        // The bar is always inserted at index 0, so only that child is checked. This returns null
        // when child 0 is not the tagged bar.
        ViewGroup external = (ViewGroup) keyBoardService.getKeyboardParent().getChildAt(0);

        if (external.getTag() instanceof String) {
            if ("externalHeaderView".equals((String) external.getTag())) {
                return external;
            }
        }

        return null;
    }


    /**
     * 显示系统键盘
     */
    public void showSystemKeyboard() {
        // Forces the system keyboard onto the field the service currently tracks; it does nothing
        // without a tracked field or an InputMethodManager.
        EditText et = KeyboardService.getKeyboardService(mContext).getCurrentEditText();
        if (et != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(KeyboardService.getKeyboardService(mContext).getCurrentEditText(), InputMethodManager.SHOW_FORCED);

                // The flag is set 500 ms after the request, on the initializer's handler, instead
                // of right away.
                JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hasLoadSystemKeyboard = true;
                    }
                }, 500);
            }
        }
    }


    /**
     * Each focus loss cancels the pending check and starts a new one, so only the latest loss
     * decides. For example, if focus moves from field A to field B, A's loss leaves the count at
     * 0, but B's gain brings it back to 1 before 120 ms pass, so the keyboard stays open.
     */
    private void timerCheckFocusNumClose() {
        if (this.mTimer != null) {
            this.mTimer.cancel();
        }

        this.mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // hasFocusNum is volatile, so the timer thread sees the latest UI-thread value.
                if (0 == hasFocusNum) {
                    // The TimerTask runs on the Timer's own thread, so close() is posted to the
                    // initializer's handler instead of touching views from the timer thread.
                    JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            close();
                        }
                    });
                }
            }
        }, 120);
    }

    /**
     * Holds the latest close check so the next focus loss can cancel it.
     */
    public Timer mTimer;

    /**
     * Like the other listeners, it is read when each event happens, so it may be set before or
     * after binding.
     */
    public TkKeyboardManager setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
        return this;
    }

    /**
     * 按键拦截：返回true表示该键已被消费，不再做默认处理
     */
    public interface OnKeyCodeInterceptor {
        /**
         * editable is null and start and end are -1 when no field is bound. Returning true also
         * suppresses the results listener for that key.
         */
        boolean onKeyInterceptor(int keyboardType, int keyCode, Editable editable, int start, int end);
    }

    /**
     * 按键处理结果：keyCode为按键值，result为该键处理后的输入内容
     */
    public interface OnKeyboardResultsListener {
        /**
         * result is "" for action keys; this is not called for keys the interceptor consumed.
         */
        void onKeyboardResults(int keyCode, String result);
    }

    /**
     * 绑定键盘的输入框焦点变化，同时带上当前键盘头部
     */
    public interface OnFocusChangeListener {
        /**
         * keyHeader is null when getConfigHeader builds none. Calls that come from a click or from
         * binding with no field always pass hasFocus true.
         */
        void onFocusChange(View v, boolean hasFocus, BaseKeyHeader keyHeader);
    }
}
