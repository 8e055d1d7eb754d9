/*
 * Predicate that answers true for any string that is neither null nor empty.
 */
package serviceinfo;

import android.text.TextUtils;

import rx.functions.Func1;

public class StringPredicate implements Func1<String, Boolean> {
    @Override
    public Boolean call(String value) {
        return !TextUtils.isEmpty(value);
    }
}
