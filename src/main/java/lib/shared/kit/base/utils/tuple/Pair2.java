package lib.shared.kit.base.utils.tuple;

/**
 * Two values.
 */
public class Pair2<A, B> {
    public final A first;
    public final B second;

    public Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair2<A, B> of(A first, B second) {
        return new Pair2<>(first, second);
    }

    public A first() {
        return first;
    }

    public B second() {
        return second;
    }
}
