package unnamed;

public interface WeituoAccountListener {

    void onWeituoAccountListChange();

    void onWeituoAccountListArrive(boolean b);
}
