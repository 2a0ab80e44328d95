/*
 * Runs an in-app purchase screen on top of the anjlab BillingProcessor. onCreate builds and
 * initializes the processor and wires five layout rows to the product ids cheer1 to cheer5, so
 * each tap starts a store purchase flow. The store result comes back through onActivityResult, and
 * the processor then calls this activity's handler callbacks. A success shows a toast and calls
 * SharedHelper.setIsFree(true), while an error shows a toast ending in the error code.
 */
package com.jalvodex.video.jungkookvideo.bill

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.LinearLayout
import android.widget.Toast
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.jalvodex.video.jungkookvideo.R
import com.jalvodex.video.jungkookvideo.util.SharedHelper

class BillingActivity : AppCompatActivity(), BillingProcessor.IBillingHandler {
    /**
     * Assigned in onCreate and released in onDestroy; the click handlers and onActivityResult read
     * it, so it has to be built before they run.
     */
    lateinit var bp: BillingProcessor


    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        Toast.makeText(this, getString(R.string.success_pay_bill), Toast.LENGTH_SHORT).show()
        SharedHelper.setIsFree(true)
    }

    override fun onPurchaseHistoryRestored() {

    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        Toast.makeText(this, getString(R.string.fail_pay_bill)+"$errorCode", Toast.LENGTH_SHORT).show()
    }

    override fun onBillingInitialized() {

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // handleActivityResult returns true when the result belongs to the billing flow, and only
        // otherwise does normal activity handling run.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)

        bp = BillingProcessor(this, getString(R.string.billing_key), this)
        bp.initialize()

        findViewById<LinearLayout>(R.id.purchaseItemLayout1).setOnClickListener {
            requestPurchase("cheer1")
        }
        findViewById<LinearLayout>(R.id.purchaseItemLayout2).setOnClickListener {
            requestPurchase("cheer2")
        }
        findViewById<LinearLayout>(R.id.purchaseItemLayout3).setOnClickListener {
            requestPurchase("cheer3")
        }
        findViewById<LinearLayout>(R.id.purchaseItemLayout4).setOnClickListener {
            requestPurchase("cheer4")
        }
        findViewById<LinearLayout>(R.id.purchaseItemLayout5).setOnClickListener {
            requestPurchase("cheer5")
        }


    }

    private fun requestPurchase(item: String) {
        bp.purchase(this, item)
    }
    override fun onDestroy() {
        // Released before super.onDestroy so the processor lets go of the activity while the
        // activity is still valid.
        bp.release()
        super.onDestroy()
    }
}
