/*
 * Wraps a ProgressDialog created in the constructor as an indeterminate spinner that a touch
 * outside does not cancel. Callers show it, can change its message or touch-dismiss behavior, and
 * then hide it.
 */
package ir.eldetro.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtility {

    private android.app.ProgressDialog progressDialog;

    public DialogUtility(Context context) {
        init(context);
    }

    /**
     * The style is applied after init, replacing the ProgressDialog's default style.
     */
    public DialogUtility(Context context, int progressStyle) {
        init(context);
        progressDialog.setProgressStyle(progressStyle);
    }

    private void init(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        progressDialog.show();
    }
    
    public void setMessage(String message) {
        progressDialog.setMessage(message);
    }

    /**
     * Because of the isShowing check, calling this when the dialog is not shown does nothing.
     */
    public void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void setTouchDismiss(boolean cancelAble) {
        progressDialog.setCanceledOnTouchOutside(cancelAble);
    }

}
