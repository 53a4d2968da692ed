package unnamed;
public interface DatabaseHandler {
}
