/*
 * Maps a JSON config through Gson: the "category" object carries an action string and a path
 * string, and each stays null when the JSON omits it.
 */
package com.sytenia.yimi.log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FileConfigModel implements Serializable {

    @SerializedName("category")
    public Category category;

    public static class Category implements Serializable {

        @SerializedName("action")
        public String action;

        @SerializedName("path")
        public String path;
    }
}
