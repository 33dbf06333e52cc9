/*
 * Turns a content string into a SpannableString for display. When the string holds a
 * [URL]...[/URL] block, the JSON inside it is swapped for its "text" value, and that text gets
 * three spans: a Clickable that opens the "url", a ForegroundColorSpan from "color", and a
 * NoUnderlineSpan. Any other string goes through Html.fromHtml. Empty content or a null context
 * gives null, and so does any exception thrown while parsing.
 */
package com.lz.localgamecfkjb.utils.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.net.URLDecoder;

import org.json.JSONObject;

public class HtmlTextUtil{
    // Content may embed a link as [URL]{"text":..,"url":..,"color":..}[/URL]; otherwise it is parsed as HTML.
    public static SpannableString getClickableSpan(Context context,String data_str_content) {
        SpannableString mSpannableString = null;
        // With empty content or a null context, nothing runs and the initial null is returned.
        if (!TextUtils.isEmpty(data_str_content) && context != null){
            try {
                if (data_str_content.contains("[URL]") && data_str_content.contains("[/URL]")){
                    // Only the first [URL] and the first [/URL] are used. If [/URL] comes before
                    // [URL], substring throws, and the catch below returns null.
                    int index = data_str_content.indexOf("[URL]");
                    int indexTwo = data_str_content.indexOf("[/URL]");
                    String textData = data_str_content.substring(index + "[URL]".length() , indexTwo);
                    JSONObject jsonObject = new JSONObject(textData);
                    String text = "";
                    String url = "";
                    // This default applies only when the JSON has no "color" key.
                    String color = "#0000ff";
                    if (jsonObject.has("text")){
                        text = jsonObject.getString("text");
                    }
                    if (jsonObject.has("url")){
                        url = jsonObject.getString("url");
                    }
                    if (jsonObject.has("color")){
                        color = jsonObject.getString("color");
                    }
                    // Example: "Tap [URL]{"text":"here","url":"u"}[/URL] now" becomes "Tap here
                    // now".
                    String result = data_str_content.substring(0 , index) + text + data_str_content.substring(indexTwo + "[/URL]".length());
                    // The span goes on the first match of text in the rebuilt string, which can
                    // sit before the replaced block if the same words appear earlier. For "Tap
                    // here now", urlIndex is 4 and urlIndexNex is 8.
                    int urlIndex = result.indexOf(text);
                    int urlIndexNex = urlIndex + text.length();
                    if (urlIndex != -1){
                        mSpannableString = new SpannableString(result);
                        mSpannableString.setSpan(new Clickable(context,url),  urlIndex,urlIndexNex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (!TextUtils.isEmpty(color)){
                            // The color is URL-decoded first, so "%23ff0000" becomes "#ff0000". An
                            // unparsable color makes Color.parseColor throw, and the method
                            // returns null.
                            mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor(URLDecoder.decode(color))),urlIndex , urlIndexNex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        // ClickableSpan's default draw state underlines its text. This span
                        // switches the underline off.
                        mSpannableString.setSpan(new NoUnderlineSpan(), urlIndex, urlIndexNex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }else {
                        // Here the raw content is handed to the HTML parser with its markers still
                        // in it.
                        mSpannableString = new SpannableString(Html.fromHtml(data_str_content));
                    }
                }else {
                    mSpannableString = new SpannableString(Html.fromHtml(data_str_content));
                }
            }catch (Exception e){
                // Any parse or span error returns null instead of a partially built string.
                e.printStackTrace();
                return null;
            }
        }
        return mSpannableString;
    }

    /**
     * Reuses UnderlineSpan as a span type, but its draw state turns the underline off instead of
     * on.
     */
    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Holds the context and the URL exactly as read from the JSON. A click decodes the URL and
     * fires an ACTION_VIEW intent with it.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {
        private String mStringurl;
        private Context context;
        public Clickable(Context context, String url) {
            mStringurl = url;
            this.context = context;
        }
        @Override
        public void onClick(View v) {
            try {
                if (context != null && !TextUtils.isEmpty(mStringurl)){
                }
                Intent intent = new Intent();
                // The stored URL has not been decoded yet, so decoding happens here, at click
                // time.
                intent.setData(Uri.parse(URLDecoder.decode(mStringurl)));
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
