package unnamed;

/**
 * 视频列表的一项：视频编号、标题和缩略图地址
 */
public class VideoItem {

    public String id;
    public String title;
    public String image;
}
