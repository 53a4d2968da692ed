/*
 * Builds an in-window dialog by inflating a container into the host activity's decor view or
 * content frame, filling it from a holder with content, header, footer and an optional adapter,
 * and animating it in and out. The constructor reads every setting from the builder and wires the
 * content, the overlay touch and, for list content, an expand listener; show() then attaches the
 * container and installs a back-key handler. Every dismissal method except removeNow checks and
 * sets the shared dismissed flag, so only the first one has any effect. Removal is usually posted
 * to the root view after an out animation, and it always clears the full-screen flag on
 * MiddlewareProxy. When dragging is enabled, a touch listener on the content turns upward or
 * sideways drags past the touch slop into dismissal, and a short tap into a click callback.
 */
package com.evtanix.android.component.dialogplus;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DialogPlusBuilder;
import unnamed.DialogPlusHolder;
import unnamed.DialogBackListener;
import unnamed.DialogCancelListener;
import unnamed.DialogConfirmListener;
import unnamed.OnDismissListener;
import unnamed.AdapterItemClickListener;
import unnamed.ItemClickListener2;
import unnamed.ViewUtils;

/**
 * DialogPlus creates a dialog which contains user defined views and uses
 * animation to make it appear and disappear.
 *
 */
public class DialogPlus {
    public static final int NO_GRAVITY = -1;

    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;
    public static final int GRAVITY_LEFT = 2;
    public static final int GRAVITY_RIGHT = 3;
    public static final int GRAVITY_CENTER = 6;
    public static final int GRAVITY_FULL = 5;
    public static final int GRAVITY_CENTER_VERTICAL = 4;

    /**
     * The constructor casts this to Activity, so the builder must be given an Activity context.
     */
    public Context context;
    public final DialogPlusHolder holder;
    public final Animation outAnimation;
    public final Animation inAnimation;
    public final ItemClickListener2 itemClickListener;
    public final DialogBackListener backPressedListener;
    public final DialogCancelListener cancelListener;
    public final OnDismissListener dismissListener;
    public final DialogConfirmListener clickListener;
    /**
     * Parent the dialog is added to and removed from; see the constructor for how it is chosen.
     */
    public final ViewGroup rootView;
    public final boolean dismissOnTouchOutside;
    public final ViewGroup baseContainer;
    public final ViewGroup contentContainer;

    public Animation backgroundInAnimation;
    public Animation backgroundOutAnimation;
    /**
     * Set by the first dismissal path and never cleared here, so later dismiss calls return
     * immediately.
     */
    public boolean dismissed = false;

    /**
     * Raw screen coordinates recorded on ACTION_DOWN by the drag listener. The last pair is only
     * written on ACTION_DOWN, so on ACTION_UP it still holds the press position.
     */
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;

    // Add for drag function
    public boolean draggable = false;
    public boolean overlayClickable = true;

    /**
     * Absolute offsets from the previous ACTION_MOVE, used to keep a drag on the axis it started
     * on. They are not reset on ACTION_DOWN, so the comparison carries over from the previous
     * gesture.
     */
    public float offsetX = 0f;
    public float offsetY = 0f;

