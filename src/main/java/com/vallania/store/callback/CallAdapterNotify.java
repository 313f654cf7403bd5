/*
 * A callback with no arguments that an object implements so it can be told something happened,
 * without receiving any data.
 */
package com.vallania.store.callback;

public interface CallAdapterNotify {
    void callAdapterNotify();
}
