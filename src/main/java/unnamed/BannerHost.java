/*
 * Display target for banners, choosing one of four style constants per call.
 */
package unnamed;

public interface BannerHost {

    int STYLE_0 = 0;

    int STYLE_1 = 1;

    int STYLE_2 = 2;

    int STYLE_3 = 3;

    // 显示banner
    void displayBanner(int style, String type, String message, String imgUrl);
}
