package app.base.function;

/**
 * Supplies a value; wrap it with {@code Suppliers.a} to compute the value once.
 */
public interface CachedSupplier<T> {
    T get();
}
