package org.cocos2dx.lib;

import android.graphics.Bitmap;

/** An avatar picture put on a spine bone. */
public class SpineHeadEntity {
    public String boneName;
    public String spineName;
    public Bitmap bitmap;
}
