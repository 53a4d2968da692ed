/*
 * Gathers string identifiers for service categories, each of the form public.<name>. Being
 * compile-time constants, they are copied into classes that use them, so an edited value takes
 * effect there only after those classes are recompiled.
 */
package unnamed;

public class ServiceType {

    public static final String WEATHER = "public.weather";
    public static final String RESTAURANT = "public.restaurant";
    public static final String HOTEL = "public.hotel";
    public static final String POI = "public.poi";
    public static final String JOKE = "public.joke";
    public static final String NAVIGATION = "public.navigation";
    public static final String BEAUTY = "public.beauty";
    public static final String FLIGHT = "public.flight";
    public static final String NEWS = "public.news";
    public static final String CONVERSION = "public.conversion";
    public static final String STOCK = "public.stock";
    public static final String TRANSLATE = "public.translate";

    /**
     * FLIGHT_INFO is the only value with an underscore; FLIGHT and FLIGHT_INFO are distinct
     * strings.
     */
    public static final String FLIGHT_INFO = "public.flight_info"; // 航班
    public static final String TRAIN = "public.train"; // 车次
    /**
     * The underscores in names such as YELLOW_PAGE and GROUP_COUPON do not appear in their values,
     * which read yellowpage and groupcoupon.
     */
    public static final String YELLOW_PAGE = "public.yellowpage"; // 114黄页
    public static final String BAIKE = "public.baike";// 百科
    public static final String WENDA = "public.wenda";// 问答
    public static final String CINEMA = "public.cinema";// 电影
    public static final String SUBWAY = "public.subway";// 地铁
    public static final String GROUP_COUPON = "public.groupcoupon";// 团购
    public static final String BUS = "public.bus";// 公交
    public static final String TAXI = "public.taxi";// 出租车
}
