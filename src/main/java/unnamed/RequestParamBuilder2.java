package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 按添加顺序拼请求文本：控件值写成ctrlcount/ctrlid_i/ctrlvalue_i，其余行（如reqctrl=xxx）原样附在后面
 */
public class RequestParamBuilder2 {

    private final List<String> ids = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();
    private final List<String> lines = new ArrayList<String>();

    public RequestParamBuilder2 put(int ctrlId, String value) {
        ids.add(String.valueOf(ctrlId));
        values.add(value == null ? "" : value);
        return this;
    }

    public RequestParamBuilder2 addParam(int ctrlId, String value) {
        return put(ctrlId, value);
    }

    public RequestParamBuilder2 put(String ctrlId, String value) {
        ids.add(ctrlId);
        values.add(value == null ? "" : value);
        return this;
    }

    public RequestParamBuilder2 append(String line) {
        lines.add(line);
        return this;
    }

    public RequestParamBuilder2 addParam(String line) {
        return append(line);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!ids.isEmpty()) {
            sb.append(RequestParams.COUNT).append(RequestParams.EQUAL).append(ids.size());
            for (int i = 0; i < ids.size(); i++) {
                sb.append(RequestParams.LF).append(RequestParams.KEY).append(i).append(RequestParams.EQUAL).append(ids.get(i));
                sb.append(RequestParams.LF).append(RequestParams.VALUE).append(i).append(RequestParams.EQUAL).append(values.get(i));
            }
        }
        for (String line : lines) {
            if (sb.length() > 0) {
                sb.append(RequestParams.LF);
            }
            sb.append(line);
        }
        return sb.toString();
    }
}
