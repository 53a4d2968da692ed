/*
 * Builds parameterised SQLite search queries over the stock-code view from a user keyword. Each
 * builder returns a SimpleSQLiteQuery with its bind arguments, or null for a null or empty
 * keyword. Each builder upper-cases the keyword and asks StockCodeClassifier about it in a fixed
 * order (numeric, alphabetic, alphanumeric, then Chinese where present). The first class that
 * accepts the keyword decides the WHERE and ORDER BY clauses. The owner variants add an is_add
 * column computed from table_self_code and bind the owner first, and the market variant also
 * restricts most branches to the markets in MARKET_CODES. All methods are static and keep no state
 * between calls.
 */
package unnamed;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

public class SqlQueryBuilder {
    public static final String SELECT_ALL_PREFIX = "SELECT * FROM ";
    public static final String FROM_CLAUSE = " FROM ";
    public static final String WHERE_CLAUSE = " WHERE ";
    public static final String GROUP_BY_CLAUSE = " GROUP BY ";
    public static final String ORDER_BY_CLAUSE = " ORDER BY ";
    public static final String ASC_SUFFIX = " ASC ";
    public static final String DESC_SUFFIX = " DESC ";
    public static final String LIMIT_CLAUSE = " LIMIT ";
    /**
     * Used only when a caller passes a limit of exactly 0; every other value, negatives included,
     * is appended after LIMIT unchanged.
     */
    public static final int DEFAULT_LIMIT = 100;
    public static final String COMMA = ",";
    /**
     * Every query reads from this view under the alias stock, and the is_add subquery relies on
     * that alias through stock.quick_code.
     */
    public static final String STOCK_VIEW_FROM = "VIEW_STOCK_CODE AS stock ";
    public static final String STOCK_TABLE_FROM = "TABLE_STOCK AS stock ";
    public static final String PINYIN_TABLE_FROM = "TABLE_PINYIN AS pinyin ";
    /**
     * Grouping on both columns collapses rows of the view that share a code and market into one
     * result row, so a stock appears once per market rather than once per matching row.
     */
    public static final String GROUP_COLUMNS = "code, market";
    public static final String PINYIN_JOIN = " and stock.quick_code = pinyin.quick_code ";
    /**
     * Holds three placeholders bound in order: the padded full code for the equality test, then
     * the raw keyword twice for the substring matches on code and name. The parentheses keep the
     * three ORs together if another condition is joined with AND.
     */
    public static final String CODE_NAME_MATCH = "(code = ? OR code LIKE '%' || ? || '%' OR name LIKE '%' || ? || '%')";
    /**
     * These values are inlined into the SQL text rather than bound, so they must stay quoted
     * literals separated by commas to form a valid IN list.
     */
    public static final String MARKET_CODES = "'177','178','73','180','181','182','153'";
    public static final String OPEN_PAREN = "(";
    public static final String CLOSE_PAREN = ")";

    /**
     * Delegates with DEFAULT_LIMIT, which gives the same result as passing 0 to the two-argument
     * form.
     */
    public static SimpleSQLiteQuery buildQuery(CharSequence keyword) {
        return buildQuery(keyword, DEFAULT_LIMIT);
    }

