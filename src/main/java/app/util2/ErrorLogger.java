/*
 * RxJava error action that passes a Throwable's full stack trace text, with the given tag, to
 * IKLog.
 */
package app.util2;

import android.util.Log;

import com.quavatro.ingkee.logger.IKLog;

import rx.functions.Action1;

public class ErrorLogger implements Action1<Throwable> {

	public final String tag;
	
	public ErrorLogger(String tag) {
		this.tag = tag;
	}
	
	@Override
	public void call(Throwable e) {
		IKLog.e("", tag, Log.getStackTraceString(e));
	}

}
