/*
 * Keeps the sets of command names used to read OBJ-style model text: vertex and face commands,
 * material commands, shape library commands and fixed shape names. The sets are filled once in the
 * init block, which first adds the OBJ and Chinese tokens and then lets each shape class register
 * its own names into libraryCommands. Each is* predicate tests a single command against one
 * English token and, for some, a Chinese token via StringUtils.isSameString. The object also holds
 * rotation helpers for three-element coordinate arrays and the OBJ index lookup that resolves
 * vertex references.
 */
package app.shape

import geo.AngleUtils
import geo.GeoPoint as ShapeModel
import com.solriza.photo.StringUtils
import kotlin.math.cos
import kotlin.math.sin

object ObjTokens {
    /**
     * Filled only by the init block, through the shape classes' registration methods; the getter
     * below hands out this same set.
     */
    private var libraryCommands: HashSet<String> = HashSet()

    private var vertexCommands: HashSet<String> = HashSet()
    private var materialCommands: HashSet<String> = HashSet()
    private var shapeNames: HashSet<String> = HashSet()
    private fun initVertexTokens() {
        vertexCommands.add("v")
        vertexCommands.add("vt")
        vertexCommands.add("vn")
        vertexCommands.add("vp")
        vertexCommands.add("f")
        vertexCommands.add("l")
        addLocalized(vertexCommands, "点")
        addLocalized(vertexCommands, "面")
        addLocalized(vertexCommands, "线")
    }

    private fun initLibraryTokens() {
        vertexCommands.add("mtllib")
        vertexCommands.add("usemtl")
        addLocalized(vertexCommands, "材料库")
        addLocalized(vertexCommands, "使用材料")
    }

    private fun initMaterialTokens() {
        materialCommands.add("newmtl")
        materialCommands.add("Ka")
        materialCommands.add("ka")
        materialCommands.add("Kd")
        materialCommands.add("kd")
        materialCommands.add("Ke")
        materialCommands.add("ke")
        materialCommands.add("Ks")
        materialCommands.add("ks")
        materialCommands.add("d")
        materialCommands.add("Tr")
        materialCommands.add("tr")
        materialCommands.add("Ns")
        materialCommands.add("ns")
        materialCommands.add("Ni")
        materialCommands.add("ni")
        materialCommands.add("illum")
        materialCommands.add("color")
        addLocalized(materialCommands, "定义材料")
        addLocalized(materialCommands, "颜色")
        addLocalized(materialCommands, "透明度")
        addLocalized(materialCommands, "不透明度")
    }

    /**
     * Adds the name unchanged; every Chinese token goes through here.
     */
    private fun addLocalized(commands: MutableSet<String>, name: String) {
        commands.add(name)
    }

    fun isUseMaterial(cmd: String): Boolean {
        return "usemtl" == cmd || StringUtils.isSameString("使用材料", cmd)
    }

    fun isVertex(cmd: String): Boolean {
        return "v" == cmd || StringUtils.isSameString("点", cmd)
    }

    /**
     * Rotates the first three entries of point about the X axis and returns a new three-element
     * array, dropping any further entries; fewer than three entries throws. If
     * AngleUtils.toRadians(angle) is π/2, then (0, 1, 0) maps to about (0, 0, -1).
     */
    fun rotateX(point: DoubleArray, angle: Double): DoubleArray {
        //绕X轴旋转
        val x = point[0]
        val y = point[1]
        val z = point[2]
        val sin = sin(AngleUtils.toRadians(angle))
        val cos = cos(AngleUtils.toRadians(angle))
        val yy = y * cos + z * sin
        val zz = -y * sin + z * cos
        return doubleArrayOf(x, yy, zz)
    }

    /**
     * Rotates about the Y axis under the same array rules; for a radian value of π/2, (1, 0, 0)
     * maps to about (0, 0, 1).
     */
    fun rotateY(point: DoubleArray, angle: Double): DoubleArray {
        //绕Y轴旋转
        val x = point[0]
        val y = point[1]
        val z = point[2]
        val sin = sin(AngleUtils.toRadians(angle))
        val cos = cos(AngleUtils.toRadians(angle))
        val xx = x * cos - z * sin
        val zz = x * sin + z * cos
        return doubleArrayOf(xx, y, zz)
    }

