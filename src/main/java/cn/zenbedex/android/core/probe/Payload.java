package cn.zenbedex.android.core.probe;

/**
 * @ClassName: Payload
 */
public abstract class Payload {

    public abstract String serialize();
}
