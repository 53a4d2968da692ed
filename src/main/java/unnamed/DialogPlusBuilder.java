/*
 * Collects the settings a DialogPlus needs and passes itself to the DialogPlus constructor in
 * create(), where the values are read back through the getters. Each setter stores one value
 * without checks, returns the builder so calls can chain, and the last call wins. Defaults are
 * bottom gravity, wrap-content height, cancelable, and dismissal on an outside touch. Resource
 * fields hold -1 to mean the built-in choice. The animation getters load a new Animation on each
 * call, picking the slide direction from gravity when no custom resource is set.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.component.dialogplus.ListHolder;
import com.evtanix.plat.android.R;

/**
 * {@link DialogPlus} 的构造参数：内容（holder、适配器、头尾视图）、位置和大小、动画、遮罩，以及各个回调。
 */
public class DialogPlusBuilder {

    /**
     * Sentinel for an unset resource, checked by create() and by the animation getters.
     */
    private static final int INVALID = -1;

    private final Context context;
    private DialogPlusHolder holder;
    private BaseAdapter adapter;
    private View header;
    private View footer;
    private ItemClickListener2 itemClickListener;
    private DialogConfirmListener clickListener;
    private OnDismissListener dismissListener;
    private DialogCancelListener cancelListener;
    private DialogBackListener backPressedListener;
    private boolean cancelable = true;
    private boolean dismissOnTouchOutside = true;
    private boolean dismissOnOrientationChange = true;
    /**
     * Written by setShowOverlay and returned by isOverlayClickable.
     */
    private boolean overlayClickable = true;
    private boolean expanded;
    private int expandedHeight;
    private int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int gravity = Gravity.BOTTOM;
    /**
     * -1 leaves the content container's background as it is.
     */
    private int contentBackgroundResource = INVALID;
    /**
     * Dimmed overlay color used unless replaced through setOverlayBackgroundResource.
     */
    private int overlayBackgroundResource = R.color.dialogplus_black_overlay;
    /**
     * Order is left, top, right, bottom, the same as the margin array below.
     */
    private final int[] contentPadding = new int[4];
    private final int[] contentMargin = new int[4];
    private int inAnimationRes = INVALID;
    private int outAnimationRes = INVALID;
    private int backgroundInAnimationRes = INVALID;
    private int backgroundOutAnimationRes = INVALID;

    public DialogPlusBuilder(Context context) {
        this.context = context;
    }

    /**
     * Leaving this null makes getHolder fall back to a list holder.
     */
    public DialogPlusBuilder setContentHolder(DialogPlusHolder holder) {
        this.holder = holder;
        return this;
    }

    public DialogPlusBuilder setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public DialogPlusBuilder setHeader(View header) {
        this.header = header;
        return this;
    }

    public DialogPlusBuilder setFooter(View footer) {
        this.footer = footer;
        return this;
    }

    public DialogPlusBuilder setOnItemClickListener(ItemClickListener2 listener) {
        this.itemClickListener = listener;
        return this;
    }

    public DialogPlusBuilder setOnClickListener(DialogConfirmListener listener) {
        this.clickListener = listener;
        return this;
    }

