/*
 * Runs a keyboard inside the app, with lifecycle callbacks shaped like an input method's.
 * Subclasses supply the keyboard, candidate, top, right and optional left views, and this class
 * places them in frames inside a vertical LinearLayout shown by a SoftInputWindow dialog over the
 * current screen. The constructor builds the empty frames through onCreate, and the first
 * showWindow calls onInitializeInterface and the view factories. Each showWindow rebuilds the
 * dialog only when the context changes, then calls onStartInput and onStartInputView and tells the
 * visibility listener. Text reaches the bound view through the connection made by setEdit, and
 * hideWindow commits composing text, dismisses the dialog and reports the dismissal.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 应用内的输入法：与系统InputMethodService的生命周期一致，但键盘显示在当前Activity之上的
 * SoftInputWindow里，通过HexinEditInputConnection直接编辑绑定的输入框。
 * <p>
 * The window holds, from top to bottom: the top frame (onCreateInputTopView or the view given to
 * setShowInputTopView), the candidates frame, and a row of left frame, keyboard view and right
 * frame.
 */
public abstract class HexinInputMethod {

    public Context context;
    /** 当前键盘类型 */
    public int type;
    /** 键盘绑定的输入框 */
    public View edit;

    public ViewGroup mInputFrameTop;
    public ViewGroup mCandidatesFrame;
    public ViewGroup mInputFrameLeft;
    public ViewGroup mInputFrame;
    public ViewGroup mInputFrameRight;
    public LinearLayout mRootView;

    public View mInputTopView;
    public View mCandidatesView;
    public View mInputView;
    public View mInputRightView;
    public View mLeftViewContainer;
    /** 左侧区域当前是为哪种键盘类型创建的 */
    public int mLeftViewType = -1;

    public int mKeyboardHeight;

    public SoftInputWindow mWindow;
    public Context mWindowContext;
    /**
     * Set once the subclass views have been made, so they are created only on the first
     * showWindow.
     */
    public boolean mViewsCreated;

    /**
     * Shown in the top frame instead of onCreateInputTopView's view when mDirectShowTopView is
     * true.
     */
    public View mShowInputTopView;
    public boolean mDirectShowTopView;
    /**
     * Whether the last showWindow asked for the top frame; setDirectShowTopView reads it.
     */
    public boolean mShowTopView;

    public InputConnection mInputConnection;
    /**
     * Starts as an empty EditorInfo so getCurrentInputEditorInfo has a value before setEdit or
     * onStartInput runs.
     */
    public EditorInfo mInputEditorInfo = new EditorInfo();

    public SoftKeyboard.KeyboardVisibilityListener mVisibilityListener;

    public HexinInputMethod(Context context, int type) {
        this.context = context;
        this.type = type;
        // onCreate is called from the constructor, so a subclass override runs before the
        // subclass's own field initialisers.
        onCreate();
    }

    // ---------------------------------------------------------------- lifecycle

