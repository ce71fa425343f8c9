/*
 * Picks a drawable resource id for an aircraft's label icon from the aircraft's type code,
 * category, class code or hex. `findLabel` runs a fixed chain of lookups and stops at the first
 * hit: exact type code, then category, then a class code taken from
 * `AircraftLookup.getTypeNames()`, then a hex-prefix check, and finally a default icon. All the
 * tables are built once as part of a single object and are only read afterwards.
 * `getLabelCategories` exposes a reverse table from icon id back to a category code, so callers
 * can go from a chosen icon to a category.
 */
package aircraft.labels

import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.aerospace.airplane.Aircraft

/**
 * As a Kotlin object this is a single shared instance, so every table below is built once, on
 * first access, and is shared by all callers.
 */
object AircraftLabelMapper {
    /**
     * Checked first by `findLabel`, so an entry here overrides whatever the aircraft's category
     * would pick. Keys are matched by exact, case-sensitive string equality: "B712" hits, while
     * "b712" or " B712" miss and fall through to the category lookup. Several codes share one
     * icon, so this table cannot be inverted to recover a type code.
     */
    private val typeCodeLabels: Map<String, Int> = mapOf(
        "A10" to DrawableRes.label_airplane_hi_perf,
        "A148" to DrawableRes.label_airplane_hi_perf,
        "A225" to DrawableRes.label_airplane_heavy_4e,
        "A3" to DrawableRes.label_airplane_hi_perf,
        "A37" to DrawableRes.label_airplane_jet_nonswept,
        "A5" to DrawableRes.label_airplane_cessna,
        "A6" to DrawableRes.label_airplane_hi_perf,
        "A700" to DrawableRes.label_airplane_jet_nonswept,
        "AC80" to DrawableRes.label_airplane_twin_small,
        "AC90" to DrawableRes.label_airplane_twin_small,
        "AC95" to DrawableRes.label_airplane_twin_small,
        "AJ27" to DrawableRes.label_airplane_jet_nonswept,
        "AJET" to DrawableRes.label_airplane_hi_perf,
        "AN28" to DrawableRes.label_airplane_twin_small,
        "ARCE" to DrawableRes.label_airplane_hi_perf,
        "AT3" to DrawableRes.label_airplane_hi_perf,
        "ATG1" to DrawableRes.label_airplane_jet_nonswept,
        "B18T" to DrawableRes.label_airplane_twin_small,
        "B190" to DrawableRes.label_airplane_twin_small,
        "B25" to DrawableRes.label_airplane_twin_large,
        "B350" to DrawableRes.label_airplane_twin_small,
        "B52" to DrawableRes.label_airplane_heavy_4e,
        "B712" to DrawableRes.label_airplane_jet_swept,
        "B721" to DrawableRes.label_airplane_airliner,
        "B722" to DrawableRes.label_airplane_airliner,
        "BALL" to DrawableRes.label_airplane_balloon,
        "BE10" to DrawableRes.label_airplane_twin_small,
        "BE20" to DrawableRes.label_airplane_twin_small,
        "BE30" to DrawableRes.label_airplane_twin_small,
        "BE32" to DrawableRes.label_airplane_twin_small,
        "BE40" to DrawableRes.label_airplane_jet_nonswept,
        "BE99" to DrawableRes.label_airplane_twin_small,
        "BE9L" to DrawableRes.label_airplane_twin_small,
        "BE9T" to DrawableRes.label_airplane_twin_small,
        "BN2T" to DrawableRes.label_airplane_twin_small,
        "BPOD" to DrawableRes.label_airplane_jet_swept,
        "BU20" to DrawableRes.label_airplane_twin_small,
        "C08T" to DrawableRes.label_airplane_jet_swept,
        "C125" to DrawableRes.label_airplane_twin_small,
        "C212" to DrawableRes.label_airplane_twin_small,
        "C21T" to DrawableRes.label_airplane_twin_small,
        "C22J" to DrawableRes.label_airplane_jet_nonswept,
        "C25A" to DrawableRes.label_airplane_jet_nonswept,
        "C25B" to DrawableRes.label_airplane_jet_nonswept,
        "C25C" to DrawableRes.label_airplane_jet_nonswept,
        "C25M" to DrawableRes.label_airplane_jet_nonswept,
        "C425" to DrawableRes.label_airplane_twin_small,
        "C441" to DrawableRes.label_airplane_twin_small,
        "C46" to DrawableRes.label_airplane_twin_large,
        "C500" to DrawableRes.label_airplane_jet_nonswept,
        "C501" to DrawableRes.label_airplane_jet_nonswept,
        "C510" to DrawableRes.label_airplane_jet_nonswept,
        "C525" to DrawableRes.label_airplane_jet_nonswept,
        "C526" to DrawableRes.label_airplane_jet_nonswept,
        "C550" to DrawableRes.label_airplane_jet_nonswept,
        "C551" to DrawableRes.label_airplane_jet_nonswept,
        "C55B" to DrawableRes.label_airplane_jet_nonswept,
        "C560" to DrawableRes.label_airplane_jet_nonswept,
        "C56X" to DrawableRes.label_airplane_jet_nonswept,
        "C650" to DrawableRes.label_airplane_jet_swept,
        "C680" to DrawableRes.label_airplane_jet_nonswept,
        "C68A" to DrawableRes.label_airplane_jet_nonswept,
        "C750" to DrawableRes.label_airplane_jet_swept,
        "C82" to DrawableRes.label_airplane_twin_large,
        "CKUO" to DrawableRes.label_airplane_hi_perf,
        "CL30" to DrawableRes.label_airplane_jet_swept,
        "CL35" to DrawableRes.label_airplane_jet_swept,
        "CL60" to DrawableRes.label_airplane_jet_swept,
        "CRJ1" to DrawableRes.label_airplane_jet_swept,
        "CRJ2" to DrawableRes.label_airplane_jet_swept,
        "CRJ7" to DrawableRes.label_airplane_jet_swept,
        "CRJ9" to DrawableRes.label_airplane_jet_swept,
        "CRJX" to DrawableRes.label_airplane_jet_swept,
        "CVLP" to DrawableRes.label_airplane_twin_large,
        "D228" to DrawableRes.label_airplane_twin_small,
        "DA36" to DrawableRes.label_airplane_hi_perf,
        "DA50" to DrawableRes.label_airplane_airliner,
        "DC10" to DrawableRes.label_airplane_heavy_2e,
        "DC3" to DrawableRes.label_airplane_twin_large,
        "DC3S" to DrawableRes.label_airplane_twin_large,
        "DHA3" to DrawableRes.label_airplane_twin_small,
        "DHC4" to DrawableRes.label_airplane_twin_large,
        "DHC6" to DrawableRes.label_airplane_twin_small,
        "DLH2" to DrawableRes.label_airplane_hi_perf,
        "E110" to DrawableRes.label_airplane_twin_small,
        "E135" to DrawableRes.label_airplane_jet_swept,
        "E145" to DrawableRes.label_airplane_jet_swept,
        "E29E" to DrawableRes.label_airplane_hi_perf,
        "E45X" to DrawableRes.label_airplane_jet_swept,
        "E500" to DrawableRes.label_airplane_jet_nonswept,
        "E50P" to DrawableRes.label_airplane_jet_nonswept,
        "E545" to DrawableRes.label_airplane_jet_swept,
        "E55P" to DrawableRes.label_airplane_jet_nonswept,
        "EA50" to DrawableRes.label_airplane_jet_nonswept,
        "EFAN" to DrawableRes.label_airplane_jet_nonswept,
        "EFUS" to DrawableRes.label_airplane_hi_perf,
        "ELIT" to DrawableRes.label_airplane_jet_nonswept,
        "EUFI" to DrawableRes.label_airplane_hi_perf,
        "F1" to DrawableRes.label_airplane_hi_perf,
        "F100" to DrawableRes.label_airplane_jet_swept,
        "F111" to DrawableRes.label_airplane_hi_perf,
        "F117" to DrawableRes.label_airplane_hi_perf,
        "F14" to DrawableRes.label_airplane_hi_perf,
        "F15" to DrawableRes.label_airplane_hi_perf,
        "F22" to DrawableRes.label_airplane_hi_perf,
        "F2TH" to DrawableRes.label_airplane_jet_swept,
        "F4" to DrawableRes.label_airplane_hi_perf,
        "F406" to DrawableRes.label_airplane_twin_small,
        "F5" to DrawableRes.label_airplane_hi_perf,
        "F900" to DrawableRes.label_airplane_jet_swept,
        "FA50" to DrawableRes.label_airplane_jet_swept,
        "FA5X" to DrawableRes.label_airplane_jet_swept,
        "FA7X" to DrawableRes.label_airplane_jet_swept,
        "FA8X" to DrawableRes.label_airplane_jet_swept,
        "FJ10" to DrawableRes.label_airplane_jet_nonswept,
        "FOUG" to DrawableRes.label_airplane_jet_nonswept,
        "FURY" to DrawableRes.label_airplane_hi_perf,
        "G150" to DrawableRes.label_airplane_jet_swept,
        "G3" to DrawableRes.label_airplane_airliner,
        "GENI" to DrawableRes.label_airplane_hi_perf,
        "GL5T" to DrawableRes.label_airplane_jet_swept,
        "GLEX" to DrawableRes.label_airplane_jet_swept,
        "GLF2" to DrawableRes.label_airplane_jet_swept,
        "GLF3" to DrawableRes.label_airplane_jet_swept,
        "GLF4" to DrawableRes.label_airplane_jet_swept,
        "GLF5" to DrawableRes.label_airplane_jet_swept,
        "GLF6" to DrawableRes.label_airplane_jet_swept,
        "GSPN" to DrawableRes.label_airplane_jet_nonswept,
        "H25A" to DrawableRes.label_airplane_jet_swept,
        "H25B" to DrawableRes.label_airplane_jet_swept,
        "H25C" to DrawableRes.label_airplane_jet_swept,
        "HA4T" to DrawableRes.label_airplane_airliner,
        "HDJT" to DrawableRes.label_airplane_jet_nonswept,
        "HERN" to DrawableRes.label_airplane_jet_swept,
        "J8A" to DrawableRes.label_airplane_hi_perf,
        "J8B" to DrawableRes.label_airplane_hi_perf,
        "JH7" to DrawableRes.label_airplane_hi_perf,
        "JS31" to DrawableRes.label_airplane_twin_small,
        "JS32" to DrawableRes.label_airplane_twin_small,
        "JU52" to DrawableRes.label_airplane_twin_small,
        "L101" to DrawableRes.label_airplane_heavy_2e,
        "LAE1" to DrawableRes.label_airplane_hi_perf,
        "LEOP" to DrawableRes.label_airplane_jet_nonswept,
        "LJ23" to DrawableRes.label_airplane_jet_nonswept,
        "LJ24" to DrawableRes.label_airplane_jet_nonswept,
        "LJ25" to DrawableRes.label_airplane_jet_nonswept,
        "LJ28" to DrawableRes.label_airplane_jet_nonswept,
        "LJ31" to DrawableRes.label_airplane_jet_nonswept,
        "LJ35" to DrawableRes.label_airplane_jet_nonswept,
        "LJ40" to DrawableRes.label_airplane_jet_nonswept,
        "LJ45" to DrawableRes.label_airplane_jet_nonswept,
        "LJ55" to DrawableRes.label_airplane_jet_nonswept,
        "LJ60" to DrawableRes.label_airplane_jet_nonswept,
        "LJ70" to DrawableRes.label_airplane_jet_nonswept,
        "LJ75" to DrawableRes.label_airplane_jet_nonswept,
        "LJ85" to DrawableRes.label_airplane_jet_nonswept,
        "LTNG" to DrawableRes.label_airplane_hi_perf,
        "M28" to DrawableRes.label_airplane_twin_small,
        "MD11" to DrawableRes.label_airplane_heavy_2e,
        "MD81" to DrawableRes.label_airplane_jet_swept,
        "MD82" to DrawableRes.label_airplane_jet_swept,
        "MD83" to DrawableRes.label_airplane_jet_swept,
        "MD87" to DrawableRes.label_airplane_jet_swept,
        "MD88" to DrawableRes.label_airplane_jet_swept,
        "MD90" to DrawableRes.label_airplane_jet_swept,
        "ME62" to DrawableRes.label_airplane_jet_nonswept,
        "METR" to DrawableRes.label_airplane_hi_perf,
        "MG19" to DrawableRes.label_airplane_hi_perf,
        "MG25" to DrawableRes.label_airplane_hi_perf,
        "MG29" to DrawableRes.label_airplane_hi_perf,
        "MG31" to DrawableRes.label_airplane_hi_perf,
        "MG44" to DrawableRes.label_airplane_hi_perf,
        "MH02" to DrawableRes.label_airplane_jet_nonswept,
        "MS76" to DrawableRes.label_airplane_jet_nonswept,
        "MT2" to DrawableRes.label_airplane_hi_perf,
        "MU2" to DrawableRes.label_airplane_twin_small,
        "P180" to DrawableRes.label_airplane_twin_small,
        "P2" to DrawableRes.label_airplane_twin_large,
        "P68T" to DrawableRes.label_airplane_twin_small,
        "PA47" to DrawableRes.label_airplane_jet_nonswept,
        "PAT4" to DrawableRes.label_airplane_twin_small,
        "PAY1" to DrawableRes.label_airplane_twin_small,
        "PAY2" to DrawableRes.label_airplane_twin_small,
        "PAY3" to DrawableRes.label_airplane_twin_small,
        "PAY4" to DrawableRes.label_airplane_twin_small,
        "PIAE" to DrawableRes.label_airplane_hi_perf,
        "PIT4" to DrawableRes.label_airplane_hi_perf,
        "PITE" to DrawableRes.label_airplane_hi_perf,
        "PRM1" to DrawableRes.label_airplane_jet_nonswept,
        "PRTS" to DrawableRes.label_airplane_jet_nonswept,
        "Q5" to DrawableRes.label_airplane_hi_perf,
        "R721" to DrawableRes.label_airplane_airliner,
        "R722" to DrawableRes.label_airplane_airliner,
        "RFAL" to DrawableRes.label_airplane_hi_perf,
        "ROAR" to DrawableRes.label_airplane_hi_perf,
        "S3" to DrawableRes.label_airplane_hi_perf,
        "S32E" to DrawableRes.label_airplane_hi_perf,
        "S37" to DrawableRes.label_airplane_hi_perf,
        "S601" to DrawableRes.label_airplane_jet_nonswept,
        "SATA" to DrawableRes.label_airplane_jet_nonswept,
        "SB05" to DrawableRes.label_airplane_jet_nonswept,
        "SC7" to DrawableRes.label_airplane_twin_small,
        "SF50" to DrawableRes.label_airplane_jet_nonswept,
        "SJ30" to DrawableRes.label_airplane_jet_nonswept,
        "SLCH" to DrawableRes.label_airplane_heavy_4e,
        "SM60" to DrawableRes.label_airplane_twin_small,
        "SOL1" to DrawableRes.label_airplane_jet_swept,
        "SOL2" to DrawableRes.label_airplane_jet_swept,
        "SP33" to DrawableRes.label_airplane_jet_nonswept,
        "SR71" to DrawableRes.label_airplane_hi_perf,
        "SS2" to DrawableRes.label_airplane_hi_perf,
        "SU15" to DrawableRes.label_airplane_hi_perf,
        "SU24" to DrawableRes.label_airplane_hi_perf,
        "SU25" to DrawableRes.label_airplane_hi_perf,
        "SU27" to DrawableRes.label_airplane_hi_perf,
        "SW2" to DrawableRes.label_airplane_twin_small,
        "SW3" to DrawableRes.label_airplane_twin_small,
        "SW4" to DrawableRes.label_airplane_twin_small,
        "T154" to DrawableRes.label_airplane_airliner,
        "T2" to DrawableRes.label_airplane_jet_nonswept,
        "T22M" to DrawableRes.label_airplane_hi_perf,
        "T37" to DrawableRes.label_airplane_jet_nonswept,
        "T38" to DrawableRes.label_airplane_jet_nonswept,
        "T4" to DrawableRes.label_airplane_hi_perf,
        "TJET" to DrawableRes.label_airplane_jet_nonswept,
        "TOR" to DrawableRes.label_airplane_hi_perf,
        "TRIM" to DrawableRes.label_airplane_twin_small,
        "TRIS" to DrawableRes.label_airplane_twin_small,
        "TRMA" to DrawableRes.label_airplane_twin_small,
        "TU22" to DrawableRes.label_airplane_hi_perf,
        "VAUT" to DrawableRes.label_airplane_hi_perf,
        "Y130" to DrawableRes.label_airplane_hi_perf,
        "Y141" to DrawableRes.label_airplane_airliner,
        "YK28" to DrawableRes.label_airplane_hi_perf,
        "YK38" to DrawableRes.label_airplane_airliner,
        "YK40" to DrawableRes.label_airplane_airliner,
        "YK42" to DrawableRes.label_airplane_airliner,
        "YURO" to DrawableRes.label_airplane_hi_perf
    )

