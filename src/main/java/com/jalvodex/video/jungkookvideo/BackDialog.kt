/*
 * Builds the exit prompt. Builder keeps an optional OnBackPressListener, which the button handlers
 * read only at click time. The review button first opens the store page for this package, trying
 * the store app's market link and then the web address.
 */
package com.jalvodex.video.jungkookvideo

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog

/**
 * Asks whether to leave the app. Exit calls onFinish, review opens the store page and calls
 * onReviewClick, cancel only dismisses.
 */
class BackDialog {

    class Builder(private val context: Context) {
        /**
         * Stays null unless it is set; the safe calls in create then leave each button only
         * closing the dialog.
         */
        private var listener: OnBackPressListener? = null

        fun setOnBackPressListener(listener: OnBackPressListener): Builder {
            this.listener = listener
            return this
        }

        fun create(): AlertDialog = AlertDialog.Builder(context)
                .setMessage(R.string.back_dialog_message)
                .setPositiveButton(R.string.back_dialog_exit) { _, _ -> listener?.onFinish() }
                .setNeutralButton(R.string.back_dialog_review) { _, _ ->
                    openStorePage()
                    listener?.onReviewClick()
                }
                .setNegativeButton(R.string.dialog_negative_text, null)
                .create()

        private fun openStorePage() {
            try {
                // Throws ActivityNotFoundException when no app handles market: links, which sends
                // the same package id to the web store page instead.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
            } catch (anfe: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName)))
            }
        }
    }
}
