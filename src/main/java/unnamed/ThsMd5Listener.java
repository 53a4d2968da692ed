package unnamed;

public interface ThsMd5Listener {

    void getThsMd5();
}
