/*
 * Models a move as a mesh with one vertex: the origin shifted by x, y and z, where NaN marks an
 * axis that was not given and counts as a zero shift. describe turns the stored offsets back into
 * command text. The companion holds the English and Chinese command names, adds them to a shared
 * command set, and sorts a name into an x, y, z or free move by its final character.
 */
package app.shape

import com.solriza.photo.StringUtils

class MoveCommand(
    origin: GeoPoint,
    private var x: Double = java.lang.Double.NaN,
    private var y: Double = java.lang.Double.NaN,
    private var z: Double = java.lang.Double.NaN
) : Mesh(origin) {

    init {
        init()
    }

    /**
     * Replaces vertices and faces with new empty lists, then adds the single shifted origin
     * through addVertex; for x = 1 with y and z unset, the offset passed is (1, 0, 0).
     */
    fun init() {
        vertices = ArrayList<GeoPoint>()
        faces = ArrayList<Face>()

        addVertex(origin.offset(nanToZero(x), nanToZero(y), nanToZero(z)))

    }

    private fun nanToZero(d: Double): Double {
        return if (d.isNaN()) 0.0 else d
    }
    override fun describe(name: String, scale: Double): String {
        val x = if (this.x.isNaN()) "" else StringUtils.formatNumber(this.x / scale)
        val y = if (this.y.isNaN()) "" else StringUtils.formatNumber(this.y / scale)
        val z = if (this.z.isNaN()) "" else StringUtils.formatNumber(this.z / scale)

        // Prints one value only when the other two axes are NaN. With all three NaN the first
        // branch returns the name and an empty value, and with just one NaN the last branch leaves
        // an empty slot.
        if (this.x.isNaN() && this.y.isNaN()) {
            return "$name $z"
        } else if (this.x.isNaN() && this.z.isNaN()) {
            return "$name $y"
        } else if (this.y.isNaN() && this.z.isNaN()) {
            return "$name $x"
        } else {
            return "$name $x $y $z"
        }
    }

    companion object {

        private val namesList: List<String> = listOf("mx", "my", "mz", "m", "mv", "move")

        private val namesZh: List<String> = listOf(
                "移动x", 
                "移动y",
                "移动z",
                "移动", 
                "移动原点",
                "移動x",
                "移動y",
                "移動z",
                "移動",
                "移動原點"
                )

        fun addAllTo(cmds: MutableSet<String>) {
            cmds.addAll(namesList)
            ObjTokens.addAllCommands(cmds, namesZh)
        }

        fun isMoveCommand(cmd: String): Boolean {
            return namesList.contains(cmd) || namesZh.contains(cmd)
        }

        fun isFreeMove(command: String): Boolean {
            return isMoveCommand(command) && !isMoveX(command) && !isMoveY(command) && !isMoveZ(command)
        }

        /**
         * Matches by the last character, so "mx", "移动x" and "移動x" count as x moves, while "m",
         * "mv", "move" and the names with no trailing axis letter count as free moves.
         */
        fun isMoveX(command: String): Boolean {
            return isMoveCommand(command) && command.endsWith("x")
        }

        fun isMoveY(command: String): Boolean {
            return isMoveCommand(command) && command.endsWith("y")
        }

        fun isMoveZ(command: String): Boolean {
            return isMoveCommand(command) && command.endsWith("z")
        }

        val paramCount: Int
            get() = 2
    }

}
