/*
 * Carries one message search request. The constructor fills all three fields, which stay public
 * and mutable.
 */
package unnamed;

/**
 * 消息搜索的一次请求：所在栏目(forumId、parentId)与关键字
 */
public class SearchRequest {

    public String forumId;
    public String parentId;
    public String keyword;

    public SearchRequest(String forumId, String parentId, String keyword) {
        this.forumId = forumId;
        this.parentId = parentId;
        this.keyword = keyword;
    }
}
