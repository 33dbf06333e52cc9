/*
 * Callback with four events; only onRight carries a value, leftRightTime.
 */
package com.lz.localgamecfkjb.interfac;

public interface IOnCflylListener {
    void onRight(int leftRightTime);
    void onError();
    void onNextLevelClick();
    void onPassLevel();
}
