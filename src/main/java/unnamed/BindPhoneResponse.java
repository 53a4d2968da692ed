/*
 * Extends the common reply parsing to take the mobile value from the first row only; mobile stays
 * null when there are no rows or the first row lacks that key.
 */
package unnamed;

import java.util.HashMap;

/**
 * 查询绑定手机号（query_bind_phonenum）的应答：在通用应答之外取出第一条记录里的手机号
 */
public class BindPhoneResponse extends MoniResponse {

    private static final String KEY_MOBILE = "mobile";

    public String mobile;

    @Override
    public void fillFields() {
        // Runs first so that rows is filled before it is read.
        super.fillFields();
        if (rows != null && !rows.isEmpty()) {
            HashMap<String, String> row = rows.get(0);
            mobile = row != null ? row.get(KEY_MOBILE) : null;
        }
    }
}
