/*
 * Keeps an immutable latitude/longitude pair and shifts it between WGS-84 and GCJ-02. The many
 * getters, factories and copy methods are aliases over the same two fields and the one
 * constructor. Every datum conversion ends in toGcj02 or fromGcj02, which ask CoordinateConverter
 * for a shifted array and keep the point unchanged when it answers null. CoordinateConverter tests
 * BoundaryChecker first and only then evaluates the shared offset function, adding it for WGS-84
 * to GCJ-02 and subtracting it for the reverse. Equality, hashing, toKey and parse work on the raw
 * degree values.
 */
package geo;

import java.util.Locale;

import app.dof.BoundaryChecker;

/**
 * The app's own latitude/longitude pair, in degrees. Besides WGS-84 it converts to and from the
 * GCJ-02 datum used by maps in mainland China; outside the area BoundaryChecker.isInMainArea
 * accepts, the two datums are the same and no conversion applies.
 */
public class LatLng2 {

    /**
     * Both fields are final, so a point never changes; the copy methods return a new object with
     * the same values.
     */
    private final double latitude;

    private final double longitude;

    public LatLng2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLat() {
        return latitude;
    }

    public double getLng() {
        return longitude;
    }

    public double latitude() {
        return latitude;
    }

    public double longitude() {
        return longitude;
    }

    public double lat() {
        return latitude;
    }

    public double lng() {
        return longitude;
    }

    public double getLatitudeDegrees() {
        return latitude;
    }

    public double getLongitudeDegrees() {
        return longitude;
    }

    public double getLatitudeRadians() {
        return Math.toRadians(latitude);
    }

    public double getLongitudeRadians() {
        return Math.toRadians(longitude);
    }

    public double latitudeRad() {
        return getLatitudeRadians();
    }

    public double getSinLatitude() {
        return Math.sin(getLatitudeRadians());
    }

    public double getCosLatitude() {
        return Math.cos(getLatitudeRadians());
    }

    public double getSinLongitude() {
        return Math.sin(getLongitudeRadians());
    }

    public double getCosLongitude() {
        return Math.cos(getLongitudeRadians());
    }

    /** A copy to keep as the observer of a stored result. */
    public LatLng2 getObserverPoint() {
        return copy();
    }

    public LatLng2 copy() {
        return new LatLng2(latitude, longitude);
    }

