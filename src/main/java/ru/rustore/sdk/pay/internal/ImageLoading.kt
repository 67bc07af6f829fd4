package ru.rustore.sdk.pay.internal

import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import ru.rustore.sdk.imaging.load
import ru.rustore.sdk.imaging.model.Transformation

fun applyImage(
    imageView: ImageView,
    imageId: String,
    placeholder: Int? = null,
    borderRadius: Float = 0f
) {
    // The placeholder gets the same corner radius as the loaded image.
    val placeholderDrawable = placeholder?.let {
        val bitmap = BitmapFactory.decodeResource(imageView.resources, it)
        RoundedBitmapDrawableFactory.create(imageView.resources, bitmap).apply {
            cornerRadius = borderRadius
        }
    }

    // An empty id skips loading. The view shows the placeholder, or is cleared when there is none.
    if (imageId.isEmpty()) {
        imageView.setImageDrawable(placeholderDrawable)
    } else {
        imageView.load(imageId) {
            crossfade(true)
            placeholder(placeholderDrawable)
            // A failed load falls back to the same placeholder.
            error(placeholderDrawable)
            transformations(Transformation.roundedCorners(borderRadius))
        }
    }
}
