/*
 * Turns a numeric stock flag string and a market id into small text badges. resolveTagType and
 * resolveTagCode each reduce those inputs to one bindTag code. buildTagList returns every
 * applicable badge as a StockTag holding text and a color resource. bindTag styles a TextView for
 * a single code by calling the setters in a fixed order: background resource, then size and color,
 * then width, visibility, fill color and text. Flag bits are tested in priority order, so the
 * first match decides the single-code result, and codes bindTag has no case for hide the view.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.hxui.R;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless static helpers; every method receives the Context and view it works on.
 */
public class StockTypeIconUtils {

    /**
     * Market id excluded from the HK badge: the resolvers and buildTagList treat cbas as Hong Kong
     * only when MiddlewareProxy.isHKMarket accepts it and it differs from this value.
     */
    public static final String HK_MARKET_ID = "176";
    /**
     * Log tag for the width messages written by setTagWidth.
     */
    public static final String TAG_KEY = "text_tag";
    /**
     * Color selectors for setTagBackgroundColor; TYPE_GANGGU (2) and TYPE_GJS (4) also equal
     * bindTag case labels, and bindTag renders code 4 as "US".
     */
    public static final int TYPE_NEW = 0x0001;              // 新股
    public static final int TYPE_GANGGU = 0x0002;           // 港股
    public static final int TYPE_US = 0x0003;               // 美股
    public static final int TYPE_GJS = 0x0004;              // 贵金属
    public static final int TYPE_CHUANG = 0x0005;           // 创
    public static final int TYPE_YOU = 0x0006;              // 优
    public static final int TYPE_GAOZHIYA = 0x0007;         // 高质押
    /**
     * Width selectors for setTagWidth; any other value yields width 0.
     */
    public static final int SIZE_SMALL = 0x01;
    public static final int SIZE_MEDIUM = 0x02;
    public static final int SIZE_LARGE = 0X03;

    /**
     * 同 {@link #bindTag(Context, TextView, int)}
     */
    public static void applyTag(Context context, TextView textView, int type) {
        bindTag(context, textView, type);
    }

    /**
     * 设置标签文字大小
     */
    public static void setTagTextSize(Context context, TextView textView) {
        // getDimensionPixelSize already returns pixels, so the unit must be COMPLEX_UNIT_PX; the
        // default SP unit would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.hxui_dp_9));
    }

    /**
     * 设置标签背景颜色
     */
    public static void setTagBackgroundColor(Context context, TextView textView, int type) {
        // Stays 0, a fully transparent ARGB color, for any type not matched below.
        int color = 0;
        if (type == TYPE_NEW) {
            color = ThemeManager.getColor(context, R.color.hxui_common_color_label_new);
        } else if (type == TYPE_US) {
            color = ThemeManager.getColor(context, R.color.hxui_common_color_label_us);
        } else if (type == TYPE_GJS) {
            color = ThemeManager.getColor(context, R.color.hxui_common_color_label_gjs);
        } else if (type == TYPE_GANGGU) {
            color = ThemeManager.getColor(context, R.color.hxui_common_color_label_ganggu);
        } else if (type == TYPE_CHUANG) {
            color = ThemeManager.getColor(context, R.color.hxui_common_color_label_chuang);
        } else if (type == TYPE_YOU) {
            color = ThemeManager.getColor(context, R.color.hxui_common_color_label_you);
        } else if (type == TYPE_GAOZHIYA) {
            color = ThemeManager.getColor(context, R.color.hxui_common_color_label_new);
        }
        ((GradientDrawable) textView.getBackground().mutate()).setColor(color);
    }

