package com.sytenia.yimi;

import android.app.Instrumentation;
import android.view.KeyEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread for jobs that must not run on the main thread, such as injecting key events.
 */
public enum BackgroundService {
    INS;

    public ExecutorService executor;

    /**
     * Sends one DEL key press to the focused window, which deletes a character of the input field.
     */
    public synchronized void delInputText() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> {
            try {
                new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public synchronized void release() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