    /**
     * Returns a SELECT * query whose bind arguments match the ? placeholders of the chosen branch
     * in count and order, or null for a null or empty keyword, which callers must handle.
     */
    public static SimpleSQLiteQuery buildQuery(CharSequence keyword, int limit) {
        int ls = limit == 0 ? DEFAULT_LIMIT : limit;

        if (keyword == null || keyword.length() == 0) {
            return null;
        }
        // The upper-cased text is both classified and bound, so a keyword typed in lower case is
        // searched in upper case.
        String normalizedKeyword = keyword.toString().toUpperCase();
        StringBuilder sql = new StringBuilder();
        List<Object> bindArgs = new ArrayList<Object>();

        // Branch order matters: a keyword accepted by more than one classifier takes the first
        // branch that accepts it, and a keyword no classifier accepts falls to the final code-only
        // search.
        if (StockCodeClassifier.isNumeric(normalizedKeyword)) {
            StringBuilder fullCode = new StringBuilder();

            // Three digits are treated as the tail of a code beginning with 600. The padded code
            // is tested for equality, the raw digits still match anywhere in code or name, and
            // rows are ranked by priority, highest first.
            if (normalizedKeyword.length() == 3) {
                // 三位数 180 -> 600180
                String code = fullCode.append("600").append(normalizedKeyword).toString();
                sql.append(SELECT_ALL_PREFIX)
                        .append(STOCK_VIEW_FROM)
                        .append(WHERE_CLAUSE)
                        .append("code = ? OR code LIKE '%' || ? || '%' OR name LIKE '%' || ? || '%'")
                        .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                        .append(ORDER_BY_CLAUSE).append("priority").append(DESC_SUFFIX)
                        .append(LIMIT_CLAUSE).append(ls);
                // Binding follows the placeholder order: the padded code for code = ?, then the
                // raw keyword for the two LIKE patterns.
                bindArgs.add(code);
                bindArgs.add(normalizedKeyword);
                bindArgs.add(normalizedKeyword);
            } else if (normalizedKeyword.length() == 4) {
                // 四位数 1806 -> 001806
                String code = fullCode.append("00").append(normalizedKeyword).toString();
                // Four digits are padded with 00 instead, and results are sorted by code ascending
                // rather than by priority.
                sql.append(SELECT_ALL_PREFIX)
                        .append(STOCK_VIEW_FROM)
                        .append(WHERE_CLAUSE)
                        .append("code = ? or code LIKE '%' || ? || '%' or name LIKE '%' || ? || '%'")
                        .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                        .append(ORDER_BY_CLAUSE).append("code").append(ASC_SUFFIX)
                        .append(LIMIT_CLAUSE).append(ls);
                bindArgs.add(code);
                bindArgs.add(normalizedKeyword);
                bindArgs.add(normalizedKeyword);
            } else {
                // Any other digit count uses substring matches only. A keyword containing 0 is
                // ordered by code; otherwise shorter pinyin_key and then shorter code_key come
                // first. For example, 60018 contains 0 and sorts by code, while 12 sorts by key
                // lengths.
                sql.append(SELECT_ALL_PREFIX)
                        .append(STOCK_VIEW_FROM)
                        .append(WHERE_CLAUSE)
                        .append("code LIKE '%' || ? || '%' or name LIKE '%' || ? || '%'")
                        .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                        .append(ORDER_BY_CLAUSE)
                        .append(normalizedKeyword.contains("0") ? "code ASC" : "LENGTH(pinyin_key) ASC, LENGTH(code_key) ASC")
                        .append(LIMIT_CLAUSE).append(ls);
                // There are only two placeholders here, so the keyword is bound twice and no
                // padded code is added.
                bindArgs.add(normalizedKeyword);
                bindArgs.add(normalizedKeyword);
            }
        } else if (StockCodeClassifier.isAlphabetic(normalizedKeyword)) {
            // A letters-only keyword is matched against pinyin and name, and shorter names rank
            // first, so a name close in length to the keyword comes ahead of longer names
            // containing it.
            sql.append(SELECT_ALL_PREFIX)
                    .append(STOCK_VIEW_FROM)
                    .append(WHERE_CLAUSE)
                    .append("pinyin LIKE '%' || ? || '%' or name LIKE '%' || ? || '%' ")
                    .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                    .append(ORDER_BY_CLAUSE).append("LENGTH(name) ASC,LENGTH(pinyin_key) ASC ")
                    .append(LIMIT_CLAUSE).append(ls);
            bindArgs.add(normalizedKeyword);
            bindArgs.add(normalizedKeyword);
        } else if (StockCodeClassifier.isAlphanumeric(normalizedKeyword)) {
            // A mix of letters and digits matches pinyin or code. Priority comes first in the
            // ordering, then pinyin length, then the pinyin text itself.
            sql.append(SELECT_ALL_PREFIX)
                    .append(STOCK_VIEW_FROM)
                    .append(WHERE_CLAUSE)
                    .append("pinyin LIKE '%' || ? || '%' or code LIKE '%' || ? || '%' ")
                    .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                    .append(ORDER_BY_CLAUSE).append("priority DESC,LENGTH(pinyin) ASC,PINYIN ASC")
                    .append(LIMIT_CLAUSE).append(ls);
            bindArgs.add(normalizedKeyword);
            bindArgs.add(normalizedKeyword);
        } else if (StockCodeClassifier.isChinese(normalizedKeyword)) {
            // Only the name column is searched here, so a single placeholder is bound.
            sql.append(SELECT_ALL_PREFIX)
                    .append(STOCK_VIEW_FROM)
                    .append(WHERE_CLAUSE)
                    .append("name LIKE '%' || ? || '%' ")
                    .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                    .append(ORDER_BY_CLAUSE).append("LENGTH(name) ASC,LENGTH(pinyin_key) ASC ")
                    .append(LIMIT_CLAUSE).append(ls);
            bindArgs.add(normalizedKeyword);
        } else {
            // This fallback matches on code only and has no ORDER BY, so which rows fill the limit
            // is left to SQLite.
            sql.append(SELECT_ALL_PREFIX)
                    .append(STOCK_VIEW_FROM)
                    .append(WHERE_CLAUSE)
                    .append("code LIKE '%' || ? || '%' ")
                    .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                    .append(LIMIT_CLAUSE).append(ls);
            bindArgs.add(normalizedKeyword);
        }

        // toArray keeps list order, and list order is what pairs each argument with its
        // placeholder.
        return new SimpleSQLiteQuery(sql.toString(), bindArgs.toArray());
    }