    public LatLng2 duplicate() {
        return copy();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLng2)) return false;
        LatLng2 other = (LatLng2) o;
        // Double.compare makes -0.0 differ from 0.0 and NaN equal to itself, matching
        // Double.hashCode below; only these two fields are compared, so a TrackPoint or LatLngTime
        // equals any LatLng2 at the same position.
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    /** "lat,lng", the form map URIs and URL templates take. */
    @Override
    public String toString() {
        // Double.toString ignores the locale, so the decimal mark is always '.' and cannot clash
        // with the comma.
        return latitude + "," + longitude;
    }

    public static LatLng2 of(double latitude, double longitude) {
        return new LatLng2(latitude, longitude);
    }

    public static LatLng2 create(double latitude, double longitude) {
        return new LatLng2(latitude, longitude);
    }

    public static LatLng2 fromCoordinates(double latitude, double longitude) {
        return new LatLng2(latitude, longitude);
    }

    /** Key that is equal for positions equal to 5 decimals (about 1 m). */
    public static String toKey(LatLng2 latLng) {
        // Locale.US keeps '.' as the decimal mark, so the comma stays the only separator; rounding
        // gives 1.234567 and 1.234574 (with longitude 2.0) the same key "1.23457,2.00000".
        return String.format(Locale.US, "%.5f,%.5f", latLng.latitude, latLng.longitude);
    }

    /**
     * Decimal "lat,lng" (a space may follow the comma). Null when the text is not two decimal
     * numbers or they are out of range.
     */
    public static LatLng2 parse(String s) {
        // The regex splits on the comma and absorbs spaces around it: " 12.5 , 99 " gives "12.5"
        // and "99", while "1,2,3" gives three parts and yields null. The text must not be null.
        String[] parts = s.trim().split("\\s*,\\s*");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0]);
            double lng = Double.parseDouble(parts[1]);
            // The bounds are inclusive: 90 and -180 pass, 90.0001 does not.
            if (Math.abs(lat) > 90.0 || Math.abs(lng) > 180.0) return null;
            return new LatLng2(lat, lng);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static LatLng2 toGcj(LatLng2 wgs) {
        return toGcj02(wgs.latitude, wgs.longitude);
    }

    public static LatLng2 convert(double latitude, double longitude) {
        return toGcj02(latitude, longitude);
    }

    public static LatLng2 wgs84ToGcj02(double latitude, double longitude) {
        return toGcj02(latitude, longitude);
    }

    /**
     * Unlike of, create and fromCoordinates, this factory converts WGS-84 to GCJ-02, as toGcj,
     * convert and wgs84ToGcj02 also do.
     */
    public static LatLng2 fromLatLng(double latitude, double longitude) {
        return toGcj02(latitude, longitude);
    }

    /** WGS-84 to GCJ-02; the same point outside the GCJ area. */
    public static LatLng2 toGcj02(double latitude, double longitude) {
        double[] gcj = CoordinateConverter.toLatLngArray(latitude, longitude);
        // A null array means BoundaryChecker rejected the point; a new object is returned either
        // way.
        return gcj == null ? new LatLng2(latitude, longitude) : new LatLng2(gcj[0], gcj[1]);
    }

    /** GCJ-02 to WGS-84; the same point outside the GCJ area. */
    public static LatLng2 fromGcj02(double latitude, double longitude) {
        double[] wgs = CoordinateConverter.toWgsArray(latitude, longitude);
        return wgs == null ? new LatLng2(latitude, longitude) : new LatLng2(wgs[0], wgs[1]);
    }

    /**
     * The GCJ-02 offset. The arrays hold {latitude, longitude}; they are null where no
     * conversion applies.
     */
    public static class CoordinateConverter {

        /** Krasovsky 1940 semi-major axis and eccentricity squared, as GCJ-02 uses them. */
        private static final double A = 6378245.0;

        private static final double EE = 0.00669342162296594323;

        /**
         * toLatLng and toPoint only wrap the values; the array methods and convert apply the datum
         * shift.
         */
        public static LatLng2 toLatLng(double latitude, double longitude) {
            return new LatLng2(latitude, longitude);
        }

        public static LatLng2 toPoint(double latitude, double longitude) {
            return new LatLng2(latitude, longitude);
        }

        public static LatLng2 convert(double latitude, double longitude) {
            return toGcj02(latitude, longitude);
        }

        /** WGS-84 to GCJ-02. */
        public static double[] toLatLngArray(double latW, double lngW) {
            if (!BoundaryChecker.INSTANCE.isInMainArea(latW, lngW)) return null;
            double[] offset = offset(latW, lngW);
            return new double[]{latW + offset[0], lngW + offset[1]};
        }

        /** GCJ-02 to WGS-84, by subtracting the offset taken at the GCJ point (within about 1 m). */
        public static double[] toWgsArray(double lat, double lng) {
            if (!BoundaryChecker.INSTANCE.isInMainArea(lat, lng)) return null;
            double[] offset = offset(lat, lng);
            return new double[]{lat - offset[0], lng - offset[1]};
        }

        private static double[] offset(double lat, double lng) {
            // The offset depends only on the shifted coordinates x and y, which dLat and dLng
            // below combine with polynomial and sine terms of several periods.
            double x = lng - 105.0;
            double y = lat - 35.0;
            double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                    + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                    + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
            double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                    + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                    + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
            double radLat = Math.toRadians(lat);
            // magic is 1 − e²·sin²φ; N = A/√magic is the prime vertical radius and M =
            // A(1−e²)/magic^1.5 the meridian radius.
            double magic = 1.0 - EE * Math.sin(radLat) * Math.sin(radLat);
            double sqrtMagic = Math.sqrt(magic);
            // Dividing by M·π and multiplying by 180 turns the north offset into degrees; at
            // latitude 0 magic is 1, so a dLat of 100 becomes 100·180/(6335553·π) ≈ 0.000904°.
            dLat = dLat * 180.0 / ((A * (1.0 - EE)) / (magic * sqrtMagic) * Math.PI);
            // East offsets shrink as parallels do, so they are divided by N·cos φ; toward the
            // poles the same dLng gives more degrees.
            dLng = dLng * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
            return new double[]{dLat, dLng};
        }
    }
}
