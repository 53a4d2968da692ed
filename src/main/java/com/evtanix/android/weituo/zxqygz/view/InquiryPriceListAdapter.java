/*
 * Shows one editable row per InquiryPriceItemBean in a RecyclerView: a check box, the stock name
 * and code, and a price field and a quantity field, each with minus and plus buttons, a range
 * label and a hint bubble. setData hands the adapter its list, and onBindViewHolder passes each
 * bean and its position to StockViewHolder.updateData, which copies bean fields into the views and
 * sets enabled state and colours. Nothing here writes to a bean. Clicks, check changes and text
 * edits go out with the row position to the StockActionListener, and the row only looks different
 * after the beans change and the row is bound again. setSoftKeyboard has to be called before any
 * holder is created, because only the holder constructor registers the two input fields with the
 * keyboard.
 */
package com.evtanix.android.weituo.zxqygz.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.lib.hxui.widget.HXUIFontFitTextView;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.DimenUtils;
import android.util.TypedValue;

/**
 * Every holder reads the listener, keyboard and filter fields below from this adapter as an inner
 * class, so one adapter's settings apply to all of its rows.
 */
public class InquiryPriceListAdapter extends RecyclerView.Adapter<InquiryPriceListAdapter.StockViewHolder> {

    /**
     * The adapter keeps the caller's list itself rather than a copy made here, so later changes to
     * it only show after a notify call. Null is treated as an empty list.
     */
    public List<InquiryPriceItemBean> inquiryPriceItemBeanList;

    /**
     * May be null. Every forwarding call checks for null first, so events raised while no listener
     * is set are dropped without error.
     */
    public StockActionListener onStockListActionListener;
    /**
     * Read only in the StockViewHolder constructor, so setting it after holders exist has no
     * effect on them.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * One LengthFilter instance shared by the filter array of every price field. It caps the price
     * text at 8 characters, separators included.
     */
    public InputFilter priceLengthFilter = new InputFilter.LengthFilter(8);
    /**
     * A single array shared by all quantity fields and set once per holder in its constructor. It
     * caps the quantity text at 9 characters.
     */
    public InputFilter[] numberInputFilters = new InputFilter[] { new InputFilter.LengthFilter(9) };

    /**
     * Builds a new array on every bind because the decimal setting comes from each bean. Android
     * applies input filters in array order, so the DecimalInputFilter sees each edit first and the
     * shared 8-character cap is checked on its output.
     */
    private InputFilter[] getPriceInputFilters(int decimalCount) {
        return new InputFilter[] { new DecimalInputFilter().setDigits(decimalCount), priceLengthFilter };
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never reached before setData has
        // supplied a list.
        return inquiryPriceItemBeanList != null ? inquiryPriceItemBeanList.size() : 0;
    }

    /**
     * 填充数据到列表
     *
     * @param inquiryPriceItemBeanList
     */
    public void setData(List<InquiryPriceItemBean> inquiryPriceItemBeanList) {
        this.inquiryPriceItemBeanList = inquiryPriceItemBeanList;
        // Rebinds every visible row, which is what pushes edited bean values back into the fields.
        notifyDataSetChanged();
    }

    public void setOnStockListActionListener(StockActionListener onStockListActionListener) {
        this.onStockListActionListener = onStockListActionListener;
    }

    /**
     * Must run before the RecyclerView creates its first holders. Holders built earlier keep their
     * fields unregistered.
     */
    public void setSoftKeyboard(HexinCommonSoftKeyboard softKeyboard) {
        this.mSoftKeyboard = softKeyboard;
    }

    @Override
    public void onBindViewHolder(@NonNull StockViewHolder holder, int position) {
        // The position given here is stored in the holder, and every callback from that row
        // reports this value.
        holder.updateData(inquiryPriceItemBeanList.get(position), position);
    }

