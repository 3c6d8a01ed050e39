/*
 * Keeps one static Dialog with a "Loading" label. Both show methods do the same thing: they build
 * and show a new dialog only when none is showing. dismissProgressDialog closes the dialog on the
 * UI thread and clears the reference, so the next show creates a fresh one.
 */
package com.renlabex.shoprebate.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renlabex.shoprebate.R;

public class ProgressDialogHelper {
    private static Dialog dialog;

    public static void showProgressDialog(Context context) {
        // A dialog that exists but is no longer showing is replaced, not reshown; the stored
        // dialog holds the Context passed in until it is dismissed.
        if(dialog == null || !dialog.isShowing()){
            dialog = new Dialog(context, R.style.progress_dialog);
            dialog.setContentView(R.layout.dialog_progress);
            // The transparent window background leaves only the layout's own content visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView tv = dialog.findViewById(R.id.id_tv_loadingmsg);
            tv.setText("Loading");
            dialog.show();

        }
    }

    public static void showLoadingDialog(Context context) {
        if(dialog == null || !dialog.isShowing()){
            dialog = new Dialog(context, R.style.progress_dialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView tv = dialog.findViewById(R.id.id_tv_loadingmsg);
            tv.setText("Loading");
            dialog.show();

        }
    }

    public static void dismissProgressDialog() {
        // Shown on the UI thread, so dismissed there too: answers call this from OkHttp's threads.
        AppUtils.runOnUiThread(() -> {
            // The null check turns a second dismiss into a no-op.
            if(dialog != null){
                dialog.dismiss();
                dialog = null;
            }
        });
    }

}
