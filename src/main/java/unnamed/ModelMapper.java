/*
 * Static converters from several stock models to StockListItem, each copying code, name and
 * market, plus pinyin where the source has one.
 */
package unnamed;

public class ModelMapper {
    public ModelMapper() {
    }

    public static StockListItem toStockListItem(SelfCodeModel model) {
        // The market goes through String.valueOf, so a market of 1 becomes "1".
        StockListItem item = new StockListItem(model.code, model.name, String.valueOf(model.market));
        item.pinyin = model.pinyin;
        return item;
    }

    public static StockListItem toStockListItem(SearchLogModel model) {
        StockListItem item = new StockListItem();
        item.stockCode = model.stockCode;
        item.stockName = model.stockName;
        item.pinyin = model.pinyin;
        item.market = model.market;
        // Only this overload copies tag.
        item.tag = model.tag;
        return item;
    }

    public static StockListItem toStockListItem(StockEntity entity) {
        StockListItem item = new StockListItem();
        item.stockCode = entity.code;
        item.stockName = entity.name;
        // StockEntity has no pinyin, so item.pinyin keeps whatever the no-argument StockListItem
        // constructor leaves in it.
        item.market = entity.market;
        return item;
    }

    public static StockListItem toStockListItem(StockEntity entity, PinYinEntity pinYinEntity) {
        StockListItem item = new StockListItem();
        item.stockCode = entity.code;
        item.stockName = entity.name;
        // Pinyin comes from the separate PinYinEntity, which must not be null.
        item.pinyin = pinYinEntity.pinyin;
        item.market = entity.market;
        return item;
    }
}
