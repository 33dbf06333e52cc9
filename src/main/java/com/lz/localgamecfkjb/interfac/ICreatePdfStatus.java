/*
 * Callback reporting PDF creation, with a path on success and no arguments on failure.
 */
package com.lz.localgamecfkjb.interfac;

public interface ICreatePdfStatus {
    void onCreateSuccess(String path);

    void onCreateFailed();
}
