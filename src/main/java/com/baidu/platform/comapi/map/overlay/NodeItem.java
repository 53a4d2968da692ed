/*
 * Tree node holding text, type, level and count values plus an optional list of child nodes, which
 * callers read and replace through a getter and setter.
 */
package com.baidu.platform.comapi.map.overlay;

import java.util.ArrayList;

public class NodeItem {
    public ArrayList<NodeItem> children;
    public int count;
    public int level;
    public String text;
    public int type;

    public ArrayList<NodeItem> getChildren() {
        return this.children;
    }

    public void setChildren(ArrayList<NodeItem> children) {
        this.children = children;
    }
}
