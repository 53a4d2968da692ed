package unnamed;

import static org.junit.Assert.assertEquals;

import com.evtanix.android.component.huaxin.JfDetailAdapter.DetailRecord;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JfDetailQueryTest {

    @Test
    public void productNameWithBracketBeforeCommaIsSplit() {
        JsonResult meta = new JsonResult(null, "metaData");
        for (String column : new String[]{"收支类型", "变动积分", "产品名称", "日期"}) {
            meta.addProperty("col", new JsonResult(null, "col").addProperty("name", column));
        }
        meta.addProperty("end", "");
        JsonResult row = new JsonResult(null, "row")
                .addProperty("no", "1")
                .addProperty("c0", "支出")
                .addProperty("c1", "100")
                .addProperty("c2", "积分兑换(手机)，已发货(顺丰)")
                .addProperty("c3", "2026-12-01");
        JsonResult reply = new JsonResult(null, "reply")
                .addProperty("result", "1")
                .addProperty("count", "1")
                .addProperty("metaData", meta)
                .addProperty("message", "")
                .addProperty("pageNo", "1")
                .addProperty("pageSize", "10")
                .addProperty("row", row);

        List<DetailRecord> records = JfDetailQuery.parsePointsDetail(RuntimeEnvironment.getApplication(), reply);

        assertEquals(1, records.size());
        assertEquals("积分兑换(手机)", records.get(0).remark);
        assertEquals("已发货", records.get(0).extra);
        assertEquals("(顺丰)", records.get(0).state);
    }
}
