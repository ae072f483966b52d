// Stand-in for Braze's in-app message WebView client: only its helper that turns a link's query
// parameters into a Bundle.
package com.braze.ui

import android.net.Uri
import android.os.Bundle

class BrazeWebViewClient {
    companion object {
        fun getBundleFromUrl(url: String): Bundle {
            val bundle = Bundle()
            val uri = Uri.parse(url)
            for (name in uri.queryParameterNames) {
                bundle.putString(name, uri.getQueryParameter(name))
            }
            return bundle
        }
    }
}