    /**
     * 设置标签宽度并显示
     */
    public static void showTagWithWidth(Context context, TextView textView, int size) {
        setTagWidth(context, textView, size);
        // Makes the view visible again after an earlier bindTag call hid it with GONE for an
        // unrecognized code.
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标签宽度
     */
    public static void setTagWidth(Context context, TextView textView, int size) {
        // Width in pixels: SIZE_SMALL maps to the hxui_dp_23 resource, SIZE_MEDIUM to hxui_dp_16
        // and SIZE_LARGE to hxui_dp_32; unknown sizes leave 0.
        int px = 0;
        if (size == SIZE_MEDIUM) {
            px = context.getResources().getDimensionPixelSize(com.evtanix.biometric.R.dimen.hxui_dp_16);
            AppLogger.debug(TAG_KEY, "setWidth: " + px);
        } else if (size == SIZE_SMALL) {
            px = context.getResources().getDimensionPixelSize(R.dimen.hxui_dp_23);
            AppLogger.debug(TAG_KEY, "setWidth: " + px);
        } else if (size == SIZE_LARGE) {
            px = context.getResources().getDimensionPixelSize(R.dimen.hxui_dp_32);
            AppLogger.debug(TAG_KEY, "setWidth: " + px);
        }
        // setWidth fixes the view to exactly this many pixels, so the badge text has to fit the
        // chosen size.
        textView.setWidth(px);
    }

    /**
     * 设置标签文字颜色
     */
    public static void setTagTextColor(Context context, TextView textView) {
        textView.setTextColor(ThemeManager.getColor(context, R.color.hxui_common_color_label_text_color));
    }

    /**
     * 绑定标签
     */
    public static void bindTag(Context context, TextView textView, int type) {
        // Order matters: the background resource is replaced first so setTagBackgroundColor then
        // mutates and tints the fresh drawable; setting the resource afterwards would discard the
        // tint.
        setTagBackgroundRes(textView);
        setTagTextSize(context, textView);
        setTagTextColor(context, textView);
        // Each case is a single bit value as produced by resolveTagType and resolveTagCode; a
        // combined value such as 8 | 4096 = 4104 matches no case and hides the view. Cases sharing
        // a body (4 and 131072; 16, 32768 and 65536) render identically.
        switch (type) {
            case 2:
                showTagWithWidth(context, textView, SIZE_MEDIUM);
                setTagBackgroundColor(context, textView, TYPE_GANGGU);
                textView.setText("HK");
                break;
            case 4:
            case 131072:
                showTagWithWidth(context, textView, SIZE_MEDIUM);
                setTagBackgroundColor(context, textView, TYPE_US);
                textView.setText("US");
                break;
            case 8:
                showTagWithWidth(context, textView, SIZE_MEDIUM);
                setTagBackgroundColor(context, textView, TYPE_NEW);
                textView.setText("融");
                break;
            case 16:
            case 32768:
            case 65536:
                showTagWithWidth(context, textView, SIZE_MEDIUM);
                setTagBackgroundColor(context, textView, TYPE_GJS);
                textView.setText("贵");
                break;
            case 32:
                showTagWithWidth(context, textView, SIZE_SMALL);
                setTagBackgroundColor(context, textView, TYPE_GANGGU);
                textView.setText("沪HK");
                break;
            case 64:
                showTagWithWidth(context, textView, SIZE_SMALL);
                setTagBackgroundColor(context, textView, TYPE_GANGGU);
                textView.setText("深HK");
                break;
            case 128:
                showTagWithWidth(context, textView, SIZE_MEDIUM);
                setTagBackgroundColor(context, textView, TYPE_CHUANG);
                textView.setText("创");
                break;
            case 256:
                showTagWithWidth(context, textView, SIZE_MEDIUM);
                setTagBackgroundColor(context, textView, TYPE_YOU);
                textView.setText("优");
                break;
            case 512:
                showTagWithWidth(context, textView, SIZE_SMALL);
                setTagBackgroundColor(context, textView, TYPE_GANGGU);
                textView.setText("沪深");
                break;
            case 1024:
                showTagWithWidth(context, textView, SIZE_SMALL);
                setTagBackgroundColor(context, textView, TYPE_GANGGU);
                textView.setText("沪港");
                break;
            case 2048:
                showTagWithWidth(context, textView, SIZE_SMALL);
                setTagBackgroundColor(context, textView, TYPE_GANGGU);
                textView.setText("深港");
                break;
            case 4096:
                showTagWithWidth(context, textView, SIZE_MEDIUM);
                setTagBackgroundColor(context, textView, TYPE_NEW);
                textView.setText("新");
                break;
            case 8192:
                showTagWithWidth(context, textView, SIZE_SMALL);
                setTagBackgroundColor(context, textView, TYPE_NEW);
                textView.setText("次新");
                break;
            case 16384:
                showTagWithWidth(context, textView, SIZE_MEDIUM);
                setTagBackgroundColor(context, textView, TYPE_GANGGU);
                textView.setText("AH");
                break;
            case 262144:
                showTagWithWidth(context, textView, SIZE_LARGE);
                setTagBackgroundColor(context, textView, TYPE_GAOZHIYA);
                textView.setText("高质押");
                break;
            case 1048576:
                showTagWithWidth(context, textView, SIZE_SMALL);
                setTagBackgroundColor(context, textView, TYPE_NEW);
                textView.setText("创新");
                break;
            case 2097152:
                showTagWithWidth(context, textView, SIZE_SMALL);
                setTagBackgroundColor(context, textView, TYPE_GANGGU);
                textView.setText("沪伦");
                break;
            case 4194304:
                showTagWithWidth(context, textView, SIZE_SMALL);
                setTagBackgroundColor(context, textView, TYPE_NEW);
                textView.setText("K");
                break;
            case 8388608:
                showTagWithWidth(context, textView, SIZE_SMALL);
                setTagBackgroundColor(context, textView, TYPE_NEW);
                textView.setText("KC");
                break;
            case 16777216:
                showTagWithWidth(context, textView, SIZE_SMALL);
                setTagBackgroundColor(context, textView, TYPE_NEW);
                textView.setText("KR");
                break;
            case 33554432:
                showTagWithWidth(context, textView, SIZE_SMALL);
                setTagBackgroundColor(context, textView, TYPE_NEW);
                textView.setText("KRC");
                break;
            case 67108864:
                showTagWithWidth(context, textView, SIZE_SMALL);
                setTagBackgroundColor(context, textView, TYPE_NEW);
                textView.setText("±20%");
                break;
            // Only visibility changes here; the background, size and color set above and any
            // previous text stay on the view.
            default:
                textView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置标签背景
     */
    public static void setTagBackgroundRes(TextView textView) {
        textView.setBackgroundResource(com.evtanix.plat.android.R.drawable.tag_text_view);
    }

    /**
     * Picks one bindTag code for a stock: flag bits first in priority order, then the market id.
     * Example: diyFlag "65" (bits 0 and 6) returns 8192 (次新) because bit 6 is tested before bit 0.
     * Returns -1 when nothing matches.
     */
    public static int resolveTagType(String diyFlag, String cbas) {
        //解析后台的flag字段
        if (StringUtils4.isNumber(diyFlag)) {
            try {
                int flag = Integer.parseInt(diyFlag.trim()); //flag的值
                // Returned values are bindTag case labels written in hex, e.g. 0x0040000 = 262144
                // for 高质押 and 0x0100000 = 1048576 for 创新.
                if ((flag & (1 << 14)) == 1 << 14) { //高质押
                    return 0x0040000;
                }
                if ((flag & 1 << 6) == 1 << 6) { //次新股
                    return 0x0002000;
                }
                if ((flag & 1) == 1) {//融资融券
                    return 0x0000008;
                }
                if ((flag & 1 << 13) == 1 << 13) { //创新
                    return 0x0100000;
                }
                if ((flag & 1 << 15) == 1 << 15) { //沪伦
                    return 0x0200000;
                }
            } catch (Exception e) {
                // A failed parse is only logged; the method then continues with the market checks
                // as if no flag bit matched.
                AppLogger.error("AM_CURVE", "setDataToComponent():" + e.getMessage());
            }
        }
        //根据市场判断
        if ((!TextUtils.isEmpty(cbas))
                && (!TextUtils.equals(cbas, "--"))) {
            if (MarketUtils.isUsMarket(cbas)) {
                // TYPE_GJS is 4, which bindTag displays as "US".
                return  TYPE_GJS;
            } else if ((!TextUtils.equals(cbas, HK_MARKET_ID))
                    && MiddlewareProxy.isHKMarket(cbas)) {
                return TYPE_GANGGU;
            } else if (MarketUtils.isType73(cbas)) {
                // 0x0020 = 32 is bindTag's 沪HK case, 0x0040 = 64 its 深HK case, and 0x0010 = 16 its
                // 贵 case.
                return 0x0020;
            } else if (MarketUtils.isType153(cbas)) {
                return 0x0040;
            } else if (MarketUtils.isSpotMarket(cbas)) {
                return 0x0010;
            }
        }
        return -1;
    }

    /**
     * 解析股票标签，返回标签列表
     *
     * @param diyFlag flag字段
     * @param cbas    市场字段
     * @param cbasIds 未使用
     * @return 股票标签列表
     */
    public static List<StockTag> buildTagList(String diyFlag, String cbas, String cbasIds) {
        // Unlike the single-code resolvers, every matching badge is collected, in display order:
        // the K/KC/US/HK group, 融, one of AH/优/创新, one of 新/次新, ±20%, then the connect badge from
        // addMarketTags.
        int flag;
        //解析后台的flag字段
        if (StringUtils4.isNumber(diyFlag)) {
            try {
                flag = Integer.parseInt(diyFlag.trim()); //flag的值
            } catch (Exception e) {
                flag = 0;
                AppLogger.error("AM_CURVE", "setDataToComponent():" + e.getMessage());
            }
        } else {
            // Non-numeric flags count as 0, so only market-based badges can appear.
            flag = 0;
        }
        List<StockTag> tagList = new ArrayList<>();

        // Bit 17 yields K and skips the KC, US and HK choices entirely.
        if ((flag & 0x00020000) == 0x00020000) {
            tagList.add(new StockTag("K", com.evtanix.plat.android.R.color.biaozhu_bg_new));
        } else if ((flag & 0x00040000) != 0x00040000 && (flag & 0x00040001) != 0x00040001) {
            // Bit 11 or a US market gives the US badge; otherwise HK is added only for a Hong Kong
            // market other than HK_MARKET_ID, and nothing for other markets.
            if ((flag & (1 << 11)) != (1 << 11) && !MarketUtils.isUsMarket(cbas)) {
                if (!TextUtils.equals(cbas, HK_MARKET_ID) && MiddlewareProxy.isHKMarket(cbas)) {
                    tagList.add(new StockTag("HK", com.evtanix.plat.android.R.color.biaozhu_bg_ganggu));
                }
            } else {
                //美股标签
                tagList.add(new StockTag("US", com.evtanix.plat.android.R.color.biaozhu_bg_us));
            }
        } else {
            tagList.add(new StockTag("KC", com.evtanix.plat.android.R.color.biaozhu_bg_new));
        }

        //融资融券标签
        if ((flag & (1 << 0)) == (1 << 0)) {
            tagList.add(new StockTag("融", com.evtanix.plat.android.R.color.biaozhu_bg_new));
        }

        // Only the first set bit among AH (bit 9), 优 (bit 4) and 创新 (bit 3) adds a badge.
        if ((flag & 0x0200) == 0x200) { // AH
            tagList.add(new StockTag("AH", com.evtanix.plat.android.R.color.biaozhu_bg_ganggu));
        } else if ((flag & (1 << 4)) == 1 << 4) {//优
            tagList.add(new StockTag("优", com.evtanix.plat.android.R.color.biaozhu_bg_you));
        } else if ((flag & (1 << 3)) == 1 << 3) { // 创新
            tagList.add(new StockTag("创新", com.evtanix.plat.android.R.color.biaozhu_bg_chuang));
        }

        // 新 (bit 5) wins over 次新 (bit 6). Example: diyFlag "131105" = bits 17, 5 and 0 gives K, 融,
        // 新, plus any connect badge from cbas.
        if ((flag & (1 << 5)) == 1 << 5) {//新股
            tagList.add(new StockTag("新", com.evtanix.plat.android.R.color.biaozhu_bg_new));
        } else if ((flag & (1 << 6)) == 1 << 6) { //次新
            tagList.add(new StockTag("次新", com.evtanix.plat.android.R.color.biaozhu_bg_new));
        }

        if ((flag & (1 << 22)) == 1 << 22) { //涨跌幅
            tagList.add(new StockTag("±20%", com.evtanix.plat.android.R.color.biaozhu_bg_new));
        }

        //港通
        addMarketTags(flag, cbas, tagList);
        return tagList;
    }

    /**
     * Adds at most one connect badge, chosen from the market id alone; the flag parameter is not
     * read.
     */
    public static void addMarketTags(int flag, String cbas, List<StockTag> tagList) {
        if (MarketUtils.isType153(cbas)) {
            tagList.add(new StockTag("深HK", com.evtanix.plat.android.R.color.biaozhu_bg_ganggu));
        } else if (MarketUtils.isType73(cbas)) {
            tagList.add(new StockTag("沪HK", com.evtanix.plat.android.R.color.biaozhu_bg_ganggu));
        }
    }

    /**
     * Like resolveTagType but covering more flag bits, again returning the first match. Combined
     * masks are tested first: flag 0x20001 (131073, bits 17 and 0) returns 0x1000000 = 16777216
     * (KR), whereas testing bit 17 alone first would give K.
     */
    public static int resolveTagCode(String diyFlag, String cbas) {
        //解析后台的flag字段
        if (StringUtils4.isNumber(diyFlag)) {
            try {
                int flag = Integer.parseInt(diyFlag.trim()); //flag的值
                if ((flag & 0x00020001) == 0x00020001) { // KR
                    return 0x1000000;
                }
                if ((flag & 0x00040001) == 0x00040001) { // KRC
                    return 0x2000000;
                }
                if ((flag & 1 << 17) == 1 << 17) { // K
                    return 0x0400000;
                }
                if ((flag & 1 << 18) == 1 << 18) { // KC
                    return 0x0800000;
                }
                if ((flag & 1 << 14) == 1 << 14) { //高质押
                    return 0x40000;
                }
                if ((flag & 1 << 15) == 1 << 15) { //沪伦
                    return 0x200000;
                }
                if ((flag & 1 << 5) == 1 << 5) {//新股
                    return 0x01000;
                }
                if ((flag & 1 << 6) == 1 << 6) { //次新股
                    return 0x2000;
                }
                if ((flag & 1 << 3) == 1 << 3) { // 创
                    return 0x80;
                }
                if ((flag & 1 << 4) == 1 << 4) {//优
                    return 0x100;
                }
                if ((flag & 1) == 1) {//融资融券
                    return 0x8;
                }
                if ((flag & 0x0200) == 0x200) { // AH
                    return 0x4000;
                }
                // Bits 7 and 8 together mean 沪深 (512); each alone gives 沪港 (1024) or 深港 (2048), so
                // the combined test has to come before the single-bit ones.
                if ((flag & (1 << 7 | 1 << 8)) == (1 << 7 | 1 << 8)) { //沪深
                    return 0x200;
                }
                if ((flag & 1 << 7) == 1 << 7) { //沪港
                    return 0x0400;
                }
                if ((flag & 1 << 8) == 1 << 8) { //深港
                    return 0x0800;
                }
                if ((flag & 1 << 15) == 1 << 15) {
                    return 0x8000;
                }
                if ((flag & 1 << 4) == 1 << 4) {
                    return 0x0010;
                }
                // Bit 16 maps to 65536 and bit 11 to 131072, which bindTag renders as 贵 and US.
                if ((flag & 1 << 16) == 1 << 16) {
                    return 0x10000;
                }
                if ((flag & 1 << 11) == 1 << 11) {
                    return 0x20000;
                }
                if ((flag & 1 << 13) == 1 << 13) { //创新
                    return 0x100000;
                }
                if ((flag & 1 << 22) == 1 << 22) { //涨跌幅
                    return 0x4000000;
                }
            } catch (Exception e) {
                AppLogger.error("AM_CURVE", "setDataToComponent():" + e.getMessage());
            }
        }
        // Reached when diyFlag is non-numeric, fails to parse or sets none of the tested bits; the
        // market mapping is the same as in resolveTagType.
        if (!TextUtils.isEmpty(cbas) && !TextUtils.equals(cbas, "--")) {
            if (MarketUtils.isUsMarket(cbas)) {
                return TYPE_GJS;
            } else if (!TextUtils.equals(cbas, HK_MARKET_ID) && MiddlewareProxy.isHKMarket(cbas)) {//港股
                return TYPE_GANGGU;
            } else if (MarketUtils.isType73(cbas)) {//沪HK
                return 0x0020;
            } else if (MarketUtils.isType153(cbas)) {//深HK
                return 0x0040;
            } else if (MarketUtils.isSpotMarket(cbas)) {
                return 0x0010;
            }
        }
        // -1 matches no bindTag case, so passing it to bindTag hides the view.
        return -1;
    }

}
