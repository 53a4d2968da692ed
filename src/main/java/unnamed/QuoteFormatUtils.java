/*
 * Static helpers for quote display. createDisplayItem picks a numeric key and its value, plus a
 * third field chosen by pickNonZero, and fills gaps with the default_str resource.
 * getAgreementStatus returns one of two resource strings, based on the stock and trade status text
 * and on which figures are non-zero, using isNonZero and isZeroValue. Both read resources through
 * HexinApplication, so that application object must already exist.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 行情模块公用工具类
 * 
 */
public final class QuoteFormatUtils {
    /**
     * create item.
     * 
     * @param key key
     * @param key2 key2
     * @param value value
     * @param value2 value2
     * @param value3 value3
     * @param value4 value4
     * @return item.
     */
    public static ValuationData createDisplayItem(String key, String key2, String value, String value2,
            String value3, String value4) {

        // An empty ValuationData comes back when neither key passes StringUtils2.isNumber.
        if (!StringUtils2.isNumber(key) && !StringUtils2.isNumber(key2)) {
            return new ValuationData();
        }

        String dataDefault = HexinApplication.getHxApplication().getResources().getString(R.string.default_str);

        String key2final = null;
        String value2final = null;
        // A numeric key wins over key2, and its value falls back to the default string when empty.
        // Otherwise key2 and value2 are used, each with the same fallback.
        if (StringUtils2.isNumber(key)) {
            key2final = key;
            if (TextUtils.isEmpty(value)) {
                value2final = dataDefault;
            } else {
                value2final = value;
            }
        } else {
            if (!TextUtils.isEmpty(key2)) {
                key2final = key2;
            } else {
                key2final = dataDefault;
            }
            if (!TextUtils.isEmpty(value2)) {
                value2final = value2;
            } else {
                value2final = dataDefault;
            }
        }

        // value3 is kept unless its digits parse to zero, in which case value4 is used; a null or
        // empty result becomes the default string.
        String value4final = null;
        String value3final = pickNonZero(value3, value4);
        if (TextUtils.isEmpty(value3final)) {
            value4final = dataDefault;
        } else {
            value4final = value3final;
        }
        return new ValuationData(key2final, value2final, value4final);
    }

    /**
     * 是否是非0值
     * 
     * @param value value
     * @return boolean.
     */
    public static boolean isNonZero(String value) {
        return !isZeroValue(value) ? true : false;
    }

    /**
     * Text that is not a number counts as zero, so isNonZero returns false both for "0" and for
     * text that fails StringUtils2.isNumber.
     */
    public static boolean isZeroValue(String value) {
        return !StringUtils2.isNumber(value) ? true
                : Double.parseDouble(value) == 0.0d ? true : false;
    }

    public static String pickNonZero(String value, String value2) {
        if (value == null && value2 == null) {
            return null;
        }
        if (value == null) {
            return value2;
        }
        // Zero-ness is judged on the digits alone once signs and separators are stripped. For
        // example "0.00" gives "000", which parses to 0, so value2 is returned, provided
        // StringUtils2.isValidNumber accepts the digits. If it rejects them, value2 is returned
        // too.
        boolean nonZero = false;
        String digits = stripNonDigits(value);
        if (StringUtils2.isValidNumber(digits)) {
            nonZero = Double.parseDouble(digits) != 0.0d;
        }
        return nonZero ? value : value2;
    }

    public static String getAgreementStatus(String stockStatus, String tradeStatus, String value, String value2,
            String value3, String value4) {
        //默认状态
        String agreementStatus = "";

        // Both results are looked up on every call; an empty status returns the hidden string
        // before any figure is checked.
        String showString = HexinApplication.getHxApplication().getResources().getString(R.string.gz_gpjj_xy_yes);
        String hiddenString = HexinApplication.getHxApplication().getResources().getString(R.string.gz_gpjj_xy_no);

        if (TextUtils.isEmpty(tradeStatus) || TextUtils.isEmpty(stockStatus)) {
            return hiddenString;
        }

        agreementStatus = hiddenString;
        // The branches are tried in order and the first match decides. A status containing 停牌
        // forces the hidden string whatever the figures are.
        if (stockStatus.contains("停牌")) {
            agreementStatus = hiddenString;
        } else if (tradeStatus.contains(HexinApplication.getHxApplication()
                .getResources()
                .getString(R.string.gz_gpjj_zszr))) {
            // Under this trade status, any one of the first three figures being non-zero is enough
            // to show.
            if (isNonZero(value) || isNonZero(value2) || isNonZero(value3)) {
                agreementStatus = showString;
            } else {
                agreementStatus = hiddenString;
            }
        } else if (tradeStatus.contains(HexinApplication.getHxApplication()
                .getResources()
                .getString(R.string.gz_gpjj_jjzr)) || tradeStatus.contains(HexinApplication.getHxApplication()
                .getResources()
                .getString(R.string.gz_gpjj_jhjj_lxjj))) {
            // With value4 non-zero, any of the first three figures suffices. With value4 zero,
            // value alone does not count. For example value="100", value2="0", value3="0",
            // value4="0" gives the hidden string.
            if (isNonZero(value4) && (isNonZero(value) || isNonZero(value2) || isNonZero(value3))) {
                agreementStatus = showString;
            } else if (isZeroValue(value4) && (isNonZero(value2) || isNonZero(value3))) {
                agreementStatus = showString;
            } else {
                agreementStatus = hiddenString;
            }
        } else {
            agreementStatus = hiddenString;
        }

        return agreementStatus;
    }

    public static String stripNonDigits(String input) {
        // The pattern is compiled on each call. Everything but ASCII digits is removed, including
        // '.', '-' and ',', so "-1.50" becomes "150". A null input throws, which is why
        // pickNonZero checks for null first.
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll("");
    }

}
