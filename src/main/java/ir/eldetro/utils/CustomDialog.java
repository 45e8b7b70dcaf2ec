/*
 * Builds an alert dialog from the custom_alert_dialog layout and exposes setters for its title,
 * message and buttons. Only the Activity constructor prepares the builder and view. The caller
 * configures the buttons, listeners, title and message, then calls showDialog to create and show
 * the AlertDialog. Each button calls its registered listener if one is set, otherwise it dismisses
 * the shown dialog. The class extends Dialog, but it displays a separate AlertDialog, not itself.
 */
package ir.eldetro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.eldetro.R;

public class CustomDialog extends Dialog {

    /**
     * This stays null until showDialog runs, and the button handlers dismiss it only once it is
     * set.
     */
    private AlertDialog dialog = null;

    private AlertDialog.Builder dialogBuilder;
    private View dialogView;
    private Activity context;

    private OnButtonClickListener mOnButtonClickListener = null;
    private OnNegativeButtonClickListener mOnNegativeButtonClickListener = null;
    /**
     * This is handed back unchanged to OnPositiveClicked and is 0 if setPosition is never called.
     */
    private int position;

    public CustomDialog(Activity context) {
        super(context);
        dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.custom_alert_dialog, null);
        dialogBuilder.setView(dialogView);
        this.context=context;
    }

    /**
     * This constructor and the next one leave dialogBuilder and dialogView null. On such an
     * instance, the button, title, message and show methods throw NullPointerException.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void showPositiveNegativeButton(String positiveText, String negetiveText) {
        showPositiveButton(positiveText);
        showNegativeButton(negetiveText);
    }

    public void showPositiveButton(String text) {
        dialogBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.OnPositiveClicked(position);
                } else {
                    if (CustomDialog.this.dialog != null)
                        CustomDialog.this.dialog.dismiss();
                }
            }
        });
    }

    public void showNegativeButton(String text) {
        // The negative text is placed in the builder's neutral slot, so it appears in the neutral
        // button position.
        dialogBuilder.setNeutralButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnNegativeButtonClickListener != null) {
                    mOnNegativeButtonClickListener.OnNegativeClicked();
                } else {
                    if (CustomDialog.this.dialog != null)
                        CustomDialog.this.dialog.dismiss();
                }
            }
        });
    }

    /**
     * color is a packed ARGB value as setTextColor expects, not a color resource id.
     */
    public void setTitle(String title, int color) {
        TextView txt = dialogView.findViewById(R.id.dialog_title);
        txt.setVisibility(View.VISIBLE);
        txt.setTextColor(color);
        txt.setText(title);

    }

    /**
     * This writes straight into the inflated view that the builder holds.
     */
    public void setMessage(String message) {
        TextView txt = dialogView.findViewById(R.id.dialog_message);
        txt.setText(message);
    }

    /**
     * Each call builds a fresh AlertDialog and replaces the stored reference, so the default
     * button handlers can dismiss only the most recent one.
     */
    public void showDialog() {
        dialog = dialogBuilder.create();
        dialog.show();
    }

    public void setPosition(int position) {
        this.position = position;

    }

    public void setPositiveButtonCLick (OnButtonClickListener mOnButtonClickListener)
    {
        this.mOnButtonClickListener = mOnButtonClickListener ;
    }

    public void setNegetiveButtonCLick (OnNegativeButtonClickListener mOnNegativeButtonClickListener)
    {
        this.mOnNegativeButtonClickListener = mOnNegativeButtonClickListener ;
    }


    public interface OnNegativeButtonClickListener {
        void OnNegativeClicked();
    }

    public interface OnButtonClickListener {
        void OnPositiveClicked (int position);
    }

}
