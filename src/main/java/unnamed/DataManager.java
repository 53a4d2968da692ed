package unnamed;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

/**
 * 我的资金收益率页的标签数据：按用户id组请求文本，把回包文本拆成标签。
 * 回包按最简形式读：资源包的文本，一行一个标签，前八个是用户指标标签，后八个是收益率标签。
 */
public class DataManager {

    private static final String TAG_REQUEST = "host=mammon\r\nurl=?usrid=%s";

    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /** 没有登录用户时返回null，不发请求 */
    public String buildTagRequest() throws RequestException {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null || userInfo.getUserId() == null || "".equals(userInfo.getUserId().trim())) {
            return null;
        }
        return String.format(TAG_REQUEST, userInfo.getUserId().trim());
    }

    /** 不是资源包或文本为空时返回null */
    public String[] parseTags(StuffBaseStruct packet) {
        if (!(packet instanceof StuffResourceStruct) || ((StuffResourceStruct) packet).getBuffer() == null) {
            return null;
        }
        String text = new String(((StuffResourceStruct) packet).getBuffer()).trim();
        return "".equals(text) ? null : text.split("\r?\n");
    }
}
