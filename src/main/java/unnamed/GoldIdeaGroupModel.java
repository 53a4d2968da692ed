package unnamed;

import com.evtanix.android.component.qs.xinan.ModelType;

/**
 * 资讯分组：分组名称、栏目id及分组类型
 */
public class GoldIdeaGroupModel {

    public ModelType type;
    public String groupName;
    public String groupid;
    public String title;
}
