/*
 * Binds a custom on-screen keyboard (SoftKeyboard) to EditText fields. Each registered field gets
 * an EditState and the four shared view listeners; on focus or click, the keyboard is shown with
 * that field's input type. Keyboard-side callbacks (IME action, special key, delete key, keyboard
 * change) are wrapped and forwarded to the single HexinKeyboardListener set by the caller.
 * currentEditState tracks the field being edited: focusCurrentEdit hands it to the system keyboard
 * and saves its type in savedInputType, and reattachCurrentEdit restores both. Geometry helpers
 * turn screen and view positions into offsets so callers can move content above the keyboard.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evtanix.util.HexinUtils;
import com.weldera.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionTracker;
import unnamed.Logger2;
import unnamed.StatusBarUtils;

/**
 * 统一管理自定义软键盘与EditText的绑定
 */
public class HexinCommonSoftKeyboard {
    /**
     * 延迟时长
     */
    public static final int DELAY=800;
    /**
     * 正在输入的editText对应的inputType
     */
    public int savedInputType=-1;
    /**
     * 编辑控件状态集合
     *
     */
    public static class EditState{
        /**
         * Keyboard type passed to SoftKeyboard.switchToThisKeyboard whenever the keyboard is shown
         * for this field. focusCurrentEdit overwrites it with 16, and reattachCurrentEdit writes
         * savedInputType back.
         */
        public int inputType;
        /**
         * Read only by the keyboard-change callback, and only when the keyboard switches to type
         * 6, to set the keyboard's capital mode.
         */
        public boolean capital=false;//是否大写
        /**
         * Applied through setKeyboardLongClickable each time showKeyboardFor binds the keyboard to
         * this field.
         */
        public boolean longClickable=true;//键盘是否可长按
        /**
         * When false, gaining focus does not show the keyboard, but a click on the field still
         * does.
         */
        public boolean autoShow=true;//输入框获得焦点时是否自动弹出键盘
        public EditText editText;
        
        
        /**
         * longClickable and autoShow keep their default of true.
         */
        public EditState(int inputType, boolean capital, EditText editText) {
            super();
            this.inputType = inputType;
            this.capital = capital;
            this.editText = editText;
        }
        
        /**
         * capital stays false, longClickable and autoShow stay true.
         */
        public EditState(EditText editText,int inputType){
            this.editText=editText;
            this.inputType=inputType;
        }
        /**
         * @param inputType the inputType to set
         */
        public void setInputType(int inputType) {
            this.inputType = inputType;
        }
        /**
         * @return the inputType
         */
        public int getInputType() {
            return inputType;
        }
        /**
         * @return if the keyboard is capital
         */
        public boolean isCapital() {
            return capital;
        }
        /**
         * @return the longClickable
         */
        public boolean isLongClickable() {
            return longClickable;
        }
        
        /**
         * @param capital the capital to set
         */
        public void setCapital(boolean capital) {
            this.capital = capital;
        }
        /**
         * @param longClickable the longClickable to set
         */
        public void setLongClickable(boolean longClickable) {
            this.longClickable = longClickable;
        }
        public void setAutoShow(boolean autoShow) {
            this.autoShow = autoShow;
        }
        /**
         * @return the editText
         */
        public EditText getEditText() {
            return editText;
        }
        /**
         * @param editText the editText to set
         */
        public void setEditText(EditText editText) {
            this.editText = editText;
        }    
    }
    
    // 设置监听回调
    public OnClickListener clickListener;
    /**
     * The four view listeners are created once in initListeners and shared by every registered
     * EditText. release nulls them, after which re-registration attaches nothing.
     */
    public OnKeyListener keyListener;
    public OnFocusChangeListener focusChangeListener;
    public OnTouchListener touchListener;
    /**
     * These keyboard-side callbacks only forward to hexinListener; applyListeners installs them on
     * the keyboard.
     */
    public SoftKeyboard.OnImeActionListener imeActionListener;
    public SoftKeyboard.OnHexinSpecialKeyListener specialKeyListener;
    public SoftKeyboard.OnHexinKeyboardChangeListener keyboardChangeListener;
    // 监听软键盘状态切换的回调接口
    public SoftKeyboard.KeyboardVisibilityListener keyBoardStateListener;
    /**
     * Single external receiver for all forwarded events; every forwarder checks it for null, so
     * leaving it unset just drops the events.
     */
    public HexinKeyboardListener hexinListener;
    public Context context;
    /**
     * 键盘
     */
    public SoftKeyboard keyboard;
    /*
     * 存储控件的状态
     */
    public  List<EditState> editStates;
    /**
     * Set on registration, on each showKeyboardFor call for a registered field, or through
     * setCurrentEditState. removeEditText does not clear it.
     */
    public EditState currentEditState;
    
