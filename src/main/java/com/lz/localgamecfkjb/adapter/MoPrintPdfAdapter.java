/*
 * Feeds a file at a given path to the Android print framework. onLayout reports a document named
 * after the file. onWrite copies the file's bytes unchanged into the print destination and reports
 * all pages as written. The path set in the constructor is the only state, and both callbacks read
 * it.
 */
package com.lz.localgamecfkjb.adapter;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MoPrintPdfAdapter extends PrintDocumentAdapter {

    /**
     * Read by onWrite for the bytes and by getJobName for the document name.
     */
    private String mFilePath;

    public MoPrintPdfAdapter(String path) {
        this.mFilePath = path;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
        } else {
            // No page count is set on the info. The true argument tells the framework the layout
            // changed.
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(getJobName()).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
            layoutResultCallback.onLayoutFinished(info, true);
        }
    }

    // 将pdf文件内容写入打印输出
    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
        InputStream input = null;
        OutputStream output = null;

        try {
            input = new FileInputStream(mFilePath);
            output = new FileOutputStream(destination.getFileDescriptor());

            byte[] buf = new byte[1024];
            int bytesRead;

            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }

            // ALL_PAGES is reported whatever pageRanges asked for, because the whole file was
            // copied.
            writeResultCallback.onWriteFinished(new PageRange[]{
                    PageRange.ALL_PAGES
            });

        } catch (FileNotFoundException ee) {
            // A missing or unopenable file ends the job as failed, with the exception's message.
            writeResultCallback.onWriteFailed(ee.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            writeResultCallback.onWriteFailed(e.getMessage());
        } finally {
            // Closes whichever streams were opened, so a failure partway through still releases
            // them.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the last path segment. For example, "/sdcard/docs/table.pdf" gives "table.pdf". If
     * anything throws, such as a null path or "/" splitting to an empty array, it falls back to
     * the current time in milliseconds.
     */
    private String getJobName() {
        String jobNmae = "";
        try {
            String[] pathName = mFilePath.split(File.separator);
            jobNmae = pathName[pathName.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
            jobNmae = String.valueOf(System.currentTimeMillis());
        }
        return jobNmae;
    }

}
