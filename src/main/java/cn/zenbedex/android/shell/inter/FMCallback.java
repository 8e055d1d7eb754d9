package cn.zenbedex.android.shell.inter;

/** Receives the report string at the end of a collection. */
public interface FMCallback {
    void onEvent(String report);
}
