/*
 * Carries the two values needed to open an ad page; both fields are public and start as null.
 */
package unnamed;

/**
 * 广告页面参数：标题和地址
 */
public class AdEntity {
    public String title;
    public String url;
}
