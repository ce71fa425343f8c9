/*
 * Decodes images from a byte array or a file path into bitmaps that are scaled down to roughly a
 * requested size. Each public decoder runs two passes with the same Options object. The first pass
 * only reads the image bounds. calculateSampleSize then turns those bounds into a sample factor,
 * and the second pass decodes the pixels with that factor. The order matters: inSampleSize must be
 * set and inJustDecodeBounds cleared before the second decode, or no bitmap comes back.
 */
package app.datetime

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapFactory.Options
import android.graphics.BitmapFactory.decodeByteArray
import kotlin.math.min
import kotlin.math.roundToInt

/** 位图解码器 */
object BitmapDecoder {

    /** 计算采样率 */
    private fun calculateSampleSize(options: Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var tw = reqWidth
        var th = reqHeight
        // The swap pairs the image's longer side with the longer requested side, whatever the
        // orientation. For example, image 4000x3000 with request 800x600 gives a swap (tw=600,
        // th=800). Image 4000x3000 with request 600x800 gives no swap. Both cases compare height
        // 3000 with 600 and width 4000 with 800.
        if ((width < height) == (tw < th)) {
            val tmp = th
            th = tw
            tw = tmp
        }
        var inSampleSize = 1
        // When neither side exceeds its target the factor stays 1. Otherwise each ratio is rounded
        // to the nearest integer and the smaller one wins, e.g. 3000/600=5 and 4000/800=5 give 5,
        // while 1000/600=1.67 rounds up to 2.
        if (height > tw || width > th) {
            val heightRatio = (height.toFloat() / tw).roundToInt()
            val widthRatio = (width.toFloat() / th).roundToInt()
            inSampleSize = min(heightRatio, widthRatio)
        }
        return inSampleSize
    }

    /** 按比例采样解码字节数组为位图 */
    @JvmStatic
    fun decodeSampledBytes(
        bytes: ByteArray,
        reqWidth: Int,
        reqHeight: Int,
    ): Bitmap? {
        val options = Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight; its return
        // value is discarded.
        decodeByteArray(bytes, 0, bytes.size, options)

        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false

        return decodeByteArray(bytes, 0, bytes.size, options)
    }

    /** 按比例采样解码文件为位图 */
    @JvmStatic
    fun decodeSampledFile(
        filePath: String?,
        reqWidth: Int,
        reqHeight: Int,
    ): Bitmap? {
        val options = Options().apply { inJustDecodeBounds = true }
        // Bounds-only pass on the file, same as the byte-array version.
        BitmapFactory.decodeFile(filePath, options)

        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false

        return BitmapFactory.decodeFile(filePath, options)
    }
}
