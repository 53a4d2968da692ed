/*
 * Builds a vertical icon-over-label view for each function entity and links them into a chain of
 * decor items that the base layout animates. setFunctions stores the list and installs a fresh
 * adapter. The adapter's transform walks positions from last to first and wraps each cached view
 * with three things: a fade-in animator, a fade-and-slide quit animation, and its own spring. Each
 * spring's updates move the item's top margin from the adapter's getTotal down to getDest, unless
 * the isMarginLess resource flag is set. Views are built lazily and cached in the adapter's array
 * until notifyDataChange clears it.
 */
package com.evtanix.android.component.function.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.evtanix.android.component.function.FuncProvider;
import com.evtanix.android.component.function.model.FenshiKlineEntrance;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ThemeAttrUtils;

/**
 * 基础的链式动画控件
 */
public class FunctionChainAnimatedLayout extends ChainAnimatedLayout<LinearLayout> {
    /**
     * End point of the quit slide, in multiples of the item's own height (RELATIVE_TO_SELF), so
     * items drop roughly four of their heights while fading.
     */
    public static final float maxY = 4.1145835F;
    public static final long DURATION_100 = 100;
    public static final long DURATION_50 = 50;
    public static final long DURATION_200 = 200;
    public static final long DURATION_20 = 20;
    /**
     * Spring tension and friction that getSpring applies to every item's enter spring.
     */
    public static final int tension = 400;
    public static final int friction = 25;
    /**
     * Pixel sizes read once at construction: icon edge, gap above the label, and label text size.
     * A subclass that redeclares these names shadows them rather than replacing them, so
     * FunctionAdapter.getView keeps using these values.
     */
    public int size = getResources().getDimensionPixelOffset(R.dimen.dp_48);
    public int top = getResources().getDimensionPixelOffset(R.dimen.dp_8);
    public int tsize = getResources().getDimensionPixelOffset(R.dimen.dp_13);
    /**
     * When true, items use the smaller fixed top margin from getViewParams, and the spring
     * listener leaves the margin alone.
     */
    public boolean isMarginLess = getResources().getBoolean(R.bool.fenshi_more_item_margin_less);
    public List<FenshiKlineEntrance.FuncEntity> mFunctions;

    public FunctionChainAnimatedLayout(Context context) {
        super(context);
    }

    public FunctionChainAnimatedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionChainAnimatedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replacing the list builds a new adapter through getCustomAdapter, so a subclass picks the
     * adapter type by overriding that method. The list is held by reference.
     */
    public void setFunctions(List<FenshiKlineEntrance.FuncEntity> funtions) {
        mFunctions = funtions;
        setAdapter(getCustomAdapter());
    }

    public List<FenshiKlineEntrance.FuncEntity> getFunctions() {
        return mFunctions;
    }

    public ChainAnimatedLayout<LinearLayout>.Adapter getCustomAdapter() {
        return new FunctionAdapter(mFunctions);
    }

    /**
     * Returns false for every touch; SecondFunctionChainLayout replaces this with a position test.
     */
    @Override
    public boolean terminateDispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public int getDimen(int dimen) {
        return getResources().getDimensionPixelOffset(dimen);
    }

    /**
     * Turns the function list into cached item views and a linked chain of FunctionDecorItem
     * objects.
     */
    public class FunctionAdapter extends Adapter {

        public List<FenshiKlineEntrance.FuncEntity> funtions;
        public LinearLayout[] mViews;

        /**
         * Clears the view cache so that the first getView allocates an array sized to this list.
         */
        public FunctionAdapter(List<FenshiKlineEntrance.FuncEntity> funtions) {
            this.funtions = funtions;
            notifyDataChange();
        }


        @Override
        public int getCount() {
            return funtions != null ? funtions.size() : 0;
        }

