package com.lz.localgamecfkjb.utils.GlideUtils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    // Loads the picture at url into imageView, cropped to a circle. Skipped for a closing activity.
    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
