/*
 * Holds one catalogued eclipse: its date and time, its type, its coordinates and a resource name.
 * Equality, hashing and ordering look only at year, month and day.
 */
package com.solriza.ephemeris.shared.eclipse

class EclipseCatalog {

    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0
    var mHour: Int = 0
    var mMinute: Int = 0
    var mSecond: Int = 0
    var mType: EclipseType? = null

    var mLat: Double = 0.0
    var mLng: Double = 0.0

    var mResName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Two entries on the same day are equal whatever their time, type, position or name, and
        // this cast throws for a null or non-EclipseCatalog argument.
        other as EclipseCatalog

        if (mYear != other.mYear) return false
        if (mMonth != other.mMonth) return false
        if (mDay != other.mDay) return false

        return true
    }

    /**
     * Uses the same three fields as equals, so equal entries share a hash; for example, 2024-4-8
     * gives (2024*31+4)*31+8 = 1945196.
     */
    override fun hashCode(): Int {
        var result = mYear
        result = 31 * result + mMonth
        result = 31 * result + mDay
        return result
    }

    override fun toString(): String {
        return ("EclipseDef{" +
                "mYear=" + mYear +
                ", mMonth=" + mMonth +
                ", mDay=" + mDay +
                ", mHour=" + mHour +
                ", mMinute=" + mMinute +
                ", mSecond=" + mSecond +
                ", mType=" + mType + '}')
    }

    /**
     * Returns -1, 0 or 1 against timestamps laid out as year, month, day, where earlier fields
     * decide first; for example, 2024-4-8 against [2024,5,1] returns -1 at the month check.
     */
    fun compare(timestamps: IntArray): Int {

        if (this.mYear < timestamps[0]) return -1
        if (this.mYear > timestamps[0]) return 1

        if (this.mMonth < timestamps[1]) return -1
        if (this.mMonth > timestamps[1]) return 1

        if (this.mDay < timestamps[2]) return -1
        if (this.mDay > timestamps[2]) return 1

        return 0
    }
}
