/*
 * Turns latitudes and longitudes into display text for one app-wide format held in a mutable
 * static, so setFormat changes the output of every later call that names no format. The degree
 * formats go through formatAxis once per axis, and DD_ONLY prints signed numbers. The grid formats
 * build a whole-position reference: formatUtm projects onto transverse Mercator and adds the 100
 * km square letters for MGRS, while formatOlc encodes base-20 digits. Enum order matters, since
 * every format after DD_ONLY counts as a grid one.
 */
package app.minezo;

import java.util.Locale;

import com.dorvodor.photographertools.common.StringResourceIds;

import geo.LatLng2;

/**
 * Writes coordinates in the format the user chose: degrees-minutes-seconds, degrees-minutes,
 * decimal degrees, or a grid reference (UTM, MGRS, Open Location Code) on the WGS-84 ellipsoid.
 * Display text uses the prime signs; toPlainText turns them into ASCII quotes.
 */
public class CoordinateFormatter {

    public enum Format {
        DMS(0, -1, null, "DD°MM′SS.S″"),
        DDM(1, -1, null, "DD°MM.MMM′"),
        DD(2, -1, null, "DD.DDDDD°"),
        DD_ONLY(3, -1, null, "±DD.DDDDDD, ±DDD.DDDDDD"),
        UTM(4, StringResourceIds.label_utm_description, new int[]{StringResourceIds.label_utm, StringResourceIds.label_utm_description}, "UTM"),
        MGRS(5, StringResourceIds.label_mgrs_description, new int[]{StringResourceIds.label_mgrs, StringResourceIds.label_mgrs_description}, "MGRS"),
        OLC(6, StringResourceIds.label_olc_description, new int[]{StringResourceIds.label_olc, StringResourceIds.label_olc_description}, "OLC");

        private final int index;

        private final int labelRes;

        private final int[] labelResIds;

        private final String description;

        Format(int index, int labelRes, int[] labelResIds, String description) {
            this.index = index;
            this.labelRes = labelRes;
            this.labelResIds = labelResIds;
            this.description = description;
        }

        /** The number the setting stores. */
        public int getIndex() {
            return index;
        }

        public int getId() {
            return index;
        }

        /** String resource describing a grid format, -1 for the degree formats. */
        public int getLabelRes() {
            return labelRes;
        }

        /**
         * Null for the degree formats, which have no labels.
         */
        public int[] getLabelResIds() {
            return labelResIds;
        }

        public static Format[] all() {
            return values();
        }

        /** The format with this stored number; the first one for a number no format has. */
        public static Format fromIndex(int index) {
            for (Format f : values()) {
                if (f.index == index) return f;
            }
            // Falls back to DMS, the first entry, for example for a stored 9.
            return values()[0];
        }
    }

    /** The chosen format. */
    public static Format format = Format.DMS;

    /**
     * The 20 symbols of Open Location Code; a symbol's position is its digit value.
     */
    private static final String OLC_DIGITS = "23456789CFGHJMPQRVWX";

    private static final String UTM_BANDS = "CDEFGHJKLMNPQRSTUVWX";

    public static Format getFormat() {
        return format;
    }

    public static void setFormat(Format f) {
        format = f;
    }

    /** The pattern of a degree format. */
    public static String getDescription(Format f) {
        return f.description;
    }

    /** Plain signed decimal degrees with six decimals and a dot, as URLs and KML take them. */
    public static String formatCoordinate(double value) {
        return String.format(Locale.US, "%.6f", value);
    }

    public static String format(double value) {
        return formatCoordinate(value);
    }

    /**
     * One coordinate in the chosen format, with its hemisphere letter. The grid formats can't
     * show one axis alone, so they show it in decimal degrees.
     */
    public static CharSequence formatCoordinate(double value, boolean isLatitude) {
        // DMS, DDM, DD and DD_ONLY pass through; with UTM chosen, 51.5 shows as 51.50000°N.
        return formatAxis(value, isLatitude, format.ordinal() <= Format.DD_ONLY.ordinal() ? format : Format.DD);
    }

