/*
 * Shows one map control as an image view laid over a frame layout, sized and placed from the
 * control's position values. The constructor does all the setup: it builds the layout params,
 * wires an optional tap that reports a "controltap" event through the callback, and loads the icon
 * either from app assets or through FrescoImageLoader. attachView and detachView then add or
 * remove the prepared view.
 */
package uts.sdk.modules.DCloudUniMapTencent.control

import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import uts.sdk.modules.DCloudUniMapTencent.FrescoImageLoader
import uts.sdk.modules.DCloudUniMapTencent.ICallBack

class ControlView {
    private val imageView: ImageView
    private val layoutParams: FrameLayout.LayoutParams
    private val frameLayout: FrameLayout
    private val callback: ICallBack

    constructor(control: Control, frameLayout: FrameLayout, callback: ICallBack) {
        this.frameLayout = frameLayout
        this.callback = callback
        this.imageView = ImageView(frameLayout.getContext())
        this.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // toInt truncates the position to whole pixels, so a left of 12.7 becomes 12; a missing
        // left or top puts the icon at the frame's edge.
        this.layoutParams.leftMargin = control.position.left?.toInt() ?: 0
        this.layoutParams.topMargin = control.position.top?.toInt() ?: 0

        // A missing width or height falls back to WRAP_CONTENT, so the view takes the bitmap's own
        // size.
        this.layoutParams.width = control.position.width?.toInt() ?: ViewGroup.LayoutParams.WRAP_CONTENT
        this.layoutParams.height = control.position.height?.toInt() ?: ViewGroup.LayoutParams.WRAP_CONTENT

        if (control.clickable == true) {
            this.imageView.setOnClickListener {
                // The event detail uses control.id, or the control's hashCode when id is null.
                this.callback.callback(mapOf(
                    "type" to "controltap",
                    "detail" to mapOf(
                        "controlId" to (control.id ?: control.hashCode())
                    )
                ))
            }
        }
        // Icons bundled in the app are read straight from the assets; everything else goes through Fresco
        if (control.iconPath.startsWith("file:///android_asset/")) {
            val filePath = control.iconPath.replace("file:///android_asset/", "")
            try {
                val inputStream = frameLayout.getContext().getAssets().open(filePath)
                // use closes the stream once decoding ends; if opening or decoding throws, the
                // view is left without an image.
                val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                this.imageView.setImageBitmap(bitmap)
            } catch (e: Exception) {
            }
        } else {
            FrescoImageLoader.loadBitmap(
                frameLayout.getContext(),
                imageURI = control.iconPath,
                successCallback = { bitmap ->
                    this.imageView.setImageBitmap(bitmap)
                }, failCallback = {
                })
        }
    }

    fun attachView(): Unit {
        // The margins and size set in the constructor take effect only here, when the view joins
        // the frame.
        this.frameLayout.addView(this.imageView, this.layoutParams)
    }

    fun detachView(): Unit {
        this.frameLayout.removeView(this.imageView)
    }
}
