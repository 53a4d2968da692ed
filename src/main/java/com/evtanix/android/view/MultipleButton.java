/*
 * A horizontal switcher that shows one title at a time in a pager of text pages, with an expand
 * area that opens a popup list of all titles. setMultipleButtonTitles builds one TextView per
 * title and gives the list to the pager adapter. A swipe or a pick from the popup updates
 * mCurrentIndex and reports it to the change listener, along with a flag telling whether a page
 * scroll set it. The popup is built lazily and its list adapter is rebuilt on each show, marking
 * the current entry. The expand icon rotates when the popup opens and rotates back when it is
 * dismissed, and initView must run after inflation before any other method touches the child
 * views.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * MultipleButton is the custom control of multiple buttons horizontally, which is displayed in the form of pop-up dialog after clicking the expansion button
 */

public class MultipleButton extends RelativeLayout implements View.OnClickListener {

    /**
     * Pager holding the title pages. It and the other view fields below are looked up in initView,
     * so they stay null until inflation finishes.
     */
    public StiffViewPager mButtonContainer;
    public RelativeLayout mExpandLayout;
    public ImageView mExpandIcon;
    public MultipleButtonAdapter mAdapter;

    public String[] mButtonTitles;
    /**
     * Index into both mButtonTitles and the adapter's view list. It is written by setCurrentIndex,
     * by pager selection and by the reset in updateMultipleButtons.
     */
    public int mCurrentIndex = 0;

    public PopupWindow mPopupWindow;

    public Animation mExpandAnim;
    public Animation mCollapseAnim;

    public int mDialogSelectTextColor;
    public int mDialogSelectIvResId;

    public ChangeListener mOnMultipleButtonChangeListener;
    public ClickListener mOnMultipleButtonClickListener;
    public ExpandIconClickListener mOnMultipleButtonExpandIconClickListener;

    /**
     * Remembers the canScrollSwitch setting so that unlock does not re-enable swiping that was
     * turned off on purpose.
     */
    public boolean isCanScrollSwitch = true;
    public boolean isDialogShowAsDropDown = true;
    /**
     * Raised by any page scroll and cleared when an entry is picked from the popup. Its value at
     * selection time is passed to the change listener as the swiped flag.
     */
    public boolean isSlideToSwitch = false;

    /**
     * Zero means no resource was set, and the popup then falls back to the theme's global
     * background color.
     */
    public int mDialogBackgroundResId = 0;
    /**
     * Upper bound used by onMeasure. The same dimension also serves as the per-row height when the
     * popup is placed above the control.
     */
    public int mMaxHeight;

