package unnamed;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * 拼请求文本：功能号一行、页面列表一行，再为每个页面实例附上 [实例号] 段与该页的请求文本。
 * 各行以 \r\n 结束。
 */
public class RequestTextBuilder {

    public static final String LINE_END = "\r\n";

    public static void appendFrameId(StringBuffer sb, int frameId) {
        sb.append("frameid=").append(frameId).append(LINE_END);
    }

    public static void appendFrame(StringBuffer sb, int frameId) {
        appendFrameId(sb, frameId);
    }

    // distinct 为 true 时去掉重复的实例号
    public static void appendPageList(StringBuffer sb, int[] instanceIds, boolean distinct, int frameId) {
        Set<Integer> written = new LinkedHashSet<>();
        sb.append("pageList=");
        boolean first = true;
        if (instanceIds != null) {
            for (int id : instanceIds) {
                if (distinct && !written.add(id)) {
                    continue;
                }
                if (!first) {
                    sb.append(',');
                }
                sb.append(id);
                first = false;
            }
        }
        sb.append(LINE_END);
    }

    public static void appendRequestList(StringBuffer sb, List<? extends BufferedRequest> reqbuf, boolean distinct, int frameId) {
        appendRequestListWithTemp(sb, reqbuf, distinct, frameId, null);
    }

    public static void appendRequestListWithTemp(StringBuffer sb, List<? extends BufferedRequest> reqbuf, boolean distinct, int frameId, List<Integer> tempIds) {
        int reqCount = reqbuf == null ? 0 : reqbuf.size();
        int tempCount = tempIds == null ? 0 : tempIds.size();
        int[] ids = new int[reqCount + tempCount];
        for (int i = 0; i < reqCount; i++) {
            ids[i] = reqbuf.get(i).instanceId;
        }
        for (int i = 0; i < tempCount; i++) {
            ids[reqCount + i] = tempIds.get(i);
        }
        appendPageList(sb, ids, distinct, frameId);
    }

    public static void appendPageList(StringBuffer sb, List<? extends BufferedRequest> reqbuf, boolean distinct, int frameId) {
        appendRequestList(sb, reqbuf, distinct, frameId);
    }

    public static void appendPageList(StringBuffer sb, List<? extends BufferedRequest> reqbuf, boolean distinct, int frameId, List<Integer> tempIds) {
        appendRequestListWithTemp(sb, reqbuf, distinct, frameId, tempIds);
    }

    public static void appendPageData(StringBuffer sb, int pageId, int instanceId, String text) {
        sb.append('[').append(instanceId).append(']').append(LINE_END);
        sb.append("pageid=").append(pageId);
        if (text != null) {
            sb.append(text);
        }
        sb.append(LINE_END);
    }

    public static void appendPageRequest(StringBuffer sb, int pageId, int instanceId, String text) {
        appendPageData(sb, pageId, instanceId, text);
    }

    // 逐个写出缓存请求的页面段，把页面号记入 pageList，返回写出的段数
    public static int appendRequestData(StringBuffer sb, List<? extends BufferedRequest> reqbuf, Vector<Integer> pageList) {
        int count = 0;
        if (reqbuf == null) {
            return count;
        }
        for (BufferedRequest request : reqbuf) {
            if (request == null) {
                continue;
            }
            appendPageData(sb, request.pageId, request.instanceId, request.text);
            pageList.add(request.pageId);
            count++;
        }
        return count;
    }

    // 临时缓存里同一实例只写第一段
    public static int appendTempRequestData(StringBuffer sb, List<? extends BufferedRequest> tempReqbuf, Vector<Integer> pageList) {
        int count = 0;
        if (tempReqbuf == null) {
            return count;
        }
        Set<Integer> written = new LinkedHashSet<>();
        for (BufferedRequest request : tempReqbuf) {
            if (request == null || !written.add(request.instanceId)) {
                continue;
            }
            appendPageData(sb, request.pageId, request.instanceId, request.text);
            pageList.add(request.pageId);
            count++;
        }
        return count;
    }

    public static int appendRequestItems(StringBuffer sb, List<? extends BufferedRequest> reqbuf, Vector<Integer> pageList) {
        return appendRequestData(sb, reqbuf, pageList);
    }

    public static int appendTempRequestItems(StringBuffer sb, List<? extends BufferedRequest> tempReqbuf, Vector<Integer> pageList) {
        return appendTempRequestData(sb, tempReqbuf, pageList);
    }
}
