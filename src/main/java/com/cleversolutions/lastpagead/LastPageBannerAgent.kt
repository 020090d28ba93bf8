/*
 * Builds a horizontal banner view from LastPageAdContent: the icon, then a column with the
 * headline and the ad text. The view is created on the first getView and cached until disposeAd. A
 * tap anywhere on the row reports a click and opens the destination URL. The agent joins its
 * waterfall in the constructor and is always ready.
 */
package com.cleversolutions.lastpagead

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.internal.mediation.Waterfall

/**
 * Banner last page ad: icon, headline and text in a row; a tap opens the destination URL.
 */
internal class LastPageBannerAgent(
    private val viewContext: Context?,
    private val content: LastPageAdContent,
    host: Waterfall
) : BannerAgent() {

    /**
     * Cached banner view; it is null until the first getView and again after disposeAd.
     */
    private var view: View? = null

    init {
        attachTo(host, 0.0, LastPageData)
    }

    override fun isAdReady() = true

    override fun isShowWithoutNetworkAllowed() = true

    override fun getView(): View? {
        // Later calls return the same view, so the images load and the click listener is set only
        // once.
        view?.let { return it }
        // A context supplied to the constructor wins; otherwise the agent's own context is used.
        val context = viewContext ?: context
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        val icon = ImageView(context)
        icon.loadUrl(content.iconURL)
        layout.addView(icon)
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        val headline = TextView(context)
        headline.text = content.headline
        texts.addView(headline)
        val text = TextView(context)
        text.text = content.adText
        texts.addView(text)
        layout.addView(texts)
        // The listener sits on the whole row, so a tap on any part of it gives one click.
        layout.setOnClickListener {
            onAdClicked()
            content.open(context)
        }
        view = layout
        return layout
    }

    /**
     * Dropping the cache makes the next getView build a fresh layout instead of reusing the old
     * one.
     */
    override fun disposeAd() {
        super.disposeAd()
        view = null
    }
}