    public DialogPlusBuilder setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public DialogPlusBuilder setOnCancelListener(DialogCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public DialogPlusBuilder setOnBackPressListener(DialogBackListener listener) {
        this.backPressedListener = listener;
        return this;
    }

    public DialogPlusBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogPlusBuilder setCancelOnTouchOutside(boolean dismiss) {
        this.dismissOnTouchOutside = dismiss;
        return this;
    }

    public DialogPlusBuilder setDismissOnOrientationChange(boolean dismiss) {
        this.dismissOnOrientationChange = dismiss;
        return this;
    }

    /**
     * 是否显示遮罩（遮罩会拦住点到下层的触摸）
     */
    public DialogPlusBuilder setShowOverlay(boolean show) {
        this.overlayClickable = show;
        return this;
    }

    public DialogPlusBuilder setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    /**
     * 内容区的固定高度（像素），默认按内容自适应
     */
    public DialogPlusBuilder setContentHeight(int height) {
        // Used as the height in getContentLayoutParams, so the WRAP_CONTENT and MATCH_PARENT
        // constants work here as well as pixel values.
        this.contentHeight = height;
        return this;
    }

    public DialogPlusBuilder setMargin(int left, int top, int right, int bottom) {
        // Stored in left, top, right, bottom order for whoever reads getContentMargin.
        contentMargin[0] = left;
        contentMargin[1] = top;
        contentMargin[2] = right;
        contentMargin[3] = bottom;
        return this;
    }

    /**
     * Also decides the default slide direction in getInAnimation and getOutAnimation.
     */
    public DialogPlusBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Applied only inside create(), so setting it after a dialog is built does not change that
     * dialog.
     */
    public DialogPlusBuilder setContentBackgroundResource(int resource) {
        this.contentBackgroundResource = resource;
        return this;
    }

    public DialogPlusBuilder setOverlayBackgroundResource(int resource) {
        this.overlayBackgroundResource = resource;
        return this;
    }

    /**
     * 内容区的进入/退出动画和遮罩的进入/退出动画（anim 资源），不设时用默认动画
     */
    public DialogPlusBuilder setInAnimation(int animResource) {
        this.inAnimationRes = animResource;
        return this;
    }

    public DialogPlusBuilder setOutAnimation(int animResource) {
        this.outAnimationRes = animResource;
        return this;
    }

    public DialogPlusBuilder setBackgroundInAnimation(int animResource) {
        this.backgroundInAnimationRes = animResource;
        return this;
    }

    public DialogPlusBuilder setBackgroundOutAnimation(int animResource) {
        this.backgroundOutAnimationRes = animResource;
        return this;
    }

    /**
     * The builder is handed to the new dialog, then cancelable and, if one was set, the content
     * background are applied to the created dialog.
     */
    public DialogPlus create() {
        DialogPlus dialog = new DialogPlus(this);
        dialog.setCancelable(cancelable);
        if (contentBackgroundResource != INVALID) {
            // Only a resource other than -1 is applied.
            dialog.contentContainer.setBackgroundResource(contentBackgroundResource);
        }
        return dialog;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 没有指定 holder 时用列表
     */
    public DialogPlusHolder getHolder() {
        // Creates a ListHolder on first need and keeps it, so later calls return the same holder.
        if (holder == null) {
            holder = new ListHolder();
        }
        return holder;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public View getHeader() {
        return header;
    }

    public View getFooter() {
        return footer;
    }

    public ItemClickListener2 getItemClickListener() {
        return itemClickListener;
    }

    public DialogConfirmListener getClickListener() {
        return clickListener;
    }

    public OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public DialogCancelListener getCancelListener() {
        return cancelListener;
    }

    public DialogBackListener getBackPressedListener() {
        return backPressedListener;
    }

    public boolean isDismissOnTouchOutside() {
        return dismissOnTouchOutside;
    }

    /**
     * Fixed at false, as are isFocusable, isFullScreen and isDecorRoot; no setter here changes
     * them.
     */
    public boolean isDraggable() {
        return false;
    }

    public boolean isOverlayClickable() {
        return overlayClickable;
    }

    public boolean isFocusable() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isDecorRoot() {
        return false;
    }

    public boolean isExpandable() {
        return expanded;
    }

    public int getExpandedHeight() {
        return expandedHeight;
    }

    public int getOverlayBackgroundRes() {
        return overlayBackgroundResource;
    }

    /**
     * Returns the builder's own array, so a caller writing into it changes the builder's values;
     * getContentMargin behaves the same way.
     */
    public int[] getContentPadding() {
        return contentPadding;
    }

    public int[] getContentMargin() {
        return contentMargin;
    }

    public FrameLayout.LayoutParams getContainerLayoutParams() {
        // New params on every call, with the container filling its parent on both axes.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public FrameLayout.LayoutParams getContentLayoutParams() {
        // Content spans the full width, and its height and gravity come from the builder. With the
        // defaults it sits at the bottom at its natural height.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight, gravity);
    }

    /**
     * 没有指定动画时，从顶部出现的从上滑入，其余从下滑入
     */
    public Animation getInAnimation() {
        // Only the vertical bits of gravity count: TOP | CENTER_HORIZONTAL still slides in from
        // the top, while CENTER or BOTTOM slides in from the bottom.
        int res = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? R.anim.slide_in_top : R.anim.slide_in_bottom;
        // A custom resource overrides the choice made from gravity.
        if (inAnimationRes != INVALID) {
            res = inAnimationRes;
        }
        return AnimationUtils.loadAnimation(context, res);
    }

    public Animation getOutAnimation() {
        // Same rule as getInAnimation, using the slide-out resources.
        int res = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? R.anim.slide_out_top : R.anim.slide_out_bottom;
        if (outAnimationRes != INVALID) {
            res = outAnimationRes;
        }
        return AnimationUtils.loadAnimation(context, res);
    }

    public Animation getBackgroundInAnimation() {
        // The overlay fades in unless a custom animation resource was set, and
        // getBackgroundOutAnimation fades out the same way.
        return AnimationUtils.loadAnimation(context, backgroundInAnimationRes != INVALID ? backgroundInAnimationRes : R.anim.fade_in);
    }

    public Animation getBackgroundOutAnimation() {
        return AnimationUtils.loadAnimation(context, backgroundOutAnimationRes != INVALID ? backgroundOutAnimationRes : R.anim.fade_out);
    }
}
