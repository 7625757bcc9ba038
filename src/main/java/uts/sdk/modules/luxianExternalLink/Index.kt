/*
 * Opens a URL in another Android app by starting an ACTION_VIEW intent from the current uni
 * activity, and reports the outcome as a UTSPromise. openExternalLink takes only https URLs and
 * first checks that some app can handle the intent. openAmapRouteLink takes only amapuri
 * route-plan URLs and sends the intent straight to the com.autonavi.minimap package.
 */
package uts.sdk.modules.luxianExternalLink

import android.content.Intent
import android.net.Uri
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.wrapUTSPromise

val openExternalLink = fun(url: String): UTSPromise<Unit> {
    return UTSPromise(fun(resolve, reject) {
        try {
            if (!url.startsWith("https://")) {
                throw UTSError("EXTERNAL_LINK_INVALID");
            }
            val activity = UTSAndroid.getUniActivity()
                ?: throw UTSError("EXTERNAL_ACTIVITY_UNAVAILABLE");
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                throw UTSError("EXTERNAL_HANDLER_UNAVAILABLE");
            }
            activity.startActivity(intent);
            resolve(Unit);
        } catch (e: Throwable) {
            // Every failure, including the checks thrown above, turns into EXTERNAL_OPEN_FAILED,
            // so the caller never learns which check failed.
            reject(UTSError("EXTERNAL_OPEN_FAILED"));
        }
    })
}

val openAmapRouteLink = fun(url: String): UTSPromise<Unit> = wrapUTSPromise(suspend {
    if (!url.startsWith("amapuri://route/plan/?")) {
        throw UTSError("EXTERNAL_LINK_INVALID");
    }
    val activity = UTSAndroid.getUniActivity()
        ?: throw UTSError("EXTERNAL_ACTIVITY_UNAVAILABLE");
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // There is no resolveActivity check here, so startActivity throws ActivityNotFoundException
    // when the named package has no matching activity.
    intent.setPackage("com.autonavi.minimap");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    activity.startActivity(intent);
})
