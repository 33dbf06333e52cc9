/*
 * Unlock callback; FragmentTuoZhan unlocks at once for payStatus 0, 1 or 4 and defers for 2, 3 or
 * 5.
 */
package com.lz.localgamecfkjb.interfac;

public interface IUnlockSuccess {
    void onSuccess(int payStatus);
}
