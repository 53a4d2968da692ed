/*
 * Carries one text item: an id, a type code drawn from the TEXT_ constants, a content string and a
 * caption. The constructor sets the type; setType can change it later.
 */
package com.evtanix.middleware.data.mobile;

import unnamed.StuffBaseStruct;

public class StuffTextStruct extends StuffBaseStruct {

    public static final int TEXT_UNKNOW = 0;

    public static final int TEXT_STATIC = 1;

    public static final int TEXT_DIALOG = 2;

    public static final int TEXT_TIP = 3;

    public static final int TEXT_SMS = 4;

    public static final int TEXT_URL = 5;

    public int id;
    public int type;
    public String content;
    public String caption;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getCaption() {
        return caption;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * id stays 0 and content and caption stay null until their setters are called.
     */
    public StuffTextStruct(int type) {
        this.type = type;
    }

}
