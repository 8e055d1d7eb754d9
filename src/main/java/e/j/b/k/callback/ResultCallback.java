/*
 * Callback that receives either an error code and message or a resolved LocationInfo.
 */
package e.j.b.k.callback;

import e.j.b.k.location.LocationInfo;

public interface ResultCallback {
    void onError(int code, String message);

    void onSuccess(LocationInfo locationInfo);
}
