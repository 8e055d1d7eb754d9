package com.ingkee.gift.spine.model;

import java.util.List;

/** config.json of a spine bundle: which bones carry the avatar heads, and their frame size. */
public class SpineHeadModel {
    public List<SpineTextHeadModel> param;

    public static class SpineTextHeadModel {
        public List<TexHeadBean> texHead;
    }

    public static class TexHeadBean {
        public String id;
        public String boneName;
        public String spineName;
        public FrameBean frame;

        public static class FrameBean {
            public String w;
            public String h;
        }
    }
}
