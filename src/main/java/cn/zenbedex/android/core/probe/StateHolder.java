package cn.zenbedex.android.core.probe;

import java.io.Serializable;

/**
 * @ClassName: StateHolder
 */
public class StateHolder implements Serializable {

    public Object value = null;
    public String label = "";
    public boolean enabled = false;
}
