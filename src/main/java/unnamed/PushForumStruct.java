/*
 * Holds one parent forum with two separate lists of PushChildForumStruct, childForums and
 * childList, each with its own getter and setter. Neither list is derived from the other, and both
 * are null until set. fid and fname are a different pair from forumId and forumName, and fid and
 * fname have only setters.
 */
package unnamed;

import java.util.ArrayList;

public class PushForumStruct {

    public String fid;
    public String fname;
    public ArrayList<PushChildForumStruct> childForums;
    public ArrayList<PushChildForumStruct> childList;
    public String forumId;
    public String forumName;

    public ArrayList<PushChildForumStruct> getChildForums() {
        return childForums;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setChildForums(ArrayList<PushChildForumStruct> childForums) {
        this.childForums = childForums;
    }

    public ArrayList<PushChildForumStruct> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<PushChildForumStruct> childList) {
        this.childList = childList;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumId() {
        return forumId;
    }
}
