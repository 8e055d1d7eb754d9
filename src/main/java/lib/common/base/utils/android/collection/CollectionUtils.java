package lib.common.base.utils.android.collection;

import android.util.Pair;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <K, V> Pair<K, V> toPair(K first, V second) {
        return new Pair<>(first, second);
    }

    /** The map keeps the order of the pairs. */
    @SafeVarargs
    public static <K, V> Map<K, V> toMap(Pair<K, V>... pairs) {
        Map<K, V> map = new LinkedHashMap<>();
        for (Pair<K, V> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
