/*
 * Plain table of int constants in which each name carries its own value, for example CODE_1826 is
 * 1826; the list is unsorted, and a few values appear twice under _ALIAS names.
 */
package unnamed;

public class StatusCodes {

    /**
     * Static final int fields with constant initializers are compile-time constants, so javac
     * copies their values into each class that uses them; changing one needs those classes
     * recompiled.
     */
    public static final int CODE_1826 = 1826;
    public static final int CODE_1827 = 1827;
    public static final int CODE_1828 = 1828;
    public static final int CODE_1829 = 1829;
    public static final int CODE_1830 = 1830;
    public static final int CODE_1831 = 1831;
    /**
     * CODE_2023 sits far below this line; neighbouring numbers are split across the list, so check
     * the whole class before adding a value.
     */
    public static final int CODE_2022 = 2022;
    public static final int CODE_2151 = 2151;
    public static final int CODE_2152 = 2152;
    /**
     * Listed ahead of CODE_2153; order in this class carries no meaning, so search by name or
     * value.
     */
    public static final int CODE_2155 = 2155;
    public static final int CODE_2153 = 2153;
    public static final int CODE_2163 = 2163;
    public static final int CODE_2164 = 2164;
    public static final int CODE_2461 = 2461;
    public static final int CODE_2165 = 2165;
    public static final int CODE_2167 = 2167;
    public static final int CODE_2624 = 2624;
    public static final int CODE_2631 = 2631;
    public static final int CODE_2632 = 2632;
    public static final int CODE_2636 = 2636;
    public static final int CODE_2673 = 2673;
    public static final int CODE_2685 = 2685;
    public static final int CODE_2696 = 2696;
    public static final int CODE_1838 = 1838;
    public static final int CODE_1839 = 1839;
    public static final int CODE_1840 = 1840;
    public static final int CODE_1841 = 1841;
    public static final int CODE_1843 = 1843;
    public static final int CODE_1844 = 1844;
    public static final int CODE_1845 = 1845;
    public static final int CODE_1846 = 1846;
    public static final int CODE_2640 = 2640;
    public static final int CODE_2641 = 2641;
    public static final int CODE_2625 = 2625;
    public static final int CODE_2629 = 2629;
    public static final int CODE_2380 = 2380;
    public static final int CODE_2160 = 2160;
    public static final int CODE_2162 = 2162;
    public static final int CODE_2670 = 2670;
    public static final int CODE_3631 = 3631;
    public static final int CODE_2637 = 2637;
    public static final int CODE_2654 = 2654;
    public static final int CODE_2676 = 2676;
    public static final int CODE_2679 = 2679;
    public static final int CODE_3001 = 3001;
    /**
     * Same value as CODE_2162, so a switch cannot use both as case labels, since duplicate case
     * values do not compile.
     */
    public static final int CODE_2162_ALIAS = 2162;
    public static final int CODE_4229 = 4229;
    public static final int CODE_3850 = 3850;
    public static final int CODE_3851 = 3851;
    public static final int CODE_3852 = 3852;
    public static final int CODE_3853 = 3853;
    public static final int CODE_1832 = 1832;
    public static final int CODE_1835 = 1835;
    public static final int CODE_1837 = 1837;
    /**
     * Same value as CODE_1838, just as CODE_1841_ALIAS below matches CODE_1841; comparing with
     * either name gives the same result.
     */
    public static final int CODE_1838_ALIAS = 1838;
    public static final int CODE_1841_ALIAS = 1841;
    public static final int CODE_2023 = 2023;
    public static final int CODE_10211 = 10211;
    public static final int CODE_20200 = 20200;
    public static final int CODE_22101 = 22101;
    public static final int CODE_22102 = 22102;
    public static final int CODE_22513 = 22513;
    public static final int CODE_22514 = 22514;
    public static final int CODE_22515 = 22515;
    public static final int CODE_22521 = 22521;
    public static final int CODE_22523 = 22523;
    public static final int CODE_22524 = 22524;
    public static final int CODE_22526 = 22526;
    public static final int CODE_2634 = 2634;
    public static final int CODE_25000 = 25000;
    public static final int CODE_22527 = 22527;
    public static final int CODE_22528 = 22528;
    public static final int CODE_3780 = 3780;
    public static final int CODE_3781 = 3781;
    public static final int CODE_3782 = 3782;
    public static final int CODE_3783 = 3783;
    public static final int CODE_3784 = 3784;
    public static final int CODE_3785 = 3785;
    /**
     * CODE_3796 appears here out of order and again as CODE_3796_ALIAS at the end; a switch over
     * these codes may name only one of them.
     */
    public static final int CODE_3796 = 3796;
    public static final int CODE_3786 = 3786;
    public static final int CODE_3787 = 3787;
    public static final int CODE_3788 = 3788;
    public static final int CODE_3789 = 3789;
    public static final int CODE_3791 = 3791;
    public static final int CODE_3792 = 3792;
    public static final int CODE_3793 = 3793;
    public static final int CODE_3794 = 3794;
    public static final int CODE_3795 = 3795;
    public static final int CODE_3796_ALIAS = 3796;
}
