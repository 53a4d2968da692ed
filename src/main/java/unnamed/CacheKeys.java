/*
 * String constants, each the lowercase form of the name after KEY_; for example, KEY_TITLE is
 * "title".
 */
package unnamed;

public interface CacheKeys {
    String KEY_FM = "fm";
    String KEY_CV = "cv";
    String KEY_EXT = "ext";

    String KEY_ID = "id";
    String KEY_CT = "ct";
    String KEY_TITLE = "title";
    String KEY_IT = "it";
    String KEY_CONTENT = "content";

    String KEY_SC = "sc";

    String KEY_EX = "ex";
    String KEY_FL = "fl";
}
