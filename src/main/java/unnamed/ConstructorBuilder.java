/*
 * Abstract builder that holds a WhereConstructor set through a chaining setter; subclasses decide
 * how build turns it into a ConstructorProvider.
 */
package unnamed;

public abstract class ConstructorBuilder {
    public WhereConstructor constructor;

    public WhereConstructor getConstructor() {
        return constructor;
    }

    public ConstructorBuilder setPreConstructor(WhereConstructor constructor) {
        this.constructor = constructor;
        return this;
    }

    public abstract ConstructorProvider build();
}
