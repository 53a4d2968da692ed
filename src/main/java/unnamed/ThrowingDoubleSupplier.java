package unnamed;

@ThrowingSupplierMarker
public interface ThrowingDoubleSupplier<E extends Throwable> {
    double getAsDouble() throws E;
}
