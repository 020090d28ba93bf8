package com.cleversolutions.lastpagead

import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.mediation.MediationData
import com.cleversolutions.ads.mediation.MediationSettings
import com.cleversolutions.basement.TaskDispatcher
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import java.net.URL

/**
 * Network entry of the app's own last page ad.
 */
internal object LastPageData : MediationData {
    /**
     * This entry carries no settings: the label and settings string are empty and the level is 0.
     */
    override val net = "LastPage"
    override val label = ""
    override val level = 0
    override val fullName = "LastPage"
    override fun getSettings() = MediationSettings("")
}

/** Opens the destination URL of the ad. */
internal fun LastPageAdContent.open(context: Context) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(destinationURL))
    // Needed because the context may not be an activity (the banner can pass any Context);
    // starting an activity from a non-activity context without this flag throws.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** Loads the image at [url] into the view (in the background; nothing on failure). */
internal fun ImageView.loadUrl(url: String) {
    // An empty URL leaves the view untouched.
    if (url.isEmpty()) return
    TaskDispatcher.postToIo {
        try {
            // A stream that decodes to null is skipped and any exception is swallowed, so a bad
            // image never fails the ad. The bitmap is set on the main thread because views must be
            // touched there.
            val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) } ?: return@postToIo
            TaskDispatcher.runOnMain { setImageBitmap(bitmap) }
        } catch (e: Throwable) {
        }
    }
}