    /**
     * Calls the filter builder with autoFilter off, so three- and four-digit keywords still get
     * the padded exact-code match.
     */
    public static SimpleSQLiteQuery buildQueryWithOwner(CharSequence keyword, String owner, int limit) {
        return buildQueryWithOwnerAndFilter(keyword, false, owner, limit);
    }

    /**
     * Fills in DEFAULT_LIMIT and passes autoFilter through unchanged.
     */
    public static SimpleSQLiteQuery buildQueryWithOwnerAndFilter(CharSequence keyword, boolean autoFilter, String owner) {
        return buildQueryWithOwnerAndFilter(keyword, autoFilter, owner, DEFAULT_LIMIT);
    }

    /**
     * Builds the same searches as buildQuery but selects fixed columns plus is_add. It returns
     * null for a null or empty keyword, and a limit of 0 becomes DEFAULT_LIMIT.
     */
    public static SimpleSQLiteQuery buildQueryWithOwnerAndFilter(CharSequence keyword, boolean autoFilter, String owner, int limit) {
        int ls = limit == 0 ? DEFAULT_LIMIT : limit;

        if (keyword == null || keyword.length() == 0) {
            return null;
        }
        String normalizedKeyword = keyword.toString().toUpperCase();
        StringBuilder sql = new StringBuilder();
        List<Object> bindArgs = new ArrayList<Object>();
        // The owner goes first because the is_add subquery's ? sits in the select list, ahead of
        // every placeholder in the WHERE clause. Adding it later would shift every binding by one.
        bindArgs.add(owner);

        // With autoFilter on, a numeric keyword of any length skips the 600/00 padding and uses
        // plain substring matching. For example, 180 then matches only code or name containing
        // 180, with no test for code 600180.
        if (StockCodeClassifier.isNumeric(normalizedKeyword) && autoFilter) {
            // is_add is the text '1' when table_self_code has a row with the same quick_code whose
            // belong equals the owner. When the subquery finds no row, IFNULL turns its NULL into
            // 0.
            sql.append("SELECT code, name, pinyin, market, last_time ")
                    .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                    .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                    .append(WHERE_CLAUSE).append("code LIKE '%' || ? || '%' or name LIKE '%' || ? || '%'")
                    .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                    .append(ORDER_BY_CLAUSE)
                    .append(normalizedKeyword.contains("0") ? "code ASC" : "LENGTH(pinyin_key) ASC, LENGTH(code_key) ASC")
                    .append(LIMIT_CLAUSE).append(ls);
            bindArgs.add(normalizedKeyword);
            bindArgs.add(normalizedKeyword);
        } else if (StockCodeClassifier.isNumeric(normalizedKeyword)) {
            StringBuilder fullCode = new StringBuilder();

            // The padding rules are the same as in buildQuery, but CODE_NAME_MATCH supplies three
            // placeholders after the owner's, giving four bind arguments in all.
            if (normalizedKeyword.length() == 3) {
                String code = fullCode.append("600").append(normalizedKeyword).toString();
                sql.append("SELECT code, name, pinyin, market, last_time ")
                        .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                        .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                        .append(WHERE_CLAUSE)
                        .append(CODE_NAME_MATCH)
                        .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                        .append(ORDER_BY_CLAUSE).append("priority").append(DESC_SUFFIX)
                        .append(LIMIT_CLAUSE).append(ls);
                bindArgs.add(code);
                bindArgs.add(normalizedKeyword);
                bindArgs.add(normalizedKeyword);
            } else if (normalizedKeyword.length() == 4) {
                // Four digits are padded with 00 and results are sorted by code ascending, with
                // bindings owner, padded code, keyword, keyword.
                String code = fullCode.append("00").append(normalizedKeyword).toString();
                sql.append("SELECT code, name, pinyin, market, last_time ")
                        .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                        .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                        .append(WHERE_CLAUSE)
                        .append(CODE_NAME_MATCH)
                        .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                        .append(ORDER_BY_CLAUSE).append("code").append(ASC_SUFFIX)
                        .append(LIMIT_CLAUSE).append(ls);
                bindArgs.add(code);
                bindArgs.add(normalizedKeyword);
                bindArgs.add(normalizedKeyword);
            } else {
                // The bind arguments end up as owner, keyword, keyword, matching the subquery
                // placeholder and the two LIKE patterns.
                sql.append("SELECT code, name, pinyin, market, last_time ")
                        .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                        .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                        .append(WHERE_CLAUSE).append("code LIKE '%' || ? || '%' or name LIKE '%' || ? || '%'")
                        .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                        .append(ORDER_BY_CLAUSE)
                        .append(normalizedKeyword.contains("0") ? "code ASC" : "LENGTH(pinyin_key) ASC, LENGTH(code_key) ASC")
                        .append(LIMIT_CLAUSE).append(ls);
                bindArgs.add(normalizedKeyword);
                bindArgs.add(normalizedKeyword);
            }
        } else if (StockCodeClassifier.isAlphabetic(normalizedKeyword)) {
            // Same pinyin-or-name match and length ordering as in buildQuery, with the owner bound
            // ahead of the two keyword copies.
            sql.append("SELECT code, name, pinyin, market, last_time ")
                    .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                    .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                    .append(WHERE_CLAUSE).append("pinyin LIKE '%' || ? || '%' or name LIKE '%' || ? || '%' ")
                    .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                    .append(ORDER_BY_CLAUSE).append("LENGTH(name) ASC,LENGTH(pinyin_key) ASC ")
                    .append(LIMIT_CLAUSE).append(ls);
            bindArgs.add(normalizedKeyword);
            bindArgs.add(normalizedKeyword);
        } else if (StockCodeClassifier.isAlphanumeric(normalizedKeyword)) {
            // Mixed letters and digits are ranked by priority first, then by shorter and then
            // alphabetical pinyin.
            sql.append("SELECT code, name, pinyin, market, last_time ")
                    .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                    .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                    .append(WHERE_CLAUSE).append("pinyin LIKE '%' || ? || '%' or code LIKE '%' || ? || '%' ")
                    .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                    .append(ORDER_BY_CLAUSE).append("priority DESC,LENGTH(pinyin) ASC,pinyin ASC ")
                    .append(LIMIT_CLAUSE).append(ls);
            bindArgs.add(normalizedKeyword);
            bindArgs.add(normalizedKeyword);
        } else if (StockCodeClassifier.isChinese(normalizedKeyword)) {
            // Chinese text is matched against name alone, so the arguments are the owner and one
            // keyword.
            sql.append("SELECT code, name, pinyin, market, last_time ")
                    .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                    .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                    .append(WHERE_CLAUSE).append("name LIKE '%' || ? || '%' ")
                    .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                    .append(ORDER_BY_CLAUSE).append("LENGTH(name) ASC,LENGTH(pinyin_key) ASC ")
                    .append(LIMIT_CLAUSE).append(ls);
            bindArgs.add(normalizedKeyword);
        } else {
            // The fallback has no ORDER BY, so the row order within the limit is whatever SQLite
            // produces.
            sql.append("SELECT code, name, pinyin, market, last_time ")
                    .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                    .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                    .append(WHERE_CLAUSE).append("code LIKE '%' || ? || '%' ")
                    .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                    .append(LIMIT_CLAUSE).append(ls);
            bindArgs.add(normalizedKeyword);
        }

        // The owner is always at index 0 of the arguments, followed by the keyword arguments of
        // whichever branch ran.
        return new SimpleSQLiteQuery(sql.toString(), bindArgs.toArray());
    }

