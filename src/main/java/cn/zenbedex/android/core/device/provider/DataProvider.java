package cn.zenbedex.android.core.device.provider;

/**
 * One collected value. ProbeResults calls collect(); providers written with get() answer through it.
 */
public interface DataProvider {
    default Object collect() throws Throwable {
        return get();
    }

    default Object get() throws Throwable {
        return null;
    }
}
