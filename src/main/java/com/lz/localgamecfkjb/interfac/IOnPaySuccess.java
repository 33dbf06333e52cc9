/*
 * Callback with a single onSuccess method that takes no arguments.
 */
package com.lz.localgamecfkjb.interfac;

public interface IOnPaySuccess {
    void onSuccess();
}
