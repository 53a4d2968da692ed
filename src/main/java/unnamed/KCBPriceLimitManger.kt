/*
 * Keeps the latest quote prices for one stock code at a time, only for codes that MarketUtils
 * classifies as KCB or CYB, and derives buy and sell reference prices from them. The save methods
 * fill in the stored record when the code matches it and replace the whole record when the code
 * differs. Each getter reloads the two ratios, scales the first numeric stored price by the
 * matching ratio, clamps the result against the caller's limit price and formats it. When no price
 * can be derived it returns "--", or the limit price unchanged. A helper shows a price-limit
 * dialog.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.evtanix.android.view.base.DialogHelper
import com.evtanix.android.weituo.yyb.WeituoAccountManager
import com.evtanix.lib.text.DecimalFormat
import com.evtanix.plat.android.R
import com.evtanix.util.HexinUtils

object KCBPriceLimitManger {
    const val TAG = "KCBPriceLimitManger"
    /**
     * Placeholder for price fields that have not been supplied yet for the stored stock code.
     */
    const val PRICE_INVALID = ""
    /**
     * Sentinel for a missing ratio or an underivable price, compared with == throughout.
     */
    const val LIMIT_INVALID = -1.0
    const val PRICE_INPUT_LIMIT = 2
    /**
     * Holds the prices of only the most recently saved stock code; saving another code discards
     * all of them.
     */
    private var standardPrice = StandardPrices(PRICE_INVALID, PRICE_INVALID, PRICE_INVALID, PRICE_INVALID, PRICE_INVALID)
    /**
     * Set once when the object initializes, then reloaded at the start of each getter so that
     * ratio changes take effect.
     */
    private var limitRatio = getLimit(getKcbPriceLimitRatios())
    val doubleFormat = DecimalFormat("0.00")
    var isWarmingAlreadyShow: Boolean = false

    init {
        AppLogger.debug(TAG, "init limitRatio = $limitRatio")
    }

    private fun getKcbPriceLimitRatios(): Array<String>? {
        return WeituoAccountManager.getInstance().wtFlagManager.getPriceLimitRatios()
    }

    /**
     * Stores the previous close only when both arguments are non-null and the code passes the
     * KCB/CYB check; otherwise nothing changes.
     */
    fun saveYesterdayPrice(stockcode: String?, yesterdayPrice: String?) {
        when{
            yesterdayPrice != null && stockcode != null ->{
                when{
                    !isStockCodeNeedCalCankaoPrice(stockcode) ->{
                        AppLogger.error(TAG, "saveOnePrice stockcode is not kcb or cyb ! stockcode = $stockcode")
                        return
                    }
                    // For the same stock only this field is updated, and the bid, ask and current
                    // prices stay in place.
                    TextUtils.equals(stockcode, standardPrice.stockcode) ->{
                        standardPrice.yesterdayPrice = yesterdayPrice
                    }
                    else ->{
                        // For a new stock the record starts over, with only the previous close
                        // set.
                        standardPrice = StandardPrices(stockcode, PRICE_INVALID, PRICE_INVALID, PRICE_INVALID, yesterdayPrice)
                    }
                }
            }
        }

    }

    /**
     * Returns dtPrice as given when the lower ratio is missing, "--" when the code is empty,
     * unmatched or has no numeric price, and otherwise the derived price raised to at least
     * dtPrice.
     */
    fun getSaleStandPrice(stockcode: String?, dtPrice: String?): String? {
        AppLogger.debug(TAG, "getSaleStandPrice stockcode = $stockcode,dtPrice = $dtPrice")
        limitRatio = getLimit(KCBPriceLimitManger.getKcbPriceLimitRatios())
        return when {
            limitRatio.downLimit == LIMIT_INVALID -> {
                dtPrice
            }
            TextUtils.isEmpty(stockcode) -> {
                "--"
            }
            else -> {
                AppLogger.debug(TAG, "getSaleStandPrice limitRatio = $limitRatio,standardPrice = $standardPrice")
                // Only a code equal to the stored record's code can yield a price; any other code
                // gives LIMIT_INVALID and then "--".
                var mPriceLimitIndex = when (stockcode) {
                    standardPrice.stockcode -> {
                        var calculPrice: Double
                        var tmpPrice = LIMIT_INVALID
                        // Priority for the sell side: bid one, then ask one, then current price,
                        // then previous close. The first value calculPrice accepts wins.
                        val tmpPriceArray = arrayOf(standardPrice.buyOnePrice, standardPrice.saleOnePrice, standardPrice.nowRrice, standardPrice.yesterdayPrice)

                        for (s in tmpPriceArray) {
                            calculPrice = calculPrice(s, false)
                            if (calculPrice != LIMIT_INVALID) {
                                tmpPrice = calculPrice
                                break
                            }
                        }

                        tmpPrice
                    }
                    else -> {
                        LIMIT_INVALID
                    }
                }

                when (mPriceLimitIndex) {
                    LIMIT_INVALID -> {
                        "--"
                    }
                    else -> {
                        // A null or non-numeric dtPrice means no floor is applied.
                        val minConsignPrice = if (StringUtils4.isNumber(dtPrice)) dtPrice!!.toDouble() else LIMIT_INVALID

                        if (minConsignPrice != LIMIT_INVALID) {
                            // Floor at dtPrice. For example, a derived 8.8 with dtPrice "9.00"
                            // returns "9.00".
                            if (mPriceLimitIndex < minConsignPrice) {
                                mPriceLimitIndex = minConsignPrice
                            }
                        }

                        doubleFormat.format(mPriceLimitIndex)
                    }
                }
            }
        }
    }
    /**
     * Same update rules as saveYesterdayPrice, applied to the current price.
     */
    fun saveNowPrice(stockcode: String?, nowRrice: String?) {
        when{
            nowRrice != null && stockcode != null ->{
                when{
                    !isStockCodeNeedCalCankaoPrice(stockcode) ->{
                        AppLogger.error(TAG, "saveOnePrice stockcode is not kcb or cyb ! stockcode = $stockcode")
                        return
                    }
                    TextUtils.equals(stockcode, standardPrice.stockcode) ->{
                        standardPrice.nowRrice = nowRrice
                    }
                    else ->{
                        standardPrice = StandardPrices(stockcode, PRICE_INVALID, PRICE_INVALID, nowRrice, PRICE_INVALID)
                    }
                }
                AppLogger.debug(TAG, "saveNowPrice standardPrice = $standardPrice")
            }
        }
    }

    /**
     * Gate shared by all three save methods, so stock codes outside these two checks are never
     * stored.
     */
    private fun isStockCodeNeedCalCankaoPrice(stockcode: String?): Boolean {
        return MarketUtils.isKcbCode(stockcode) || MarketUtils.isCybObject(stockcode)
    }

    /**
     * Needs all three arguments to be non-null. Bid and ask are always written together.
     */
    fun saveOnePrice(stockcode: String?, buyOnePrice: String?, saleOnePrice: String?) {
        when{
            buyOnePrice != null && saleOnePrice != null && stockcode != null ->{
                when{
                    !isStockCodeNeedCalCankaoPrice(stockcode) ->{
                        AppLogger.error(TAG, "saveOnePrice stockcode is not kcb or cyb ! stockcode = $stockcode")
                        return
                    }
                    TextUtils.equals(stockcode, standardPrice.stockcode) ->{
                        standardPrice.buyOnePrice = buyOnePrice
                        standardPrice.saleOnePrice = saleOnePrice
                    }
                    else ->{
                        standardPrice = StandardPrices(stockcode, buyOnePrice, saleOnePrice, PRICE_INVALID, PRICE_INVALID)
                    }
                }
                AppLogger.debug(TAG, "saveOnePrice standardPrice = $standardPrice")
            }
        }
    }

    /**
     * Mirror of getSaleStandPrice using the upper ratio, with the derived price capped at ztPrice
     * instead of floored.
     */
    fun getBuyStandPrice(stockcode: String?, ztPrice: String?): String? {
        AppLogger.debug(TAG, "getBuyStandPrice stockcode = $stockcode,ztPrice = $ztPrice")
        limitRatio = getLimit(getKcbPriceLimitRatios())
        return when {
            limitRatio.topLimit == LIMIT_INVALID -> {
                ztPrice
            }
            TextUtils.isEmpty(stockcode) -> {
                "--"
            }
            else -> {
                AppLogger.debug(TAG, "getBuyStandPrice limitRatio = $limitRatio,standardPrice = $standardPrice")
                var mPriceLimitIndex = when (stockcode) {
                    standardPrice.stockcode -> {
                        var calculPrice = LIMIT_INVALID
                        var tmpPrice = LIMIT_INVALID
                        // The buy side tries ask one before bid one, the reverse of the sell side,
                        // then the current price and the previous close.
                        val tmpArray = arrayOf(standardPrice.saleOnePrice, standardPrice.buyOnePrice, standardPrice.nowRrice, standardPrice.yesterdayPrice)

                        for (s in tmpArray) {
                            calculPrice = calculPrice(s, true)
                            if (calculPrice != LIMIT_INVALID) {
                                tmpPrice = calculPrice
                                break
                            }
                        }

                        if (tmpPrice != LIMIT_INVALID) calculPrice else tmpPrice
                    }
                    else -> {
                        LIMIT_INVALID
                    }
                }

                when (mPriceLimitIndex) {
                    LIMIT_INVALID -> {
                        "--"
                    }
                    else -> {
                        val maxConsignPrice = if (StringUtils4.isNumber(ztPrice)) ztPrice!!.toDouble() else LIMIT_INVALID

                        // The cap applies only when ztPrice is numeric and positive. For example,
                        // a derived 22.0 with ztPrice "21.50" returns "21.50".
                        if (maxConsignPrice != LIMIT_INVALID && mPriceLimitIndex > maxConsignPrice && maxConsignPrice > 0) {
                            mPriceLimitIndex = maxConsignPrice
                        }

                        doubleFormat.format(mPriceLimitIndex)
                    }
                }
            }
        }
    }

    // 计算科创板价格
    private fun calculPrice(onePrice: String, calculTopPrice: Boolean): Double {
        // The ratio is divided by 100. For example, price "20.00" with topLimit 110.0 gives 20 *
        // 110 / 100 = 22.0.
        return if (StringUtils4.isNumber(onePrice)) {
            onePrice.toDouble() * (if (calculTopPrice) limitRatio.topLimit else limitRatio.downLimit) / 100
        } else {
            LIMIT_INVALID
        }
    }

    /**
     * Needs exactly two numeric entries and orders them so that topLimit is the larger. For
     * example, ["90", "110"] gives LimitRatio(110.0, 90.0). Any other input sets both ratios to
     * LIMIT_INVALID.
     */
    private fun getLimit(limits: Array<String>?): LimitRatio {
        return if (limits != null && limits.size == 2) {
            if (StringUtils4.isNumber(limits[0]) && StringUtils4.isNumber(limits[1])) {
                val t1 = limits[0].toDouble()
                val t2 = limits[1].toDouble()
                if (t1 > t2) LimitRatio(t1, t2) else LimitRatio(t2, t1)
            } else {
                LimitRatio(LIMIT_INVALID, LIMIT_INVALID)
            }
        } else {
            LimitRatio(LIMIT_INVALID, LIMIT_INVALID)
        }
    }
    // 显示价格限制提示弹框，快速重复点击时不显示
    fun showLimitDialog(context: Context) {

        // Skipped when HexinUtils reports a double click, so rapid taps do not show the dialog
        // repeatedly.
        if (HexinUtils.isDoubleClick()) return

        DialogHelper.showMessage2(context, context.getString(R.string.price_limit_dialog_content), context.getString(R.string.i_got_it))
    }

    data class LimitRatio(val topLimit: Double, val downLimit: Double)

    /**
     * Every field is mutable because the save methods update a matching record in place rather
     * than copying it.
     */
    data class StandardPrices(var stockcode: String, var buyOnePrice: String, var saleOnePrice: String, var nowRrice: String, var yesterdayPrice: String)
}
