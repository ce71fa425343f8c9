/*
 * Adapts IndicatorIconProvider to SmartTabLayout.g_2: a delegates to it for each position, and b
 * always returns 0.
 */
package app.ephemeris2

import com.ogaclejapan.smarttablayout.SmartTabLayout

class TabIndicatorAdapter(private val indicatorIconProvider: IndicatorIconProvider) : SmartTabLayout.g_2 {

    override fun a(position: Int): Int {
        return indicatorIconProvider.a(position)
    }

    override fun b(position: Int): Int {
        return 0
    }
}
