package unnamed;

/**
 * Final and adds nothing to BaseStub.
 */
public final class ExtendedStub extends BaseStub {
}
