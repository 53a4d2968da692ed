package unnamed;

public interface ComponentListener {
    String getTitle();
}
