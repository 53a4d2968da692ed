/*
 * Binds one holding row of the flash-order positions list to its views, picking one of three
 * binders by market type. A binder inflates its layout once, caches a ViewHolder in the view's tag
 * and then fills it on every call. applyValues walks the item's data indexes, writing text, colour
 * and spoken descriptions into the matching holder field and choosing a market tag image. For HK
 * and US rows, applyLabel then overwrites the "available" column with a short-position label, so
 * it must run after applyValues.
 */
package com.evtanix.android.weituo.flashorder.chicang;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ChicangItemBinder;
import unnamed.NetWorkDispatcher;
import unnamed.StringUtils4;

public class ChicangViewBindHelp {
    /**
     * Shared static binders with no fields of their own, so one instance serves every row and
     * every list.
     */
    public static ChicangItemBinder hsBind = new HSBind();
    public static ChicangItemBinder hkBind = new HKBind();
    public static ChicangItemBinder usBind = new USBind();

    public static View getItemView(Context context, FlashOrderChicangDataItem item, int type,
                                   View convertView) {
        // Type 5 selects the HK binder, type 6 the US binder, and any other type the HS binder.
        if (type == 5) {
            return hkBind.bindView(context, item, convertView);
        } else if (type == 6) {
            return usBind.bindView(context, item, convertView);
        }
        return hsBind.bindView(context, item, convertView);
    }

    public static void fillValues(Context context, ViewHolder holder, FlashOrderChicangDataItem item, int supportType) {
        applyValues(context, holder, item, supportType);
    }

