/*
 * Base for custom on-screen keyboards. init inflates or reuses a root view and walks its view
 * tree, giving each leaf view a click and long-click callback through bindKey. connect ties the
 * keyboard to a TextView through an input connection cached in that view's tag, and registers a
 * PageLifecycleObserver so that a page pause hides the keyboard and drops the connection. show and
 * hide notify their listener sets before calling the subclass's showImpl and hideImpl, and show
 * and notifyResize post a task that reports the measured root height to resize listeners.
 */
package com.evtanix.android.inputmanager.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evtanix.android.inputmanager.IHXBaseKeyboard;
import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.R;

import java.lang.ref.WeakReference;
import java.util.Set;

import unnamed.KeyBinder;
import unnamed.KeyboardConnectListener;
import unnamed.KeyboardShowListener;
import unnamed.OnKeyboardHideListener;
import unnamed.ThemeProvider;

/**
 * Subclasses supply getKeyBinderByView, showImpl and hideImpl. Build it with a layout resource,
 * which is inflated in init, or with a ready root view, which onCreateView then returns as is.
 */
public abstract class HXBaseKeyboard implements IHXBaseKeyboard {

    /**
     * renderKeyBinder 返回 null 时使用的默认按键回调
     */
    public static final KeyBinder DEFAULT_EMPTY_KEY_BINDER = new DefaultEmptyKeyBinder();
    /**
     * Created for each LifecycleOwner in connect and kept so that clearLifecycleOwner can remove
     * the same instance from the old lifecycle.
     */
    public PageLifecycleObserver pageLifecycleObserver;
    public Context baseContext;
    /**
     * Weak references keep the keyboard from holding the page or the input view alive; an empty
     * reference means nothing is connected.
     */
    public WeakReference<LifecycleOwner> lifecycleOwnerRef = new WeakReference<>(null);
    public WeakReference<IHXInputConnection> inputConnectionRef = new WeakReference<>(null);
    public View rootView;
    /**
     * Passed to each KeyBinder's onBindKeyView; setShifted rebinds all keys so that the new value
     * reaches them.
     */
    public boolean isShifted = false;
    /**
     * Set once by init. It stops the root view from being created twice and gates rebindKeys and
     * rebindConfirmKey.
     */
    public boolean isAttached = false;
    @LayoutRes
    public int layoutId;
    /**
     * ArraySet drops duplicate registrations, so a listener added twice is still told only once
     * per event.
     */
    public Set<KeyboardShowListener> onShowListenerSet = new ArraySet<>();
    public Set<OnKeyboardHideListener> onHideListenerSet = new ArraySet<>();
    public Set<KeyboardConnectListener> onConnectListenerSet = new ArraySet<>();
    public Set<ContentResizeListener> onContentResizeListenerSet = new ArraySet<>();
    /**
     * rebindConfirmKey applies it to the view with id key_id_confirm, and onConfirmKeyClick runs
     * it directly when the bound TextView fires its editor action.
     */
    public KeyBinder confirmKeyBinder = new DefaultConfirmKeyBinder();

