/*
 * Two format strings for String.format, each filling one value into the %s placeholder.
 */
package unnamed;

public interface StockSearchUrls {
       String PATTERN_URL="http://search.example:9530/stocks?pattern=%s";
       String PATTERN_FIELD_URL="http://search.example:9530/stocks?pattern=%s&field=5";
}