    /**
     * Used only in the third step of `findLabel`, keyed by the class code that `AircraftLookup`
     * returns for a type code. Lookup is exact, so a class code missing from this table, such as
     * "L3J", yields null rather than a fallback icon. Any class code beginning with "H" is folded
     * into the "H" entry before this table is read; "R2T" also maps to the helicopter icon but has
     * to match in full.
     */
    private val classCodeLabels: Map<String, Int> = mapOf(
        "H" to DrawableRes.label_airplane_helicopter,
        "L1P" to DrawableRes.label_airplane_cessna,
        "L1T" to DrawableRes.label_airplane_cessna,
        "L1J" to DrawableRes.label_airplane_hi_perf,
        "L2P" to DrawableRes.label_airplane_twin_small,
        "L2T" to DrawableRes.label_airplane_twin_large,
        "L2J" to DrawableRes.label_airplane_airliner,
        "L2J-L" to DrawableRes.label_airplane_jet_swept,
        "L2J-M" to DrawableRes.label_airplane_airliner,
        "L2J-H" to DrawableRes.label_airplane_heavy_2e,
        "L4T" to DrawableRes.label_airplane_heavy_4e,
        "L4J-H" to DrawableRes.label_airplane_heavy_4e,
        "R2T" to DrawableRes.label_airplane_helicopter
    )