    public static void applyValues(Context context, ViewHolder holder, FlashOrderChicangDataItem item, int supportType) {
        // The loop visits indexes 0 through size inclusive; only 0 to 6, 8 and 9 have a case, and
        // every other index passes through the switch untouched.
        int size = NetWorkDispatcher.HQ_FIELDS.length;
        int vColor;
        for (int i = 0; i <= size; i++) {
            String value = item.getDataValue(i);
            // A missing value becomes an empty string, so setText and the content descriptions
            // below never receive null.
            if (value == null) {
                value = "";
            }
            // Type 1 uses the plain colour transform; every other type, including 5 and 6, uses
            // the HK/US variant on the same raw colour.
            if (supportType == 1) {
                vColor = HexinUtils.getTransformedColor(item.getColor(i), context);
            } else {
                vColor = HexinUtils.getTransformedHkUsColor(item.getColor(i), context);
            }
            switch (i) {
                case 0:
                    //股票名称
                    holder.stockName.setText(value);
                    holder.stockName.setTextColor(vColor);
                    break;
                case 1:
                    //盈亏(逐笔)
                    holder.profitAndLoss.setText(value);
                    holder.profitAndLoss.setTextColor(vColor);
                    // The spoken description is the localized column title followed by the value,
                    // so accessibility services read the header with each cell.
                    holder.profitAndLoss.setContentDescription(HexinApplication.getHxApplication().getString(R.string.chicang_tablehead_col2) + value);
                    break;
                case 2:
                    //盈亏比例
                    holder.profitAndLossPercent.setText(value);
                    holder.profitAndLossPercent.setTextColor(vColor);
                    holder.profitAndLossPercent.setContentDescription(HexinApplication.getHxApplication().getString(R.string.wtyk_yingkuibili) + value);
                    break;
                case 3:
                    //现价
                    holder.currentPrice.setText(value);
                    holder.currentPrice.setTextColor(vColor);
                    holder.currentPrice.setContentDescription(HexinApplication.getHxApplication().getString(R.string.chicang_tablehead_price) + value);
                    break;
                case 4:
                    //成本价
                    holder.tradePrice.setText(value);
                    holder.tradePrice.setTextColor(vColor);
                    holder.tradePrice.setContentDescription(HexinApplication.getHxApplication().getString(R.string.weituo_us_chengben) + value);
                    break;
                case 5:
                    //仓位
                    holder.position.setText(value);
                    holder.position.setTextColor(vColor);
                    holder.position.setContentDescription(HexinApplication.getHxApplication().getString(R.string.weituo_ustrade_chicangoruse) + value);
                    break;
                case 6:
                    //股票市值
                    holder.marketValue.setText(value);
                    holder.marketValue.setTextColor(vColor);
                    holder.marketValue.setContentDescription(HexinApplication.getHxApplication().getString(R.string.chicang_tablehead_col1) + value);
                    break;
                case 8:
                    //可用
                    holder.available.setText(value);
                    holder.available.setTextColor(vColor);
                    holder.available.setContentDescription(HexinApplication.getHxApplication().getString(R.string.chicang_tablehead_usable) + value);
                    break;
                case 9:
                    // For type 1 the value picks a tag: "8" and "9" each show their own drawable,
                    // and any other value hides the image but keeps its space (INVISIBLE, not
                    // GONE).
                    if (supportType == 1) {
                        //A股
                        if (holder.marketType != null && value != null) {
                            if ("8".equals(value)) {
                                holder.marketType.setVisibility(View.VISIBLE);
                                holder.marketType.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.img_tag_hu));
                            } else if ("9".equals(value)) {
                                holder.marketType.setVisibility(View.VISIBLE);
                                holder.marketType.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.img_tag_shen));
                            } else {
                                holder.marketType.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else if ((supportType == 5 || supportType == 6) && holder.marketType != null
                            && value != null) {
                        // For types 5 and 6 only "HK" or "US" change the icon; any other value
                        // leaves whatever image the recycled view already showed.
                        if ("HK".equals(value)) {
                            holder.marketType.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.currency_hk));
                        } else if ("US".equals(value)) {
                            holder.marketType.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.currency_us));
                        }
                    }
                    break;
            }
        }
    }

    public static void fillLabel(Context context, ViewHolder holder, FlashOrderChicangDataItem item) {
        applyLabel(context, holder, item);//仓位
    }

    /**
     * Reuses index 8, the same value applyValues wrote into the available column. Example: "-100"
     * is numeric and negative, so the column shows labelText; "50" sets an empty text; an empty
     * value skips the block and keeps the text from applyValues.
     */
    public static void applyLabel(Context context, ViewHolder holder, FlashOrderChicangDataItem item) {
        String value = item.getDataValue(8);
        if (holder.available != null && !TextUtils.isEmpty(value)) {
            String label = "";
            // isNumber is checked first so parseDouble only sees numeric text and does not throw
            // on other strings.
            if (StringUtils4.isNumber(value) && Double.parseDouble(value) < 0) {
                label = labelText;
            }
            int vColor = item.getColor(8);
            holder.available.setText(label);
            // The colour always goes through the HK/US transform, since only the HK and US binders
            // call this.
            holder.available.setTextColor(HexinUtils.getTransformedHkUsColor(vColor, context));
        }
    }

    // 做空显示提示文字
    public static final String labelText = "做空";

    /**
     * Binder for type 1 rows, with its own layout; passes support type 1 to fillValues and shows
     * no short-position label.
     */
    public static class HSBind implements ChicangItemBinder {
        @Override
        public View bindView(Context context, FlashOrderChicangDataItem item, View convertView) {
            // With no context or item nothing is bound, and the given view is returned as is, even
            // when it is null.
            if (context == null || item == null) {
                return convertView;
            }
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the list attaches the row itself; the holder is
                // built once and stored in the tag for later reuse.
                convertView = LayoutInflater.from(context).inflate(R.layout.view_flash_order_chi_cang_hs_item, null);
                convertView.setBackgroundResource(ThemeManager.getDrawableRes(convertView.getContext(), R.drawable.chicang_item_bg));
                holder = new ViewHolder();
                bindViews(convertView, holder);
                convertView.setTag(holder);
            } else {
                // A recycled view must have come from a binder that stored a ViewHolder tag, or
                // this cast fails.
                holder = (ViewHolder) convertView.getTag();
            }
            fillValues(context, holder, item, 1);
            return convertView;
        }
    }

    /**
     * HK rows share the US/HK layout with USBind and differ only in the support type 5 passed to
     * fillValues.
     */
    public static class HKBind implements ChicangItemBinder {
        @Override
        public View bindView(Context context, FlashOrderChicangDataItem item, View convertView) {
            if (context == null || item == null) {
                return convertView;
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_flash_order_chi_cang_us_hk_item, null);
                convertView.setBackgroundResource(ThemeManager.getDrawableRes(convertView.getContext(), R.drawable.chicang_item_bg));
                holder = new ViewHolder();
                bindViews(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            fillValues(context, holder, item, 5);
            // Runs after fillValues so the short-position label replaces the plain available value
            // written by case 8.
            fillLabel(context, holder, item);//仓位
            return convertView;
        }
    }


    /**
     * US rows reuse the HK layout and flow, passing support type 6.
     */
    public static class USBind implements ChicangItemBinder {
        @Override
        public View bindView(Context context, FlashOrderChicangDataItem item, View convertView) {
            if (context == null || item == null) {
                return convertView;
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_flash_order_chi_cang_us_hk_item, null);
                convertView.setBackgroundResource(ThemeManager.getDrawableRes(convertView.getContext(), R.drawable.chicang_item_bg));
                holder = new ViewHolder();
                bindViews(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            fillValues(context, holder, item, 6);
            fillLabel(context, holder, item);//仓位
            return convertView;
        }
    }

    public static void bindViews(View view, ViewHolder holder) {
        findViews(view, holder);
    }

    /**
     * A field whose id is missing from the inflated layout becomes null; applyValues checks only
     * marketType for null.
     */
    public static void findViews(View view, ViewHolder holder) {
        holder.stockName = (TextView) view.findViewById(R.id.stock_name);
        holder.profitAndLoss = (TextView) view.findViewById(R.id.profit_and_loss);//盈亏
        holder.profitAndLossPercent = (TextView) view.findViewById(R.id.profit_and_loss_percent);//盈亏比例
        holder.currentPrice = (TextView) view.findViewById(R.id.current_price);//现价
        holder.tradePrice = (TextView) view.findViewById(R.id.trade_price);//成本价
        holder.position = (TextView) view.findViewById(R.id.position);//仓位
        holder.marketValue = (TextView) view.findViewById(R.id.market_value);//股票市值
        holder.available = (TextView) view.findViewById(R.id.available);//可用
        holder.marketType = (ImageView) view.findViewById(R.id.market_type);
    }

    /**
     * Row view cache stored in the row's tag, so findViewById runs once per inflated row.
     */
    public static class ViewHolder {
        public TextView stockName;//股票名称
        public TextView profitAndLoss;//盈亏
        public TextView profitAndLossPercent;//盈亏比例
        public TextView currentPrice;//现价
        public TextView tradePrice;//成本价
        public TextView position;//仓位
        public TextView marketValue;//股票市值
        public TextView available;//可用
        public ImageView marketType;//市场类型标识
    }
}
