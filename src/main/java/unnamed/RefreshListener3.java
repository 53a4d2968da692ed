package unnamed;

public interface RefreshListener3 {
    void onRefresh(RefreshLayout refreshLayout);
}
