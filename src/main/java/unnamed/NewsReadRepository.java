/*
 * Storage contract for reading and recording a news item's read state by id and type.
 */
package unnamed;

/**
 * 资讯已读记录的存取
 */
public interface NewsReadRepository {

    int queryNewsState(long newsId, String newsType);
    void insertOrUpdateNewsRead(long newsId, String newsType, long readTime);
}
