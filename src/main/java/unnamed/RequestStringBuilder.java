package unnamed;

/**
 * 由控件id和值拼请求文本（ctrlcount/ctrlid_i/ctrlvalue_i）
 */
public class RequestStringBuilder {

    private RequestStringBuilder() {
    }

    public static String build(int[] ids, String[] values) {
        return RequestParamFactory.create(ids, values).parseString();
    }
}
