/*
 * Takes the launcher from WebAdLauncher.current, builds its layout in code, and reports the ad
 * shown once the content is set and closed when the activity is destroyed.
 */
package com.aldero

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout

/**
 * Shows the html of the ad launched by WebAdLauncher, with a close button over it. A touch on the
 * ad is its click.
 */
internal class AdActivity : Activity() {

    private var launcher: WebAdLauncher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // current is the launcher that last called launch. Without a loader the activity closes at
        // once, and this.launcher stays null, so onDestroy reports no close.
        val launcher = WebAdLauncher.current
        if (launcher?.loader == null) {
            finish()
            return
        }
        this.launcher = launcher
        val webView = WebView(this)
        // A missing html loads an empty page.
        webView.loadDataWithBaseURL(null, launcher.loader?.html ?: "", "text/html", "utf-8", null)
        // Every ACTION_UP, even one ending a scroll, calls onClicked, which reports only the
        // first. Returning false lets the WebView still handle the touch.
        webView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) launcher.onClicked(this)
            false
        }
        val close = Button(this)
        close.text = "Close"
        close.setOnClickListener { finish() }
        val root = FrameLayout(this)
        root.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(close, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        setContentView(root)
        // Sent after setContentView, so the impression follows the layout being set.
        launcher.onShown()
    }

    override fun onDestroy() {
        super.onDestroy()
        launcher?.onClosed()
    }
}
