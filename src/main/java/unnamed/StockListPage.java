package unnamed;

/**
 * 带股票列表的页面：从这样的页面进入曲线时，可以左右切换列表中的股票
 */
public interface StockListPage {
}
