package com.sytenia.yimi.web.model;

import java.io.Serializable;

/**
 * What InKeH5Activity opens: the page, its fallback title and whether the atom parameters are
 * added to the url.
 */
public class InKeH5ActivityParams implements Serializable {
    public String url;
    public String title;
    public boolean needAtom;
}