    public MultipleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        mMaxHeight = res.getDimensionPixelSize(R.dimen.weituo_buysale_component_height);
    }

    private void initView() {
        mButtonContainer = (StiffViewPager) findViewById(R.id.button_container);
        // Keeps up to four pages on each side of the current one attached to the pager.
        mButtonContainer.setOffscreenPageLimit(4);
        mButtonContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                isSlideToSwitch = true;
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                if (mOnMultipleButtonChangeListener != null) {
                    mOnMultipleButtonChangeListener.onMultipleButtonSelected(position, isSlideToSwitch);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts with a null view list, so getCount is 0 until titles are supplied.
        mAdapter = new MultipleButtonAdapter(null);
        mButtonContainer.setAdapter(mAdapter);
        mExpandLayout = (RelativeLayout) findViewById(R.id.expand_layout);
        mExpandLayout.setOnClickListener(this);
        mExpandIcon = (ImageView) findViewById(R.id.expand_icon);
        // In drop-down mode the collapsed arrow points down; in show-above mode it points up.
        if (isDialogShowAsDropDown) {
            mExpandIcon.setImageResource(R.drawable.multiple_button_arrow_down);
        } else {
            mExpandIcon.setImageResource(R.drawable.multiple_button_arrow_up);
        }
    }

    private void resetExpandIcon() {
        if (mCollapseAnim == null) {
            // Rotates back by 180 degrees about the icon's center. fillAfter holds the end pose
            // until the listener swaps in the collapsed drawable.
            mCollapseAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            mCollapseAnim.setDuration(200);
            mCollapseAnim.setFillAfter(true);
            mCollapseAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation is cleared before the image is set, so the plain drawable
                    // shows unrotated and matches the pose the rotation ended in.
                    mExpandIcon.clearAnimation();
                    if (isDialogShowAsDropDown) {
                        mExpandIcon.setImageResource(R.drawable.multiple_button_arrow_down);
                    } else {
                        mExpandIcon.setImageResource(R.drawable.multiple_button_arrow_up);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mExpandIcon.startAnimation(mCollapseAnim);
    }

    private void rotateExpandIcon() {
        if (mExpandAnim == null) {
            // The animation is created once and reused. After the 180-degree turn, onAnimationEnd
            // replaces the rotated view with the opposite arrow drawable.
            mExpandAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            mExpandAnim.setDuration(200);
            mExpandAnim.setFillAfter(true);
            mExpandAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mExpandIcon.clearAnimation();
                    if (isDialogShowAsDropDown) {
                        mExpandIcon.setImageResource(R.drawable.multiple_button_arrow_up);
                    } else {
                        mExpandIcon.setImageResource(R.drawable.multiple_button_arrow_down);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mExpandIcon.startAnimation(mExpandAnim);
    }

    private void showButtonsDialog() {
        // The popup and its list are built once and reused. The list adapter is replaced on every
        // show with the current titles, and dismissButtonsDialog drops the popup.
        if (mPopupWindow == null) {
            // Pass one, creating the popup, runs only while mPopupWindow is null: on first show or
            // after dismissButtonsDialog clears it.
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_popupwindow_multiple_button_display, null);
            ListView listView = (ListView) contentView.findViewById(R.id.lv_buttons);
            listView.setDivider( new ColorDrawable(ThemeManager.getColor(getContext(),R.color.list_divide_color)));
            listView.setDividerHeight(1);
            listView.setSelector(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.bg_common_list_item));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The flag is cleared before the index changes so the resulting selection is
                    // reported as a pick, not a swipe. Dismissing the popup then fires the dismiss
                    // listener, which plays the collapse animation.
                    isSlideToSwitch = false;
                    setCurrentIndex(position);
                    mPopupWindow.dismiss();
                }
            });
            // The width is taken from the control's current width when the popup is created and is
            // not updated on later shows. The last argument makes the popup focusable.
            mPopupWindow = new PopupWindow(contentView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetExpandIcon();
                }
            });
            // A non-null background lets the popup close on an outside touch or the back key.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        ((ListView) mPopupWindow.getContentView().findViewById(R.id.lv_buttons)).setAdapter(new ButtonListAdapter(mButtonTitles));
        if (mDialogBackgroundResId != 0) {
            mPopupWindow.getContentView().setBackgroundResource(mDialogBackgroundResId);
        } else {
            mPopupWindow.getContentView().setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }
        // A second show call while the popup is already open only refreshes the list and
        // background, without replaying the animation.
        if (!mPopupWindow.isShowing()) {
            if (isDialogShowAsDropDown) {
                mPopupWindow.showAsDropDown(MultipleButton.this);
            } else {
                // When showing above, the popup is placed by hand and needs the titles to estimate
                // the list height. With null titles, no popup is placed.
                if (mButtonTitles != null) {
                    Rect rect = new Rect();
                    getGlobalVisibleRect(rect);
                    Resources res = getContext().getResources();
                    int height = res.getDimensionPixelSize(R.dimen.weituo_buysale_component_height);
                    int listHeight = mButtonTitles.length*res.getDimensionPixelSize(R.dimen.weituo_buysale_component_height);
                    // The list height is estimated as titles times one row height. For example,
                    // bottom 1000, row 48 and 3 titles give 1000 - 48 - 144 = 808, so the list
                    // ends 48 px above the control's bottom edge.
                    int y = rect.bottom - height - listHeight;
                    int x = rect.left;
                    mPopupWindow.showAtLocation(MultipleButton.this, Gravity.NO_GRAVITY, x, y);
                }
            }
            rotateExpandIcon();
        }
    }

    private void updateMultipleButtons() {
        // Requires mButtonTitles to be non-null, because the for-each loop below dereferences it.
        List<TextView> views = new ArrayList<TextView>();
        for (String buttonTitle : mButtonTitles) {
            TextView button = new TextView(getContext());
            ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            button.setLayoutParams(params);
            button.setGravity(Gravity.CENTER);
            button.setText(buttonTitle);
            button.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(com.evtanix.biometric.R.dimen.textsize_dp_small));
            // Every page shares this click listener. onClick treats any view other than the expand
            // area as a page click.
            button.setOnClickListener(this);
            views.add(button);
        }
        // Resets to page 0; the change listener is notified only if the pager has to move.
        mCurrentIndex = 0;
        // The old pages are detached before the list is swapped, because destroyItem looks views
        // up in the new list and cannot remove the old ones.
        mButtonContainer.removeAllViews();
        mAdapter.views = views;
        // Since getItemPosition always returns POSITION_NONE, this forces the pager to destroy and
        // re-instantiate every page from the new list.
        mAdapter.notifyDataSetChanged();
        mButtonContainer.setCurrentItem(0, false);
    }

    public void canScrollSwitch(boolean canScroll) {
        isCanScrollSwitch = canScroll;
        // StiffViewPager.canScroll is called at once, and the setting is also kept for unlock.
        mButtonContainer.canScroll(canScroll);
    }

    public void dismissButtonsDialog() {
        // Nulling the popup after dismiss makes the next show rebuild it, picking up the control's
        // current width. The dismiss listener still resets the icon.
        if (isButtonsDialogShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public String getCurrentTitle() {
        // Assumes titles have been set and mCurrentIndex is within their range.
        return mButtonTitles[mCurrentIndex];
    }

    public boolean isButtonsDialogShowing() {
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * Switch-buttons and expand-buttons are locked
     */
    public void lock() {
        // Only the current page loses clickability, so mCurrentIndex must be a valid index into
        // the page list.
        mButtonContainer.canScroll(false);
        mExpandLayout.setClickable(false);
        if (mButtonContainer.getAdapter() != null) {
            List<TextView> items = ((MultipleButtonAdapter) mButtonContainer.getAdapter()).getViews();
            if (items != null) {
                items.get(mCurrentIndex).setClickable(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The expand listener runs before the popup opens, so it can change dialog settings that
        // the show applies.
        if (view == mExpandLayout) {
            if (mOnMultipleButtonExpandIconClickListener != null) {
                mOnMultipleButtonExpandIconClickListener.onMultipleButtonExpandIconClick();
            }
            showButtonsDialog();
        } else {
            if (mOnMultipleButtonClickListener != null) {
                mOnMultipleButtonClickListener.onMultipleButtonClick(this, mCurrentIndex);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Caps the height while keeping the mode. For example, an EXACTLY spec of 200 px with
        // mMaxHeight 120 becomes EXACTLY 120.
        measureHeight = measureHeight > mMaxHeight ? mMaxHeight: measureHeight;
        int measureMode = MeasureSpec.getMode(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureHeight, measureMode));
    }

    public void setBackgroundResId(int resId) {
        // Pages created later by setMultipleButtonTitles do not get this background, so it must be
        // set again after titles change.
        if (mButtonContainer.getAdapter() != null) {
            List<TextView> items = ((MultipleButtonAdapter) mButtonContainer.getAdapter()).getViews();
            if (items != null) {
                for (TextView item: items) {
                    item.setBackgroundResource(resId);
                }
            }
        }
        mExpandLayout.setBackgroundResource(resId);
        setBackgroundResource(resId);
    }

    public void setCurrentIndex(int index) {
        setCurrentIndex(index, false);
    }

    public void setCurrentIndex(int index, boolean isSmoothScroll) {
        // The index is stored before the pager moves, so the listener sees it set even if the
        // pager is already on that page and fires no selection.
        mCurrentIndex = index;
        mButtonContainer.setCurrentItem(index, isSmoothScroll);
    }

    public void setDialogBackgroundResId(int resId) {
        mDialogBackgroundResId = resId;
    }

    public void setDialogSelectIvResId(int resId) { mDialogSelectIvResId = resId; }

    public void setDialogSelectTextColor(int color) { mDialogSelectTextColor = color; }

    /**
     * This must run after inflation, because it touches mExpandIcon directly. It also affects
     * where the next popup is shown.
     */
    public void setDialogShowAsDropDown(boolean isDropDown) {
        isDialogShowAsDropDown = isDropDown;
        if (isDropDown) {
            mExpandIcon.setImageResource(R.drawable.multiple_button_arrow_down);
        } else {
            mExpandIcon.setImageResource(R.drawable.multiple_button_arrow_up);
        }
    }

    public void setDuration(int duration) {
        mButtonContainer.setScrollSpeed(duration);
    }

    public void setMulipleSplitColor(int color) {
        // The line view is looked up on each call, so the inflated layout must contain R.id.line.
        View splitLine = findViewById(R.id.line);
        splitLine.setBackgroundColor(color);
    }

    public void setMultipleButtonTitles(String[] buttonTitles) {
        // The array is kept, not copied, and the popup list reads the same array on each show.
        mButtonTitles = buttonTitles;
        updateMultipleButtons();
    }

    public void setOnMultipleButtonChangeListener(ChangeListener listener) {
        mOnMultipleButtonChangeListener = listener;
    }

    public void setOnMultipleButtonClickListener(ClickListener listener) {
        mOnMultipleButtonClickListener = listener;
    }

    public void setOnMultipleButtonExpandIconClickListener(ExpandIconClickListener listener) {
        mOnMultipleButtonExpandIconClickListener = listener;
    }

    /**
     * Switch-buttons and expand-buttons are unlocked
     */
    public void unlock() {
        // Swiping comes back only if canScrollSwitch last allowed it. Clickability is restored
        // only on the current page, mirroring lock.
        if (isCanScrollSwitch) {
            mButtonContainer.canScroll(true);
        }
        mExpandLayout.setClickable(true);
        if (mButtonContainer.getAdapter() != null) {
            List<TextView> items = ((MultipleButtonAdapter) mButtonContainer.getAdapter()).getViews();
            if (items != null) {
                items.get(mCurrentIndex).setClickable(true);
            }
        }
    }

    public interface ChangeListener {
        void onMultipleButtonSelected(int index, boolean swiped);
    }

    public interface ClickListener {
        void onMultipleButtonClick(View v, int index);
    }

    public interface ExpandIconClickListener {
        void onMultipleButtonExpandIconClick();
    }

    public class ButtonListAdapter extends BaseAdapter {

        public String[] buttonTitles;

        public ButtonListAdapter(String[] buttonTitles) {
            this.buttonTitles = buttonTitles;
        }

        @Override
        public int getCount() {
            // A null array shows an empty list instead of failing.
            return buttonTitles == null ? 0 : buttonTitles.length;
        }

        @Override
        public String getItem(int position) {
            return buttonTitles[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell entries apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so the color, marker visibility and text below are set again
                // on every bind.
                convertView = LayoutInflater.from(MultipleButton.this.getContext()).inflate(R.layout.multiple_button_list_item, null);
            }
            TextView tvTitle =  (TextView) convertView.findViewById(R.id.tv_button_title);
            tvTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
            tvTitle.setText(getItem(position));
            ImageView ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            // The selected row is compared against the live mCurrentIndex when the row is bound.
            // INVISIBLE on the other rows keeps their title text aligned with the selected row.
            if (position == mCurrentIndex) {
                ivSelect.setBackgroundResource(mDialogSelectIvResId);
                ivSelect.setVisibility(VISIBLE);
                tvTitle.setTextColor(mDialogSelectTextColor);
            } else {
                ivSelect.setVisibility(INVISIBLE);
            }
            return convertView;
        }
    }

    public class MultipleButtonAdapter extends PagerAdapter {

        public List<TextView> views;

        public MultipleButtonAdapter(List<TextView> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bounds check prevents an index error when the pager destroys positions that the
            // new, shorter list no longer has.
            if (position >= 0 && position < getCount()) {
                TextView view = views.get(position);
                container.removeView(view);
            }
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages rather
            // than keep stale ones.
            return POSITION_NONE;
        }

        public List<TextView> getViews() {
            return views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are prebuilt views reused as is, and each can have only one parent, hence the
            // removeAllViews call before the list is replaced.
            TextView view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key object returned by instantiateItem is the page view itself, so identity is
            // the match.
            return arg0 == arg1;
        }
    }
}
