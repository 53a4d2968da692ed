package unnamed;
public interface CcgHeaderPresenter {
}
