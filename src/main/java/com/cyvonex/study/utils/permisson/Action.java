/*
 * A generic callback; raw uses receive the data typed as Object.
 */
package com.cyvonex.study.utils.permisson;

/**
 * Result callback of a permission request.
 */
public interface Action<T> {

    void onAction(T data);
}
