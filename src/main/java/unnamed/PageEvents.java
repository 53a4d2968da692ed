/*
 * Single callback whose argument is a LoginCredential object.
 */
package unnamed;

/**
 * 选中股票的通知
 */
public interface PageEvents {

    void notifySelectStock(LoginCredential data);
}