    /**
     * Consulted only when the type code is null, empty or absent from `typeCodeLabels`. For an
     * aircraft with type "C25A" and category "A3", the result is therefore the non-swept jet icon,
     * not the airliner icon. "B4" and "A1" both give the cessna icon. "B5" and any other unlisted
     * category fall through to the class-code step.
     */
    private var categoryLabels: Map<String, Int> = mapOf(
        "A1" to DrawableRes.label_airplane_cessna,
        "A2" to DrawableRes.label_airplane_jet_nonswept,
        "A3" to DrawableRes.label_airplane_airliner,
        "A4" to DrawableRes.label_airplane_heavy_2e,
        "A5" to DrawableRes.label_airplane_heavy_4e,
        "A6" to DrawableRes.label_airplane_hi_perf,
        "A7" to DrawableRes.label_airplane_helicopter,
        "B1" to DrawableRes.label_airplane_glider,
        "B2" to DrawableRes.label_airplane_balloon,
        "B3" to DrawableRes.label_airplane_skydiver,
        "B4" to DrawableRes.label_airplane_cessna,
        "B6" to DrawableRes.label_airplane_uav,
        "B7" to DrawableRes.label_airplane_spacecraft
    )

    /**
     * Inverse direction of `categoryLabels`, but not a true inverse. Three icons (non-swept jet,
     * large twin, swept jet) all map to "A2". The cessna icon maps only to "A1", so a round trip
     * from "B4" comes back as "A1". The small-twin and unknown icons have no entry, so looking
     * them up returns null.
     */
    private var labelCategories: Map<Int, String> = mapOf(
        DrawableRes.label_airplane_cessna to "A1",
        DrawableRes.label_airplane_jet_nonswept to "A2",
        DrawableRes.label_airplane_twin_large to "A2",
        DrawableRes.label_airplane_jet_swept to "A2",
        DrawableRes.label_airplane_airliner to "A3",
        DrawableRes.label_airplane_heavy_2e to "A4",
        DrawableRes.label_airplane_heavy_4e to "A5",
        DrawableRes.label_airplane_hi_perf to "A6",
        DrawableRes.label_airplane_helicopter to "A7",
        DrawableRes.label_airplane_glider to "B1",
        DrawableRes.label_airplane_balloon to "B2",
        DrawableRes.label_airplane_skydiver to "B3",
        DrawableRes.label_airplane_uav to "B6",
        DrawableRes.label_airplane_spacecraft to "B7"
    )