    /**
     * Rotates about the Z axis; for a radian value of π/2, (1, 0, 0) maps to about (0, -1, 0).
     */
    fun rotateZ(v: DoubleArray, angle: Double): DoubleArray {
        //绕Z轴旋转
        val x = v[0]
        val y = v[1]
        val z = v[2]
        val sin = sin(AngleUtils.toRadians(angle))
        val cos = cos(AngleUtils.toRadians(angle))
        val xx = x * cos + y * sin
        val yy = -x * sin + y * cos
        return doubleArrayOf(xx, yy, z)
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so the four sets above
     * already exist here. Registration calls such as MoveCommand.addAllTo call back into
     * ObjTokens.addAllCommands while this block is still running. That works because
     * addAllCommands only adds to the set it is given.
     */
    init {
        initLibraryTokens()
        initMaterialTokens()
        initVertexTokens()
        Asteroid.addAllTo(libraryCommands)
        Cylinder.addCommands(libraryCommands)
        ConicalFrustum.addCommands(libraryCommands)
        CurvedConicalFrustum.addAliases(libraryCommands)
        CurvedCone.addAliases(libraryCommands)
        ObliqueConeCommand.addAllTo(libraryCommands)
        ObliqueCylinderCommand.addAllTo(libraryCommands)
        ObliqueFrustumCommand.addAllTo(libraryCommands)
        Cuboid.addAliases(libraryCommands)
        MbTilesDao.addAllTo(libraryCommands)
        Sphere.addAllTo(libraryCommands)
        CylinderSegment.addAllTo(libraryCommands)
        Hemisphere.addCommands(libraryCommands)
        Torus.addAliases(libraryCommands)

        ScaleMarkerRegistry.addAllTo(libraryCommands)
        Polyhedron.addAllTo(libraryCommands)
        FerrisWheel.addCommands(libraryCommands)
        MoveCommand.addAllTo(libraryCommands)
        SectorSegment.addAllTo(libraryCommands)
        // shapeNames gets only these fixed names.
        shapeNames.add("Google_Earth_Terrain")
        shapeNames.add("Google_Earth_Snapshot")
        shapeNames.add("Location_Snapshot")
        shapeNames.add("Location_Terrain")
        shapeNames.add("Figure_One")
        shapeNames.add("Figure_Two")
        shapeNames.add("Figure_Three")
        shapeNames.add("Figure_Four")
        shapeNames.add("Figure_Five")
    }

    fun addAllCommands(cmds: MutableSet<String>, namesList: List<String>) {
        cmds.addAll(namesList)
    }


    fun isDissolve(cmd: String): Boolean {
        return "d" == cmd || StringUtils.isSameString("不透明度", cmd)
    }

    fun isColor(cmd: String): Boolean {
        return "color" == cmd || StringUtils.isSameString("颜色", cmd)
    }

    fun isFace(cmd: String): Boolean {
        return "f" == cmd || StringUtils.isSameString("面", cmd)
    }

    fun isFaceOrLine(command: String): Boolean {
        return "l" == command || "f" == command || StringUtils.isSameString("面", command) || StringUtils.isSameString("线", command)
    }

    /**
     * The check ignores case and accepts null, so "ILLUM" matches and null returns false; the same
     * holds for isKa through isNs.
     */
    fun isIllum(cmd: String?): Boolean {
        return "illum".equals(cmd, ignoreCase = true)
    }

    fun isKa(cmd: String?): Boolean {
        return "Ka".equals(cmd, ignoreCase = true)
    }

    fun isKd(cmd: String?): Boolean {
        return "Kd".equals(cmd, ignoreCase = true)
    }

    fun isKe(cmd: String?): Boolean {
        return "Ke".equals(cmd, ignoreCase = true)
    }

    fun isKs(cmd: String?): Boolean {
        return "Ks".equals(cmd, ignoreCase = true)
    }

    /**
     * Returns the live set, not a copy, so adding to it changes the shared registry.
     */
    val libraryCommandsList: HashSet<String>
        get() = libraryCommands

    fun isLine(command: String): Boolean {
        return "l" == command || StringUtils.isSameString("线", command)
    }

    fun isNewMaterial(cmd: String): Boolean {
        return "newmtl" == cmd || StringUtils.isSameString("定义材料", cmd)
    }

    fun isNi(cmd: String?): Boolean {
        return "Ni".equals(cmd, ignoreCase = true)
    }

    fun isVn(cmd: String): Boolean {
        return "vn" == cmd
    }

    fun isNs(cmd: String?): Boolean {
        return "Ns".equals(cmd, ignoreCase = true)
    }

    fun isTr(cmd: String): Boolean {
        return "Tr".equals(cmd, ignoreCase = true) || StringUtils.isSameString("透明度", cmd)
    }

    val shapeNamesList: HashSet<String>
        get() = shapeNames

    fun isVt(cmd: String): Boolean {
        return "vt" == cmd
    }

    // Resolves a 1-based (positive) or relative (negative) OBJ vertex index; falls back to the model origin
    fun getVertexByIndex(
        parent: ShapeModel,
        oldIndex: Int,
        currentIndex: Int,
        vertexList: List<GeoPoint>
    ): GeoPoint {
        var index = oldIndex
        // Index 0 is not a valid OBJ reference and falls back to the origin.
        if (index == 0) {
            return parent.origin
        }
        // Positive indexes are 1-based: with five vertices, 3 returns vertexList[2], and 6 falls
        // through to the origin.
        if (index > 0 && index <= vertexList.size) {
            return vertexList[index - 1]
        }
        // Negative indexes count back from currentIndex rather than from the list size. With
        // currentIndex 5, an index of -1 gives vertexList[4]; with currentIndex 0, -1 gives -1 and
        // falls back to the origin.
        if (index < 0) {
            index = currentIndex + index
            if (index >= 0 && index < vertexList.size) {
                return vertexList[index]
            }
        }
        return parent.origin
    }

    val materialCommandsList: HashSet<String>
        get() = materialCommands

    val vertexCommandsList: HashSet<String>
        get() = vertexCommands
}
