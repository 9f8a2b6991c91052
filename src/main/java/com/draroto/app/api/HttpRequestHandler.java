/*
 * Callers get one of the two success forms, or onFailure with an error text.
 */
package com.draroto.app.api;

/**
 * Result callback of a request: the data alone, or the data with its page and page count.
 */
public interface HttpRequestHandler<T> {
    void onSuccess(T data);

    void onSuccess(T data, int page, int totalPage);

    void onFailure(String error);
}
