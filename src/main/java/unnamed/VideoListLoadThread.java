package unnamed;

import com.evtanix.android.component.LianXunVideoList;

/**
 * 后台取一个栏目的一页视频（每页10条），应答交给页面的VideoListHandler
 */
public class VideoListLoadThread extends Thread {

    public static final String LIST_URL = "http://www.video-portal.example/iPhone/video/list/@id@.html?start=@start@&count="
            + VideoListScrollListener.PAGE_SIZE;

    private final LianXunVideoList page;

    public VideoListLoadThread(LianXunVideoList page) {
        this.page = page;
    }

    @Override
    public void run() {
        LianXunVideoList.setLoading(page, true);
        LianXunVideoList.getHandler(page).sendEmptyMessage(VideoListHandler.WHAT_LOADING);
        String url = LIST_URL.replace("@id@", LianXunVideoList.getVideoId(page))
                .replace("@start@", String.valueOf(LianXunVideoList.getPageIndex(page) * VideoListScrollListener.PAGE_SIZE));
        LianXunVideoList.setFetchedContent(page, HttpUtil.request(url, null, HttpUtil.METHOD_GET));
        LianXunVideoList.getHandler(page).sendEmptyMessage(VideoListHandler.WHAT_LOADED);
    }
}
