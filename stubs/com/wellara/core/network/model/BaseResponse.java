// Stand-in for the maker's network SDK: the answer of one request, parsed into the model class when asked.
package com.wellara.core.network.model;

public class BaseResponse<T> {
    public final Class<T> modelClass;
    public int code;
    public String body;
    public T model;

    public BaseResponse(Class<T> modelClass) {
        this.modelClass = modelClass;
    }
}