    /**
     * 创建键盘窗口的各个区域，键盘视图本身在第一次显示时才创建
     */
    public void onCreate() {
        // The root column holds the top frame, the candidate frame and then the body row.
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mInputFrameTop = new FrameLayout(context);
        // The top, candidate, left and right frames start GONE and are shown only when filled.
        mInputFrameTop.setVisibility(View.GONE);
        mCandidatesFrame = new FrameLayout(context);
        mCandidatesFrame.setVisibility(View.GONE);
        mRootView.addView(mInputFrameTop, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addView(mCandidatesFrame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        mInputFrameLeft = new FrameLayout(context);
        mInputFrameLeft.setVisibility(View.GONE);
        mInputFrame = new FrameLayout(context);
        mInputFrameRight = new FrameLayout(context);
        mInputFrameRight.setVisibility(View.GONE);
        body.addView(mInputFrameLeft, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The keyboard frame has zero width and weight 1, so it takes whatever width the side
        // frames leave.
        body.addView(mInputFrame, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        body.addView(mInputFrameRight, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.addView(body, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 创建（或在显示宽度变化时重建）键盘数据，在键盘视图创建之前调用
     */
    public abstract void onInitializeInterface();

    public abstract View onCreateInputView();

    public abstract View onCreateCandidatesView();

    public abstract View onCreateInputTopView();

    public abstract View onCreateInputRightView();

    /**
     * 默认没有左侧区域
     */
    public View onCreateInputLeftView(int type) {
        // Returning null keeps the left frame hidden.
        return null;
    }

    public abstract void initRightViewTheme(ViewGroup view);

    public abstract void onDisplayCompletions(CompletionInfo[] completions);

    /**
     * 开始向输入框输入，记录输入框的编辑信息
     */
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        mInputEditorInfo = attribute;
    }

    /**
     * 键盘视图开始显示
     */
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        mInputEditorInfo = attribute;
    }

    /**
     * 结束输入：把正在组合的文字交给输入框
     */
    public void onFinishInput() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // Commits any composing text on the bound view so it no longer stays marked.
            ic.finishComposingText();
        }
    }

    /**
     * 输入框光标移动：记下新的选区，子类在此基础上处理正在组合的文字
     */
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart,
            int newSelEnd, int candidatesStart, int candidatesEnd) {
        // Writes into the current EditorInfo object, the same one getCurrentInputEditorInfo
        // returns.
        mInputEditorInfo.initialSelStart = newSelStart;
        mInputEditorInfo.initialSelEnd = newSelEnd;
    }

    /**
     * 返回键在键盘显示时关闭键盘
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back while the window is up closes it; repeats and other keys
        // are left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && isInputViewShown()) {
            // startTracking marks the event so the matching up event reports isTracking to
            // onKeyUp.
            event.startTracking();
            hideWindow();
            return true;
        }
        return false;
    }

    /**
     * 与onKeyDown配对：已在按下时处理的返回键，抬起时一并消费
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key's up event only when its down was tracked by onKeyDown and the
        // press was not cancelled.
        return keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled();
    }

    /**
     * 释放键盘：隐藏窗口并解除与输入框的绑定
     */
    public void onDestroy() {
        // hideWindow has to run before the window reference is dropped, because it needs mWindow
        // to dismiss.
        hideWindow();
        mWindow = null;
        mWindowContext = null;
        mVisibilityListener = null;
        edit = null;
        mInputConnection = null;
    }

    // ---------------------------------------------------------------- show / hide

    public void showWindow(boolean showTopView, Context context) {
        showWindow(showTopView, context, null);
    }

    /**
     * 在context所在的界面上弹出键盘
     *
     * @param showTopView 是否显示键盘顶部的工具条
     * @param listener 键盘显示、隐藏时的回调，可为null
     */
    public void showWindow(boolean showTopView, Context context,
            SoftKeyboard.KeyboardVisibilityListener listener) {
        // The listener is replaced on every call, including with null.
        mVisibilityListener = listener;
        mShowTopView = showTopView;
        if (!mViewsCreated) {
            initViews();
        }
        // Without a keyboard view nothing is shown and the listener is not told.
        if (mInputView == null) {
            return;
        }
        // A new dialog is built the first time and whenever a different context is passed, for
        // example from another activity.
        if (mWindow == null || mWindowContext != context) {
            if (mWindow != null && mWindow.isShowing()) {
                mWindow.dismiss();
            }
            // The root may still be attached to the old dialog's content, and a view can have only
            // one parent.
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            mWindow = new SoftInputWindow(context, android.R.style.Theme_InputMethod);
            // The window height follows its content; isFullscreenMode compares this size with
            // MATCH_PARENT.
            mWindow.setSize(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Touches outside the keyboard do not dismiss it.
            mWindow.setCanceledOnTouchOutside(false);
            mWindow.setContentView(mRootView);
            mWindowContext = context;
        }
        // Reuses the EditorInfo made by setEdit or left from an earlier start.
        EditorInfo info = getCurrentInputEditorInfo();
        onStartInput(info, false);
        if (showTopView) {
            applyTopView();
        } else {
            mInputFrameTop.setVisibility(View.GONE);
        }
        // The top frame's background follows the theme on every show.
        initInputHeadLineTheme();
        onStartInputView(info, false);
        if (!mWindow.isShowing()) {
            // 附着在输入框所在的窗口之上
            if (edit != null && edit.getWindowToken() != null) {
                mWindow.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
                mWindow.setToken(edit.getWindowToken());
            }
            mWindow.show();
        }
        if (mVisibilityListener != null) {
            // Called on every showWindow, including when the window was already showing.
            mVisibilityListener.onKeyBoardShow(type, edit);
        }
    }

    private void initViews() {
        // Set before the factories run, so they are called at most once; if onCreateInputView
        // returns null, every later showWindow returns early.
        mViewsCreated = true;
        // Keyboard data is prepared before the keyboard view that uses it.
        onInitializeInterface();
        mInputView = onCreateInputView();
        if (mInputView != null) {
            // The keyboard sits at the bottom of its frame.
            mInputFrame.addView(mInputView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
        }
        mCandidatesView = onCreateCandidatesView();
        if (mCandidatesView != null) {
            mCandidatesFrame.addView(mCandidatesView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Prepares the side frames for the current keyboard type.
        updateLeftAndRightView(type);
    }

    private void applyTopView() {
        View top;
        // The preset view is used only when direct mode is on and a view has been given; otherwise
        // the subclass builds one, which is also kept for getImeChangeBar.
        if (mDirectShowTopView && mShowInputTopView != null) {
            top = mShowInputTopView;
        } else {
            top = onCreateInputTopView();
            mInputTopView = top;
        }
        if (top == null) {
            mInputFrameTop.setVisibility(View.GONE);
            return;
        }
        // Moves the view from any old parent and makes it the only child of the top frame; a view
        // already there is left as is.
        if (top.getParent() != mInputFrameTop) {
            if (top.getParent() instanceof ViewGroup) {
                ((ViewGroup) top.getParent()).removeView(top);
            }
            mInputFrameTop.removeAllViews();
            mInputFrameTop.addView(top, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mInputFrameTop.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏键盘
     */
    public void hideWindow() {
        // Does nothing when hidden, so onFinishInput and the dismiss callback run only for a
        // visible window.
        if (!isInputViewShown()) {
            return;
        }
        onFinishInput();
        mWindow.dismiss();
        if (mVisibilityListener != null) {
            mVisibilityListener.onKeyBoardDismiss(type, edit);
        }
    }

    public void requestHideSelf(int flags) {
        hideWindow();
    }

    public boolean isInputViewShown() {
        return mWindow != null && mWindow.isShowing();
    }

    /**
     * 键盘窗口占满整个屏幕高度时为全屏模式（默认停靠在底部，高度随内容）
     */
    public boolean isFullscreenMode() {
        // showWindow sets WRAP_CONTENT, so after it this is false until the size is set to
        // MATCH_PARENT.
        return mWindow != null && mWindow.getSize() == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public boolean isExtractViewShown() {
        return isFullscreenMode();
    }

    public void setCandidatesViewShown(boolean shown) {
        // Stays hidden when asked to show if no candidate view was created.
        mCandidatesFrame.setVisibility(shown && mCandidatesView != null ? View.VISIBLE
                : View.GONE);
    }

    // ---------------------------------------------------------------- edit binding

    /**
     * 绑定输入框。键盘显示时切换输入框会先结束对旧输入框的输入
     */
    public void setEdit(View view) {
        boolean shown = isInputViewShown();
        // Switching to another view while shown commits the composing text on the old view first.
        if (shown && edit != view) {
            onFinishInput();
        }
        this.edit = view;
        // A target that is not a TextView gets no connection, so getCurrentInputConnection returns
        // null for it.
        this.mInputConnection = view instanceof TextView
                ? new HexinEditInputConnection((TextView) view) : null;
        this.mInputEditorInfo = createEditorInfo(view);
        // While shown, input starts on the new target at once; otherwise the next showWindow
        // starts it.
        if (shown) {
            onStartInput(mInputEditorInfo, false);
            onStartInputView(mInputEditorInfo, false);
        }
    }

    private static EditorInfo createEditorInfo(View view) {
        EditorInfo info = new EditorInfo();
        // Copies the TextView's input type, IME action, hint and current selection.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            info.inputType = tv.getInputType();
            info.imeOptions = tv.getImeOptions();
            info.actionId = tv.getImeActionId();
            info.actionLabel = tv.getImeActionLabel();
            info.initialSelStart = tv.getSelectionStart();
            info.initialSelEnd = tv.getSelectionEnd();
            info.hintText = tv.getHint();
        }
        // A null view gives an EditorInfo with only default values.
        if (view != null) {
            info.fieldId = view.getId();
            info.packageName = view.getContext().getPackageName();
        }
        return info;
    }

    public InputConnection getCurrentInputConnection() {
        return mInputConnection;
    }

    public EditorInfo getCurrentInputEditorInfo() {
        return mInputEditorInfo;
    }

    public EditText getCurrentInputEditView() {
        // Null when the bound view is not an EditText.
        return edit instanceof EditText ? (EditText) edit : null;
    }

    public int getCurrentKeyboardType() {
        return type;
    }

    // ---------------------------------------------------------------- helpers for subclasses

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    public int getMaxWidth() {
        // Full screen width in pixels.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取顶部工具条
     */
    public View getImeChangeBar() {
        return mInputTopView;
    }

    public void setShowInputTopView(View topView) {
        this.mShowInputTopView = topView;
    }

    /**
     * 为true时顶部区域直接显示setShowInputTopView给出的view，键盘正在显示时立即替换
     */
    public void setDirectShowTopView(boolean direct) {
        this.mDirectShowTopView = direct;
        // Swaps the top view at once only when the window is up and the top frame was requested;
        // otherwise the next showWindow applies it.
        if (isInputViewShown() && mShowTopView) {
            applyTopView();
        }
    }

    public void setInputRightView(View view) {
        mInputRightView = view;
        // Same reparenting as the top view: the view is detached from any old parent and becomes
        // the only child of the right frame.
        if (view.getParent() != mInputFrameRight) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mInputFrameRight.removeAllViews();
            mInputFrameRight.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mInputFrameRight.setVisibility(View.VISIBLE);
    }

    /**
     * 根据键盘类型准备左右两侧区域：左侧区域按类型重建，右侧区域只创建一次，之后只刷新主题
     */
    public void updateLeftAndRightView(int newType) {
        // The left view is rebuilt only when the type changes; mLeftViewType starts at -1, so the
        // first call builds it for any other type.
        if (mLeftViewType != newType) {
            mLeftViewType = newType;
            mInputFrameLeft.removeAllViews();
            View left = onCreateInputLeftView(newType);
            mLeftViewContainer = left;
            if (left != null) {
                mInputFrameLeft.addView(left, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // A non-null left view does not make the frame visible by itself;
                // handleInputLeftViewShown does that.
                mInputFrameLeft.setVisibility(View.GONE);
            }
        }
        // The right view is created once, and later calls only reapply the theme; a right view
        // that is not a ViewGroup gets no theme call.
        if (mInputRightView == null) {
            mInputRightView = onCreateInputRightView();
            if (mInputRightView != null) {
                mInputFrameRight.addView(mInputRightView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if (mInputRightView instanceof ViewGroup) {
            initRightViewTheme((ViewGroup) mInputRightView);
        }
    }

    public void handleInputLeftViewShown(boolean shown) {
        // Shown only when requested and a left view exists.
        mInputFrameLeft.setVisibility(shown && mLeftViewContainer != null ? View.VISIBLE
                : View.GONE);
    }

    public void handleInputRightViewShown(boolean shown) {
        // Shown only when requested and a right view exists.
        mInputFrameRight.setVisibility(shown && mInputRightView != null ? View.VISIBLE
                : View.GONE);
    }

    /**
     * 顶部区域（工具条所在的一行）跟随当前主题
     */
    public void initInputHeadLineTheme() {
        mInputFrameTop.setBackgroundColor(ThemeManager.getColor(context,
                R.color.key_deviderline_color));
    }

    /**
     * 切换到系统输入法：隐藏自己，让输入框弹出系统键盘
     */
    public void switchSystemSoftInput() {
        View target = edit;
        hideWindow();
        if (target != null) {
            // Focus moves to the view before the system keyboard is asked to show for it.
            target.requestFocus();
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_FORCED keeps the system keyboard up until it is hidden explicitly.
                imm.showSoftInput(target, InputMethodManager.SHOW_FORCED);
            }
        }
    }
}