    public HXBaseKeyboard(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    public HXBaseKeyboard(View rootView) {
        this.rootView = rootView;
    }

    /**
     * 绑定单个按键View的点击和长按回调
     */
    public final void bindKey(View key, KeyBinder callback) {
        // Null keys are skipped, for example when rebindConfirmKey finds no confirm key in the
        // layout.
        if (key != null) {
            ThemeProvider.getThemedHost(getBaseContext()).executeTask(pageHost -> {
                // renderKeyBinder lets subclasses wrap or replace the callback. A null result
                // falls back to the shared empty binder, so the listeners below never hold null.
                KeyBinder realKeyBinder = renderKeyBinder(key, callback);
                if (realKeyBinder == null) {
                    realKeyBinder = DEFAULT_EMPTY_KEY_BINDER;
                }
                KeyBinder finalKeyBinder = realKeyBinder;
                // The binder sets up the key view for the current shift state before the listeners
                // are attached.
                finalKeyBinder.onBindKeyView(key, isShifted);
                // The connection is read at click time, not at bind time. Reconnecting therefore
                // needs no rebinding, and a click after onBackground passes null to the binder.
                key.setOnClickListener(v -> finalKeyBinder.onKeyClick(v, this, inputConnectionRef.get()));
                key.setOnLongClickListener(v -> finalKeyBinder.onKeyLongClick(v, this, inputConnectionRef.get()));
                return finalKeyBinder;
            });
        }
    }

    public final void bindKeys(@NonNull View view) {

        // Recursion stops at views without children, so an empty ViewGroup is bound like any other
        // key. Example: a LinearLayout holding two TextViews gives two bindKey calls and none for
        // the layout.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bindKeys(((ViewGroup) view).getChildAt(i));
            }
        } else {
            bindKey(view, getKeyBinderByView(view));
        }
    }

    /**
     * 和键盘连接，如果已经连接了其他输入框，会自动解绑
     *
     * @param textView       键盘触发输入的目标输入框
     * @param lifecycleOwner 键盘绑定输入框的生命周期
     */
    @Override
    public final void connect(TextView textView, LifecycleOwner lifecycleOwner) {
        // Without a lifecycle owner nothing is connected and the connect listeners are not told.
        if (lifecycleOwner == null) {
            return;
        }
        // Listeners run before the connection switches, so getInputConnection still returns the
        // previous connection during onConnect.
        for (KeyboardConnectListener listener : onConnectListenerSet) {
            if (listener != null) {
                listener.onConnect(this, textView, lifecycleOwner);
            }
        }
        // Connecting the same TextView again reuses the connection stored in its tag rather than
        // making a new one.
        this.inputConnectionRef = new WeakReference<>(getOrCreateInputConnection(lifecycleOwner, textView));
        // The observer is swapped only when the owner changes. Connecting another TextView on the
        // same page keeps the existing observer instead of adding a second one.
        if (this.lifecycleOwnerRef.get() != lifecycleOwner) {
            // Removes the observer from the previous owner first, so a pause on the old page can
            // no longer hide this keyboard.
            clearLifecycleOwner();
            this.lifecycleOwnerRef = new WeakReference<>(lifecycleOwner);
            pageLifecycleObserver = new PageLifecycleObserver(this, lifecycleOwner);
            lifecycleOwner.getLifecycle().addObserver(pageLifecycleObserver);
        }

    }

    @Nullable
    @Override
    public Context getBaseContext() {
        return baseContext;
    }

    public KeyBinder getConfirmKeyBinder() {
        return confirmKeyBinder;
    }

    public IHXInputConnection getInputConnection() {
        return inputConnectionRef.get();
    }

    /**
     * The connection lives in the view's own tag. lifecycleOwner matters only when the connection
     * is first created; a later owner does not replace it.
     */
    public IHXInputConnection getOrCreateInputConnection(LifecycleOwner lifecycleOwner, TextView textView) {
        IHXInputConnection connection = (IHXInputConnection) textView.getTag(R.id.hxui_keyboard_input_connection);
        if (connection == null) {
            connection = new HXBaseInputConnection(lifecycleOwner, textView, false);
            textView.setTag(R.id.hxui_keyboard_input_connection, connection);
        }
        return connection;
    }

    /**
     * 返回当前键盘的根节点 View
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    @Nullable
    public Context getThemeContext() {
        // Comes from the root view itself, so it can differ from baseContext, for example when the
        // root view was passed to the constructor.
        return rootView == null ? null : rootView.getContext();
    }

    /**
     * 隐藏键盘，先通知隐藏监听再执行具体的隐藏
     */
    @Override
    public final void hide() {
        // Before init, or when no root view exists, hide does nothing and the listeners are not
        // told.
        if (getRootView() == null) {
            return;
        }
        for (OnKeyboardHideListener listener : onHideListenerSet) {
            if (listener != null) {
                listener.onHide(this);
            }
        }
        hideImpl();
    }

    /**
     * 键盘初始化方法。
     *
     * @param context 键盘使用的基础上下文
     */
    @Override
    public void init(Context context) {
        // Creation runs only once, and later calls keep the first context. onBindView still runs
        // on every call, so calling init again rebinds every key.
        if (!isAttached()) {
            isAttached = true;
            baseContext = context;
            rootView = onCreateView(context);
        }
        onBindView(rootView);
    }

    public abstract void hideImpl();

    public boolean isAttached() {
        return isAttached;
    }

    /**
     * 将传入的高度设置给rootView，并在布局完成后通知尺寸变化监听
     */
    @Override
    public void notifyResize(int height) {
        if (rootView != null) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            // The height is written into the view's existing layout params, so the root view must
            // already have params.
            params.height = height;
            rootView.setLayoutParams(params);
            // Posting defers the read to a later turn of the main loop, so listeners get the
            // measured height rather than the requested value.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    dispatchOnResize(rootView.getMeasuredHeight());
                }
            });
        }
    }

    /**
     * A null root view, as when neither a root view nor a positive layoutId was supplied, leaves
     * every key unbound.
     */
    public void onBindView(View rootView) {
        if (rootView != null) {
            bindKeys(rootView);
        }
    }

    /**
     * 确认动作来自当前绑定的输入框时，交给确认键回调处理
     */
    @Override
    public boolean onConfirmKeyClick(View view) {
        IHXInputConnection inputConnection = getInputConnection();
        // The action counts only when it comes from the view of the current connection. Actions
        // from other views return false, so the editor action keeps its default handling.
        if (inputConnection != null && inputConnection.getBindView() != null && inputConnection.getBindView() == view) {
            // Null is passed as the key view because the confirm comes from the text field, not
            // from a key on the keyboard.
            confirmKeyBinder.onKeyClick(null, this, inputConnection);
            return true;
        }
        return false;
    }

    public View onCreateView(Context context) {
        if (rootView != null) {
            return rootView;
        } else {
            // A layoutId of zero or less yields null, which leaves the keyboard without a root
            // view, so show and hide do nothing.
            return layoutId > 0 ? ThemeProvider.getThemedHost(context).inflate(layoutId, null, false) : null;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return onConfirmKeyClick(v);
    }

    /**
     * 键盘显示时，退回按钮收起键盘
     */
    @Override
    public boolean onBackKeyClick(View keyButton) {
        if (isShowing()) {
            hide();
            return true;
        }
        return false;
    }

    /**
     * 绑定的输入框上的返回键：键盘显示时先收起键盘，按下和抬起都被消费
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the back key is handled here; other keys return false and reach the view as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // On ACTION_UP the keyboard is hidden. On ACTION_DOWN the result is isShowing, so the down
        // event is consumed only when the matching up will close the keyboard.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return onBackKeyClick(view);
        }
        return isShowing();
    }

    @Override
    public <T extends View> T findViewById(int resId) {
        // The cast is unchecked, so a wrong type parameter fails at the caller, not here.
        return rootView == null ? null : (T) rootView.findViewById(resId);
    }

    /**
     * 键盘已初始化时，用当前的确认键回调重新绑定确认键
     */
    public void rebindConfirmKey() {
        // Before init, setConfirmKeyBinder only stores the binder.
        if (isAttached() && getRootView() != null) {
            // If the layout has no view with this id, findViewById returns null and bindKey does
            // nothing.
            View key = getRootView().findViewById(R.id.key_id_confirm);
            bindKey(key, getConfirmKeyBinder());
        }
    }

    public void rebindKeys() {
        if (isAttached()) {
            bindKeys(getRootView());
        }
    }

    @Override
    public void addContentResizeListener(ContentResizeListener listener) {
        onContentResizeListenerSet.add(listener);
    }

    @Override
    public void addOnConnectListener(KeyboardConnectListener listener) {
        onConnectListenerSet.add(listener);
    }

    @Override
    public void addOnHideListener(OnKeyboardHideListener listener) {
        onHideListenerSet.add(listener);
    }

    @Override
    public void addOnShowListener(KeyboardShowListener listener) {
        onShowListenerSet.add(listener);
    }

    @Override
    public void removeContentResizeListener(ContentResizeListener listener) {
        onContentResizeListenerSet.remove(listener);
    }

    @Override
    public void removeOnConnectListener(KeyboardConnectListener listener) {
        onConnectListenerSet.remove(listener);
    }

    @Override
    public void removeOnHideListener(OnKeyboardHideListener listener) {
        onHideListenerSet.remove(listener);
    }

    @Override
    public void removeOnShowListener(KeyboardShowListener listener) {
        onShowListenerSet.remove(listener);
    }

    @Override
    public void setConfirmKeyBinder(KeyBinder confirmKeyBinder) {
        this.confirmKeyBinder = confirmKeyBinder;
        rebindConfirmKey();
    }

    @Override
    public void setShifted(boolean shifted) {
        // Rebinding every key lets each binder's onBindKeyView update for the new shift state.
        // Unlike rebindKeys, this runs whether or not init was called, as long as a root view
        // exists.
        this.isShifted = shifted;
        if (rootView != null) {
            bindKeys(rootView);
        }
    }

    /**
     * 显示键盘，通知显示监听后执行具体的显示，并在布局完成后通知尺寸变化监听
     */
    @Override
    public final void show() {
        if (getRootView() == null) {
            return;
        }
        // Listeners get the connected TextView, or null when nothing is connected or the page has
        // paused.
        TextView bindView = inputConnectionRef.get() == null ? null : inputConnectionRef.get().getBindView();
        for (KeyboardShowListener listener : onShowListenerSet) {
            if (listener != null) {
                listener.onShow(this, bindView);
            }
        }
        showImpl();
        // Posted so that the measured height is read after showImpl's changes have had a chance to
        // lay out.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                dispatchOnResize(rootView.getMeasuredHeight());
            }
        });
    }

    public abstract void showImpl();

    /**
     * Clearing the owner also makes the next connect register a fresh observer, even for the same
     * page after a pause.
     */
    private void clearLifecycleOwner() {
        if (lifecycleOwnerRef.get() != null) {
            lifecycleOwnerRef.get().getLifecycle().removeObserver(pageLifecycleObserver);
            lifecycleOwnerRef = new WeakReference<>(null);
        }
    }

    /**
     * Reports the root view and the height to every resize listener.
     */
    private void dispatchOnResize(int height) {
        for (ContentResizeListener listener : onContentResizeListenerSet) {
            listener.onResize(rootView, height);
        }
    }

    /**
     * 根据键盘上的按键View获取对应的按键回调，最终回调为null时使用默认的空回调
     *
     * @param child 当前View
     */
    public abstract KeyBinder getKeyBinderByView(@NonNull View child);

    /**
     * 在绑定按键前加工按键回调，默认原样返回
     *
     * @param view   当前需要绑定点击事件或其他事件的子view
     * @param binder 默认的点击事件回调配置
     */
    public KeyBinder renderKeyBinder(View view, KeyBinder binder) {
        return binder;
    }

    /**
     * Holds only weak references, so being registered on a page's lifecycle keeps neither the
     * keyboard nor the page alive.
     */
    public static class PageLifecycleObserver implements LifecycleObserver {

        public WeakReference<HXBaseKeyboard> baseKeyboard;
        public WeakReference<LifecycleOwner> lifecycleOwnerRef;

        public PageLifecycleObserver(HXBaseKeyboard baseKeyboard, LifecycleOwner lifecycleOwner) {
            this.baseKeyboard = new WeakReference<>(baseKeyboard);
            this.lifecycleOwnerRef = new WeakReference<>(lifecycleOwner);
        }

        /**
         * If the keyboard has been collected, the observer removes itself from the page lifecycle
         * and reports inactive, so later events do no work.
         */
        private boolean checkActive(HXBaseKeyboard baseKeyboard) {
            if (baseKeyboard != null) {
                return true;
            }
            LifecycleOwner lifecycleOwner = lifecycleOwnerRef.get();
            if (lifecycleOwner != null) {
                lifecycleOwner.getLifecycle().removeObserver(this);
            }
            return false;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onBackground() {
            HXBaseKeyboard keyboard = baseKeyboard.get();
            if (checkActive(keyboard)) {
                keyboard.hide();
                keyboard.inputConnectionRef = new WeakReference<>(null);
                keyboard.clearLifecycleOwner();
            }
        }
    }
}
