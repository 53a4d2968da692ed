package unnamed;
public interface DstxPresenter {
}
