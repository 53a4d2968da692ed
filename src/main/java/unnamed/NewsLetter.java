/*
 * Plain data holder for one news or message item, with public fields and bean-style accessors.
 * Publish time, template, sequence, source and push type have getters only but can still be
 * written as public fields.
 */
package unnamed;

/**
 * 新闻快讯类
 *
 */
public class NewsLetter {

	
	public String id; 					//新闻ID
	public String name; 				// 名称
	public int type; 						// 新闻类型
	public String content; 			// 正文
	public String summary; 			// 摘要
	public String imageUrl; 			// 图片地址
	/**
	 * Defaults to false until set, just as the numeric fields default to 0.
	 */
	public boolean read; 					// 已经读过
	public long time; 					// 时间戳
	public String title; 				// 标题
	public String linkUrl; 				// 链接地址
	public String jumpUrl; 			// 跳转网址
	public int count;  					// 次数
	public String extra; 				// 附加信息
	public int state; 						// 状态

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}


	public String publishTime; 		// 发布时间
	public String model; 				// 消息模板

	public String getPublishTime() {
		return publishTime;
	}

	public String getModel() {
		return model;
	}

	public String messageSeq; 			// 消息序号
	public int operaType; 				// 消息来源：推送、站内信等(MessageCenterNew.OPERATYPE_*)
	public int pushType; 				// 推送类型

	/**
	 * Exposes messageSeq under the shorter name getSeq; there is no setter, so writers assign the
	 * field directly.
	 */
	public String getSeq() {
		return messageSeq;
	}

	public int getOperaType() {
		return operaType;
	}

	public int getPushType() {
		return pushType;
	}
}