    /**
     * 监听回调接口
     */
    
    public SoftKeyboard.OnHexinDelKeyListener delKeyListener;
    public static final String LOG_TAG="HexinSoftkeyBoard";

    /**
     * The keyboard (type 7) is created before initListeners so that applyListeners finds it
     * non-null and installs the keyboard-side callbacks. The capacity of 10 is only a sizing hint.
     */
    public HexinCommonSoftKeyboard(Context context) {
        this.context = context;
        editStates = new ArrayList<>(10);
        keyboard = new SoftKeyboard(context, 7);
        initListeners();
    }
    
    // 注册监听回调
    public interface HexinKeyboardListener {
        public void onHexinDelKey(int primaryCode, View softKeyboardView,
                int movestep);

        public void onHexinFocusChange(View v, boolean hasFocus);

        public void onHexinClick(View v);

        /**
         * Reached only when the back-key hide did not consume the event; the returned value
         * becomes the key listener's result.
         */
        public boolean onHexinKey(View v, int keyCode, KeyEvent event);

        /**
         * The return value becomes the result of the shared touch listener, so false lets the
         * EditText's own touch handling run.
         */
        public boolean onHexinTouch(View v, MotionEvent event);

        public void onHexinImeAction(int imeactionid, View ownView);

        public void onHexinSpecialKey(int special_key_id,
                View currentTopView, int[] keyboardLocation);
    }
    
