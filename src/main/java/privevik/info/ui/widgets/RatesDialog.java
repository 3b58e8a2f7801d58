/*
 * Builds and shows a simple modal dialog from resource ids. The title, message and icon are
 * optional and set beforehand; the accept and cancel buttons are given when showing. showDialog
 * reads the setters' values once while it builds the views, so later changes only affect the next
 * showDialog. The last dialog shown is kept so that dismiss can close it.
 */
package privevik.info.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;

public class RatesDialog {

    /**
     * Holds only the most recent dialog; another showDialog replaces it, and dismiss then closes
     * only the new one.
     */
    Dialog dialog;

    /**
     * A null id means that part keeps whatever the layout defines.
     */
    private Integer titleResourceId;
    private Integer messageResourceId;
    private Integer iconResourceId;

    public void setTitleResourceId(@StringRes Integer titleResourceId) {
        this.titleResourceId = titleResourceId;
    }

    public void setMessageResourceId(@StringRes Integer messageResourceId) {
        this.messageResourceId = messageResourceId;
    }

    public void setIconResourceId(@DrawableRes Integer iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public void showDialog(Activity activity, @StringRes Integer acceptButtonTextResourceId, @StringRes Integer cancelButtonTextResourceId,
                           boolean cancelable, View.OnClickListener onAcceptClickListener) {

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setContentView(R.layout.widget_dialog);

        TextView titleTextView = (TextView) dialog.findViewById(R.id.title);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.message);
        ImageView iconImageView = (ImageView) dialog.findViewById(R.id.icon);
        Button acceptButton = (Button) dialog.findViewById(R.id.accept);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel);

        // Both button text ids must be non-null, as they are unboxed for setText(int).
        acceptButton.setText(acceptButtonTextResourceId);
        cancelButton.setText(cancelButtonTextResourceId);

        // Without an accept listener the accept button is hidden, which gives a cancel-only
        // dialog. The accept listener does not dismiss the dialog on its own, unlike cancel.
        acceptButton.setVisibility(onAcceptClickListener == null ? View.GONE : View.VISIBLE);
        acceptButton.setOnClickListener(onAcceptClickListener);
        cancelButton.setOnClickListener(v -> dialog.dismiss());

        if (messageResourceId != null) {
            messageTextView.setText(activity.getString(messageResourceId));
        }
        // Title and icon are only ever switched to VISIBLE here; when their id is null they keep
        // the layout's own visibility.
        if (titleResourceId != null) {
            titleTextView.setText(activity.getString(titleResourceId));
            titleTextView.setVisibility(View.VISIBLE);
        }
        if (iconResourceId != null) {
            iconImageView.setImageResource(iconResourceId);
            iconImageView.setVisibility(View.VISIBLE);
        }

        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
