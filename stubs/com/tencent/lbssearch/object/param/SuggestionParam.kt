// Stand-in for the Tencent search SDK's place suggestion request (not served): the keyword, the
// region searched first and whether results must stay inside it.
package com.tencent.lbssearch.`object`.param

class SuggestionParam {
    internal var keyword: String = ""
    internal var region: String? = null
    internal var regionFix: Boolean = false

    fun keyword(keyword: String): SuggestionParam = apply { this.keyword = keyword }

    fun region(region: String): SuggestionParam = apply { this.region = region }

    fun regionFix(regionFix: Boolean): SuggestionParam = apply { this.regionFix = regionFix }

    internal fun query(): String =
        "keyword=" + enc(keyword) + (region?.let { "&region=" + enc(it) } ?: "") +
            "&region_fix=" + (if (regionFix) 1 else 0)
}

internal fun enc(s: String): String = java.net.URLEncoder.encode(s, "UTF-8")
