/*
 * Builds a catalogued deep-sky object whose position goes into the inherited distance and azimuth
 * fields. Its outline becomes a list of CelestialObject vertices, one per coordinate pair in
 * bounds. typeCode and index are private fields, not the inherited typeId and subIndex, so
 * equality between two of these objects comes down to name.
 */
package app.astro

class DeepSkyObject(
    catalogIndex: Int, typeCode: Int, index: Int,
    name: String, rightAscension: Double, declination: Double, magnitude: Double, bounds: DoubleArray,
    messier: String, ngc: String, constellation: String, crossReference: String, ic: String, melotte: String
) : CelestialObject() {

    private var vertices: MutableList<CelestialObject>
    private var typeCode: Int = 0
    private var index: Int = 0
    private var ngc: String = ""
    private var messier: String = ""
    private var ic: String = ""
    private var melotte: String = ""
    private var constellation: String = ""
    private var crossReference: String = ""
    private var bounds: DoubleArray = DoubleArray(0)

    init {
        this.catalogIndex = catalogIndex
        this.typeCode = typeCode
        this.index = index
        this.name = name
        this.ngc = ngc
        this.messier = messier
        this.melotte = melotte
        this.ic = ic
        this.constellation = constellation
        this.crossReference = crossReference
        // Right ascension is divided by 15 before it is stored; e.g. 150 becomes 10.
        distance = rightAscension / 15
        azimuth = declination
        this.magnitude = magnitude
        this.bounds = bounds
        vertices = mutableListOf()
        // Walks bounds in pairs, so its length must be even or bounds[i + 1] throws. Only even
        // entries are divided by 15, and the division happens in the passed array itself. E.g.
        // name "M31" with [15.0, 40.0, 30.0, 41.0] yields vertices "M310" at (1.0, 40.0) and
        // "M312" at (2.0, 41.0).
        var i = 0
        while (i < bounds.size) {
            bounds[i] = bounds[i] / 15
            vertices.add(CelestialObject(name + i, bounds[i], bounds[i + 1]))
            i += 2
        }
    }

    fun getVertices(): List<CelestialObject> = vertices
    fun getConstellation(): String = constellation
    fun getCrossReference(): String = crossReference
    fun getTypeCode(): Int = typeCode
    fun getIndex(): Int = index
    fun getIc(): String = ic
    fun getMessier(): String = messier
    fun getMelotte(): String = melotte
    fun getNgc(): String = ngc
}