    @NonNull
    @Override
    public StockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself. Passing parent
        // still lets the row's root layout parameters be resolved.
        return new StockViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_one_key_inquiry_price_item, parent, false));
    }

    /**
     * Every callback carries only the position stored at the last bind. The receiver looks up the
     * bean by that position, changes it, and rebinds to make the change visible.
     */
    public interface StockActionListener {

        /**
         * 点击价格减号
         *
         * @param position
         */
        void onStockItemPriceSubClick(int position);

        /**
         * 点击价格加号
         *
         * @param position
         */
        void onStockItemPriceAddClick(int position);

        /**
         * 点击数量减号
         *
         * @param position
         */
        void onStockItemNumberSubClick(int position);

        /**
         * 点击数量加号
         *
         * @param position
         */
        void onStockItemNumberAddClick(int position);

        /**
         * 点击详情
         *
         * @param position
         */
        void onStockItemDetailClick(int position);

        /**
         * 股票选择状态变更此处
         *
         * @param position
         * @param isSelected
         */
        void onStockItemSelectChanged(int position, boolean isSelected);

        /**
         * 价格输入框输入的内容发生变化
         *
         * @param position
         * @param priceStr
         */
        void onStockItemPriceInputChanged(int position, String priceStr);

        /**
         * 数量输入框输入的内容发生变化
         *
         * @param position
         * @param numberStr
         */
        void onStockItemNumberInputChanged(int position, String numberStr);

    }

    /**
     * A single holder object listens to all of its buttons and to the check box. onClick tells the
     * sources apart by comparing view references.
     */
    public class StockViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener,
            View.OnClickListener {

        // 和数据无关的公共控件
        public View viewContainer;

        public CheckBox cbCheckIcon;

        public TextView tvStockName;

        public TextView tvStockCode;

        public ImageView ivDetailArrow;

        public TextView tvDetailLabel;

        public TextView tvPriceLabel;

        public HXUIFontFitTextView tvPriceRangeLabel;

        public View vwBgNumber;

        public ImageView ivPriceSub;

        public ImageView ivPriceAdd;

        public EditText etPriceInput;

        public TextView tvNumberLabel;

        public TextView tvNumberRangeLabel;

        public View vwBgPrice;

        public ImageView ivNumberSub;

        public ImageView ivNumberAdd;

        public EditText etNumberInput;

        public TextView viewPriceHint;

        public TextView viewNumberHint;
        public View vLineNumberTop;
        public View vLineBottom;

        public TextView tvSGState;

        // 分割线 组别部分
        public RelativeLayout rlFxfsHeader;
        public TextView tvFxfsHeader;

        /**
         * The bean and position from the last updateData call. refreshView and all callbacks rely
         * on them.
         */
        public InquiryPriceItemBean bean;

        public int position;

        /**
         * Sends the whole current text after each edit, including an empty string when the field
         * is cleared. updateData detaches this watcher while it writes text itself, so only user
         * edits reach the listener.
         */
        public TextWatcher priceTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (onStockListActionListener != null) {
                    onStockListActionListener.onStockItemPriceInputChanged(position, s.toString());
                }
            }
        };
        /**
         * Works like the price watcher but for the quantity field, and goes through the same
         * detach and reattach in updateData.
         */
        public TextWatcher numberTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (onStockListActionListener != null) {
                    onStockListActionListener.onStockItemNumberInputChanged(position, s.toString());
                }
            }
        };

        /**
         * Looks up every child view once, wires listeners and filters, then fixes sizes so the row
         * does not follow the system font scale.
         */
        public StockViewHolder(@NonNull View itemView) {
            super(itemView);
            viewContainer = itemView.findViewById(R.id.viewContainer);
            cbCheckIcon = itemView.findViewById(R.id.cbCheckIcon);
            tvPriceLabel = itemView.findViewById(R.id.tvPriceLabel);
            tvStockName = itemView.findViewById(R.id.tvStockName);
            tvStockCode = itemView.findViewById(R.id.tvStockCode);
            ivDetailArrow = itemView.findViewById(R.id.ivDetailArrow);
            tvDetailLabel = itemView.findViewById(R.id.tvDetailLabel);
            tvPriceRangeLabel = itemView.findViewById(R.id.tvPriceRangeLabel);
            vwBgNumber = itemView.findViewById(R.id.vw_bg_number);
            ivPriceSub = itemView.findViewById(R.id.ivPriceSub);
            ivPriceAdd = itemView.findViewById(R.id.ivPriceAdd);
            etPriceInput = itemView.findViewById(R.id.etPriceInput);
            tvNumberLabel = itemView.findViewById(R.id.tvNumberLabel);
            tvNumberRangeLabel = itemView.findViewById(R.id.tvNumberRangeLabel);
            vwBgPrice = itemView.findViewById(R.id.vw_bg_price);
            ivNumberSub = itemView.findViewById(R.id.ivNumberSub);
            ivNumberAdd = itemView.findViewById(R.id.ivNumberAdd);
            etNumberInput = itemView.findViewById(R.id.etNumberInput);
            viewPriceHint = itemView.findViewById(R.id.tv_price_tip);
            viewNumberHint = itemView.findViewById(R.id.tv_num_tip);
            vLineNumberTop = itemView.findViewById(R.id.vLineNumberTop);
            vLineBottom = itemView.findViewById(R.id.vline_bottom);
            tvSGState = itemView.findViewById(R.id.tvSGState);

            rlFxfsHeader = itemView.findViewById(R.id.rlFxfsHeader);
            tvFxfsHeader = itemView.findViewById(R.id.tvFxfsHeader);

            // Both fields join the shared keyboard only when one was set before this holder was
            // built. The values 2 and 3 are passed as given.
            if (mSoftKeyboard != null) {
                HexinCommonSoftKeyboard.EditState priceState = new HexinCommonSoftKeyboard.EditState(etPriceInput, 2);
                mSoftKeyboard.registerEditState(priceState);
                HexinCommonSoftKeyboard.EditState numberState = new HexinCommonSoftKeyboard.EditState(etNumberInput, 3);
                mSoftKeyboard.registerEditState(numberState);
            }
            ivPriceSub.setOnClickListener(this);
            ivPriceAdd.setOnClickListener(this);
            ivNumberSub.setOnClickListener(this);
            ivNumberAdd.setOnClickListener(this);
            tvDetailLabel.setOnClickListener(this);
            ivDetailArrow.setOnClickListener(this);
            // A click on the container toggles the check box, and that reaches the listener
            // through onCheckedChanged.
            viewContainer.setOnClickListener(this);
            etNumberInput.addTextChangedListener(numberTextWatcher);
            // Quantity filters are fixed here. Price filters depend on the bean and are set again
            // at the end of every updateData.
            etNumberInput.setFilters(numberInputFilters);
            etPriceInput.addTextChangedListener(priceTextWatcher);
            // Has to come after all the findViewById calls, because it changes the layout of the
            // views they return.
            ignoreFontSetting(itemView.getContext());
        }

        /**
         * 忽略文字字号设置
         *
         * @param context
         */
        private void ignoreFontSetting(Context context) {
            // Replaces the container's params rather than editing them, so only MATCH_PARENT width
            // and WRAP_CONTENT height are kept. Everything in this method runs before the row's
            // first layout, so the params changed in place below take effect then.
            ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            viewContainer.setLayoutParams(containerParams);

            // Each cast assumes the view's parent in the layout is a ConstraintLayout and throws
            // ClassCastException otherwise. Sizes are read from dimension resources so they stay
            // fixed regardless of text scaling.
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) tvStockName.getLayoutParams();
            params.width = DimenUtils.DimensionHelper.getDimensionSize(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_61);
            params.leftMargin = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_53);
            DimenUtils.DimensionHelper.setFixedTextSize(context, tvStockName, com.evtanix.biometric.R.dimen.hxui_dp_15);

            params = (ConstraintLayout.LayoutParams) tvStockCode.getLayoutParams();
            params.leftMargin = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_6);
            DimenUtils.DimensionHelper.setFixedTextSize(context, tvStockCode, com.evtanix.lib.hxui.R.dimen.hxui_dp_13);

            params = (ConstraintLayout.LayoutParams) tvSGState.getLayoutParams();
            params.height = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_19);
            params.leftMargin = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_10);
            tvSGState.setPadding(
                    DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_5), 0,
                    DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_5), 0
            );
            // Setting the text size in raw pixels bypasses the system font scale, which is the
            // same effect the setFixedTextSize calls produce for the other labels.
            tvSGState.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_11));

            params = (ConstraintLayout.LayoutParams) ivDetailArrow.getLayoutParams();
            params.width = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_21);
            params.rightMargin = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_14);

            tvDetailLabel.setPadding(
                    DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_5), 0,
                    DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_1), 0
            );
            DimenUtils.DimensionHelper.setFixedTextSize(context, tvDetailLabel, com.evtanix.lib.hxui.R.dimen.hxui_dp_13);

            params = (ConstraintLayout.LayoutParams) cbCheckIcon.getLayoutParams();
            params.height = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.biometric.R.dimen.hxui_dp_48);
            params.leftMargin = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_10);

            params = (ConstraintLayout.LayoutParams) vLineNumberTop.getLayoutParams();
            params.topMargin = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_58);

            params = (ConstraintLayout.LayoutParams) tvPriceLabel.getLayoutParams();
            params.topMargin = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
            DimenUtils.DimensionHelper.setFixedTextSize(context, tvPriceLabel, com.evtanix.biometric.R.dimen.hxui_dp_15);

            params = (ConstraintLayout.LayoutParams) tvPriceRangeLabel.getLayoutParams();
            params.width = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_127);
            params.topMargin = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.biometric.R.dimen.hxui_dp_2);

            params = (ConstraintLayout.LayoutParams) vwBgPrice.getLayoutParams();
            params.width = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_156);
            params.height = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_36);
            params.rightMargin = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_10);

            params = (ConstraintLayout.LayoutParams) ivPriceSub.getLayoutParams();
            params.width = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_36);
            params.height = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_36);

            params = (ConstraintLayout.LayoutParams) ivPriceAdd.getLayoutParams();
            params.width = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_36);
            params.height = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_36);
            DimenUtils.DimensionHelper.setFixedTextSize(context, etPriceInput, com.evtanix.biometric.R.dimen.hxui_dp_15);

            params = (ConstraintLayout.LayoutParams) viewPriceHint.getLayoutParams();
            // circleRadius only matters if the layout XML places this hint by circular positioning
            // around another view.
            ConstraintLayout.LayoutParams finalParams = (ConstraintLayout.LayoutParams) params;
            finalParams.circleRadius = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_30);
            viewPriceHint.setPadding(
                    DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_8),
                    DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_4),
                    DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_8),
                    DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_4)
            );
            DimenUtils.DimensionHelper.setFixedTextSize(context, viewPriceHint, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);

            params = (ConstraintLayout.LayoutParams) vLineBottom.getLayoutParams();
            params.topMargin = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_58);

            params = (ConstraintLayout.LayoutParams) tvNumberLabel.getLayoutParams();
            params.topMargin = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
            DimenUtils.DimensionHelper.setFixedTextSize(context, tvNumberLabel, com.evtanix.biometric.R.dimen.hxui_dp_15);

            params = (ConstraintLayout.LayoutParams) tvNumberRangeLabel.getLayoutParams();
            params.width = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_127);
            params.topMargin = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.biometric.R.dimen.hxui_dp_2);

            params = (ConstraintLayout.LayoutParams) vwBgNumber.getLayoutParams();
            params.width = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_156);
            params.height = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_36);
            params.rightMargin = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_10);

            params = (ConstraintLayout.LayoutParams) ivNumberSub.getLayoutParams();
            params.width = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_36);
            params.height = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_36);

            params = (ConstraintLayout.LayoutParams) ivNumberAdd.getLayoutParams();
            params.width = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_36);
            params.height = DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_36);
            DimenUtils.DimensionHelper.setFixedTextSize(context, etNumberInput, com.evtanix.biometric.R.dimen.hxui_dp_15);

            // Does the same for the quantity hint as was done for the price hint: radius, padding,
            // then fixed text size.
            params = (ConstraintLayout.LayoutParams) viewNumberHint.getLayoutParams();
            ((ConstraintLayout.LayoutParams) params).circleRadius = DimenUtils.DimensionHelper.getDimensionOffset(context,
                    com.evtanix.lib.hxui.R.dimen.hxui_dp_30);
            viewNumberHint.setPadding(
                    DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_8),
                    DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_4),
                    DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_8),
                    DimenUtils.DimensionHelper.getDimensionOffset(context, com.evtanix.lib.hxui.R.dimen.hxui_dp_4)
            );
            DimenUtils.DimensionHelper.setFixedTextSize(context, viewNumberHint, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
        }

        /**
         * Fires for user toggles and for container clicks. updateData detaches this listener while
         * it sets the bound state, so binding does not trigger it.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (onStockListActionListener != null) {
                onStockListActionListener.onStockItemSelectChanged(position, isChecked);
            }
        }

        @Override
        public void onClick(View v) {
            // Matching is by view identity. The detail label and arrow share one callback, and any
            // other source view is ignored.
            if (v == ivPriceSub) {
                if (onStockListActionListener != null) {
                    onStockListActionListener.onStockItemPriceSubClick(position);
                }
            } else if (v == ivPriceAdd) {
                if (onStockListActionListener != null) {
                    onStockListActionListener.onStockItemPriceAddClick(position);
                }
            } else if (v == ivNumberSub) {
                if (onStockListActionListener != null) {
                    onStockListActionListener.onStockItemNumberSubClick(position);
                }
            } else if (v == ivNumberAdd) {
                if (onStockListActionListener != null) {
                    onStockListActionListener.onStockItemNumberAddClick(position);
                }
            } else if (v == tvDetailLabel || v == ivDetailArrow) {
                if (onStockListActionListener != null) {
                    onStockListActionListener.onStockItemDetailClick(position);
                }
            } else if (v == viewContainer) {
                // No listener call is made here. The toggle fires onCheckedChanged, which reports
                // the new state, but only once updateData has attached the listener, since the
                // constructor does not.
                cbCheckIcon.setChecked(!cbCheckIcon.isChecked());
            }
        }

        /**
         * Requires an earlier updateData call. With bean still null, reading bean.isChecked throws
         * NullPointerException.
         */
        public void refreshView() {
            updateData(bean, position);
        }

        /**
         * Must be safe to call on a recycled holder, so every view that changes per row is written
         * on each branch, and listeners are detached around programmatic changes.
         */
        public void updateData(InquiryPriceItemBean bean, int position) {
            this.bean = bean;
            this.position = position;

            // Detaching first stops the bound state from being reported as a user selection. For
            // example, binding a checked bean onto a holder last used for an unchecked row would
            // otherwise call onStockItemSelectChanged.
            cbCheckIcon.setOnCheckedChangeListener(null);
            cbCheckIcon.setChecked(bean.isChecked);
            cbCheckIcon.setOnCheckedChangeListener(this);
            Context context = tvSGState.getContext();

            tvStockName.setText(bean.stockName);
            tvStockCode.setText(bean.stockCode);

            String minPrice = bean.priceMinStr;
            String maxPrice = bean.priceMaxStr;
            // Builds the label as min, spaced dash, max. For example "10.00" and "12.50" give
            // "10.00 - 12.50", and a null field shows as the text "null" by Java string
            // concatenation.
            tvPriceRangeLabel.setText(minPrice + " - " + maxPrice);
            String minNumber = bean.numberMinStr;
            String maxNumber = bean.numberMaxStr;
            tvNumberRangeLabel.setText(minNumber + " - " + maxNumber);
            // The text is rewritten only when it differs from the bean. While the user types and
            // the listener stores the same string back into the bean, a rebind leaves the field
            // and its cursor alone.
            if (!TextUtils.equals(etPriceInput.getText().toString(), bean.priceInputStr)) {
                etPriceInput.removeTextChangedListener(priceTextWatcher);
                etPriceInput.setText(bean.priceInputStr);
                // Places the cursor after the restored text so that further typing appends to it.
                etPriceInput.setSelection(etPriceInput.getText().toString().length());
                etPriceInput.addTextChangedListener(priceTextWatcher);
            }
            // Applies the same compare, detach, write and reattach sequence to the quantity field.
            if (!TextUtils.equals(etNumberInput.getText().toString(), bean.numberInputStr)) {
                etNumberInput.removeTextChangedListener(numberTextWatcher);
                etNumberInput.setText(bean.numberInputStr);
                etNumberInput.setSelection(etNumberInput.getText().toString().length());
                etNumberInput.addTextChangedListener(numberTextWatcher);
            }
            tvPriceLabel.setText(bean.priceLabel);
            tvNumberLabel.setText(bean.numberLabel);

            // A disabled container does not call its click listener, so tapping a disabled row
            // does not toggle the check box.
            viewContainer.setEnabled(bean.isEnable);

            ivPriceSub.setEnabled(bean.isEnable);
            ivPriceAdd.setEnabled(bean.isEnable);
            ivNumberSub.setEnabled(bean.isEnable);
            ivNumberAdd.setEnabled(bean.isEnable);

            etPriceInput.setEnabled(bean.isEnable);
            etNumberInput.setEnabled(bean.isEnable);
            vwBgNumber.setEnabled(bean.isEnable);
            vwBgPrice.setEnabled(bean.isEnable);
            // The check box is disabled as well, so a disabled row cannot be selected directly
            // either.
            cbCheckIcon.setEnabled(bean.isEnable);

            // Colours are looked up through ThemeManager on each bind, so they follow the current
            // theme.
            int darkColor = ThemeManager.getColor(context, R.color.text_dark_color);
            int grayColor = ThemeManager.getColor(context, R.color.gray_A3A3A3);
            int redColor = ThemeManager.getColor(context, R.color.new_stock_red);

            // Enabled rows show labels and inputs in the dark colour and range labels in red.
            // Disabled rows show all of them in gray.
            tvPriceLabel.setTextColor(bean.isEnable ? darkColor : grayColor);
            tvPriceRangeLabel.setTextColor(bean.isEnable ? redColor : grayColor);
            tvNumberLabel.setTextColor(bean.isEnable ? darkColor : grayColor);
            tvNumberRangeLabel.setTextColor(bean.isEnable ? redColor : grayColor);
            etPriceInput.setTextColor(bean.isEnable ? darkColor : grayColor);
            etPriceInput.setHintTextColor(bean.isEnable ? darkColor : grayColor);
            etNumberInput.setTextColor(bean.isEnable ? darkColor : grayColor);
            etNumberInput.setHintTextColor(bean.isEnable ? darkColor : grayColor);

            // INVISIBLE rather than GONE keeps the hint's space in the layout, so showing or
            // hiding it does not move the fields.
            if (bean.showPriceHint) {
                viewPriceHint.setVisibility(View.VISIBLE);
            } else {
                viewPriceHint.setVisibility(View.INVISIBLE);
            }
            if (bean.showNumberHint) {
                viewNumberHint.setVisibility(View.VISIBLE);
            } else {
                viewNumberHint.setVisibility(View.INVISIBLE);
            }

            // The state badge's colour and background are set again on every bind, so a recycled
            // holder takes on this row's styling.
            if (bean.isShowSGState) {
                tvSGState.setVisibility(View.VISIBLE);
                tvSGState.setTextColor(redColor);
                tvSGState.setBackgroundResource(ThemeManager.getDrawableRes(
                        tvSGState.getContext(),
                        R.drawable.bg_guzhuan_yjsg_state
                ));
                // The state name is always written, so a recycled holder never shows another
                // row's state name.
                tvSGState.setText(bean.sgStateName);
            } else {
                // GONE frees the badge's space, unlike the hints above.
                tvSGState.setVisibility(View.GONE);
            }

            // The group header is shown only on rows whose bean asks for it, and its text is
            // rewritten each time it is shown.
            if (bean.isShowFxfsHeader) {
                rlFxfsHeader.setVisibility(View.VISIBLE);
                tvFxfsHeader.setText(bean.fxfsStr);
            } else {
                rlFxfsHeader.setVisibility(View.GONE);
            }
            // Runs on every bind because a recycled holder may now show a bean with a different
            // priceDecimalCount. The new filters govern edits made from here on.
            etPriceInput.setFilters(getPriceInputFilters(bean.priceDecimalCount));
        }
    }

}
