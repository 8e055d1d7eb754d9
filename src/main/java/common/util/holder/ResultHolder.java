package common.util.holder;

/**
 * Mutable box around one value, so a lambda can clear what it answered.
 */
public class ResultHolder<T> {
    public T value;

    public ResultHolder(T value) {
        this.value = value;
    }
}
