package unnamed;

import com.evtanix.android.component.MyServerProduct;

/**
 * 我的服务中的一项产品：所属栏目、编号、名称，购买（签约）时间和有效期
 */
public class ProductItem {

    public String groupId;
    public String id;
    public String name;
    public String createTime;
    public String validTime;

    public ProductItem(MyServerProduct owner) {
    }
}
