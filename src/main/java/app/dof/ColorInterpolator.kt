package app.dof

import kotlin.math.roundToInt

/**
 * 对给定的渐变点和进度值进行颜色插值
 */
internal object ColorInterpolator {
    /**
     * 在两个颜色的各通道之间进行线性插值
     * @param start 起始颜色
     * @param end 结束颜色
     * @param fraction 插值比例
     * @return 插值后的整数值
     */
    private fun interpolateChannel(start: Int, end: Int, fraction: Double): Int {
        // Rounds and clamps, so a fraction outside 0..1 still yields a valid 0..255 channel.
        return (start + (end - start) * fraction).roundToInt().coerceIn(0, 255)
    }

    /**
     * 计算插值后的颜色
     * @param legendColors 颜色列表
     * @param progress 当前进度
     * @return 计算得到的插值颜色
     */
    fun interpolateLegend(legendColors: IntArray, progress: Double): Int {
        if (legendColors.size < 2) {
            throw IllegalArgumentException("At least two colors are required for interpolation")
        }

        // progress is expected in 0..100, split into size-1 equal segments. Example: 3 colours
        // give step 50, and progress 75 gives index 1, localProgress 0.5.
        val step = 100.0 / (legendColors.size - 1)
        val index = (progress / step).toInt()
        val localProgress = (progress % step) / step

        val startColor = legendColors[index]
        // At progress 100 the index is the last slot, and the clamp reuses it as the end colour.
        // Above 100 the read throws.
        val endColor =
            legendColors[(index + 1).coerceAtMost(legendColors.size - 1)]

        val red = interpolateChannel(redOf(startColor), redOf(endColor), localProgress)
        val green = interpolateChannel(greenOf(startColor), greenOf(endColor), localProgress)
        val blue = interpolateChannel(blueOf(startColor), blueOf(endColor), localProgress)
        val alpha = interpolateChannel(alphaOf(startColor), alphaOf(endColor), localProgress)

        return packArgb(red, green, blue, alpha)
    }

    /**
     * 在两个颜色之间进行线性插值混合
     * @param color1 第一个颜色
     * @param color2 第二个颜色
     * @param ratio 插值比例，取值范围0-1
     * @return 插值后的颜色
     */
    fun blendColors(color1: Int, color2: Int, ratio: Float): Int {
        val clampedRatio = ratio.coerceIn(0f, 1f)
        val a1 = alphaOf(color1)
        val r1 = redOf(color1)
        val g1 = greenOf(color1)
        val b1 = blueOf(color1)
        val a2 = alphaOf(color2)
        val r2 = redOf(color2)
        val g2 = greenOf(color2)
        val b2 = blueOf(color2)

        // ratio is clamped, so each channel stays between its endpoints and needs no extra clamp.
        return (
                (a1 + (a2 - a1) * clampedRatio).roundToInt() shl 24
                ) or (
                (r1 + (r2 - r1) * clampedRatio).roundToInt() shl 16
                ) or (
                (g1 + (g2 - g1) * clampedRatio).roundToInt() shl 8
                ) or (b1 + (b2 - b1) * clampedRatio).roundToInt()
    }

    /**
     * 获取颜色的Alpha值
     * @param color 输入颜色
     * @return Alpha值
     */
    fun alphaOf(color: Int): Int {
        // shr keeps the sign, so the mask removes the bits spread when alpha is 0x80 or more.
        return (color shr 24) and 0xff
    }

    /**
     * 获取颜色的Red值
     * @param color 输入颜色
     * @return Red值
     */
    fun redOf(color: Int): Int {
        return (color shr 16) and 0xff
    }

    /**
     * 获取颜色的Green值
     * @param color 输入颜色
     * @return Green值
     */
    fun greenOf(color: Int): Int {
        return (color shr 8) and 0xff
    }

    /**
     * 获取颜色的Blue值
     * @param color 输入颜色
     * @return Blue值
     */
    fun blueOf(color: Int): Int {
        return color and 0xff
    }

    /**
     * 将RGB和Alpha通道的值打包成一个整数颜色值
     * @param r Red通道值
     * @param g Green通道值
     * @param b Blue通道值
     * @param a Alpha通道值
     * @return 打包后的颜色值
     */
    fun packArgb(r: Int, g: Int, b: Int, a: Int): Int {
        // Channels must be 0..255, or they spill into the neighbouring channel.
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }
}
