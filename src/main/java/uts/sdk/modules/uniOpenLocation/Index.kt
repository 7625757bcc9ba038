package uts.sdk.modules.uniOpenLocation

import android.content.Intent
import android.net.Uri
import io.dcloud.uts.UTSAndroid

class OpenLocationOptions(
    val latitude: Number,
    val longitude: Number,
    val scale: Number?,
    val name: String?,
    val address: String?,
    val success: ((OpenLocationSuccess) -> Unit)?,
    val fail: ((OpenLocationFail) -> Unit)?,
    val complete: ((Any) -> Unit)?
)

data class OpenLocationSuccess(val errMsg: String)

data class OpenLocationFail(val errMsg: String)

/**
 * Shows the point in a map app through a geo: URI labelled with the name and address; the scale
 * becomes the zoom. Fails when there is no activity or no app takes the URI.
 */
fun openLocation(options: OpenLocationOptions) {
    val point = "" + options.latitude + "," + options.longitude
    val label = listOfNotNull(options.name, options.address).joinToString(" ")
    var uri = "geo:" + point + "?q=" + point + (if (label.isEmpty()) "" else "(" + Uri.encode(label) + ")")
    if (options.scale != null) uri += "&z=" + options.scale.toInt()
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
    val activity = UTSAndroid.getUniActivity()
    if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
        val failure = OpenLocationFail("openLocation:fail no map app")
        options.fail?.invoke(failure)
        options.complete?.invoke(failure)
        return
    }
    activity.startActivity(intent)
    val success = OpenLocationSuccess("openLocation:ok")
    options.success?.invoke(success)
    options.complete?.invoke(success)
}
