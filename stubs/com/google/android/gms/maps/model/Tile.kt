// Stand-in for Google Maps (it needs Google Play services, which this host lacks): one map tile,
// its size in pixels and its encoded image bytes.
package com.google.android.gms.maps.model

class Tile(val width: Int, val height: Int, val data: ByteArray?)
