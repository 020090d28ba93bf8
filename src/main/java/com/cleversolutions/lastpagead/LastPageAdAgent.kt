/*
 * Shows a full-screen interstitial-style ad built from LastPageAdContent, with no network request
 * of its own. It attaches to the waterfall as soon as it is constructed. On show, it builds a
 * dialog with content views and a Close button. Taps on the content report a click and open the
 * destination. Dismissing the dialog reports the close.
 */
package com.cleversolutions.lastpagead

import android.app.Dialog
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.internal.mediation.Waterfall

/**
 * Full screen last page ad: a dialog with icon, headline, image and text; a tap opens the
 * destination URL, the close button closes it.
 */
internal class LastPageAdAgent(
    private val content: LastPageAdContent,
    host: Waterfall
) : AdAgent() {

    /**
     * Registration runs in the constructor, so each instance joins the given waterfall with 0.0
     * and the LastPageData entry before any call to it.
     */
    init {
        attachTo(host, 0.0, LastPageData)
    }

    /**
     * The content is already held locally, so the agent counts as loaded at once; images are
     * fetched only when showAd builds the views.
     */
    override fun isAdReady() = true

    /**
     * Showing offline is allowed because loadUrl swallows image failures, which leaves the image
     * views empty.
     */
    override fun isShowWithoutNetworkAllowed() = true

    override fun showAd() {
        val activity = activity
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        val icon = ImageView(activity)
        icon.loadUrl(content.iconURL)
        val headline = TextView(activity)
        headline.text = content.headline
        val image = ImageView(activity)
        image.loadUrl(content.imageURL)
        val text = TextView(activity)
        text.text = content.adText
        val close = Button(activity)
        close.text = "Close"
        close.setOnClickListener { dialog.dismiss() }
        // Each of the four content views reports onAdClicked and then opens the URL, so two taps
        // report two clicks.
        for (view in arrayOf(icon, headline, image, text)) {
            view.setOnClickListener {
                onAdClicked()
                content.open(activity)
            }
            layout.addView(view)
        }
        layout.addView(close)
        dialog.setContentView(layout)
        // The dismiss listener fires for the Close button and for Back alike, so onAdClosed is
        // reported once per dismissal.
        dialog.setOnDismissListener { onAdClosed() }
        dialog.show()
        // onAdShown is reported right after show(), before any image has finished loading.
        onAdShown()
    }
}
