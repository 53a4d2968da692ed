/*
 * Reply text struct that exposes three inherited fields under alias getters: id as code, error
 * code and status; content as text, message, message text and url; caption as title.
 */
package unnamed;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

/**
 * 文本应答包：id 为结果码，caption 为标题，content 为正文。
 */
public class TextResponse extends StuffTextStruct {

    /**
     * With no type given, the inherited TEXT_UNKNOW constant is used as the type.
     */
    public TextResponse() {
        super(TEXT_UNKNOW);
    }

    public TextResponse(int type) {
        super(type);
    }

    public String getTitle() {
        return getCaption();
    }

    public int getCode() {
        return getId();
    }

    public int getErrorCode() {
        return getId();
    }

    public int getStatus() {
        return getId();
    }

    public int getMsgType() {
        return getType();
    }

    public String getText() {
        return getContent();
    }

    public String getMessage() {
        return getContent();
    }

    public String getMessageText() {
        return getContent();
    }

    public String getUrl() {
        return getContent();
    }
}
