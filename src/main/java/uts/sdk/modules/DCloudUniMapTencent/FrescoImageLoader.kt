package uts.sdk.modules.DCloudUniMapTencent

import android.content.Context
import android.graphics.Bitmap
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest

object FrescoImageLoader {
    /**
     * Fetches and decodes the image through Fresco's pipeline, which the host initialises, and
     * hands the bitmap, or the failure, to the callbacks on the main thread.
     */
    fun loadBitmap(context: Context, imageURI: String, successCallback: (Bitmap) -> Unit, failCallback: (Throwable?) -> Unit) {
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(imageURI), context)
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // The pipeline owns its bitmap and may recycle it, so the caller gets a copy.
                if (bitmap == null) failCallback(null) else successCallback(bitmap.copy(Bitmap.Config.ARGB_8888, false))
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                failCallback(dataSource.getFailureCause())
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }
}
