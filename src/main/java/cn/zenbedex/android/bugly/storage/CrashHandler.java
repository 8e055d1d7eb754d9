/*
 * Decides whether a thrown exception should be recorded and, if so, writes its full stack trace to
 * a new file in FileUtils' log directory. A throwable qualifies when the configured app id equals
 * the package name, or when its message or any stack frame contains the SDK tag from AppInfo. It
 * relies on AppInfo.init having set the context and ids first.
 */
package cn.zenbedex.android.bugly.storage;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.bugly.ContextProvider;
import cn.zenbedex.android.bugly.app.AppInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashHandler {
	
	/**
	 * Throwables that fail shouldHandle are dropped silently; each one that passes gets its own
	 * new file.
	 */
	public  void handleException(Throwable ex){
		if(shouldHandle(ex)) {
			saveCrashLog(ex);
		}
	}

	/**
	 * The folder is made before the file because createLogFile does not create parent directories;
	 * I/O errors are printed and swallowed so the handler itself never throws them.
	 */
	private void saveCrashLog(Throwable tr) {
		Context context = ContextProvider.getContext();
		FileUtils.ensureDir(context);
		try {
			File file = FileUtils.createLogFile(context, AppInfo.getAppId());
			writeStackTrace(tr, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean shouldHandle(Throwable tr) {
		boolean result = false;
		result = isOwnApp();
		// This short-circuits, so when isOwnApp is already true the message and stack are not
		// scanned.
		result = result || containsSdkTag(tr);
		return result;
	}

	private void writeStackTrace(Throwable tr, File file) throws IOException {
		FileWriter fileWriter = new FileWriter(file);
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		PrintWriter printWriter = new PrintWriter(bufferedWriter);
		tr.printStackTrace(printWriter);
		printWriter.flush();
		// Closing the PrintWriter also closes the BufferedWriter and FileWriter beneath it.
		printWriter.close();
	}

	private boolean isOwnApp() {
		return AppInfo.isAppIdMatched();
	}

	/**
	 * The message is checked first, then each frame's text (class, method, file and line) in
	 * order, stopping at the first frame that contains the tag.
	 */
	private boolean containsSdkTag(Throwable tr) {
		String sdkTag = AppInfo.getSdkTag();
		boolean contains = false;

		String message = tr.getMessage();
		if(!TextUtils.isEmpty(message) && message.contains(sdkTag)) {
			contains = true;
		}

		if(!contains) {
			StackTraceElement[] traces = tr.getStackTrace();
			for(int i = 0; i < traces.length; ++i) {
				StackTraceElement trace = traces[i];
				if(null != trace) {
					String str = trace.toString();
					if (str.contains(sdkTag)) {
						contains = true;
						break;
					}
				}
			}
		}

		return contains;
	}

}
