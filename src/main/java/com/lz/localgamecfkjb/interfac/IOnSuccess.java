/*
 * Single-method callback; onSuccess takes nothing and returns nothing.
 */
package com.lz.localgamecfkjb.interfac;

public interface IOnSuccess {
    void onSuccess();
}
