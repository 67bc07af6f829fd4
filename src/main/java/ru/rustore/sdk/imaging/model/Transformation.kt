package ru.rustore.sdk.imaging.model

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

/** Changes a loaded bitmap before it is shown. */
fun interface Transformation {
    fun transform(input: Bitmap): Bitmap

    companion object {
        /** Clips the bitmap to a rectangle with corners of [radius] pixels. */
        @JvmStatic
        fun roundedCorners(radius: Float) = Transformation { input ->
            val output = Bitmap.createBitmap(input.width, input.height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
            val bounds = RectF(0f, 0f, input.width.toFloat(), input.height.toFloat())
            Canvas(output).drawRoundRect(bounds, radius, radius, paint)
            output
        }
    }
}
