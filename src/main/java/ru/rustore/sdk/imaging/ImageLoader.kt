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
    internal var crossfade = false
    internal var placeholder: Drawable? = null
    internal var error: Drawable? = null
    internal var transformations = emptyList<Transformation>()

    fun crossfade(enable: Boolean) {
        crossfade = enable
    }

    fun placeholder(drawable: Drawable?) {
        placeholder = drawable
    }

    fun error(drawable: Drawable?) {
        error = drawable
    }

    fun transformations(vararg items: Transformation) {
        transformations = items.toList()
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
    setImageDrawable(request.placeholder)
    Dispatchers.io.execute {
        val bitmap = runCatching {
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                ?.let { request.transformations.fold(it) { image, step -> step.transform(image) } }
        }.getOrNull()
        Dispatchers.main.execute {
            if (getTag(R.id.sdk_imaging_request) !== request) return@execute
            val placeholder = request.placeholder
            when {
                bitmap == null -> setImageDrawable(request.error)
                request.crossfade && placeholder != null ->
                    setImageDrawable(
                        TransitionDrawable(arrayOf(placeholder, BitmapDrawable(resources, bitmap)))
                            .apply { startTransition(200) }
                    )
                else -> setImageDrawable(BitmapDrawable(resources, bitmap))
            }
        }
    }
}