    /**
     * No-op adapter: subclasses override just the callbacks they need, and the two boolean methods
     * return false so no event is consumed by default.
     */
    public static class HexinEditAndSoftKeyboardListener implements
            HexinKeyboardListener {
        @Override
        public void onHexinDelKey(int primaryCode, View softKeyboardView,
                int movestep) {
        }

        @Override
        public void onHexinFocusChange(View v, boolean hasFocus) {
        }

        @Override
        public void onHexinClick(View v) {
        }

        @Override
        public boolean onHexinKey(View v, int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onHexinTouch(View v, MotionEvent event) {
            return false;
        }

        @Override
        public void onHexinImeAction(int imeactionid, View ownView) {
        }

        @Override
        public void onHexinSpecialKey(int special_key_id,
                View currentTopView, int[] keyboardLocation) {
        }
    }

    /**
     * 获取键盘位置的偏移量
     * 
     * @param anchor
     *            触发键盘的View
     * @param topView
     *            键盘上弹的高度基准，一般是触发键盘View的总顶部且不受滚动影响的View
     * @return 需要上移的偏移量
     */
    public int getKeyboardOffset(final View anchor, final View topView) {
        // The keyboard height is estimated as four key rows plus 10 px. Example: key_height 120
        // gives 490; on a 1920 px screen with the anchor bottom at 1600, 1600 > 1430 gives an
        // offset of 170, which is then capped by computeTopOffset. An anchor bottom at or above
        // 1430 returns 0.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int down = location[1] + anchor.getHeight();
        int keyboardHeight = context.getResources().getDimensionPixelSize(
                com.evtanix.plat.android.R.dimen.key_height)
                * 4 + 10;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // On these devices the smart bar takes screen height, so the usable height shrinks before
        // the overlap test.
        if (StatusBarUtils.isMeizuDevice()) {
            screenHeight -= HexinUtils.getMeizuSmartBarHeight(context);
        }
        int offset = 0;
        if (down > screenHeight - keyboardHeight) {
            offset = down - screenHeight + keyboardHeight;
            int computeBase = computeTopOffset(topView);
            // Caps the shift so topView is not moved up further than the space between its top and
            // the title and status bars.
            if (offset > computeBase) {
                offset = computeBase;
            }
        }
        return offset;
    }

    /**
     * 获取键盘的最大偏移量
     * 
     * @param topView
     *            键盘上弹的高度基准，一般是Activity内容区域或者最顶部View
     * */
    private int computeTopOffset(View topView) {
        // Returns topView's visible top minus (title bar height + 5) and the status bar height.
        // Example: top 300, title bar 96, status bar 60 gives 300 - 101 - 60 = 139. A negative top
        // returns 0; a top smaller than the bars gives a negative result.
        Rect rect = new Rect();
        topView.getGlobalVisibleRect(rect);
        int top = rect.top;
        int toolbarHeight = context.getResources().getDimensionPixelSize(
                R.dimen.titlebar_height)
                + 5;
        if (top < 0) {
            return 0;
        }
        // 减去标题栏和状态栏的高度
        int padding = top - toolbarHeight - StatusBarUtils.getStatusBarHeight();
        return padding;
    }

    /**
     * Returns how far the keyboard would reach above the anchor's bottom edge: keyboard height
     * minus the gap between the anchor bottom and the screen bottom. Example: keyboard 490, screen
     * 1920, anchor bottom 1600 gives 490 - 320 = 170. The result is negative when the anchor sits
     * higher than the keyboard top.
     */
    public int getPopupHeight(View anchor) {
        if (anchor == null||context==null) {
            return 0;
        }
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        int sourHeight = anchor.getHeight();// 焦点控件的高度
        int keyboardHeight = getKeyboardHeight();
        // 先取的是键盘会弹出来的高度
        if (keyboardHeight == 0) {
            keyboardHeight = context.getResources().getDimensionPixelSize(
                    com.evtanix.plat.android.R.dimen.key_height)
                    * 4 + 10;
        }
        int targetHeight = context.getResources().getDisplayMetrics().heightPixels;
        int anchorBottom = rect.bottom;
        int anchorTop = rect.top;
        int parentBottom = targetHeight;
        // When the visible rect is clipped shorter than the view, the bottom is pushed down by the
        // hidden part plus 5 px, so the full view is accounted for.
        if (sourHeight > anchorBottom - anchorTop) {
            anchorBottom += +(sourHeight - (anchorBottom - anchorTop)) + 5;
        }
        // An anchor entirely above the screen top reports the whole keyboard height.
        if (anchorBottom <= 0) {
            return keyboardHeight;
        }
        int offset = 0;
        if (parentBottom > anchorBottom) {
            offset = parentBottom - anchorBottom;
        }
        int realKeyboardHeight = keyboardHeight - offset;
        return realKeyboardHeight;
    }

    private void initListeners() {
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks show the keyboard even when the field already has focus, for example
                // after the user dismissed it with back.
                if (v instanceof EditText) {
                    if (hexinListener != null) {
                        hexinListener.onHexinClick(v);
                    }
                    showKeyboardFor(v);
                }
            }
        };
        focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view instanceof EditText) {
                    if (hexinListener != null) {
                        hexinListener.onHexinFocusChange(view, hasFocus);
                    }
                    EditState focusState = findEditState((EditText) view);
                    // A null state passes this test, but showKeyboardFor then does nothing for an
                    // unregistered field. In effect only registered fields with autoShow set are
                    // shown.
                    if (hasFocus && (focusState == null || focusState.autoShow)) {
                        showKeyboardFor(view);
                    }
                }
            }
        };
        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (!(v instanceof EditText)) {
                    // 不是输入框
                    return false;
                }
                if (event == null) {
                    return false;
                }
                boolean consume = false;
                // Back is handled on ACTION_DOWN only, and it is consumed only if hideKeyboard
                // actually hid a shown keyboard. Otherwise, and for every other key, the event
                // goes to hexinListener.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 隐藏键盘
                        consume = hideKeyboard();
                    }
                }
                if (!consume && hexinListener != null) {
                    consume = hexinListener.onHexinKey(v, keyCode, event);
                }
                return consume;
            }
        };
        touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((v instanceof EditText)) {
                    EditText et = (EditText) v;
                    Editable e = et.getText();
                    // Moves the caret to the end on every touch event (down, move and up), so taps
                    // cannot place the cursor inside the text.
                    int location = e.length();
                    et.setSelection(location);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On API 14, where the show-on-focus switch is not used, the system
                        // keyboard is hidden on each tap release with the HIDE_NOT_ALWAYS flag
                        // (2).
                        if (Build.VERSION.SDK_INT == 14) {
                            InputMethodManager imm = (InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
                        }
                    }
                    if (hexinListener != null) {
                        return hexinListener.onHexinTouch(v, event);
                    }
                }
                return false;
            }
        };
        specialKeyListener = new SoftKeyboard.OnHexinSpecialKeyListener() {
            @Override
            public void onHexinSpecialKeyClicked(int primaryCode, View view,
                    int[] hexinKeyboardLocation) {
                if (hexinListener != null) {
                    hexinListener.onHexinSpecialKey(primaryCode, view,
                            hexinKeyboardLocation);
                }
            }
        };
        imeActionListener = new SoftKeyboard.OnImeActionListener() {
            @Override
            public void onImeAction(int arg0, View fromEdit) {
                if (hexinListener != null) {
                    hexinListener.onHexinImeAction(arg0, fromEdit);
                }
            }
        };
        delKeyListener = new SoftKeyboard.OnHexinDelKeyListener() {

            @Override
            public void OnHexinDelKeyClick(int primaryCode, View view,
                    int movestep) {
                if (hexinListener != null) {
                    hexinListener.onHexinDelKey(primaryCode, view, movestep);
                }
            }
        };
        keyboardChangeListener = new SoftKeyboard.OnHexinKeyboardChangeListener() {

            @Override
            public void onHexinKeyboardChange(int primaryCode, int keyboardType,
                    View edit) {
                // When the keyboard switches to type 6 for a registered field, that field's
                // capital flag is re-applied to the keyboard.
                if (edit != null && keyboardType == 6&&keyboard!=null) {
                    EditState es = findEditState(edit);
                    if (es != null) {
                        keyboard.setKeyboardCapital(es.isCapital());
                    }
                }
            }
        };
        // Only the keyboard-side callbacks are installed here; the view listeners are attached per
        // field in registerEditState and reattachCurrentEdit.
        applyListeners();
    }

    private void applyListeners() {
        if (keyboard == null) {
            return;
        }
        if (imeActionListener != null) {
            keyboard.setOnImeActionListener(imeActionListener);
        }

        if (specialKeyListener != null) {
            keyboard.setOnHexinSpecialKeyListener(specialKeyListener);
        }
        if (keyboardChangeListener != null) {
            keyboard.setOnHexinKeyboardChangeListenr(keyboardChangeListener);
        }
        if (delKeyListener != null) {
            keyboard.setOnHexinDelKeyListener(delKeyListener);
        }
    }

    /**
     * 对showlistener和hiddenlisener进行适配
     * */
    public void setKeyBoardStateListener(
            SoftKeyboard.KeyboardVisibilityListener listener) {
        this.keyBoardStateListener = listener;
    }



    /**
     * 软键盘是否正在显示
     *
     */
    public boolean isKeyboardShown() {
        if (keyboard != null) {
            return keyboard.isInputViewShown();
        }
        return false;
    }
    /**
     * 隐藏软键盘
     * @see #hideKeyboard()
     */
    public void dismissKeyboard(){
        hideKeyboard();
    }

    /**
     * hideKeyboard runs first, while the keyboard still exists. Each registered field is then
     * detached, the list is dropped and the keyboard is unregistered and destroyed. After this,
     * registerEditState does nothing and findEditState returns null.
     */
    public void release() {
        hideKeyboard();
        // 清除之前Edit的监听
        if (editStates != null) {
            for (EditState es : editStates) {
                EditText et = es.getEditText();
                if (et != null) {
                    et.setOnClickListener(null);
                    et.setOnFocusChangeListener(null);
                    et.setOnKeyListener(null);
                    et.setOnTouchListener(null);
                }
            }
            editStates.clear();
            editStates = null;
        }
        // 清除注册的监听事件
        if (keyboard != null) {
            keyboard.setOnHexinSpecialKeyListener(null);
            keyboard.setOnImeActionListener(null);
            keyboard.setOnHexinKeyboardChangeListenr(null);
            keyboard.setSoftKeyboardThemeCallBack(null);
            keyboard.setHexinCommonSoftKeyboard(null);
            keyboard.onDestroy();
            keyboard = null;
        }
        setKeyBoardStateListener(null);
        setHexinListener(null);
        clickListener = null;
        keyListener = null;
        focusChangeListener = null;
        touchListener = null;
        imeActionListener = null;
        specialKeyListener = null;
    }

    /**
     * 恢复当前EditText的inputType和监听，并重新弹出自定义键盘
     */
    public void reattachCurrentEdit() {
        // If focusCurrentEdit was never called with true, savedInputType still holds its initial
        // -1, and that value is written into the state.
        if (currentEditState != null) {
        	currentEditState.setInputType(savedInputType);
            EditText et = currentEditState.getEditText();
            // The system keyboard is suppressed before the shared listeners go back on, so focus
            // does not bring up both keyboards.
            applyShowSoftInputOnFocus(et, false);
            // Re-adds the state if removeEditText took it out, so that showKeyboardFor can find it
            // again.
            if (editStates != null && !editStates.contains(currentEditState)) {
                editStates.add(currentEditState);
            }
            if (et != null) {
                if (clickListener != null) {
                    et.setOnClickListener(clickListener);
                }
                if (focusChangeListener != null) {
                    et.setOnFocusChangeListener(focusChangeListener);
                }
                if (keyListener != null) {
                    et.setOnKeyListener(keyListener);
                }
                if (touchListener != null) {
                    et.setOnTouchListener(touchListener);
                }
                showKeyboardFor(et);
            }
        }
    }

    /**
     * 四个EditText监听是否都已创建
     * */
    public boolean hasAllListeners() {
        // Becomes false after release, because release nulls all four listeners.
        return clickListener != null && focusChangeListener != null
                && keyListener != null && touchListener != null;
    }

    // 隐藏键盘
    public boolean hideKeyboard() {
        // Returns true only when a shown keyboard was actually hidden; the back-key handler relies
        // on this to decide whether to consume the key.
        boolean isKeyboardHide = false;
        if (keyboard != null && keyboard.isInputViewShown()) {
            keyboard.hideWindow();
            isKeyboardHide = true;
        }
        return isKeyboardHide;
    }

    public boolean hide() {
        return hideKeyboard();
    }

    public boolean hideSoftKeyboard() {
        return hideKeyboard();
    }

    /**
     * 注册EditText的编辑状态并绑定监听
     *
     * */
    public void registerEditState(EditState es) {
        if (es == null)
            return;
        // EditState does not override equals, so a state is a duplicate only if it is the same
        // object. A duplicate is ignored entirely: it is not re-bound and does not become current.
        // A null list after release also skips registration.
        if (editStates != null && !editStates.contains(es)) {
            editStates.add(es);
            this.currentEditState = es;
            EditText et = es.getEditText();
            // The system keyboard is turned off for the field before the listeners are attached;
            // listeners that are null are simply skipped.
            applyShowSoftInputOnFocus(et, false);
            if (et != null) {
                if (clickListener != null) {
                    et.setOnClickListener(clickListener);
                }
                if (focusChangeListener != null) {
                    et.setOnFocusChangeListener(focusChangeListener);
                }
                if (keyListener != null) {
                    et.setOnKeyListener(keyListener);
                }
                if (touchListener != null) {
                    et.setOnTouchListener(touchListener);
                }
            }
        }
    }

    public void addEditState(EditState es) {
        registerEditState(es);
    }

    /**
     * 获得当前edit的编辑状态
     * @return 当前编辑状态
     */
    public EditState getCurrentEditState(){
        return currentEditState;
    }

    /**
     * 获得当前edit
     * @return 当前EditText，没有时为null
     */
    public EditText getCurrentEditView() {
        return currentEditState == null ? null : currentEditState.getEditText();
    }

    /**
     * Matches by reference to the EditText and returns the first match, so if two states wrap the
     * same field, the earlier-registered one wins. It returns null when the list is null or empty.
     */
    public EditState findEditState(View edit) {
        if (editStates != null && editStates.size() >= 1) {
            for (EditState es : editStates) {
                if (es != null && edit == es.getEditText()) {
                    return es;
                }
            }
        }
        return null;
    }

    /**
     * 取得软键盘高度
     *
     */
    public int getKeyboardHeight() {
        // Returns 0 when no keyboard exists; getPopupHeight treats 0 as unknown and falls back to
        // an estimate.
        if (keyboard != null) {
            return keyboard.getKeyboardHeight();
        }
        return 0;
    }

    /**
     * @return the savedInputType
     */
    public int getSavedInputType() {
        return savedInputType;
    }

    /**
     * Updates the current state so later shows use the new type, and also switches the live
     * keyboard immediately.
     */
    public void switchKeyboard(int mInputType) {
        if (currentEditState != null) {
            currentEditState.setInputType(mInputType);
        }
        if (keyboard != null) {
            keyboard.switchToThisKeyboard(mInputType);
        }
    }

    /*
     * 为自定义键盘设置主题回调
     */
    public void setKeyboardChangeListener(
            KeyboardThemeCallback symbolkeyboardThemeCallBack) {
        // A null callback is ignored, so a theme callback cannot be cleared here; release clears
        // it.
        if (null != symbolkeyboardThemeCallBack) {
            keyboard.setSoftKeyboardThemeCallBack(symbolkeyboardThemeCallBack);
        }
    }

    /**
     * @return 对外的监听接口
     */
    public SoftKeyboard.OnHexinSpecialKeyListener getSpecialKeyListener() {
        return specialKeyListener;
    }

    public SoftKeyboard.OnImeActionListener getImeActionListener() {
        return imeActionListener;
    }

    public OnKeyListener getKeyListener() {
        return keyListener;
    }

    public OnTouchListener getTouchListener() {
        return touchListener;
    }

    /**
     * 获取Toolbar
     *
     */
    public View getImeChangeBar() {
        return keyboard.getImeChangeBar();
    }

    /**
     * 暴露clickListener
     * @return clickListener
     */
    public OnClickListener getClickListener() {
        return clickListener;
    }
    
    /**
     * @return the focusChangeListener
     */
    public OnFocusChangeListener getFocusChangeListener() {
        return focusChangeListener;
    }

    /**
     * Looks up the method by public name on the view's runtime class. API 15 uses
     * setSoftInputShownOnFocus and API 16 and above use setShowSoftInputOnFocus. Any exception is
     * logged and swallowed.
     */
    private void applyShowSoftInputOnFocus(View v, boolean shouldShowInput) {
        if (!(v instanceof EditText)) {
            return;
        }
        try {
            if (android.os.Build.VERSION.SDK_INT == 15) {
                Method method = v.getClass().getMethod("setSoftInputShownOnFocus", new Class[] { boolean.class});
                method.setAccessible(true);
                method.invoke(v, shouldShowInput);
            } else if (android.os.Build.VERSION.SDK_INT > 15) {
                Method method = v.getClass().getMethod("setShowSoftInputOnFocus", new Class[] { boolean.class});
                method.setAccessible(true);
                method.invoke(v, shouldShowInput);
            }
            // When the system keyboard is to stay hidden, API levels without that method fall back
            // to TYPE_NULL (below 14) or to hiding it directly (14).
            if (!shouldShowInput && android.os.Build.VERSION.SDK_INT < 14) {
                EditText edit = (EditText) v;
                // The TYPE_NULL raw input type set here is not changed back by a later call with
                // true.
                edit.setRawInputType(InputType.TYPE_NULL);
            } else if (!shouldShowInput && android.os.Build.VERSION.SDK_INT == 14) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
            }
        } catch (Exception e) {
            // Exceptions can arise only on API 15 and above, where the fallback steps do not apply
            // anyway.
            Logger2.log("AM_LOG", "" + e.getMessage());
        }
    }
    
    /**
     * 将当前EditText切换回系统键盘
     *
     * @param showKeyboard 为true时保存当前的inputType
     */
    public void focusCurrentEdit(boolean showKeyboard) {
        // Hands the current field to the system keyboard: it detaches the shared listeners (which
        // also re-enables the system keyboard) and installs a touch listener that only forwards.
        // The state stays registered and current.
        if (currentEditState != null) {
            EditText et = currentEditState.getEditText();
            if (et != null) {
                clearListeners(et);
                setEditTouchListener(et);
                applyShowSoftInputOnFocus(et, true);
                // Example: a state of type 3 with showKeyboard true saves 3 and sets the state to
                // 16; reattachCurrentEdit later restores 3. With false, the earlier saved value is
                // kept.
                if (showKeyboard) {
                    this.savedInputType = currentEditState.getInputType();
                }
                // The type is set to 16 regardless of showKeyboard.
                currentEditState.setInputType(16);
                ActionTracker.track(et, true);
            }
        }
    }

    /**
     * @param cur_edit
     *            the cur_edit to set
     */
    public void setCurrentEditState(EditState cur_edit) {
        this.currentEditState = cur_edit;
    }

    /**
     * @param savedInputType
     *            the savedInputType to set
     */
    public void setSavedInputType(int savedInputType) {
        this.savedInputType = savedInputType;
    }
    
    public int getCurrentInputType(){
        // Returns 0 when no field is current.
        return currentEditState!=null?currentEditState.getInputType():0;
    }

    /**
     * Asks the keyboard which field it is bound to, which can differ from currentEditState after
     * setCurrentEditState or removeEditText.
     */
    public View getCurrentInputEditView() {
        if (keyboard != null) {
            return keyboard.getCurrentInputEditView();
        }
        return null;
    }

    /**
     * 删除键盘绑定的EditText
     *
     */
    public void removeEditText(EditText et) {
        // Listeners are cleared and the system keyboard re-enabled even for a field that was never
        // registered; a matching state is then dropped from the list.
        clearListeners(et);
        EditState es = findEditState(et);
        if (editStates != null && editStates.contains(es)) {
            editStates.remove(es);
        }
    }
    /**
     * 清理键盘绑定的EditText的相关监听，并恢复系统键盘的弹出
     */
    public void clearListeners(View edit) {
        // Detaches all four listeners, whoever set them, and turns the system keyboard back on for
        // the field.
        if (!(edit instanceof EditText)) 
            return;
        edit.setOnClickListener(null);
        edit.setOnFocusChangeListener(null);
        edit.setOnKeyListener(null);
        edit.setOnTouchListener(null);
        applyShowSoftInputOnFocus(edit, true);
    }
    /**
     * 为已注册的EditText弹出自定义键盘
     * */
    public void showKeyboardFor(View view) {
        // If release destroyed the keyboard, a fresh one is created, but applyListeners is not run
        // again, so the keyboard-side callbacks are not installed on it.
        if (keyboard == null) {
            keyboard = new SoftKeyboard(context, 7);
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // Fields without a registered state are ignored, which is why the focus listener's
            // null-state case shows nothing.
            EditState es = findEditState(edit);
            if (es != null) {
                currentEditState = es;
                EditText hiddenEdit = keyboard.getCurrentInputEditView();
                // Already showing for this very field: there is nothing to switch, and the
                // keyboard is not re-shown.
                if (hiddenEdit == edit && keyboard.isInputViewShown()) {
                    return;
                }
                keyboard.setKeyboardLongClickable(es.isLongClickable());
                // 键盘已为其他输入框显示时，直接切换绑定的edit
                if (hiddenEdit != null && hiddenEdit != edit
                        && keyboard.isInputViewShown()) {
                    // The visibility listener first gets a dismiss for the old field with the
                    // keyboard's old type, then a show for the new field, while the window itself
                    // stays open.
                    if (keyBoardStateListener != null) {
                        keyBoardStateListener.onKeyBoardDismiss(
                                keyboard.getCurrentKeyboardType(), hiddenEdit);
                    }
                    keyboard.setEdit(view);
                    keyboard.switchToThisKeyboard(es.getInputType());
                    if (keyBoardStateListener != null) {
                        keyBoardStateListener.onKeyBoardShow(es.getInputType(),
                                es.getEditText());
                    }
                    return;
                }
                // First show: the keyboard is bound to the field, given a back-reference to this
                // manager, switched to the field's type and opened with the visibility listener.
                keyboard.setEdit(view);
                keyboard.setHexinCommonSoftKeyboard(this);
                keyboard.switchToThisKeyboard(es.getInputType());
                keyboard.showWindow(true, context, getKeyboardStateListener());
            }
        }
    }

    public SoftKeyboard.KeyboardVisibilityListener getKeyboardStateListener() {
        return keyBoardStateListener;
    }

    public void setHexinListener(HexinKeyboardListener listener) {
        this.hexinListener = listener;
    }

    public void setKeyboardChangeListener(SoftKeyboard.OnHexinKeyboardChangeListener listener) {
        if (keyboard != null) {
            keyboard.setOnHexinKeyboardChangeListenr(listener);
        }
    }


    /**
     * 键盘显示时通知键盘处理按键事件
     *
     */
    public void notifySoftKey(int ascciCode) {
        // Key codes sent while the keyboard is hidden are dropped.
        if (keyboard != null && keyboard.isInputViewShown()) {
            keyboard.notifySoftKeyEvent(ascciCode);
        }
    }
    
    /**
     * 给用于在系统键盘和自定义键盘之间切换使用
     * 
     * @param edit
     *            --需要设置点击监听的EditText
     */
    public void setEditTouchListener(final View edit) {
    	// Replaces any touch listener with one that only forwards to hexinListener, with no caret
    	// move and no API 14 system-keyboard hide; focusCurrentEdit uses this while the system
    	// keyboard is active.
    	if ((edit instanceof EditText)) {
            edit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(hexinListener!=null){
                        return hexinListener.onHexinTouch(v, event);
                    }
                    return false;
                }
            });
        } 
    }
    
    /**
     * Performs the same reflective switch as applyShowSoftInputOnFocus, but without the API 14 and
     * below fallbacks and under a different log tag.
     */
    public void setShowSoftInputOnFocus(View v, boolean shouldShowInput){
    	if (!(v instanceof EditText)) {
            return;
        }
    	try {
            if (android.os.Build.VERSION.SDK_INT == 15) {
                Method method = v.getClass().getMethod("setSoftInputShownOnFocus", new Class[] { boolean.class});
                method.setAccessible(true);
                method.invoke(v, shouldShowInput);
            } else if (android.os.Build.VERSION.SDK_INT > 15) {
                Method method = v.getClass().getMethod("setShowSoftInputOnFocus", new Class[] { boolean.class});
                method.setAccessible(true);
                method.invoke(v, shouldShowInput);
            }
        } catch (Exception e) {
        	Logger2.log("hxcommonlibrary", LOG_TAG, "" + e.getMessage());
        }
    }

    /**
     * Supplies key backgrounds and text colours by key type, and background colours by view id, to
     * the keyboard through setKeyboardChangeListener.
     */
    public interface KeyboardThemeCallback {
        public int getViewBackgoundDrawableRes(int key_type);

        public int getViewTextColor(int key_type);

        public int getViewBackgoundColor(int viewId);
    }



    public void showTopView(View topView) {
        // Sets the keyboard's top view and marks it for direct display.
        keyboard.setShowInputTopView(topView);
        keyboard.setDirectShowTopView(true);
    }
    
    /**
     * Performs the same computation as computeTopOffset, applied to anchor, with null checks.
     * Example: top 250, title bar 96, status bar 60 gives 250 - 101 - 60 = 89; a negative top
     * returns 0.
     */
    public int getTopOffset(final View anchor){
    	if (anchor == null||context==null) {
            return 0;
        }
        Rect rect = new Rect();

        anchor.getGlobalVisibleRect(rect);
        int top = rect.top;
        int toolbarHeight = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height) + 5;
        if (top < 0) {
            return 0;
        }

        int statusbarHeight = StatusBarUtils.getStatusBarHeight();

        int padding = top - toolbarHeight - statusbarHeight;
        return padding;
    }
}
