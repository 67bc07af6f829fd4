/*
 * Extension that shows a remote image in an ImageView with rounded corners. An optional drawable
 * resource serves as both the loading image and the error image.
 */
package ru.rustore.sdk.pay.internal

import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import ru.rustore.sdk.imaging.load
import ru.rustore.sdk.imaging.model.Transformation

fun ImageView.applyImage(
    url: String,
    placeholder: Int? = null,
    radius: Float = 0f
) {
    val placeholderDrawable = placeholder?.let {
        // The placeholder is decoded to a bitmap so it can be wrapped in a rounded drawable with
        // the same radius as the loaded image.
        val bitmap = BitmapFactory.decodeResource(resources, it)
        RoundedBitmapDrawableFactory.create(resources, bitmap).apply {
            cornerRadius = radius
        }
    }

    // An empty url skips loading. The view shows the placeholder, or is cleared when there is none.
    if (url.isEmpty()) {
        setImageDrawable(placeholderDrawable)
    } else {
        load(url) {
            crossfade(true)
            placeholder(placeholderDrawable)
            error(placeholderDrawable)
            transformations(Transformation.roundedCorners(radius))
        }
    }
}
