package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalvirex.plugextensionmodule.util.FirstLetterUtil;

import java.util.Arrays;
import java.util.Date;

/**
 * 股票名称utils
 */
public class StockNameUtils {
    // 市场类型id映射为市场代码：33 -> 1，17 -> 2，其他 -> 0
    public static int mapMarketTypeCode(int marketTypeId) {

        int marketType = 0;
        if (33 == marketTypeId) {
            marketType = 1;
        } else if (17 == marketTypeId) {
            marketType = 2;
        }
        return marketType;
    }

    public static String mapMarketCode(String marketId) {
        String marketCode = "0";
        if ("33".equals(marketId)) {
            marketCode = "1";
        } else if ("17".equals(marketId)) {
            marketCode = "2";
        }
        return marketCode;
    }

    public static Date now() {
        return new Date();
    }

    public static String buildStockKey(StockListItem stockListItem) {
        return stockListItem.stockCode + "_" + stockListItem.marketId;
    }

    public static String buildTradeKey(StockEntity stockEntity) {
        return stockEntity.code + "_" + stockEntity.market;
    }

    public static String encodeCode(String strCode) {
        if (!TextUtils.isEmpty(strCode)) {
            strCode = FullWidthConverter.toHalfWidth(strCode.trim().replaceAll(" ", ""));
        } else {
            strCode = "";
        }
        return strCode;
    }

    public static String normalizeCodeUpper(@NonNull String code) {
        return FirstLetterUtil.getFirstLetter(StockNameUtils.removeSpecialChars(FullWidthConverter.toHalfWidthInPlace(code))).toUpperCase();
    }

    public static String removeStars(@NonNull String name) {
        if (TextUtils.isEmpty(name))
            return null;
        return name.replace("*", "");
    }

    // 将字母按手机九宫格键盘转换为数字，其他字符保持不变
    public static String toT9Digits(String str) {

        StringBuffer result = new StringBuffer();
        if (!TextUtils.isEmpty(str)) {
            str = str.toLowerCase();
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                switch (ch) {
                    case 'a':
                    case 'b':
                    case 'c':
                        result.append("2");
                        break;
                    case 'd':
                    case 'e':
                    case 'f':
                        result.append("3");
                        break;
                    case 'g':
                    case 'h':
                    case 'i':
                        result.append("4");
                        break;
                    case 'j':
                    case 'k':
                    case 'l':
                        result.append("5");
                        break;
                    case 'm':
                    case 'n':
                    case 'o':
                        result.append("6");
                        break;
                    case 'p':
                    case 'q':
                    case 'r':
                    case 's':
                        result.append("7");
                        break;
                    case 't':
                    case 'u':
                    case 'v':
                        result.append("8");
                        break;
                    case 'w':
                    case 'x':
                    case 'y':
                    case 'z':
                        result.append("9");
                        break;
                    default:
                        result.append(str.charAt(i));
                }
            }
        }
        return result.toString();
    }


    public static String removeSpecialChars(@NonNull String content) {
        if (TextUtils.isEmpty(content))
            return "";
        boolean modifyed = false;
        char[] chars = content.toCharArray();
        int[] symbols = PunctuationChars.getAllSymbols();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (Arrays.binarySearch(symbols, c) >= 0) {
                chars[i] = 0;
                modifyed = true;
            }
        }
        return modifyed ? String.valueOf(chars).replace("\u0000", "") : content;
    }
}
