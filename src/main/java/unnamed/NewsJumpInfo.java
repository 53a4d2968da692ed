/*
 * Mutable holder for a news page's content and display options, read and written through public
 * fields or getter and setter pairs. Several setters are aliases that write the same field:
 * setFromPush writes flag, setJumpType writes type, setDate and setCtime write time, setPageTitle
 * and setChannel write category, and setNewsName writes part. When aliases are mixed, the last
 * call wins. clickable, showHeader, showShare, showRefresh, showFontSetting, showComment and
 * showCollect start true, while visible, enabled, selected and showCustomTitle start false.
 */
package unnamed;

/**
 * 数据持有类，提供各字段的存取方法。
 */
public class NewsJumpInfo {
    public int level;
    public String title;
    public String subtitle;
    /**
     * A boxed Long, null until set, so getTimestamp can return null; unboxing that result into a
     * long throws NullPointerException. No setter links it to time.
     */
    public Long timestamp;
    public String content;
    public String description;
    public String icon;
    /** 资讯页面加载的地址 */
    public String url;

    /**
     * Starts at 0; only setCount changes it.
     */
    public int count;
    /** 默认为 false */
    public boolean visible = false;
    /** 默认为 false */
    public boolean enabled = false;
    /** 默认为 true */
    public boolean clickable = true;
    /** 默认为 false */
    public boolean selected = false;

    public void setVisible(boolean visible) { this.visible = visible; }
    public void setCount(int count) { this.count = count; }
    public int getCount() { return this.count; }
    public void setTitle(String title) { this.title = title; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getTitle() { return this.title; }
    public Long getTimestamp() { return this.timestamp; }
    public String getSubtitle() { return this.subtitle; }
    public boolean isVisible() { return this.visible; }
    public boolean isEnabled() { return this.enabled; }
    public boolean isClickable() { return this.clickable; }
    public boolean isSelected() { return this.selected; }
    public int getLevel() { return this.level; }
    public String getIcon() { return this.icon; }
    public void setDescription(String description) { this.description = description; }
    public String getContent() { return this.content; }
    public String getDescription() { return this.description; }
    public void setLevel(int level) { this.level = level; }
    public void setContent(String content) { this.content = content; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }
    public void setUrl(String url) { this.url = url; }
    public String getUrl() { return this.url; }

    /** 资讯页面是否显示页头，默认为 true */
    public boolean showHeader = true;
    public void setShowHeader(boolean showHeader) { this.showHeader = showHeader; }

    /** 资讯序号、时间、栏目、所属板块、类型与标记 */
    public String seq;
    /**
     * A primitive long, separate from timestamp; setTime and its aliases setDate and setCtime all
     * write here.
     */
    public long time;
    public String category;
    public String part;
    public int type;
    public boolean flag;
    public void setSeq(String seq) { this.seq = seq; }
    public String getSeq() { return this.seq; }
    public void setTime(long time) { this.time = time; }
    public void setCategory(String category) { this.category = category; }
    public void setPart(String part) { this.part = part; }
    public void setType(int type) { this.type = type; }
    public void setFlag(boolean flag) { this.flag = flag; }
    /** 同义的写法：来源标记、跳转类型、时间、页面标题、资讯名称 */
    public int position;
    public void setPosition(int position) { this.position = position; }
    public void setFromPush(boolean fromPush) { setFlag(fromPush); }
    public void setJumpType(int jumpType) { setType(jumpType); }
    public void setDate(long date) { setTime(date); }
    /**
     * A null ctime is ignored and time keeps its old value, because passing null to setTime(long)
     * would throw when it is unboxed.
     */
    public void setCtime(Long ctime) { if (ctime != null) setTime(ctime); }
    public void setPageTitle(String pageTitle) { setCategory(pageTitle); }
    /**
     * setPageTitle and setChannel both overwrite category, so calling both keeps only the later
     * value.
     */
    public void setChannel(String channel) { setCategory(channel); }
    public void setNewsName(String newsName) { setPart(newsName); }
    /** 资讯页标题栏是否显示分享、刷新按钮，默认显示 */
    public boolean showShare = true;
    public boolean showRefresh = true;
    public void setShowShare(boolean showShare) { this.showShare = showShare; }
    public void setShowRefresh(boolean showRefresh) { this.showRefresh = showRefresh; }
    /**
     * showRefresh has no matching getter and is read through its public field.
     */
    public boolean isTitleBarShowShare() { return this.showShare; }
    /** 资讯页标题是否用自定义的居中单行标题（默认否）、是否显示字号设置按钮（默认显示） */
    public boolean showCustomTitle = false;
    public boolean showFontSetting = true;
    public boolean isShowCustomTitle() { return this.showCustomTitle; }
    public boolean isShowFontSetting() { return this.showFontSetting; }
    /** 资讯页是否显示评论、收藏，默认显示 */
    public boolean showComment = true;
    public boolean showCollect = true;
    public void setShowComment(boolean showComment) { this.showComment = showComment; }
    public void setShowCollect(boolean showCollect) { this.showCollect = showCollect; }
}
