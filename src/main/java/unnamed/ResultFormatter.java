package unnamed;

/**
 * Converts a parsed frame struct into a caller-chosen result type T.
 */
public interface ResultFormatter<T> {

    /**
     * 格式化数据
     *
     * @return T
     */
    T format(StuffBaseStruct frameStruct);
}
