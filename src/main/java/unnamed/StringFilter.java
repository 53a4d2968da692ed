package unnamed;

/**
 * String content filter
 *
 */
public interface StringFilter {
    /**
     * String is acceptable or not
     *
     * @param content
     * @return if acceptable
     */
    boolean accept(String content);
}