    public DialogPlus(DialogPlusBuilder builder) {
        this.context = builder.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        // Cast is unchecked; a non-Activity context fails here with ClassCastException.
        Activity activity = (Activity) this.context;
        this.holder = builder.getHolder();
        this.itemClickListener = builder.getItemClickListener();
        this.clickListener = builder.getClickListener();
        this.dismissListener = builder.getDismissListener();
        this.cancelListener = builder.getCancelListener();
        this.backPressedListener = builder.getBackPressedListener();
        this.dismissOnTouchOutside = builder.isDismissOnTouchOutside();
        this.draggable = builder.isDraggable();
        this.overlayClickable = builder.isOverlayClickable();
        this.focusable = builder.isFocusable();
        this.fullScreen = builder.isFullScreen();

        // Full-screen dialogs go on the decor view so they cover the whole window; otherwise they
        // go inside the content frame.
        if (builder.isDecorRoot() || fullScreen) {
            this.rootView = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            this.rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        // Passing false only borrows rootView for layout params; the container is attached later,
        // in show().
        this.baseContainer = (ViewGroup) layoutInflater.inflate(R.layout.base_container, rootView, false);
        this.baseContainer.setLayoutParams(builder.getContainerLayoutParams());

        // The overlay background and its click-absorbing state are only set up when the overlay is
        // clickable; otherwise touches can pass through it.
        if (overlayClickable) {
            View overLayView = baseContainer.findViewById(R.id.real_background);
            overLayView.setBackgroundResource(builder.getOverlayBackgroundRes());
            overLayView.setClickable(true);
        }
        this.contentContainer = (ViewGroup) baseContainer.findViewById(R.id.dialogplus_content_container);
        this.contentContainer.setLayoutParams(builder.getContentLayoutParams());

        this.outAnimation = builder.getOutAnimation();
        this.inAnimation = builder.getInAnimation();
        this.backgroundInAnimation = builder.getBackgroundInAnimation();
        this.backgroundOutAnimation = builder.getBackgroundOutAnimation();

        final View headerView = builder.getHeader();
        final View footerView = builder.getFooter();

        // Content must exist before setupExpandListener runs, because that method reads the
        // holder's inflated view.
        setupContent(layoutInflater, headerView, footerView, builder.getAdapter(), builder.getContentPadding(),
                builder.getContentMargin());
        setupBackgroundTouch();
        if (builder.isExpandable()) {
            setupExpandListener(activity, builder.getExpandedHeight(), builder.getContentLayoutParams().gravity);
        }
    }

    private void slideOutLeft() {
        // The comment reads roughly "if it has already been cancelled, return directly"; this
        // makes repeated swipes harmless.
        if (dismissed) {// 如果已经被cancel掉,直接返回
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.dialog_slide_out_left);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Removal is posted rather than done inside onAnimationEnd, so the view tree is
                // not changed while the animation callback is still running.
                rootView.post(new Runnable() {

                    @Override
                    public void run() {
                        removeView();
                    }
                });

            }
        });
        contentContainer.startAnimation(anim);
        // Set right after the slide starts and before the listener runs, so a cancel listener that
        // calls another dismiss method gets a no-op.
        dismissed = true;
        if (null != cancelListener) {
            cancelListener.onCancel(this);
        }

    }

    private void setupExpandListener(Activity activity, int expandedHeight, int initialGravity) {
        // Usable height excludes the status bar. For example, a 1920 px display with a 60 px
        // status bar gives 1860. With no expanded height, topPadding is 1860 * 2 / 5 = 744.
        final int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - ViewUtils.getStatusBarHeight(activity);
        final int topPadding;
        if (expandedHeight == 0) {
            topPadding = (screenHeight * 2) / 5;
        } else {
            topPadding = expandedHeight;
        }
        View contentView = holder.getInflatedView();
        // Expansion needs an AbsListView as the content; any other content type leaves touches
        // unchanged.
        if (!(contentView instanceof AbsListView)) { // Only list content gets the expand listener
            return;
        }
        contentView.setOnTouchListener(ExpandTouchListener.newListener(activity, (AbsListView) contentView,
                contentContainer, initialGravity, screenHeight, topPadding));

    }

    /**
     * Mirror of slideOutLeft using the right-hand exit animation; it also notifies the cancel
     * listener.
     */
    private void slideOutRight() {
        if (dismissed) {// 如果已经被cancel掉,直接返回
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.dialog_slide_out_right);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                rootView.post(new Runnable() {

                    @Override
                    public void run() {
                        removeView();
                    }
                });

            }
        });
        contentContainer.startAnimation(anim);
        dismissed = true;
        if (null != cancelListener) {
            cancelListener.onCancel(this);
        }
    }

    /**
     * Fires on the first touch of the overlay, notifying the cancel listener before dismissing.
     * Returning false leaves the event to the overlay's own handling.
     */
    public final View.OnTouchListener backgroundTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (cancelListener != null) {
                    cancelListener.onCancel(DialogPlus.this);
                }
                dismissWithAnimation();
            }
            return false;
        }
    };

    /**
     * The outside-touch listener is only installed when the builder allowed it; showOverlay can
     * install it later anyway.
     */
    private void setupBackgroundTouch() {
        if (!dismissOnTouchOutside)
            return;
        baseContainer.findViewById(R.id.real_background).setOnTouchListener(backgroundTouchListener);
    }

    private void removeView() {
        if (rootView != null && baseContainer != null) {
            rootView.removeView(baseContainer);
        }
        // Runs on every removal, even for dialogs that never set the full-screen flag.
        MiddlewareProxy.clearHexinFullScreenFlag();
    }

    /**
     * Creates a new builder for a DialogPlus.
     *
     * @param context the context
     * @return the builder
     */
    public static DialogPlusBuilder newBuilder(Context context) {
        return new DialogPlusBuilder(context);
    }

    /**
     * Gets the header of the dialog.
     *
     * @return the header view
     */
    public View getHeaderView() {
        return holder.getHeader();
    }

    /**
     * Gets the footer of the dialog.
     *
     * @return the footer view
     */
    public View getFooterView() {
        return holder.getFooter();
    }

    /**
     * Gets the inflated content view of the dialog.
     *
     * @return the content view
     */
    public View getContentView() {
        return holder.getInflatedView();
    }

    private void setupDragListener(View contentView) {
        // ViewConfiguration is built directly, not obtained from the context, so the slop used
        // here comes from that instance.
        final ViewConfiguration configuration = new ViewConfiguration();
        if (draggable) {
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    // The drag offsets move the holder's out-more view, not necessarily the view
                    // that received the touch.
                    View contentView = holder.getOutMoreView();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = rawX;
                            downY = rawY;
                            lastX = rawX;
                            lastY = rawY;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float offsetXTemp = rawX - downX;
                            float offsetYTemp = rawY - downY;
                            float absOffsetX = Math.abs(offsetXTemp);
                            float absOffsetY = Math.abs(offsetYTemp);
                            // An axis is chosen only when this move's dominant offset agrees with
                            // the previous move's. Example: the last move stored offsetX 2 and
                            // offsetY 5, and this move gives dx 3, dy -20. Vertical wins (20 > 3
                            // and 5 >= 2), it is an upward drag, and 20 past a slop of 16
                            // dismisses.
                            if (absOffsetY > absOffsetX && offsetY >= offsetX) { // Drag Up/Down
                                // Downward vertical drags are ignored; only upward movement
                                // offsets or dismisses.
                                if (offsetYTemp < 0) { // drag up
                                    if (absOffsetY > configuration.getScaledTouchSlop()) {
                                        dismissAnimated();
                                    } else {
                                        // Below the slop the view is nudged by the full offset
                                        // from the press point on each move, not by the delta
                                        // since the previous move.
                                        contentView.offsetTopAndBottom((int) offsetYTemp);
                                    }
                                }
                            } else if (absOffsetX > absOffsetY && offsetX >= offsetY) { // Drag Left/Right
                                if (absOffsetX > configuration.getScaledTouchSlop()) {
                                    if (offsetXTemp > 0) { // drag right
                                        slideOutRight();
                                    } else { // drag left
                                        slideOutLeft();
                                    }
                                } else {
                                    contentView.offsetLeftAndRight((int) offsetXTemp);
                                }
                            }
                            offsetX = absOffsetX;
                            offsetY = absOffsetY;
                            break;
                        case MotionEvent.ACTION_UP:
                            float tempX = lastX - rawX;
                            float tempY = lastY - rawY;
                            // A release within the slop of the press point in both axes counts as
                            // a tap and goes to the confirm listener. This replaces the per-view
                            // click listeners, which are skipped while dragging.
                            if (Math.abs(tempX) < configuration.getScaledTouchSlop() && Math.abs(tempY) < configuration.getScaledTouchSlop()) {
                                if (null != clickListener) {
                                    clickListener.onClick(DialogPlus.this, view);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Consumes every event, so the content view's own click and scroll handling
                    // never sees these touches.
                    return true;
                }
            });
        }
    }

    /**
     * Gets the cancel listener.
     *
     * @return the cancel listener, or null if not set.
     */
    public DialogCancelListener getCancelListener() {
        return cancelListener;
    }

    /**
     * Gets the click listener.
     *
     * @return the click listener, or null if not set.
     */
    public DialogConfirmListener getClickListenerView() {
        return clickListener;
    }

    /**
     * Shows a dialog with animations.
     */
    public void show() {
        // Relies on container attachment, not on the dismissed flag, to prevent adding the view
        // twice.
        if (isShowing()) {
            return;
        }
        showView(baseContainer);
    }

    /**
     * Finds a view with a given ID.
     *
     * @param id Id
     * @return the view with the ID
     */
    public View findViewById2(int id) {
        // Searches only the content container, so the overlay and other base-container children
        // are not found.
        return contentContainer.findViewById(id);
    }

    /**
     * Cancels the shown dialogs.
     */
    public void dismissWithAnimation() {
        if (this.dismissed) {// 如果已经被cancel掉,直接返回
            return;
        }
        // Without an out animation, removal is still posted instead of run inline, keeping it
        // asynchronous in both branches.
        if (outAnimation != null) {
            outAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    rootView.post(new Runnable() {

                        @Override
                        public void run() {
                            removeView();
                        }
                    });

                }
            });
            contentContainer.startAnimation(outAnimation);
        } else {
            rootView.post(new Runnable() {

                @Override
                public void run() {
                    removeView();
                }
            });
        }
        // The overlay fade runs alongside the content animation; removal waits only for the
        // content animation.
        if (backgroundOutAnimation != null) {
            baseContainer.findViewById(R.id.real_background).startAnimation(backgroundOutAnimation);
        }
        // Unlike dismissAnimated, no listener is notified here; cancel() and the overlay listener
        // notify before calling in.
        this.dismissed = true;
    }

    /**
     * Cancel the shown dialogs.
     */
    public void dismissAnimated() {
        if (this.dismissed) {// 如果已经被cancel掉,直接返回
            return;
        }

        // outAnimation is used without a null check, so this path needs the builder to supply one.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                rootView.post(new Runnable() {

                    @Override
                    public void run() {
                        removeView();
                    }
                });

            }
        });
        contentContainer.startAnimation(outAnimation);
        this.dismissed = true;
        if (null != cancelListener) {
            cancelListener.onCancel(this);
        }
    }

    /**
     * Cancels the shown dialog without animations.
     */
    public void dismissNow() {
        if (this.dismissed) {// 如果已经被cancel掉,直接返回
            return;
        }
        // Removes synchronously with no animation and notifies no listener.
        removeView();
        this.dismissed = true;
    }

    /**
     * Starts the out animation and removes the dialog after a short delay.
     */
    public void dismissDelayed() {
        if (this.dismissed) {// 如果已经被cancel掉,直接返回
            return;
        }
        contentContainer.startAnimation(outAnimation);
        // Removal happens after a fixed 180 ms, however long the out animation actually runs. This
        // is the only place the dismiss listener is notified.
        this.rootView.postDelayed(new Runnable() {

            @Override
            public void run() {
                removeView();
            }
        }, 180);
        this.dismissed = true;
        if (null != dismissListener) {
            dismissListener.onDismiss(this);
        }
    }

    /**
     * Cancels the shown dialog without animations.
     */
    public void removeNow() {

        // Skips the dismissed check and does not set it, so later dismiss calls still run their
        // animations.
        removeView();
    }

    /**
     * Shows the overlay view without animation.
     */
    public void showOverlay() {
        // Installs the outside-touch dismissal even when dismissOnTouchOutside was false at
        // construction.
        View overlayView = baseContainer.findViewById(R.id.real_background);
        overlayView.setBackgroundResource(R.color.dialogplus_black_overlay);
        overlayView.setClickable(true);
        overlayView.setOnTouchListener(backgroundTouchListener);

    }

    /**
     * Removes touch listeners.
     */
    public void clearTouchListeners() {
        if (contentContainer != null) {
            // Looks up the outmost container inside the content container; the lookup result is
            // used without a null check.
            contentContainer.findViewById(R.id.dialogplus_outmost_container).setOnTouchListener(null);
            contentContainer.setClickable(false);
        }
    }

    /**
     * If the dialog is showing.
     *
     * @return true if showing, false otherwise
     */
    public boolean isShowing() {
        // indexOfChild returns -1 when the container is not a direct child of rootView.
        return -1 != rootView.indexOfChild(baseContainer);
    }

    /**
     * Gets the view containing the content and overlay background.
     *
     * @return the container
     */
    public ViewGroup getContainer() {
        return baseContainer;
    }

    /**
     * Sets if the dialog can be canceled.
     *
     * @param cancelable the cancelable
     */
    public void setCancelable(boolean cancelable) {
        // Only the back-key handler reads this; outside touches and the dismiss methods ignore it.
        this.cancelable = cancelable;
    }

    /**
     * If the dialog is cancelable
     *
     * @return whether we can stop showing
     */
    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Cancel the shown dialogs.
     */
    public void cancel(DialogPlus dialogPlus) {
        // The argument is not read; the listener always receives this instance.
        if (null != cancelListener) {
            cancelListener.onCancel(this);
        }
        dismissWithAnimation();
    }

    public boolean cancelable = true;

    public boolean focusable;
    public boolean fullScreen;

    private void setupContent(LayoutInflater layoutInflater, View header, View footer, BaseAdapter adapter,
                              int[] padding, int[] margin) {
        final View view = createContentView(layoutInflater, header, footer, adapter);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Padding and margin arrays are read as left, top, right, bottom and must hold at least
        // four values.
        params.setMargins(margin[0], margin[1], margin[2], margin[3]);
        view.setLayoutParams(params);
        // Padding goes on the holder's inflated view, while the margins go on the view returned by
        // createContentView.
        getContentView().setPadding(padding[0], padding[1], padding[2], padding[3]);
        this.contentContainer.addView(view);
    }

    private View createContentView(LayoutInflater layoutInflater, View header, View footer, BaseAdapter adapter) {
        View inflatedView = holder.getView(layoutInflater, baseContainer);
        // Only the default holder gets click and drag wiring on its content. Header and footer
        // below are wired for every holder type.
        if (holder instanceof DefaultHolder) {
            if (clickListener != null) {
                attachClickListeners(inflatedView);
            }
            if (draggable) {
                setupDragListener(inflatedView);
            }
        }
        // attachClickListeners returns early for null, so a missing header or footer is allowed.
        attachClickListeners(header);
        holder.addHeader(header);
        attachClickListeners(footer);
        holder.addFooter(footer);
        if (adapter != null && holder instanceof HolderAdapter) {
            HolderAdapter holderAdapter = (HolderAdapter) holder;
            holderAdapter.setAdapter(adapter);
            // The user listener is checked on each item click rather than once here, so a null
            // listener simply ignores the clicks.
            holderAdapter.setOnItemClickListener(new AdapterItemClickListener() {
                @Override
                public void onItemClick(Object item, View view, int position) {
                    if (itemClickListener == null) {
                        return;
                    }
                    itemClickListener.onItemClick(DialogPlus.this, item, view, position);
                }
            });
        }
        return inflatedView;
    }

    private void attachClickListeners(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // Depth-first traversal that visits children from last to first before setting a
            // listener on the group itself.
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                attachClickListeners(vg.getChildAt(i));
            }
        }
        setupClickListener(view);
    }

    private void setupClickListener(View view) {
        // Only views with an id get a listener, so the confirm listener can tell clicks apart by
        // view id.
        if (view.getId() == View.NO_ID) {
            return;
        }
        // AdapterView throws if setOnClickListener is called on it, so lists and grids are
        // skipped.
        if (view instanceof AdapterView) {
            return;
        }
        // When dragging is on, taps are reported by the drag listener's ACTION_UP branch instead.
        if (!draggable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != clickListener) {
                        clickListener.onClick(DialogPlus.this, view);
                    }
                }
            });
        }
    }

    private void showView(View view) {
        // Adding to rootView is what makes isShowing() true, and it must happen before the
        // animations start.
        rootView.addView(view);
        if (backgroundInAnimation != null) {
            baseContainer.findViewById(R.id.real_background).startAnimation(backgroundInAnimation);
        }
        if (inAnimation != null) {
            contentContainer.startAnimation(inAnimation);
        }
        if (fullScreen) {
            MiddlewareProxy.setHexinFullScreenFlag();
        }

        // Requesting focus lets the content receive key events such as the back key.
        if (focusable) {
            contentContainer.requestFocus();
        }
        holder.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the ACTION_DOWN of the back key is handled; the matching ACTION_UP returns
                // false. Back is consumed even when the dialog stays open. It closes only when
                // both outside-touch dismissal and cancelable are enabled.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (backPressedListener != null) {
                        backPressedListener.onBackPressed(DialogPlus.this);
                    }
                    if (dismissOnTouchOutside && cancelable) {
                        cancel(DialogPlus.this);
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
