package ru.rustore.sdk.imaging

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.widget.ImageView
import java.net.URL
import ru.rustore.sdk.R
import ru.rustore.sdk.imaging.model.Transformation
import ru.rustore.sdk.reactive.core.Dispatchers

/** What [load] does with one image: set through the block given to it. */
class ImageRequest internal constructor() {
    internal var fadeIn = false
    internal var whileLoading: Drawable? = null
    internal var onError: Drawable? = null
    internal var steps = emptyList<Transformation>()

    fun crossfade(enable: Boolean) {
        fadeIn = enable
    }

    fun placeholder(drawable: Drawable?) {
        whileLoading = drawable
    }

    fun error(drawable: Drawable?) {
        onError = drawable
    }

    fun transformations(vararg items: Transformation) {
        steps = items.toList()
    }
}

/**
 * Shows the placeholder, fetches [url] off the main thread and shows the image (transformed, faded
 * in when crossfade is on), or the error drawable when the fetch or decoding fails. A later load
 * into the same view wins over an earlier one still running.
 */
fun ImageView.load(url: String, configure: ImageRequest.() -> Unit = {}) {
    val request = ImageRequest().apply(configure)
    setTag(R.id.sdk_imaging_request, request)
    setImageDrawable(request.whileLoading)
    Dispatchers.io.execute {
        val bitmap = runCatching {
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                ?.let { request.steps.fold(it) { image, step -> step.transform(image) } }
        }.getOrNull()
        Dispatchers.main.execute {
            if (getTag(R.id.sdk_imaging_request) !== request) return@execute
            val placeholder = request.whileLoading
            when {
                bitmap == null -> setImageDrawable(request.onError)
                request.fadeIn && placeholder != null ->
                    setImageDrawable(
                        TransitionDrawable(arrayOf(placeholder, BitmapDrawable(resources, bitmap)))
                            .apply { startTransition(200) }
                    )
                else -> setImageDrawable(BitmapDrawable(resources, bitmap))
            }
        }
    }
}
