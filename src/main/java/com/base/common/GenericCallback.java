package com.base.common;

/**
 * Declares no methods, and no member uses T.
 */
public interface GenericCallback<T> {

}