        /**
         * Builds the chain back to front so each new item can point at the one already built, and
         * returns the head (position 0), or null for an empty list. With three entities it creates
         * item 2, then item 1 with next = item 2, then item 0 with next = item 1.
         */
        @Override
        public ChainAnimatedLayout<LinearLayout>.DecorItem transform() {
            final int total = getCount();
            if (total == 0) {
                return null;
            }
            int last = total - 1;

            LinearLayout ll = getView(last);
            FunctionDecorItem lastIi = new FunctionDecorItem(ll, createAnimation(ll, last), createQuitAnim(last));
            lastIi.setEnterSpring(getSpring());
            // Every item's spring starts from the same getTotal margin and ends at the same
            // getDest margin.
            lastIi.height = getTotal();
            lastIi.destHeight = getDest();
            for (int position = last - 1; position >= 0; --position) {
                ll = getView(position);

                FunctionDecorItem ii = new FunctionDecorItem(ll, createAnimation(ll, position), createQuitAnim(position));
                ii.setEnterSpring(getSpring());
                ii.height = getTotal();
                ii.destHeight = getDest();
                ii.next = lastIi;
                lastIi = ii;
            }
            return lastIi;
        }

        @Override
        public void notifyDataChange() {
            // Dropping the array makes getView rebuild every view on next access.
            mViews = null;
        }

