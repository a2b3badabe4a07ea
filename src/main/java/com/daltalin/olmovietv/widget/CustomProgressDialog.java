package com.daltalin.olmovietv.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.olmovietv.R;

/**
 * The loading dialog: a spinner and a message, optionally with the shared ad image below.
 */
public class CustomProgressDialog {

    /**
     * The dialog is returned unshown; the caller shows and dismisses it.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        // This has to come before setContentView, because a window feature cannot be requested
        // once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window lets only the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loading_dialog);
        ((TextView) dialog.findViewById(R.id.loading_message)).setText(msg);
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context, String msg, ImageView adImageView) {
        Dialog dialog = createLoadingDialog(context, msg);
        // The ad image is shared with the exit dialog and the player, so it may still sit in one.
        ViewGroup parent = (ViewGroup) adImageView.getParent();
        // A view can have only one parent. Adding it while it still sits elsewhere would throw.
        if (parent != null) parent.removeView(adImageView);
        ((LinearLayout) dialog.findViewById(R.id.loading_ad_container)).addView(adImageView);
        return dialog;
    }
}
