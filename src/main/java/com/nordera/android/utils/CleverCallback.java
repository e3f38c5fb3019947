/*
 * Generic callback that delivers either a typed result or an exception.
 */
package com.nordera.android.utils;

public interface CleverCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
