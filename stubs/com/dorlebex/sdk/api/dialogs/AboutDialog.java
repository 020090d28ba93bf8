// Stand-in for the Dorlebex SDK's "about" dialog (com.dorlebex.sdk.api.dialogs.AboutDialog): a BaseDialog of the
// given size {width, height} telling the SDK name and version.
package com.dorlebex.sdk.api.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.general.BaseDialog;

public class AboutDialog extends BaseDialog {
    private final int[] sizes;

    public AboutDialog(Context context, int[] sizes) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog);
        this.sizes = sizes;
        TextView text = new TextView(context);
        text.setText("Dorlebex SDK " + DorlebexSDK.getSDKVersion());
        setContentView(text);
    }

    public void openDialog() {
        open();
        if (isShowing() && getWindow() != null) {
            getWindow().setLayout(sizes[0], sizes[1]);
        }
    }
}
