// Stand-in for the Dorlebex SDK's parental lock (com.dorlebex.sdk.api.dialogs.ParentalLockDialog). The lock is a
// password kept in the app's preferences; it is active while one is set. The dialog (a password field and an OK
// button; cancelling it is a dismiss) either checks the password (checkOnly, for guarded clicks), or, from a widget's lock button, sets a
// password when the lock is off and removes it when the right one is entered.
package com.dorlebex.sdk.api.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorlebex.sdk.api.general.BaseDialog;

public class ParentalLockDialog extends BaseDialog {
    private static final String PREFS = "dorlebex_parental_lock";
    private static final String KEY_PASSWORD = "password";

    public interface ParentalLockDialogListener {
        void onPasswordEntered(boolean isUserVerified);

        void onDismiss();
    }

    public interface ParentalLockListener {
        void onDismiss();

        void onPasswordChecked(boolean resetOrValidCheckSuccess);
    }

    private interface Result {
        void onChecked(boolean success);
    }

    private ParentalLockDialog(final Context context, final boolean checkOnly, final Result result, final Runnable onDismiss) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText password = new EditText(context);
        password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        layout.addView(password);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            String entered = password.getText().toString();
            String stored = prefs(context).getString(KEY_PASSWORD, null);
            boolean success;
            if (checkOnly) {
                success = stored != null && stored.equals(entered);
            } else if (stored == null) {
                success = !entered.isEmpty();
                if (success) prefs(context).edit().putString(KEY_PASSWORD, entered).apply();
            } else {
                success = stored.equals(entered);
                if (success) prefs(context).edit().remove(KEY_PASSWORD).apply();
            }
            result.onChecked(success);
            close();
        });
        layout.addView(ok);
        setContentView(layout);
        setOnCancelListener(dialog -> onDismiss.run());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isParentalLockActive(Context context) {
        return !TextUtils.isEmpty(prefs(context).getString(KEY_PASSWORD, null));
    }

    public static void startParentalDialog(Context context, boolean checkOnly, float widthRatio, float heightRatio,
                                           final ParentalLockDialogListener listener) {
        show(context, new ParentalLockDialog(context, checkOnly, listener::onPasswordEntered, listener::onDismiss),
                widthRatio, heightRatio);
    }

    public static void startParentalDialog(Context context, boolean checkOnly, float widthRatio, float heightRatio,
                                           final ParentalLockListener listener) {
        show(context, new ParentalLockDialog(context, checkOnly, listener::onPasswordChecked, listener::onDismiss),
                widthRatio, heightRatio);
    }

    private static void show(Context context, ParentalLockDialog dialog, float widthRatio, float heightRatio) {
        dialog.open();
        if (dialog.isShowing() && dialog.getWindow() != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            dialog.getWindow().setLayout((int) (metrics.widthPixels * widthRatio), (int) (metrics.heightPixels * heightRatio));
        }
    }
}
