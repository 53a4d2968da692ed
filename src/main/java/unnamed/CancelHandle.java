package unnamed;
public interface CancelHandle {
}
