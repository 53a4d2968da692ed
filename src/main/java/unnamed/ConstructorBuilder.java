package unnamed;

public abstract class ConstructorBuilder {
    public ObjectConstructor constructor;

    public ObjectConstructor getConstructor() {
        return constructor;
    }

    /**
     * Returns this for chaining; getConstructor returns null until this is called.
     */
    public ConstructorBuilder setPreConstructor(ObjectConstructor constructor) {
        this.constructor = constructor;
        return this;
    }

    public abstract ConstructorProvider build();
}