    // Like buildQueryWithOwner, but most branches only match stocks of the markets in MARKET_CODES.
    public static SimpleSQLiteQuery buildMarketQueryWithOwner(CharSequence keyword, String owner, int limit) {
        // Same limit rule written the other way round: only 0 becomes DEFAULT_LIMIT.
        int ls = limit != 0 ? limit : DEFAULT_LIMIT;

        if (keyword == null || keyword.length() == 0) {
            return null;
        }
        String normalizedKeyword = keyword.toString().toUpperCase();
        StringBuilder sql = new StringBuilder();
        List<Object> bindArgs = new ArrayList<Object>();
        // Bound first for the same reason as in buildQueryWithOwnerAndFilter: the is_add
        // placeholder comes before the WHERE placeholders in the SQL text.
        bindArgs.add(owner);

        // Every numeric keyword takes this branch, whatever its length, so no padded code is built
        // here.
        if (StockCodeClassifier.isNumeric(normalizedKeyword)) {
            // The parentheses keep the OR pair together: AND binds tighter than OR in SQL, so
            // without them the market filter would attach only to the name match.
            sql.append("SELECT code, name, pinyin, market, last_time ")
                    .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                    .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                    .append(WHERE_CLAUSE)
                    .append(OPEN_PAREN).append("code LIKE '%' || ? || '%' or name LIKE '%' || ? || '%'").append(CLOSE_PAREN)
                    .append(" and market IN (").append(MARKET_CODES).append(") ")
                    .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                    .append(ORDER_BY_CLAUSE)
                    .append(normalizedKeyword.contains("0") ? "code ASC" : "LENGTH(pinyin_key) ASC, LENGTH(code_key) ASC")
                    .append(LIMIT_CLAUSE).append(ls);
            // Two keyword copies follow the owner, matching the two LIKE placeholders inside the
            // parentheses.
            bindArgs.add(normalizedKeyword);
            bindArgs.add(normalizedKeyword);
        } else if (StockCodeClassifier.isNumeric(normalizedKeyword)) {
            // Never reached: the condition repeats the one above.
            StringBuilder fullCode = new StringBuilder();

            if (normalizedKeyword.length() == 3) {
                String code = fullCode.append("600").append(normalizedKeyword).toString();
                sql.append("SELECT code, name, pinyin, market, last_time ")
                        .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                        .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                        .append(WHERE_CLAUSE)
                        .append(OPEN_PAREN).append(CODE_NAME_MATCH).append(CLOSE_PAREN)
                        .append(" and market IN (").append(MARKET_CODES).append(") ")
                        .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                        .append(ORDER_BY_CLAUSE).append("priority").append(DESC_SUFFIX)
                        .append(LIMIT_CLAUSE).append(ls);
                bindArgs.add(code);
                bindArgs.add(normalizedKeyword);
                bindArgs.add(normalizedKeyword);
            } else if (normalizedKeyword.length() == 4) {
                String code = fullCode.append("00").append(normalizedKeyword).toString();
                sql.append("SELECT code, name, pinyin, market, last_time ")
                        .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                        .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                        .append(WHERE_CLAUSE)
                        .append(OPEN_PAREN).append(CODE_NAME_MATCH).append(CLOSE_PAREN)
                        .append(" and market IN (").append(MARKET_CODES).append(") ")
                        .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                        .append(ORDER_BY_CLAUSE).append("code").append(ASC_SUFFIX)
                        .append(LIMIT_CLAUSE).append(ls);
                bindArgs.add(code);
                bindArgs.add(normalizedKeyword);
                bindArgs.add(normalizedKeyword);
            } else {
                sql.append("SELECT code, name, pinyin, market, last_time ")
                        .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                        .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                        .append(WHERE_CLAUSE)
                        .append(OPEN_PAREN).append("code LIKE '%' || ? || '%' or name LIKE '%' || ? || '%'").append(CLOSE_PAREN)
                        .append(" and market IN (").append(MARKET_CODES).append(") ")
                        .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                        .append(ORDER_BY_CLAUSE)
                        .append(normalizedKeyword.contains("0") ? "code ASC" : "LENGTH(pinyin_key) ASC, LENGTH(code_key) ASC")
                        .append(LIMIT_CLAUSE).append(ls);
                bindArgs.add(normalizedKeyword);
                bindArgs.add(normalizedKeyword);
            }
        } else if (StockCodeClassifier.isAlphabetic(normalizedKeyword)) {
            // Letters-only keywords get the pinyin-or-name match, wrapped in parentheses so the
            // market filter applies to both alternatives.
            sql.append("SELECT code, name, pinyin, market, last_time ")
                    .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                    .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                    .append(WHERE_CLAUSE)
                    .append(OPEN_PAREN).append("pinyin LIKE '%' || ? || '%' or name LIKE '%' || ? || '%' ").append(CLOSE_PAREN)
                    .append(" and market IN (").append(MARKET_CODES).append(") ")
                    .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                    .append(ORDER_BY_CLAUSE).append("LENGTH(name) ASC,LENGTH(pinyin_key) ASC ")
                    .append(LIMIT_CLAUSE).append(ls);
            bindArgs.add(normalizedKeyword);
            bindArgs.add(normalizedKeyword);
        } else if (StockCodeClassifier.isAlphanumeric(normalizedKeyword)) {
            // This branch adds no market IN filter, so alphanumeric keywords match stocks of every
            // market.
            sql.append("SELECT code, name, pinyin, market, last_time ")
                    .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                    .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                    .append(WHERE_CLAUSE)
                    .append(OPEN_PAREN).append("pinyin LIKE '%' || ? || '%' or code LIKE '%' || ? || '%' ").append(CLOSE_PAREN)
                    .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                    .append(ORDER_BY_CLAUSE).append("priority DESC,LENGTH(pinyin) ASC,pinyin ASC ")
                    .append(LIMIT_CLAUSE).append(ls);
            bindArgs.add(normalizedKeyword);
            bindArgs.add(normalizedKeyword);
        } else {
            // Any keyword failing the three checks above gets a code-only substring match, with no
            // market filter and no ORDER BY.
            sql.append("SELECT code, name, pinyin, market, last_time ")
                    .append(",IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add ")
                    .append(FROM_CLAUSE).append(STOCK_VIEW_FROM)
                    .append(WHERE_CLAUSE)
                    .append(OPEN_PAREN).append("code LIKE '%' || ? || '%' ").append(CLOSE_PAREN)
                    .append(GROUP_BY_CLAUSE).append(GROUP_COLUMNS)
                    .append(LIMIT_CLAUSE).append(ls);
            bindArgs.add(normalizedKeyword);
        }

        // The argument array is owner followed by one or two keyword copies, matching the
        // placeholders of the branch that ran.
        return new SimpleSQLiteQuery(sql.toString(), bindArgs.toArray());
    }
}
