/*
 * Mutable bean: each field is a private String that starts null and is reached only through its
 * own getter and setter.
 */
package unnamed;

/**
 * 热门推荐应用：id、标题、简介、图片及跳转地址
 */
public class HotRecommendItem {

    private String id;
    private String title;
    private String introduction;
    private String imageUrl;
    private String url;
    /**
     * Neither fileName nor localPath is derived from url or imageUrl in this class. Whoever fills
     * the item must set them, or they stay null.
     */
    private String fileName;
    private String localPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
