package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.LianXunProduct;

import org.json.JSONObject;

/**
 * 联讯产品页点产品：记下产品 id 和附件（attach 为 "1" 时有附件，地址 attachurl），显示产品页
 */
public class SubItemClickListener implements AdapterView.OnItemClickListener {

    private final LianXunProduct page;

    public SubItemClickListener(LianXunProduct page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject product = (JSONObject) LianXunProduct.getSubItems(page).get(position);
        LianXunProduct.setProductId(page, product.optString("id"));
        LianXunProduct.setAttachFlag(page, product.optString("attach"));
        LianXunProduct.setAttachUrl(page, product.optString("attachurl"));
        LianXunProduct.triggerShowProductPage(page);
    }
}
