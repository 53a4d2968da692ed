package unnamed;

/**
 * 曲线控件询问其宿主：某个技术指标是否为收费指标
 */
public interface CurveGraphListener {

    boolean isPremiumTech(int techId);
}
