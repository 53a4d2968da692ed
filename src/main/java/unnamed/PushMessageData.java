/*
 * Mutable holder for the string fields parsed from a push message. Every field is public and also
 * has a getter and setter, so direct writes bypass the setters. The eight-argument constructor
 * fills title, content, description, alias, category, column, extension and topic. stockCode,
 * userAccount, fundLogin and displayMode stay null until set.
 */
package unnamed;

/**
 * 推送通讯解析后其中的数据
 *
 */
public class PushMessageData {
    public String extension;
    public String column;
    public String topic;
    public String title;
    public String content;
    public String description;
    public String alias;
    public String stockCode;
    public String category;
    public String userAccount;
    public String fundLogin;
    public String displayMode;
    
    /**
     * Leaves every field null; callers fill the fields through the setters or by direct
     * assignment.
     */
    public PushMessageData() {
	}
    
    /**构造函数*/
    public PushMessageData(String title, String content,
			String description, String alias, String category, String column,
			String extension,String topic) {
		// The parameter order differs from the field declaration order, so callers must pass
		// arguments by this signature: title, content, description, alias, category, column,
		// extension, topic.
		this.title = title;
		this.content=content;
		this.description=description;
		this.alias=alias;
		this.category=category;
		this.column=column;
		this.extension=extension;
		this.topic=topic;
	}
    
    public String getExtension() {
        return extension;
    }

    public String getColumn() {
        return column;
    }

    public String getTopic() {
        return topic;
    }
    
    public String getAlias() {
        return alias;
    }
    
    public String getStockCode() {
        return stockCode;
    }
    
    public String getCategory() {
        return category;
    }
    
    public String getUserAccount() {
        return userAccount;
    }
    
    public String getFundLogin() {
        return fundLogin;
    }
    
    /**
     * Returned unchanged as a string, exactly as it was set.
     */
    public String getDisplayMode() {
        return displayMode;
    }
    
    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /** 设置extension */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	/** 设置column */
	public void setColumn(String column) {
		this.column = column;
	}

	/** 设置topic */
	public void setTopic(String topic) {
		this.topic = topic;
	}

	/** 设置alias */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/** 设置stockCode */
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	/** 设置category */
	public void setCategory(String category) {
		this.category = category;
	}

	/** 设置userAccount */
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	/** 设置fundLogin */
	public void setFundLogin(String fundLogin) {
		this.fundLogin = fundLogin;
	}

	/** 设置displayMode */
	public void setDisplayMode(String displayMode) {
		this.displayMode = displayMode;
	}

	/** 设置title */
	public void setTitle(String title) {
	    this.title = title;
    }
	

	/** 设置content */
	public void setContent(String content) {
	    this.content = content;
    }

	/** 设置description */
	public void setDescription(String description) {
	    this.description = description;
    }

}
