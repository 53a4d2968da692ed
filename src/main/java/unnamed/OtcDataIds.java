/*
 * Holds integer ids plus resource-loaded strings and string arrays as static constants. The plain
 * integer fields are compile-time constants, while otcKyfeDataId and the string fields are read
 * through MiddlewareProxy.getHexin() when the class initializes, so their values stay fixed for
 * the life of the loaded class.
 */
package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class OtcDataIds {
    public final static int otcDataId2195 = 2195;
    public final static int otcDataId2196 = 2196;
    public final static int otcDataId2011 = 2011;
    public final static int otcDataId2109 = 2109;
    public final static int otcDataId2606Primary = 2606;
    public final static int otcDataId2607Primary = 2607;
    public final static int otcDataId2631 = 2631;
    public final static int otcDataId2623 = 2623;
    public final static int otcDataId2634Primary = 2634;
    public final static int otcDataId1012 = 1012;
    public final static int otcDataId2002 = 2002;
    public final static int otcDataId2010 = 2010;
    public final static int otcDataId3789 = 3789;
    public final static int otcDataId1018 = 1018;
    public final static int otcDataId3712 = 3712;
    /**
     * Shares 2634 with otcDataId2634Primary, as the 2606 and 2607 Secondary fields do with their
     * Primary ones, so code comparing values cannot tell each pair apart.
     */
    public final static int otcDataId2634Secondary = 2634;
    public final static int otcDataId2280 = 2280;
    public final static int otcDataId3785 = 3785;
    public final static int otcDataId2649 = 2649;
    public final static int otcDataId2946 = 2946;
    public final static int otcDataId2135 = 2135;
    public final static int otcDataId2006 = 2006;
    public final static int otcDataId3619 = 3619;
    public final static int otcDataId2667 = 2667;
    public final static int otcDataId2141 = 2141;
    public final static int otcDataId2026 = 2026;
    public final static int otcDataId2000 = 2000;
    public final static int otcDataId2606Secondary = 2606;
    public final static int otcDataId2607Secondary = 2607;
    public final static int otcDataId2624 = 2624;
    /**
     * Not a compile-time constant: reading it or any field below runs static initialization, which
     * needs MiddlewareProxy.getHexin() to return a usable object at that moment; an exception
     * there leaves the class unusable for the rest of the process.
     */
    public static final int otcKyfeDataId = MiddlewareProxy.getHexin().getResources().
            getInteger(R.integer.OTC_cc_dataid_kyfe);
    public final static String otcProductFilter = MiddlewareProxy.getHexin().getString(R.string.otc_product_filter);
    public final static String otcProductFilterShowCount = MiddlewareProxy.getHexin().getString(R.string.otc_product_filter_showcount);
    public final static String[] otcFilterArray = MiddlewareProxy.getHexin().getResources().getStringArray(R.array.otc_filter_array);
    public final static String[] otcFilterArrayName = MiddlewareProxy.getHexin().getResources().getStringArray(R.array.otc_filter_array_name);
    public final static String[] otcBuyTypeNames = MiddlewareProxy.getHexin().getResources().getStringArray(R.array.otc_buy_type_name);
    public final static String[] otcBuyTitleTexts = MiddlewareProxy.getHexin().getResources().getStringArray(R.array.otc_buy_title_text);
}
