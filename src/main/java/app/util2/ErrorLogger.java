package app.util2;

import android.util.Log;

import com.quavatro.ingkee.logger.IKLog;

import reactive.function.ObservableConsumer;

public class ErrorLogger implements ObservableConsumer<Throwable> {

	public final String tag;
	
	public ErrorLogger(String tag) {
		this.tag = tag;
	}
	
	@Override
	public void call(Throwable e) {
		IKLog.e("", tag, Log.getStackTraceString(e));
	}

}
