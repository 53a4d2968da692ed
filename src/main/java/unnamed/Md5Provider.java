/*
 * Single-method contract for fetching MD5 check information; the call itself returns nothing.
 */
package unnamed;

/**
 * 取同花顺md5校验信息
 */
public interface Md5Provider {

    void getThsMd5();
}