    /** The position in the chosen format; empty for no position. */
    public static CharSequence format(LatLng2 latLng) {
        return latLng == null ? "" : formatCoordinate(latLng.getLatitude(), latLng.getLongitude(), format);
    }

    public static CharSequence formatLatLng(LatLng2 latLng, Format f) {
        return formatCoordinate(latLng.getLatitude(), latLng.getLongitude(), f);
    }

    /** The position in the format; empty where the format has no reference for it. */
    public static CharSequence formatCoordinate(double latitude, double longitude, Format f) {
        switch (f) {
            case DD_ONLY:
                // Signed values joined by a comma, with no hemisphere letters: south and west come
                // out negative.
                return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
            case UTM:
                return formatUtm(latitude, longitude, false);
            case MGRS:
                return formatUtm(latitude, longitude, true);
            case OLC:
                return formatOlc(latitude, longitude);
            default:
                // DMS, DDM and DD: latitude then longitude, each with its letter, joined by a
                // space.
                return formatAxis(latitude, true, f) + " " + formatAxis(longitude, false, f);
        }
    }

    /** The text with ASCII quotes in place of the prime signs, for pasting elsewhere. */
    public static String toPlainText(CharSequence text) {
        return text.toString().replace('′', '\'').replace('″', '"');
    }

    private static String formatAxis(double value, boolean isLatitude, Format f) {
        // Zero counts as north or east, and so does -0.0, because it is not below 0.
        String hemisphere = isLatitude ? (value < 0 ? "S" : "N") : (value < 0 ? "W" : "E");
        double abs = Math.abs(value);
        switch (f) {
            case DMS: {
                // Counted in tenths of a second, so rounding carries into minutes and degrees.
                long tenths = Math.round(abs * 36000.0);
                return String.format(Locale.US, "%d°%02d′%02d.%d″%s", tenths / 36000, tenths % 36000 / 600,
                        tenths % 600 / 10, tenths % 10, hemisphere);
            }
            case DDM: {
                // Thousandths of a minute: 1.5° gives 90000, shown as 1°30.000′.
                long thousandths = Math.round(abs * 60000.0);
                return String.format(Locale.US, "%d°%02d.%03d′%s", thousandths / 60000, thousandths % 60000 / 1000,
                        thousandths % 1000, hemisphere);
            }
            case DD_ONLY:
                // Here the sign carries the hemisphere, so the letter worked out above is not
                // printed.
                return formatCoordinate(value);
            default:
                return String.format(Locale.US, "%.5f°%s", abs, hemisphere);
        }
    }

