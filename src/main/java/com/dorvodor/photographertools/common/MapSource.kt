/*
 * Describes one map tile source. The title, zoom range, URL, server part and tile size are fixed
 * at construction, while the API key, label, attribution and enabled flag are optional.
 */
package com.dorvodor.photographertools.common

class MapSource(val title: String, val maxZoom: Int, val url: String, val serverPart: String, val minZoom: Int, val tileSize: Int) {
    var apiKey: String? = null
        private set
    var label: String? = null
    var attribution: String? = null
        private set
    var isEnabled: Boolean = false
        private set

    constructor(title: String, maxZoom: Int, url: String, apiKey: String?, serverPart: String, minZoom: Int, tileSize: Int) :
            this(title, maxZoom, url, serverPart, minZoom, tileSize) {
        this.apiKey = apiKey
    }

    /**
     * setAttribution and setEnabled return this, so they can be chained after the constructor.
     */
    fun setAttribution(attr: String?): MapSource {
        attribution = attr
        return this
    }

    fun setEnabled(flag: Boolean): MapSource {
        isEnabled = flag
        return this
    }
}
