package imaging

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException

/** Shrinks a picked avatar photo before it is sent to the page as base64. */
object FileDecoder {
    /** The longer side of the result is at most this many pixels. */
    private const val MAX_SIDE = 1080
    private const val JPEG_QUALITY = 80

    /**
     * Decodes [file], downsampled by powers of two until its longer side is at most [MAX_SIDE],
     * and writes it as JPEG into the cache directory; returns that file.
     */
    fun decode(context: Context, file: File): File {
        // This first pass reads only the size, with no pixel memory allocated.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        // A zero or negative size means the decoder cannot read the file as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IOException("无法解码图片")
        var sampleSize = 1
        // The decoder takes powers of two, e.g. a 4000x3000 photo gives sample size 4, since
        // 4000/4 = 1000 is at most 1080.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) sampleSize *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val bitmap = BitmapFactory.decodeFile(file.path, options) ?: throw IOException("无法解码图片")
        // Fixed name, so each call overwrites the previous result.
        val out = File(context.cacheDir, "avatar_compressed.jpg")
        try {
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        } finally {
            // Recycled even when writing fails; the returned file no longer needs the bitmap.
            bitmap.recycle()
        }
        return out
    }
}
