/*
 * Callback with three no-argument events: onNextLevel, onError and onSuccess.
 */
package com.lz.localgamecfkjb.interfac;

/**
 * 24点监听
 */

public interface IOn24DianListener {
    void onNextLevel();

    void onError();

    void onSuccess();
}
