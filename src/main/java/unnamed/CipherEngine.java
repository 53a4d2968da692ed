package unnamed;

/**
 * 加解密算法：content 以 key 加密或解密
 */
public interface CipherEngine<T> {

    Object encrypt(Object content, Object key);

    T decrypt(T content, T key);
}
