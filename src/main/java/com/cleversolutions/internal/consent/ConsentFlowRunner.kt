/*
 * Builds and shows a non-cancelable consent dialog on the given activity when run, and records the
 * user's choice in the shared CAS settings. Accept sets consentStatus to 1 and Decline sets it to
 * 2. The Privacy policy button opens the policy URL in a viewer and leaves the status as it was.
 */
package com.cleversolutions.internal.consent

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.cleversolutions.ads.android.CAS

/**
 * Shows the consent dialog on the activity with the privacy policy link; the answer is kept in
 * CAS.settings.consentStatus (1 accepted, 2 denied).
 */
internal class ConsentFlowRunner(private val activity: Activity) : Runnable {
    override fun run() {
        // A finishing activity gets no dialog, and the consent status stays unchanged.
        if (activity.isFinishing) return
        // The URL is read once, so the message text and the Privacy policy button use the same
        // value.
        val policyUrl = ConsentManager.getPrivacyPolicyUrl()
        // setCancelable(false) blocks Back and outside taps, so only the three buttons can close
        // the dialog.
        AlertDialog.Builder(activity)
            .setTitle("Your privacy")
            .setMessage("We and our partners use data to personalise ads. Privacy policy: $policyUrl")
            .setPositiveButton("Accept") { _, _ -> CAS.settings.consentStatus = 1 }
            .setNegativeButton("Decline") { _, _ -> CAS.settings.consentStatus = 2 }
            .setNeutralButton("Privacy policy") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(policyUrl)))
            }
            .setCancelable(false)
            .show()
    }
}
