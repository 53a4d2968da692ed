package unnamed;

/**
 * 曲线页的数据来源：页面只按引用比较它是否仍是自己的来源
 */
public interface CurveDataSource {
}
