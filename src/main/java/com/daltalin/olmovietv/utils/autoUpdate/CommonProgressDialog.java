package com.daltalin.olmovietv.utils.autoUpdate;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while the new APK downloads.
 */
public class CommonProgressDialog extends ProgressDialog {

    /**
     * Nothing is added here; everything comes from ProgressDialog.
     */
    public CommonProgressDialog(Context context) {
        super(context);
    }
}