        @Override
        public LinearLayout.LayoutParams getViewParams(int position, int viewType) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Fixed 75dp item width; the top margin is 25dp normally, or 10dp when isMarginLess.
            params.width = getResources().getDimensionPixelOffset(R.dimen.dp_75);
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_25);
            if (isMarginLess) {
                params.topMargin = getResources().getDimensionPixelOffset(com.chad.library.R.dimen.dp_10);
            }
            params.gravity = Gravity.TOP;
            return params;
        }

        /**
         * Synchronized on the adapter instance so concurrent callers share one cache array. A null
         * entity returns null without being cached, so that position is tried again on each call.
         */
        @Override
        synchronized public LinearLayout getView(int position) {
            if (mViews == null && getCount() == 0) {
                return null;
            }
            // Allocates the cache on first use, sized to the count at that moment.
            if (mViews == null || position > getCount()) {
                mViews = new LinearLayout[getCount()];
            }

            if (mViews[position] == null) {
                FenshiKlineEntrance.FuncEntity entity = funtions.get(position);
                if (entity == null) {
                    return null;
                }
                ImageView iv = new ImageView(getContext());
                // Only entities the provider marks as inherent get a themed icon; others show just
                // the background.
                if (FuncProvider.getInstance().isEntityInherent(funtions.get(position))) {
                    iv.setImageResource(ThemeManager.getDrawableRes(getContext(), entity.getDrawableId()));
                }
                iv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.function_item_icon_bg));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tv = new TextView(getContext());
                // tsize is already in pixels, so the PX unit keeps it from being scaled again.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
                tv.setText(entity.getText());
                tv.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                // Labels wrap to at most two lines and end with an ellipsis beyond that.
                tv.setMaxLines(2);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvParams.topMargin = top;
                tvParams.gravity = Gravity.CENTER_HORIZONTAL;

                LinearLayout ll = new LinearLayout(getContext());
                // Inherent entities get the view id the provider maps from their function id;
                // other entities use their own id directly.
                ll.setId(FuncProvider.getInstance().isEntityInherent(funtions.get(position)) ?
                        FuncProvider.getInstance().getViewIdByFuncId(entity.getId())
                        :
                        entity.getId()

                );
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(iv, params);
                ll.addView(tv, tvParams);
                // Every item is created INVISIBLE; getView itself never changes that.
                ll.setVisibility(INVISIBLE);

                mViews[position] = ll;
            }
            return mViews[position];
        }

        /**
         * position is ignored; every item gets the same 200ms alpha animator.
         */
        public ValueAnimator createAnimation(Object view, int position) {
            return getCustomAnimation(view);
        }

        /**
         * position is ignored, but getQuitAnimation is overridable, so a subclass override changes
         * every item's exit.
         */
        public Animation createQuitAnim(int position) {
            return getQuitAnimation();
        }

        /**
         * Final top margin the spring brings items to.
         */
        public int getDest() {
            return getDimen(R.dimen.dp_25);
        }

        // top margin an item starts from before the spring moves it to getDest()
        public int getTotal() {
            // Sum of four dimension resources, read on every call.
            return getDimen(R.dimen.dp_120)
                    + getDimen(R.dimen.dp_55)
                    + getDimen(R.dimen.dp_48)
                    + getDimen(com.chad.library.R.dimen.dp_10)
                    ;
        }
    }

    /**
     * Each call creates its own SpringSystem and spring, configured with tension 400 and friction
     * 25.
     */
    public Spring getSpring() {
        Spring spring = SpringSystem.create().createSpring();
        SpringConfig config = new SpringConfig(tension, friction);
        spring.setSpringConfig(config);
        return spring;
    }

    /**
     * Animates the target's alpha property from 0 to 1 over 200ms through ObjectAnimator's
     * property lookup. The target is typed Object, so any object exposing that property works.
     */
    public ValueAnimator getCustomAnimation(Object view) {
        final ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view,
                "alpha", 0F, 1F);
        mAnimator.setDuration(DURATION_200);
        return mAnimator;
    }

    public Animation getQuitAnimation() {
        return getQuitAnimation(0, maxY);
    }

    /**
     * Fades out while sliding vertically from fromYDelta to toYDeta, both in multiples of the
     * view's own height, over 100ms after a 50ms start offset. The shared interpolator keeps both
     * parts in step, and fillAfter holds the faded, moved end state after it finishes.
     */
    public Animation getQuitAnimation(float fromYDelta, float toYDeta) {
        AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.0f);
        alphaAni.setDuration(DURATION_100);

        TranslateAnimation transAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                fromYDelta,
                Animation.RELATIVE_TO_SELF,
                toYDeta);
        transAni.setDuration(DURATION_100);

        AnimationSet ams = new AnimationSet(true);
        ams.addAnimation(alphaAni);
        ams.addAnimation(transAni);
        ams.setFillAfter(true);
        ams.setStartOffset(50);
        return ams;
    }

    /**
     * Measures against the parent's width when the parent is a View, falling back to this layout's
     * own width.
     */
    @Override
    public int getLayoutWidth() {
        if (getParent() instanceof View) {
            return ((View) getParent()).getWidth();
        } else {
            return getWidth();
        }
    }

    /**
     * Fade-in plus a two-stage slide: f to f2 during the first 100ms, then f2 to f3 over the next
     * 50ms, for 150ms in total.
     */
    public Animation getCustomAnimation(float f, float f2, float f3) {
        AlphaAnimation alphaAni = new AlphaAnimation(0.0f, 1.0f);
        alphaAni.setDuration(DURATION_100);

        TranslateAnimation transAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                f,
                Animation.RELATIVE_TO_SELF,
                f2);
        transAni.setDuration(DURATION_100);

        TranslateAnimation lastTrans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF,
                f2, Animation.RELATIVE_TO_SELF, f3);
        lastTrans.setDuration(DURATION_50);
        lastTrans.setStartOffset(DURATION_100);

        AnimationSet ams = new AnimationSet(true);
        ams.addAnimation(alphaAni);
        ams.addAnimation(transAni);
        ams.addAnimation(lastTrans);

        ams.setFillEnabled(false);
        return ams;
    }

    /**
     * Chain node that also eases its item's top margin with its enter spring.
     */
    public class FunctionDecorItem extends DecorItem {

        /**
         * Start and end top margins in pixels, set by transform before the spring runs.
         */
        public float height;
        public float destHeight;

        @Override
        public void setEnterSpring(Spring spring) {
            super.setEnterSpring(spring);
            spring.addListener(new SpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    if (isMarginLess) {
                        return;
                    }
                    // The cast expects the content to sit in a LinearLayout; the params are null
                    // until the view has layout params, and then the update is skipped.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
                    if (params != null) {
                        // Interpolates from height at spring value 0 to destHeight at value 1.
                        // With height 300, destHeight 50 and value 0.6, this gives 300 - 250*0.6 =
                        // 150. When height exceeds destHeight, any value above 1 gives a margin
                        // below destHeight.
                        params.topMargin = (int) (height - (height - destHeight) * spring.getCurrentValue());
                        // Changing the params object in place does not trigger a new layout pass,
                        // so one is requested explicitly.
                        content.requestLayout();
                    }
                }

                @Override
                public void onSpringAtRest(Spring spring) {

                }

                @Override
                public void onSpringActivate(Spring spring) {

                }

                @Override
                public void onSpringEndStateChange(Spring spring) {

                }
            });
        }

        /**
         * Enter delay is 20ms and quit delay is 0; the mode numbers are passed to the base class
         * as given.
         */
        public FunctionDecorItem(LinearLayout content, ValueAnimator anim, Animation quitAnim) {
            this.content = content;
            this.anim = anim;
            this.quitAnim = quitAnim;
            setNextAnimMode(1);
            setAnimDelay(DURATION_20);
            setNextQuitAnimMode(3);
            setQuitAnimDelay(0);

        }
    }

}