    /**
     * Returns the same map instance that this object holds, typed as a read-only `Map`, rather
     * than a copy.
     */
    fun getLabelCategories(): Map<Int, String> = labelCategories

    /**
     * Returns a non-null id from every branch except one. The class-code branch returns null when
     * `AircraftLookup` knows the type code but its class code has no entry in `classCodeLabels`.
     * In that case the hex check and the airliner default are skipped. Earlier branches check
     * `containsKey` before indexing into maps with non-null `Int` values, so their results are
     * never null.
     */
    fun findLabel(aircraft: Aircraft): Int? {
        // May be null or empty. Both cases are tested separately before each use, so such an
        // aircraft simply skips the first and third steps.
        val typeCode = aircraft.aircraftType
        // Only a type code listed in `typeCodeLabels` returns here. A code that is present but
        // unknown continues to the category step instead of going straight to the class-code
        // table.
        if (!typeCode.isNullOrEmpty() && typeCodeLabels.containsKey(typeCode)) {
            return typeCodeLabels[typeCode]
        }

        // The category is read only after the type-code lookup has missed, so it serves as the
        // second-priority source.
        val category = aircraft.category
        // Null, empty or unlisted categories fall through. An aircraft with category "B4" and an
        // unknown type code gets the cessna icon here.
        if (!category.isNullOrEmpty() && categoryLabels.containsKey(category)) {
            return categoryLabels[category]
        }

        // Reached only when neither of the static tables matched. The type-name map is fetched
        // even when `typeCode` is null or empty, although it is not consulted in that case.
        val typeNames = AircraftLookup.getTypeNames()
        // Requires the type code to be a key of the map from `AircraftLookup`. Codes that are
        // unknown there skip to the hex check, so the only path to a null result runs through this
        // branch.
        if (!typeCode.isNullOrEmpty() && typeNames.containsKey(typeCode)) {
            // The `!!` rests on the `containsKey` check just above for the same key. The value is
            // treated as a string class code that is matched against `classCodeLabels`.
            val classCode = AircraftLookup.getTypeNames()[typeCode]!!
            // A prefix test rather than a table lookup, so "H", "H1T" and "H2P" all resolve to the
            // same helicopter icon without each needing its own entry.
            if (classCode.startsWith("H")) {
                return classCodeLabels["H"]
            }
            // A class code that matches an entry exactly, such as "L2J-H", gives the two-engine
            // heavy icon. A class code with no entry makes this return null, and the function ends
            // there without trying the later steps.
            return classCodeLabels[classCode]
        }

        // Reached only when the type code is unknown to both `typeCodeLabels` and
        // `AircraftLookup`, and no category matched. `hex` is dereferenced directly, so it is
        // non-null in `Aircraft`. The test is for a literal leading "~" character.
        if (aircraft.hex.startsWith("~")) {
            return DrawableRes.label_airplane_unknown
        }

        // Final fallback for everything left over. An aircraft with a null type code, no category
        // and a hex that does not start with "~" is drawn with the airliner icon.
        return DrawableRes.label_airplane_airliner
    }
}
