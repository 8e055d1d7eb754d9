package com.wellara.mediafoundation;

/**
 * Callback of the query commands: the library hands the queried value and the caller's user data.
 * Callers implement it with a named class, so the type arguments can be checked at run time.
 */
public interface MediaFoundationBiFunction<T, U, R> {
    R apply(T t, U u);
}
