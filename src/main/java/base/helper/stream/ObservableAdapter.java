package base.helper.stream;

import rx.Observable;

/**
 * Hands an SDK's stream on as an rx Observable.
 */
public class ObservableAdapter {

    public static <T> Observable<T> adapt(Observable<T> source) {
        return source;
    }
}