    /**
     * UTM "zone band easting northing", or with mgrs the MGRS reference to the metre. UTM covers
     * 80°S to 84°N.
     */
    private static String formatUtm(double latitude, double longitude, boolean mgrs) {
        // Outside UTM's range no reference is made and the text is empty.
        if (latitude < -80.0 || latitude > 84.0) return "";
        // Longitudes of 180 and above move to the western side, so 190 becomes −170.
        double lng = longitude >= 180.0 ? longitude - 360.0 : longitude;
        // Six-degree zones counted from 180°W: longitude 13.4 gives floor(193.4 / 6) + 1 = 33.
        int zone = (int) Math.floor((lng + 180.0) / 6.0) + 1;
        // Zone exceptions of south-west Norway and Svalbard.
        if (latitude >= 56.0 && latitude < 64.0 && lng >= 3.0 && lng < 12.0) zone = 32;
        // For example, at 78°N, 15°E falls in zone 33 and 25°E in zone 35.
        if (latitude >= 72.0 && lng >= 0.0 && lng < 42.0) zone = lng < 9.0 ? 31 : lng < 21.0 ? 33 : lng < 33.0 ? 35 : 37;
        // Band index is floor((latitude + 80) / 8), capped at 19, so 72° to 84° all give X; 84
        // itself gives 20, capped to 19.
        char band = UTM_BANDS.charAt(Math.min(19, (int) Math.floor((latitude + 80.0) / 8.0)));

        // WGS-84 semi-major axis in metres; below, f is its flattening, e2 and ep2 its first and
        // second eccentricities squared, and k0 the UTM scale on the central meridian.
        double a = 6378137.0;
        double f = 1 / 298.257223563;
        double e2 = f * (2 - f);
        double ep2 = e2 / (1 - e2);
        double k0 = 0.9996;
        double phi = Math.toRadians(latitude);
        // Central meridian of the zone: zone 33 gives 32 × 6 − 180 + 3 = 15°.
        double lambda0 = Math.toRadians((zone - 1) * 6 - 180 + 3);
        double n = a / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
        double t = Math.tan(phi) * Math.tan(phi);
        double c = ep2 * Math.cos(phi) * Math.cos(phi);
        double aa = Math.cos(phi) * (Math.toRadians(lng) - lambda0);
        // Meridian arc length from the equator to the latitude, in metres.
        double m = a * ((1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256) * phi
                - (3 * e2 / 8 + 3 * e2 * e2 / 32 + 45 * e2 * e2 * e2 / 1024) * Math.sin(2 * phi)
                + (15 * e2 * e2 / 256 + 45 * e2 * e2 * e2 / 1024) * Math.sin(4 * phi)
                - (35 * e2 * e2 * e2 / 3072) * Math.sin(6 * phi));
        // 500000 m is added so that eastings west of the central meridian stay positive.
        double easting = k0 * n * (aa + (1 - t + c) * Math.pow(aa, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(aa, 5) / 120) + 500000.0;
        double northing = k0 * (m + n * Math.tan(phi) * (aa * aa / 2
                + (5 - t + 9 * c + 4 * c * c) * Math.pow(aa, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(aa, 6) / 720));
        // South of the equator 10,000,000 m are added, so northings stay positive.
        if (latitude < 0) northing += 10000000.0;

        long e = (long) Math.floor(easting);
        long no = (long) Math.floor(northing);
        if (!mgrs) {
            return String.format(Locale.US, "%d%c %d %d", zone, band, e, no);
        }
        // 100 km square: the column letters repeat every three zones, the row letters every
        // 2,000 km, shifted by five letters in even zones.
        String[] columns = {"STUVWXYZ", "ABCDEFGH", "JKLMNPQR"};
        // zone % 3 picks the letter set: easting 389234 in zone 33 gives set 0 and its third
        // letter, U.
        char column = columns[zone % 3].charAt((int) (e / 100000) - 1);
        String rows = "ABCDEFGHJKLMNPQRSTUV";
        // Odd zones start rows at A, even zones five letters on; northing 5819855 in zone 33 gives
        // 58 % 20 = 18, the letter U.
        char row = rows.charAt((int) ((no / 100000 + (zone % 2 == 0 ? 5 : 0)) % 20));
        // The last five digits of each, zero-padded: 89234 and 19855, giving 33U UU 89234 19855.
        return String.format(Locale.US, "%d%c %c%c %05d %05d", zone, band, column, row, e % 100000, no % 100000);
    }

    /** Open Location Code of ten digits (an area of about 14 m). */
    private static String formatOlc(double latitude, double longitude) {
        // Latitude in steps of 1/8000 degree from the south pole, clamped to ±90; 0° gives 720000.
        long lat = (long) Math.floor((Math.max(-90.0, Math.min(90.0, latitude)) + 90.0) * 8000.0);
        // Longitude wrapped into 0 to 360 from 180°W, in the same steps; the second modulo handles
        // negatives, so −190° lands on 350 there, as 170°E does.
        long lng = (long) Math.floor((((longitude + 180.0) % 360.0 + 360.0) % 360.0) * 8000.0);
        // The north pole belongs to the last row of codes.
        lat = Math.min(lat, 180 * 8000 - 1);
        char[] code = new char[10];
        // Peels off base-20 digits from the last pair forward: latitude digits go to even
        // positions, longitude digits to odd ones.
        for (int i = 4; i >= 0; i--) {
            code[2 * i] = OLC_DIGITS.charAt((int) (lat % 20));
            code[2 * i + 1] = OLC_DIGITS.charAt((int) (lng % 20));
            lat /= 20;
            lng /= 20;
        }
        // Eight digits, a plus sign, then two more; latitude 0, longitude 0 gives 6FG22222+22.
        return new String(code, 0, 8) + "+" + new String(code, 8, 2);
    }
}
