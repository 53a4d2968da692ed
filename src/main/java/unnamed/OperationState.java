package unnamed;

import com.evtanix.android.component.FirstPage;

/**
 * 首页运营logo的配置：状态、编号、图片地址和点击后的跳转地址（服务器返回的json）
 */
public class OperationState {

    public int state;

    public int id;

    public String imgUrl;

    public String locationUrl;

    public OperationState(FirstPage page, Object unused) {
    }
}
