/*
 * Runnable for a worker thread: one blocking HTTP request for one ad type, then a single Message
 * to the handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.qs.xinan.ADViewPapers;
import com.evtanix.android.xinan.XNConst;

import java.util.ArrayList;

/**
 * 请求一类广告图的列表（type为广告类型），结果交给handler：
 * 105带解析出的广告列表，列表为空或请求、解析失败时发106（使用默认图片）
 */
public class ImageDownloadTask implements Runnable {

    private final Handler handler;
    private final String urlType;

    public ImageDownloadTask(Handler handler, String urlType) {
        this.handler = handler;
        this.urlType = urlType;
    }

    @Override
    public void run() {
        ArrayList<ADViewPapers.AdImagePath> list = null;
        try {
            // A GET with the type sent under TYPE_KEY; the body is parsed as a string map and only
            // its result entry becomes the list.
            String response = HttpRequestFactory.<String>get(XNConst.AD_IMAGE_BASE_PATH)
                    .params(ADViewPapers.AdImagePath.TYPE_KEY, urlType)
                    .execute().body();
            list = ADViewPapers.AdImagePath.parseList(NewStockParser.parseStringMap(response).get("result"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message msg = Message.obtain();
        if (list != null && list.size() > 0) {
            msg.what = 105;
            msg.obj = list;
        } else {
            msg.what = 106;
        }
        handler.sendMessage(msg);
    }
}
