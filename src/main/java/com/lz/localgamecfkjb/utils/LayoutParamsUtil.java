/*
 * Changes the size and margins of a view's existing layout params in place and writes them back.
 * The three methods differ only in which parent's LayoutParams class they cast to, so the view
 * must sit in that kind of parent. Width and height change only when the value is above
 * ORIGINNAL_SIZE. Margins are optional and given in left, top, right, bottom order, and a shorter
 * array updates only the leading sides.
 */
package com.lz.localgamecfkjb.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutParamsUtil {
    /**
     * Any width or height at or below -1 keeps the current value. That includes MATCH_PARENT (-1)
     * and WRAP_CONTENT (-2), so these methods cannot set either. A value of 0 is applied.
     */
    public static final int ORIGINNAL_SIZE=-1;


    public static void setLinearLayoutParams(View view, int width, int height, int[] margings){
        if (view==null) return;
        // The cast fails with a ClassCastException unless the view's params are
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (width>ORIGINNAL_SIZE){
            layoutParams.width=width;
        }

        if (height>ORIGINNAL_SIZE){
            layoutParams.height=height;
        }


        // For example, {10, 20} sets the left margin to 10 and the top margin to 20, and leaves
        // the right and bottom margins unchanged.
        if (margings!=null){
            if (margings.length>0){
                layoutParams.leftMargin=margings[0];
            }

            if (margings.length>1){
                layoutParams.topMargin=margings[1];
            }

            if (margings.length>2){
                layoutParams.rightMargin=margings[2];
            }

            if (margings.length>3){
                layoutParams.bottomMargin=margings[3];
            }

        }
        // Setting the params again is what makes the view request a new layout with the changed
        // values.
        view.setLayoutParams(layoutParams);
    }



    public static void setFrameLayoutParams(View view, int width, int height, int[] margings){
        if (view==null) return;
        // This version needs the view's params to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (width>ORIGINNAL_SIZE){
            layoutParams.width=width;
        }

        if (height>ORIGINNAL_SIZE){
            layoutParams.height=height;
        }


        if (margings!=null){
            if (margings.length>0){
                layoutParams.leftMargin=margings[0];
            }

            if (margings.length>1){
                layoutParams.topMargin=margings[1];
            }

            if (margings.length>2){
                layoutParams.rightMargin=margings[2];
            }

            if (margings.length>3){
                layoutParams.bottomMargin=margings[3];
            }

        }
        view.setLayoutParams(layoutParams);
    }


    public static void setRelativeLayoutParams(View view, int width, int height, int[] margings){
        if (view==null) return;
        // This version needs the view's params to be RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (width>ORIGINNAL_SIZE){
            layoutParams.width=width;
        }

        if (height>ORIGINNAL_SIZE){
            layoutParams.height=height;
        }


        if (margings!=null){
            if (margings.length>0){
                layoutParams.leftMargin=margings[0];
            }

            if (margings.length>1){
                layoutParams.topMargin=margings[1];
            }

            if (margings.length>2){
                layoutParams.rightMargin=margings[2];
            }

            if (margings.length>3){
                layoutParams.bottomMargin=margings[3];
            }

        }
        view.setLayoutParams(layoutParams);
    }


}
