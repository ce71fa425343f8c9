/*
 * Serves map tiles by filling x, y and zoom into the URL template, downloading the bytes over HTTP
 * and wrapping them as a 256 by 256 tile; null, empty or failed downloads yield
 * TileProvider.NO_TILE.
 */
package app.streetview

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import geo.TileMath
import app.datetime.HttpBytes
import java.io.IOException

class UrlTileProvider2(private val tileUrl: String?) : TileProvider {

    private val tileWidth: Int = 256
    private val tileHeight: Int = 256
    private val planitUserAgent: String = PlanItApp.appContext.getString(StringResourceIds.planit_user_agent)
    private val chromeUserAgent: String = PlanItApp.appContext.getString(StringResourceIds.chrome_user_agent)

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        // A null template throws here.
        val url = TileMath.buildTileUrl(tileUrl!!, x, y, zoom) ?: return TileProvider.NO_TILE
        try {
            // Templates containing "tianditu" get chromeUserAgent; all others get planitUserAgent.
            val userAgent = if (tileUrl.contains("tianditu")) chromeUserAgent else planitUserAgent
            val image: ByteArray = HttpBytes.fetchBytes(url, userAgent) ?: return TileProvider.NO_TILE
            if (image.isEmpty()) return TileProvider.NO_TILE

            return Tile(tileWidth, tileHeight, image)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        return TileProvider.NO_TILE
    }
}
