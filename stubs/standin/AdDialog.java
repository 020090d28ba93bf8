// Shared by the stand-in network SDKs (Google Mobile Ads, IronSource, Unity Ads): the plain dialog a full-screen ad shows as.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdDialog {
    private AdDialog() {
    }

    /** Shows the ad as a dialog: its id as text (a tap on it is a click) and a close button. */
    public static void show(Activity activity, String text, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        TextView content = new TextView(activity);
        content.setText(text);
        content.setMinHeight(400);
        content.setOnClickListener(v -> onClick.run());
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(content);
        root.addView(close);
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
    }
}
