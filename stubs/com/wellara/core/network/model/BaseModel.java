// Stand-in for the maker's network SDK: the base of parsed answers.
package com.wellara.core.network.model;

public class BaseModel {
    public int dm_error;
    public String error_msg;
}
