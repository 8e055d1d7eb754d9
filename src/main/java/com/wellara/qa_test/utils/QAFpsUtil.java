/*
 * Provides a lazily created shared instance with an init method that has an empty body.
 */
package com.wellara.qa_test.utils;

public class QAFpsUtil {
    public static QAFpsUtil instance;

    public static QAFpsUtil getInstance() {
        if (instance == null) {
            synchronized (QACpuUtil.class) {
                if (instance == null) {
                    instance = new QAFpsUtil();
                }
            }
        }
        return instance;
    }

    public void init() {
    }
}
