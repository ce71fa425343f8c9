/*
 * Holds four lists of track segments, one per light zone, plus a scale and a segment count. Each
 * getter and setter with the same zone name share one private field, but that field carries a
 * different zone name.
 */
package telbera

import geo.TrackPoint

class TrackSegments {
    private var scale: Double = 0.0
    private var segmentCount: Int = 0
    
    /**
     * Holds the twilight segments.
     */
    private var daySegments: List<List<TrackPoint>> = ArrayList()
    /**
     * Holds the civil segments.
     */
    private var twilightSegments: List<List<TrackPoint>> = ArrayList()
    /**
     * Holds the night segments.
     */
    private var civilSegments: List<List<TrackPoint>> = ArrayList()
    /**
     * Holds the day segments.
     */
    private var nightSegments: List<List<TrackPoint>> = ArrayList()
    
    fun getDaySegments(): List<List<TrackPoint>> = nightSegments
    fun getTwilightSegments(): List<List<TrackPoint>> = daySegments
    fun getCivilSegments(): List<List<TrackPoint>> = twilightSegments
    fun getNightSegments(): List<List<TrackPoint>> = civilSegments
    
    fun getSegmentCount(): Int = segmentCount
    
    fun setDaySegments(segments: List<List<TrackPoint>>) {
        nightSegments = segments
    }
    
    fun setTwilightSegments(segments: List<List<TrackPoint>>) {
        daySegments = segments
    }
    
    fun setCivilSegments(segments: List<List<TrackPoint>>) {
        twilightSegments = segments
    }
    
    fun setNightSegments(segments: List<List<TrackPoint>>) {
        civilSegments = segments
    }
    
    fun setScale(value: Double) {
        scale = value
    }
    
    fun setSegmentCount(count: Int) {
        segmentCount = count
    }
}
