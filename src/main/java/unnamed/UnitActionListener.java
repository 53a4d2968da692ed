package unnamed;

public interface UnitActionListener {

    void onUnitAction(int action, Object obj);
}
