package unnamed;

/**
 * Base64编解码相关常量定义类
 * 存储Base64算法所需的字符映射表和填充字符
 */
public class Base64Constants {
    /**
     * Base64字符映射表，包含64个字符：
     * - 大写字母A-Z (26个)
     * - 小写字母a-z (26个)
     * - 数字0-9 (10个)
     * - 特殊字符+和/ (2个)
     */
    public static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * Base64填充字符，当数据长度不是3的倍数时用于填充
     */
    public static char PAD_CHAR = '=';
}
