/*
 * Converts between positions and XYZ tile numbers, and between tile numbers and codes, file names
 * and URLs. latLngToTile and tileBounds run the same Web-Mercator mapping in opposite directions,
 * with tileLatitude undoing the y formula. tileCounts sizes the tiles at every zoom up to
 * MAX_ZOOM, and parseCode limits its zoom by the same constant.
 */
package geo;

/**
 * Web-Mercator (XYZ) tile numbers: the tile under a position, a tile's bounds, how many tiles a
 * tile holds at each deeper zoom, tile codes and tile URLs.
 */
public class TileMath {

    /** The deepest zoom the offline map pickers offer. */
    public static final int MAX_ZOOM = 22;

    /** {x, y} of the tile that holds the position at the zoom. */
    public static int[] latLngToTile(double latitude, double longitude, int zoom) {
        int n = 1 << zoom;
        double latRad = Math.toRadians(latitude);
        // Example: latitude 0, longitude 0, zoom 1 gives n = 2, x = floor(0.5·2) = 1 and y =
        // floor((1 − ln 1/π)/2·2) = 1, so tile {1, 1}.
        int x = (int) Math.floor((longitude + 180.0) / 360.0 * n);
        int y = (int) Math.floor((1.0 - Math.log(Math.tan(latRad) + 1.0 / Math.cos(latRad)) / Math.PI) / 2.0 * n);
        // Longitude 180 gives x = n, and latitudes beyond about ±85.05° fall outside 0..n−1, so
        // both are clamped to the edge tiles.
        return new int[]{clamp(x, n), clamp(y, n)};
    }

    private static int clamp(int value, int n) {
        return Math.max(0, Math.min(n - 1, value));
    }

    public static TileBounds tileBounds(int x, int y, int zoom) {
        int n = 1 << zoom;
        // y grows southward, so row y's top edge is the north edge and row y + 1's top edge is the
        // south edge; tile (0, 0, 1) spans latitudes about 85.05 down to 0 and longitudes −180 to
        // 0.
        return new TileBounds(tileLatitude(y, n), tileLatitude(y + 1, n), x * 360.0 / n - 180.0, (x + 1) * 360.0 / n - 180.0);
    }

    public static TileBounds toBounds(int x, int y, int zoom) {
        return tileBounds(x, y, zoom);
    }

    private static double tileLatitude(int y, int n) {
        // Inverse of the y formula above: latitude = atan(sinh(π·(1 − 2y/n))), so y = n/2 gives
        // 0°.
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / n))));
    }

    /**
     * Tiles at each zoom 1..MAX_ZOOM (index zoom - 1) that cover tile (x, y, zoom): one tile at
     * its own and every lower zoom, and four times as many at each deeper one.
     */
    public static long[] tileCounts(int x, int y, int zoom) {
        long[] counts = new long[MAX_ZOOM];
        for (int z = 1; z <= MAX_ZOOM; z++) {
            // For zoom 3, zooms 1 to 3 hold 1, zoom 4 holds 4, zoom 5 holds 16 and zoom 22 holds
            // 2^38, which is why the counts are long.
            counts[z - 1] = z <= zoom ? 1L : 1L << (2 * (z - zoom));
        }
        return counts;
    }

    public static long[] countTilesPerLevel(int x, int y, int zoom) {
        return tileCounts(x, y, zoom);
    }

    /**
     * {x, y, zoom} of a tile code as TileKey.toKey writes it: two decimal digits of zoom, then x
     * and y as four hex digits each, and maybe two digits of end zoom. Null for any other text
     * or a tile outside its zoom.
     */
    public static int[] parseCode(String code) {
        String s = code.trim();
        if (s.length() != 10 && s.length() != 12) return null;
        try {
            int zoom = Integer.parseInt(s.substring(0, 2));
            int x = Integer.parseInt(s.substring(2, 6), 16);
            int y = Integer.parseInt(s.substring(6, 10), 16);
            // The end zoom, when present, must be a number as well.
            if (s.length() == 12) Integer.parseInt(s.substring(10, 12));
            // The zoom test comes first, so the shift never exceeds 1 << 22; "050003000A" gives
            // zoom 5, x 3 and y 10, both under 32, so {3, 10, 5}.
            if (zoom > MAX_ZOOM || x >= 1 << zoom || y >= 1 << zoom) return null;
            return new int[]{x, y, zoom};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The tile code of an MBTiles file name ("050003000A.mbtiles"). */
    public static int[] parseTileName(String name) {
        int dot = name.lastIndexOf('.');
        return parseCode(dot < 0 ? name : name.substring(0, dot));
    }

    /** The URL with {x}, {y} and {z} filled in; null for a tile outside its zoom. */
    public static String buildTileUrl(String url, int x, int y, int zoom) {
        int n = 1 << zoom;
        if (x < 0 || y < 0 || x >= n || y >= n) return null;
        // replace swaps every literal occurrence, with no regex: "{z}/{x}/{y}.png" with x 3, y 10
        // and zoom 5 gives "5/3/10.png".
        return url.replace("{x}", Integer.toString(x)).replace("{y}", Integer.toString(y)).replace("{z}", Integer.toString(zoom));
    }

    public static String tileUrl(String url, int x, int y, int zoom) {
        return buildTileUrl(url, x, y, zoom);
    }

    /** A tile's edges in degrees. X runs along latitude and Y along longitude. */
    public static class TileBounds {

        public final double minX;

        public final double maxX;

        public final double minY;

        public final double maxY;

        /**
         * The arguments come in north, south, west, east order, as tileBounds passes them, and are
         * stored as minX = south and maxX = north.
         */
        TileBounds(double north, double south, double west, double east) {
            this.minX = south;
            this.maxX = north;
            this.minY = west;
            this.maxY = east;
        }

        public double getNorth() {
            return maxX;
        }

        public double getSouth() {
            return minX;
        }

        public double getWest() {
            return minY;
        }

        public double getEast() {
            return maxY;
        }

        public double minX() {
            return minX;
        }

        public double maxX() {
            return maxX;
        }

        public double minY() {
            return minY;
        }

        public double maxY() {
            return maxY;
        }
    }
}
