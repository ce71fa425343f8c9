/*
 * Builds a table of 88 Constellation objects on the first call and hands the same list back on
 * every later call. The only entry point is the companion's loadConstellations, and the class has
 * no instance members, so callers use it as Constellations.loadConstellations(). The first call
 * fills a local ArrayList with one hard-coded entry per constellation. Each entry pairs a string
 * resource id and a drawable id from the common module with text fields and an IntArray. The
 * finished list is then stored in the private companion field, and every later call reads that
 * field instead of rebuilding. Nothing is read from storage or the network, because all of the
 * data lives in the constructor arguments below.
 */
package app.ephemeris
import com.dorvodor.photographertools.common.R.drawable as MilkyWayLabels
import com.dorvodor.photographertools.common.StringResourceIds

import app.astro.Constellation

/**
 * Interface utility for loading and caching the Constellations database.
 */
 class Constellations {


    /**
     * The companion holds both the cache and the loader, so one list is shared by every caller in
     * the process rather than one per Constellations instance. Creating an instance of the outer
     * class gives access to nothing extra.
     */
    companion object {
        /**
         * This field is null until the first loadConstellations call finishes, and after that it
         * holds the finished list. It is private and only assigned at the end of
         * loadConstellations, so once set it is never cleared or replaced.
         */
        private var constellations: List<Constellation>? = null

        /**
         * Builds the list of Constellations on the first call and
         * caches it; later calls return the cached list.
         */
        fun loadConstellations(): List<Constellation> {
            // This is the fast path. Any call after the first returns here, so the many
            // allocations below run only while the field is still null.
            if (constellations != null) {
                // The !! is required because Kotlin cannot smart-cast a mutable var property after
                // a null check. Within one thread, the check just above means this does not throw.
                return constellations!!
            }
            // Entries are appended in alphabetical order of full name, from Andromeda to
            // Vulpecula. An index into the returned list therefore follows that order, and a new
            // entry must be inserted at its alphabetical place to keep it.
            val list = ArrayList<Constellation>()

            // Each entry passes, in this order: a StringResourceIds field, a MilkyWayLabels
            // field, the abbreviation, the full name, two coordinate strings and an IntArray.
            // Numbers in the arrays often come twice in a row, as 3092, 3092 and 5447, 5447 do
            // here. Numbers are not local to one entry: 677 here also appears twice in Pegasus's
            // array.
            list.add(Constellation(StringResourceIds.constellation_and, MilkyWayLabels.constellation_andromeda, "And", "Andromeda", "00 48.46", "37 25.91",
                    intArrayOf(677, 3092, 3092, 5447, 9640, 5447, 5447, 4436, 4436, 3881)))
            // Antlia's array holds only two distinct values. Canes Venatici, Canis Minor, Fornax,
            // Mensa, Sextans, Telescopium and Vulpecula also have two-value arrays, which are the
            // shortest in the list, so code reading these arrays must cope with a length of two.
            list.add(Constellation(StringResourceIds.constellation_ant, MilkyWayLabels.constellation_antlia, "Ant", "Antlia", "10 16.43", "-32 29.01",
                    intArrayOf(51172, 48926)))
            // Values within an array follow no fixed direction. Here 72370, 81065, 81065, 81852
            // rise, while Antlia's 51172, 48926 fall, so nothing may assume the arrays are sorted.
            list.add(Constellation(StringResourceIds.constellation_aps, MilkyWayLabels.constellation_apus, "Aps", "Apus", "16 08.65", "-75 18.00",
                    intArrayOf(72370, 81065, 81065, 81852)))
            // The array ends with 102618 and 106278, and 106278 is also its first value. A value
            // can therefore recur far apart in the same array, not only side by side. 109074 and
            // 110003 each appear more than twice as well.
            list.add(Constellation(StringResourceIds.constellation_aqr, MilkyWayLabels.constellation_aquarius, "Aqr", "Aquarius", "22 17.38", "-10 47.35",
                    intArrayOf(106278, 109074, 109074, 110395, 110395, 110960, 110960, 111497, 111497, 112961,
                            112961, 114855, 114855, 115438, 109074, 110003, 110003, 109139, 110003, 111123,
                            111123, 112716, 112716, 113136, 113136, 114341, 102618, 106278)))
            // Here 97649 occurs three times (positions 1, 2 and 4) and 95501 four times (positions
            // 5, 6, 10 and 14). A value can thus be repeated more than twice, and its copies need
            // not be adjacent.
            list.add(Constellation(StringResourceIds.constellation_aql, MilkyWayLabels.constellation_aquila, "Aql", "Aquila", "19 40.02", "03 24.65",
                    intArrayOf(98036, 97649, 97649, 97278, 97649, 95501, 95501, 97804, 99473, 97804, 95501, 93747,
                            93747, 93244, 95501, 93805)))
            // The array starts and ends with 88714, and every value between appears as an adjacent
            // pair. Read as consecutive pairs, the values form one chain that returns to its
            // starting value.
            list.add(Constellation(StringResourceIds.constellation_ara, MilkyWayLabels.constellation_ara, "Ara", "Ara", "17 22.49", "-56 35.30",
                    intArrayOf(88714, 85792, 85792, 83081, 83081, 82363, 82363, 85727, 85727, 85267, 85267,
                            85258, 85258, 88714)))
            // The coordinate strings use a zero-padded first part, a space, and a minute-style
            // part with two decimals, as "02 38.16" shows. Most entries follow this format, but
            // not all of them.
            list.add(Constellation(StringResourceIds.constellation_ari, MilkyWayLabels.constellation_aries, "Ari", "Aries", "02 38.16", "20 47.54",
                    intArrayOf(13209, 9884, 9884, 8903, 8903, 8832)))
            // 25428 appears here twice and is also the first value in Taurus's array. This is a
            // second case, besides 677, of one number being shared between two entries.
            list.add(Constellation(StringResourceIds.constellation_aur, MilkyWayLabels.constellation_auriga, "Aur", "Auriga", "06 04.42", "42 01.68",
                    intArrayOf(28380, 28360, 28360, 24608, 24608, 23453, 23453, 23015, 25428, 23015, 25428, 28380)))
            // The full name contains the non-ASCII letter ö, so whatever stores, sorts or compares
            // this string must handle Unicode text. The abbreviation "Boo" stays plain ASCII.
            list.add(Constellation(StringResourceIds.constellation_boo, MilkyWayLabels.constellation_bootes, "Boo", "Boötes", "14 42.64", "31 12.16",
                    intArrayOf(71795, 69673, 69673, 72105, 72105, 74666, 74666, 73555, 73555, 71075, 71075, 71053, 71053,
                            69673, 69673, 67927, 67927, 67459)))
            list.add(Constellation(StringResourceIds.constellation_cae, MilkyWayLabels.constellation_caelum, "Cae", "Caelum", "04 42.27", "-37 52.90",
                    intArrayOf(21060, 21770, 21770, 21861)))
            // These coordinate strings differ in format from the others: "6 0.0" has an unpadded
            // first part and a single decimal, and "70 0.0" does the same. Anything that reads
            // these fields must accept both forms.
            list.add(Constellation(StringResourceIds.constellation_cam, MilkyWayLabels.constellation_camelopardalis, "Cam", "Camelopardalis", "6 0.0", "70 0.0",
                    intArrayOf(16228, 18505, 18505, 22783, 16228, 17959, 17959, 22783, 17959, 25110)))
            list.add(Constellation(StringResourceIds.constellation_cnc, MilkyWayLabels.constellation_cancer, "Cnc", "Cancer", "08 38.96", "19 48.35",
                    intArrayOf(43103, 42806, 42806, 40843, 42806, 42911, 42911, 40526, 42911, 44066)))
            list.add(Constellation(StringResourceIds.constellation_cvn, MilkyWayLabels.constellation_canes_venatici, "CVn", "Canes Venatici", "13 06.96", "40 06.11",
                    intArrayOf(61317, 63125)))
            // Abbreviations are mixed case, as "CMa" and "CMi" show. These two differ only in
            // their last letter. The array has 34 values, and its first and last value are both
            // 33160.
            list.add(Constellation(StringResourceIds.constellation_cma, MilkyWayLabels.constellation_canis_major, "CMa", "Canis Major", "06 49.74", "-22 08.42",
                    intArrayOf(33160, 34045, 34045, 33347, 33347, 32349, 32349, 33977, 33977, 34444, 34444, 35037,
                            35037, 35904, 33579, 33856, 33856, 34444, 33856, 33165, 33165, 31592, 31592, 31416, 31592,
                            30324, 31592, 32349, 33579, 32759, 30122, 33579, 33347, 33160)))
            list.add(Constellation(StringResourceIds.constellation_cmi, MilkyWayLabels.constellation_canis_minor, "CMi", "Canis Minor", "07 39.17", "06 25.63",
                    intArrayOf(37279, 36188)))
            list.add(Constellation(StringResourceIds.constellation_cap, MilkyWayLabels.constellation_capricornus, "Cap", "Capricornus", "21 02.93", "-18 01.39",
                    intArrayOf(100064, 100345, 100345, 104139, 104139, 105515, 105515, 106985, 106985, 107556,
                            105515, 105881, 105881, 104139, 100345, 102485, 104139, 102978)))
            // This entry uses MilkyWayLabels.constellation_argonavis, the same drawable that
            // Puppis and Vela use. The drawable id is therefore not unique per entry. 31685 and
            // 39429 also appear in Puppis's array.
            list.add(Constellation(StringResourceIds.constellation_car, MilkyWayLabels.constellation_argonavis, "Car", "Carina", "08 41.70", "-63 13.16",
                    intArrayOf(45238, 50099, 50099, 52419, 52419, 52468, 52468, 54463, 54463, 53253, 53253, 51232,
                            51232, 50371, 50371, 45556, 42568, 41037, 41037, 30438, 45080, 45556, 45080, 42568, 30438,
                            31685, 41037, 39429)))
            // Every value after the first is repeated once, so the array reads as four consecutive
            // pairs: (8886, 6686), (6686, 4427), (4427, 3179) and (3179, 746). Nothing closes it
            // back to 8886.
            list.add(Constellation(StringResourceIds.constellation_cas, MilkyWayLabels.constellation_cassiopeia, "Cas", "Cassiopeia", "01 19.16", "62 11.04",
                    intArrayOf(8886, 6686, 6686, 4427, 4427, 3179, 3179, 746)))
            // The array has 32 values. 67464 and 67472 each appear several times at non-adjacent
            // positions, so this array is not one single chain of pairs.
            list.add(Constellation(StringResourceIds.constellation_cen, MilkyWayLabels.constellation_centaurus, "Cen", "Centaurus", "13 04.27", "-47 20.72",
                    intArrayOf(71683, 68702, 68702, 66657, 66657, 68002, 68002, 68282, 68282, 67472, 67472, 67464,
                            67464, 65936, 65936, 65109, 67464, 68933, 67472, 71352, 71352, 73334, 68002, 61932, 61932,
                            60823, 60823, 59196, 59196, 56480, 56480, 56561)))
            list.add(Constellation(StringResourceIds.constellation_cep, MilkyWayLabels.constellation_cepheus, "Cep", "Cepheus", "22 32.64", "71 00.51",
                    intArrayOf(109492, 112724, 112724, 106032, 106032, 105199, 105199, 109492, 112724, 116727, 116727,
                            106032)))
            // The array begins with four distinct values, 10324, 11484, 8102 and 3419, before
            // adjacent repeats start. Repetition is therefore not a fixed stride that code could
            // rely on. The array totals 40 values.
            list.add(Constellation(StringResourceIds.constellation_cet, MilkyWayLabels.constellation_cetus, "Cet", "Cetus", "01 40.10", "-07 10.76",
                    intArrayOf(10324, 11484, 8102, 3419, 3419, 1562, 3419, 5364, 5364, 6537, 6537, 8645,
                            8645, 11345, 11345, 12390, 12390, 12770, 12770, 11783, 11783, 8102, 10826,
                            12390, 10826, 12387, 12387, 12706, 12706, 14143, 14143, 13954, 13954, 12828,
                            12828, 11484, 11484, 12093, 12093, 12706)))
            list.add(Constellation(StringResourceIds.constellation_cha, MilkyWayLabels.constellation_chamaeleon, "Cha", "Chamaeleon", "10 41.53", "-79 12.30",
                    intArrayOf(40702, 51839, 51839, 60000)))
            // No value here is repeated side by side. 71908 appears at the first and third
            // positions instead, paired in turn with 75323 and 74824 when the array is read two at
            // a time.
            list.add(Constellation(StringResourceIds.constellation_cir, MilkyWayLabels.constellation_circinus, "Cir", "Circinus", "14 34.54", "-63 01.82",
                    intArrayOf(71908, 75323, 71908, 74824)))
            list.add(Constellation(StringResourceIds.constellation_col, MilkyWayLabels.constellation_columba, "Col", "Columba", "05 51.76", "-35 05.67",
                    intArrayOf(30277, 29807, 29807, 28199, 28199, 27628, 27628, 28328, 27628, 26634, 26634,
                            25859)))
            list.add(Constellation(StringResourceIds.constellation_com, MilkyWayLabels.constellation_coma_berenices, "Com", "Coma Berenices", "12 47.27", "23 18.34",
                    intArrayOf(64241, 64394, 64394, 60742)))
            list.add(Constellation(StringResourceIds.constellation_cra, MilkyWayLabels.constellation_corona_australis, "CrA", "Corona Australis", "18 38.79", "-41 08.85",
                    intArrayOf(91875, 92989, 92989, 93174, 93174, 93825, 93825, 94114, 94114, 94160, 94160, 94005,
                            94005, 93542, 93542, 92953, 91875, 90887)))
            list.add(Constellation(StringResourceIds.constellation_crb, MilkyWayLabels.constellation_corona_borealis, "CrB", "Corona Borealis", "15 50.59", "32 37.49",
                    intArrayOf(76127, 75695, 75695, 76267, 76267, 76952, 76952, 77512, 77512, 78159, 78159, 78493)))
            // Both 60965 and 59316 appear three times in these twelve values. The array ends on
            // 60965, its second value, rather than its first.
            list.add(Constellation(StringResourceIds.constellation_crv, MilkyWayLabels.constellation_corvus, "Crv", "Corvus", "12 26.52", "-18 26.20",
                    intArrayOf(61174, 60965, 60965, 59803, 59803, 59316, 59316, 59199, 59316, 61359, 61359, 60965)))
            list.add(Constellation(StringResourceIds.constellation_crt, MilkyWayLabels.constellation_crater, "Crt", "Crater", "11 23.75", "-15 55.74",
                    intArrayOf(53740, 54682, 54682, 55705, 55705, 55282, 55282, 53740, 55282, 55687, 55687, 56633,
                            56633, 58188, 58188, 57283, 57283, 55705)))
            // All four values differ, so an entry may contain no repeated value at all.
            list.add(Constellation(StringResourceIds.constellation_cru, MilkyWayLabels.constellation_crux, "Cru", "Crux", "12 26.99", "-60 11.19",
                    intArrayOf(61084, 60718, 62434, 59747)))
            list.add(Constellation(StringResourceIds.constellation_cyg, MilkyWayLabels.constellation_cygnus, "Cyg", "Cygnus", "20 35.28", "44 32.70",
                    intArrayOf(94779, 95853, 95853, 97165, 97165, 100453, 100453, 102098, 100453, 102488, 102488,
                            104732, 104732, 107310, 100453, 98110, 98110, 95947)))
            list.add(Constellation(StringResourceIds.constellation_del, MilkyWayLabels.constellation_delphinus, "Del", "Delphinus", "20 41.61", "11 40.26",
                    intArrayOf(101421, 101769, 101769, 101909, 101909, 102532, 102532, 102281, 102281, 101769)))
            // Here 26069 appears three times and 27100 twice at non-adjacent positions, within ten
            // values.
            list.add(Constellation(StringResourceIds.constellation_dor, MilkyWayLabels.constellation_dorado, "Dor", "Dorado", "05 14.51", "-59 23.22",
                    intArrayOf(27100, 27890, 27890, 26069, 26069, 27100, 26069, 21281, 21281, 19893)))
            // The array has 28 values. Apart from its first stretch, the values form one long run
            // of adjacent pairs, from 87585 through to 56211.
            list.add(Constellation(StringResourceIds.constellation_dra, MilkyWayLabels.constellation_draco, "Dra", "Draco", "15 08.64", "67 00.40",
                    intArrayOf(87585, 87833, 87833, 85670, 85670, 85829, 85829, 87585, 87585, 94376, 94376, 97433,
                            97433, 89937, 89937, 83895, 83895, 80331, 80331, 78527, 78527, 75458, 75458, 68756, 68756,
                            61281, 61281, 56211)))
            list.add(Constellation(StringResourceIds.constellation_equ, MilkyWayLabels.constellation_equuleus, "Equ", "Equuleus", "21 11.26", "07 45.49",
                    intArrayOf(104521, 104858, 104858, 105570, 105570, 104987, 104987, 104521)))
            // At 54 values, this is the longest array in the list. Every value except the first
            // and last appears as an adjacent pair, so read two at a time it forms one unbroken
            // chain from 7588 to 21594.
            list.add(Constellation(StringResourceIds.constellation_eri, MilkyWayLabels.constellation_eridanus, "Eri", "Eridanus", "03 18.02", "-28 45.37",
                    intArrayOf(7588, 9007, 9007, 10602, 10602, 11407, 11407, 12413, 12413, 12486, 12486, 13847, 13847,
                            15510, 15510, 17797, 17797, 17874, 17874, 20042, 20042, 20535, 20535, 21393, 21393, 17651,
                            17651, 16611, 16611, 15474, 15474, 14146, 14146, 12843, 12843, 13701, 13701, 15197, 15197,
                            16537, 16537, 17378, 17378, 21444, 21444, 22109, 22109, 22701, 22701, 23875, 23875, 23972,
                            23972, 21594)))
            list.add(Constellation(StringResourceIds.constellation_for, MilkyWayLabels.constellation_fornax, "For", "Fornax", "02 47.88", "-31 38.07",
                    intArrayOf(13147, 14879)))
            // The array has 32 values. 36962, 34693 and 32246 each appear several times, so a
            // single value can be paired with many different neighbours.
            list.add(Constellation(StringResourceIds.constellation_gem, MilkyWayLabels.constellation_gemini, "Gem", "Gemini", "07 04.24", "22 36.01",
                    intArrayOf(31681, 34088, 34088, 35550, 35550, 35350, 35350, 32362, 35550, 36962, 36962, 37740,
                            36962, 37826, 36962, 36046, 36046, 34693, 34693, 36850, 34693, 33018, 34693, 32246, 32246,
                            30883, 32246, 30343, 30343, 29655, 29655, 28734)))
            list.add(Constellation(StringResourceIds.constellation_gru, MilkyWayLabels.constellation_grus, "Gru", "Grus", "22 27.39", "-46 21.11",
                    intArrayOf(114131, 110997, 110997, 109268, 109268, 112122, 112122, 114421, 114421, 114131,
                            112122, 113638, 112122, 112623, 109268, 109111, 109111, 108085)))
            // The array has 36 values. 84380 appears near the start and again as the final value,
            // and 87933 appears three times.
            list.add(Constellation(StringResourceIds.constellation_her, MilkyWayLabels.constellation_hercules, "Her", "Hercules", "17 23.16", "27 29.93",
                    intArrayOf(86414, 87808, 87808, 85112, 85112, 84606, 84606, 84380, 84380, 81833, 81833, 81126,
                            81126, 79992, 79992, 77760, 81833, 81693, 81693, 80816, 80816, 80170, 81693, 83207, 83207,
                            85693, 85693, 84379, 86974, 87933, 87933, 88794, 87933, 86974, 83207, 84380)))
            list.add(Constellation(StringResourceIds.constellation_hor, MilkyWayLabels.constellation_horologium, "Hor", "Horologium", "03 16.56", "-53 20.18",
                    intArrayOf(19747, 12484, 12484, 14240)))
            // The array has 36 values. 43234 and 42799 both recur away from their adjacent pairs,
            // while the tail from 43813 onward is a plain chain of pairs.
            list.add(Constellation(StringResourceIds.constellation_hya, MilkyWayLabels.constellation_hydra, "Hya", "Hydra", "11 36.73", "-14 31.91",
                    intArrayOf(42799, 42402, 42402, 42313, 42313, 43109, 43109, 43234, 43234, 42799, 43234, 43813,
                            43813, 45336, 45336, 46776, 46776, 46509, 46509, 46390, 46390, 48356, 48356, 49841, 49841,
                            51069, 51069, 52943, 52943, 56343, 56343, 57936, 57936, 64166, 64166, 64962)))
            list.add(Constellation(StringResourceIds.constellation_hyi, MilkyWayLabels.constellation_hydrus, "Hyi", "Hydrus", "02 20.65", "-69 57.39",
                    intArrayOf(2021, 17678, 17678, 12394, 12394, 11001, 11001, 9236)))
            // The array has six values and 105319 both opens and closes it. Read as pairs, they
            // form a closed loop through 101772 and 103227.
            list.add(Constellation(StringResourceIds.constellation_ind, MilkyWayLabels.constellation_indus, "Ind", "Indus", "21 58.33", "-59 42.40",
                    intArrayOf(105319, 101772, 101772, 103227, 103227, 105319)))
            list.add(Constellation(StringResourceIds.constellation_lac, MilkyWayLabels.constellation_lacerta, "Lac", "Lacerta", "22 27.68", "46 02.51",
                    intArrayOf(109937, 111104, 111104, 111022, 111022, 110609, 110609, 110538, 110538, 111169,
                            111169, 111022)))
            // 54872 and 54879 are different values that appear close together here. Values must be
            // compared exactly, not by closeness.
            list.add(Constellation(StringResourceIds.constellation_leo, MilkyWayLabels.constellation_leo, "Leo", "Leo", "10 40.03", "13 08.32",
                    intArrayOf(57632, 54879, 54879, 49669, 49669, 49583, 49583, 50583, 50583, 54872, 54872, 57632,
                            50583, 50335, 50335, 48455, 48455, 47908, 54872, 54879)))
            list.add(Constellation(StringResourceIds.constellation_lmi, MilkyWayLabels.constellation_leo_minor, "LMi", "Leo Minor", "10 14.72", "32 08.08",
                    intArrayOf(53229, 51233, 51233, 49593, 49593, 46952, 49593, 53229)))
            // The array has 28 values. 24305 appears five times and 25985 four times, the most
            // repeated values in this entry.
            list.add(Constellation(StringResourceIds.constellation_lep, MilkyWayLabels.constellation_lepus, "Lep", "Lepus", "05 33.95", "-19 02.78",
                    intArrayOf(28910, 28103, 28103, 27288, 27288, 25985, 25985, 24305, 25985, 27654, 27654, 27072,
                            27072, 25606, 25606, 23685, 25985, 25606, 24305, 24845, 24305, 24327, 23685, 24305, 24327,
                            24244, 24845, 24873)))
            list.add(Constellation(StringResourceIds.constellation_lib, MilkyWayLabels.constellation_libra, "Lib", "Libra", "15 11.96", "-15 14.08",
                    intArrayOf(77853, 76333, 76333, 74785, 74785, 72622, 72622, 73714, 73714, 76333)))
            list.add(Constellation(StringResourceIds.constellation_lup, MilkyWayLabels.constellation_lupus, "Lup", "Lupus", "15 13.21", "-42 42.53",
                    intArrayOf(77634, 78970, 78970, 78384, 78384, 77634, 78384, 76297, 76297, 75141, 75141, 75177,
                            75141, 73273, 76297, 76552, 76552, 74395, 74395, 71860, 74395, 71536, 71860, 70576, 71860,
                            73273)))
            list.add(Constellation(StringResourceIds.constellation_lyn, MilkyWayLabels.constellation_lynx, "Lyn", "Lynx", "07 59.53", "47 28.00",
                    intArrayOf(45860, 45688, 45688, 44700, 44700, 44248, 44248, 41075, 41075, 36145, 36145, 33449,
                            33449, 30060)))
            // The final value 91971 repeats the second value rather than the first. Where an array
            // closes, it can close onto any earlier value.
            list.add(Constellation(StringResourceIds.constellation_lyr, MilkyWayLabels.constellation_lyra, "Lyr", "Lyra", "18 51.17", "36 41.36",
                    intArrayOf(91262, 91971, 91971, 92420, 92420, 93194, 93194, 92791, 92791, 91971)))
            // The coordinate strings carry a minus sign on the second part only. A sign belongs to
            // the whole string, as "-77 30.24" shows, so it cannot be read from the minute part.
            list.add(Constellation(StringResourceIds.constellation_men, MilkyWayLabels.constellation_mensa, "Men", "Mensa", "05 24.90", "-77 30.24",
                    intArrayOf(25918, 21949)))
            list.add(Constellation(StringResourceIds.constellation_mic, MilkyWayLabels.constellation_microscopium, "Mic", "Microscopium", "20 57.88", "-36 16.49",
                    intArrayOf(105140, 103738, 103738, 102831)))
            list.add(Constellation(StringResourceIds.constellation_mon, MilkyWayLabels.constellation_monoceros, "Mon", "Monoceros", "07 03.63", "00 16.93",
                    intArrayOf(29651, 30867, 30867, 34769, 34769, 30419, 30419, 29151, 34769, 39863, 39863, 37447)))
            list.add(Constellation(StringResourceIds.constellation_mus, MilkyWayLabels.constellation_musca, "Mus", "Musca", "12 35.28", "-70 09.66",
                    intArrayOf(62322, 57363, 57363, 61199, 61199, 61585, 61585, 62322)))
            list.add(Constellation(StringResourceIds.constellation_nor, MilkyWayLabels.constellation_norma, "Nor", "Norma", "15 54.18", "-51 21.09",
                    intArrayOf(79509, 80000, 80000, 80582, 80582, 78639, 78639, 80000, 78639, 79509)))
            // 107089 both opens and closes this six-value array. The first string, "23 00.00", is
            // an exact round value, unlike most entries.
            list.add(Constellation(StringResourceIds.constellation_oct, MilkyWayLabels.constellation_octans, "Oct", "Octans", "23 00.00", "-82 09.12",
                    intArrayOf(107089, 112405, 112405, 70638, 70638, 107089)))
            // This entry's drawable, MilkyWayLabels.constellation_ophiuchus, is also used by
            // Serpens. Here 86742 and 84012 each recur at separate positions.
            list.add(Constellation(StringResourceIds.constellation_oph, MilkyWayLabels.constellation_ophiuchus, "Oph", "Ophiuchus", "17 23.69", "-07 54.74",
                    intArrayOf(86032, 86742, 84012, 86742, 86032, 83000, 83000, 79882, 79882, 81377, 81377, 84012,
                            84012, 85755)))
            // The array has 42 values. 29426, 29038, 28614 and 22449 each appear more than twice,
            // so one value can be paired with several neighbours.
            list.add(Constellation(StringResourceIds.constellation_ori, MilkyWayLabels.constellation_orion, "Ori", "Orion", "05 34.59", "05 56.94",
                    intArrayOf(26727, 26311, 26311, 25930, 28691, 29426, 29426, 29038, 29038, 27913, 29426, 28614,
                            28614, 27989, 27989, 26727, 26727, 27366, 27366, 24436, 24436, 25930, 25930, 25336, 25336,
                            26207, 26207, 27989, 25336, 22449, 22449, 22549, 22549, 22730, 22730, 23123, 22449, 22509, 22509,
                            22845, 29038, 28614)))
            list.add(Constellation(StringResourceIds.constellation_pav, MilkyWayLabels.constellation_pavo, "Pav", "Pavo", "19 36.71", "-65 46.89",
                    intArrayOf(100751, 105858, 105858, 102395, 102395, 99240, 99240, 100751, 99240, 98495, 98495,
                            91792, 91792, 93015, 93015, 99240, 93015, 92609, 92609, 90098, 90098, 88866, 88866, 92609,
                            88866, 86929)))
            // 677 appears twice here and also in Andromeda. 1067 is both the first and the last
            // value. The array has 26 values and mixes four-digit and six-digit numbers.
            list.add(Constellation(StringResourceIds.constellation_peg, MilkyWayLabels.constellation_pegasus, "Peg", "Pegasus", "22 41.84", "19 27.98",
                    intArrayOf(1067, 113963, 113881, 112158, 112158, 109352, 113881, 112748, 112748, 112440, 112440,
                            109176, 109176, 107354, 113963, 112447, 112447, 112029, 112029, 109427, 109427, 107315, 677,
                            113881, 677, 1067)))
            list.add(Constellation(StringResourceIds.constellation_per, MilkyWayLabels.constellation_perseus, "Per", "Perseus", "03 10.50", "45 00.79",
                    intArrayOf(17448, 18246, 18246, 18614, 18614, 18532, 18532, 17358, 17358, 15863, 15863, 14328,
                            14328, 13268, 15863, 14576, 14576, 14354, 14354, 13254)))
            // 2072 appears six times and 5165 five times within 22 values, the densest reuse in
            // any entry.
            list.add(Constellation(StringResourceIds.constellation_phe, MilkyWayLabels.constellation_phoenix, "Phe", "Phoenix", "00 55.91", "-48 34.84",
                    intArrayOf(5348, 5165, 5165, 2072, 2072, 5348, 5165, 7083, 7083, 8837, 8837, 5165,
                            5165, 6867, 6867, 2072, 2072, 2081, 2081, 765, 765, 2072)))
            list.add(Constellation(StringResourceIds.constellation_pic, MilkyWayLabels.constellation_pictor, "Pic", "Pictor", "05 42.46", "-53 28.45",
                    intArrayOf(32607, 27530, 27530, 27321)))
            // The array opens with 4889, 5742, 4889, 6193, where no value repeats side by side.
            // After that come adjacent pairs, from 1645 straight to 118268, so values are not kept
            // in numeric order.
            list.add(Constellation(StringResourceIds.constellation_psc, MilkyWayLabels.constellation_pisces, "Psc", "Pisces", "00 28.97", "13 41.23",
                    intArrayOf(4889, 5742, 4889, 6193, 6193, 5742, 5742, 7097, 7097, 8198, 8198, 9487, 9487, 8833, 8833, 7884,
                            7884, 7007, 7007, 4906, 4906, 3760, 3760, 1645, 1645, 118268, 118268, 116771, 116771, 116928,
                            116928, 115738, 115738, 114971, 114971, 115830, 115830, 116771)))
            list.add(Constellation(StringResourceIds.constellation_psa, MilkyWayLabels.constellation_piscis_austrinus, "PsA", "Piscis Austrinus", "22 17.07", "-30 38.53",
                    intArrayOf(113368, 111954, 111954, 108661, 108661, 107608, 107608, 109422, 109422, 111188, 111188, 113246)))
            // This is the second entry using the argonavis drawable. 31685 and 39429 are shared
            // with Carina's array, and 39757 opens and closes this one.
            list.add(Constellation(StringResourceIds.constellation_pup, MilkyWayLabels.constellation_argonavis, "Pup", "Puppis", "07 15.48", "-31 10.64",
                    intArrayOf(39757, 38146, 38146, 35264, 35264, 31685, 31685, 32768, 32768, 36377, 36377, 39429, 39429, 39757)))
            list.add(Constellation(StringResourceIds.constellation_pyx, MilkyWayLabels.constellation_pyxis, "Pyx", "Pyxis", "08 57.16", "-27 21.10",
                    intArrayOf(42515, 42828, 42828, 43409)))
            list.add(Constellation(StringResourceIds.constellation_ret, MilkyWayLabels.constellation_reticulum, "Ret", "Reticulum", "03 55.27", "-59 59.85",
                    intArrayOf(19780, 19921, 19921, 18597, 18597, 17440, 17440, 19780)))
            list.add(Constellation(StringResourceIds.constellation_sge, MilkyWayLabels.constellation_sagitta, "Sge", "Sagitta", "19 39.05", "18 51.68",
                    intArrayOf(96837, 97365, 97365, 96757, 97365, 98337, 98337, 98920)))
            // At 48 values, this is the second-longest array after Eridanus. 89931, 90185 and
            // 92041 each appear four or more times.
            list.add(Constellation(StringResourceIds.constellation_sgr, MilkyWayLabels.constellation_sagittarius, "Sgr", "Sagittarius", "19 05.94", "-28 28.61",
                    intArrayOf(89931, 90496, 89642, 90185, 90185, 88635, 88635, 87072, 88635, 89931, 89931,
                            90185, 90185, 93506, 93506, 92041, 92041, 89931, 92041, 90496, 90496, 89341, 93506,
                            93864, 93864, 92855, 92855, 92041, 92855, 93085, 93085, 93683, 93683, 94820, 94820,
                            95168, 93864, 96406, 96406, 98688, 98688, 98412, 98412, 98032, 98032, 95347,
                            98032, 95294)))
            // The array has 24 values. 80763 appears four times near the end, paired with 81266,
            // 78401, 78265 and 78820.
            list.add(Constellation(StringResourceIds.constellation_sco, MilkyWayLabels.constellation_scorpius, "Sco", "Scorpius", "16 53.24", "-27 01.89",
                    intArrayOf(85927, 86670, 86670, 87073, 87073, 86228, 86228, 84143, 84143, 82671, 82671, 82514,
                            82514, 82396, 82396, 81266, 81266, 80763, 80763, 78401, 80763, 78265, 80763, 78820)))
            // The array jumps between six-digit and four-digit values (116231, 4577, 115102), and
            // 116231 both opens and closes it.
            list.add(Constellation(StringResourceIds.constellation_scl, MilkyWayLabels.constellation_sculptor, "Scl", "Sculptor", "00 26.28", "-32 05.30",
                    intArrayOf(116231, 4577, 4577, 115102, 115102, 116231)))
            list.add(Constellation(StringResourceIds.constellation_sct, MilkyWayLabels.constellation_scutum, "Sct", "Scutum", "18 40.39", "-09 53.32",
                    intArrayOf(92175, 92202, 92202, 92814, 92814, 90595, 90595, 91117, 91117, 92175)))
            // The drawable is Ophiuchus's, so two entries, Oph and Ser, map to one image. The
            // array breaks its chain between 77233 and 92946, which are adjacent but not a repeat.
            list.add(Constellation(StringResourceIds.constellation_ser, MilkyWayLabels.constellation_ophiuchus, "Ser", "Serpens", "16 57.04", "06 07.32",
                    intArrayOf(77516, 77622, 77622, 77070, 77070, 76276, 76276, 77233, 77233, 78072, 78072, 77450,
                            77450, 77233, 92946, 89962, 89962, 86565, 86565, 86263, 86263, 84880)))
            list.add(Constellation(StringResourceIds.constellation_sex, MilkyWayLabels.constellation_sextans, "Sex", "Sextans", "10 16.29", "-02 36.88",
                    intArrayOf(51437, 49641)))
            // 25428 opens the array and is shared with Auriga. 20889, 21421 and 20205 each appear
            // three or more times in these 24 values.
            list.add(Constellation(StringResourceIds.constellation_tau, MilkyWayLabels.constellation_taurus, "Tau", "Taurus", "04 42.13", "14 52.63",
                    intArrayOf(25428, 21881, 21881, 20889, 21421, 26451, 20205, 20455, 20205, 18724, 18724, 15900,
                            21421, 20889, 21421, 20894, 20894, 20205, 20889, 20648, 20648, 20455, 20455, 17847)))
            list.add(Constellation(StringResourceIds.constellation_tel, MilkyWayLabels.constellation_telescopium, "Tel", "Telescopium", "19 19.54", "-51 02.21",
                    intArrayOf(90568, 90422)))
            // "Tri" and "TrA" differ only in their last two characters, so lookups must compare
            // the abbreviation exactly. The array closes back on 10559.
            list.add(Constellation(StringResourceIds.constellation_tri, MilkyWayLabels.constellation_triangulum, "Tri", "Triangulum", "02 11.07", "31 28.56",
                    intArrayOf(10559, 10064, 10064, 8796, 8796, 10559)))
            list.add(Constellation(StringResourceIds.constellation_tra, MilkyWayLabels.constellation_triangulum_australe, "TrA", "Triangulum Australe", "16 04.95", "-65 23.28",
                    intArrayOf(82273, 74946, 74946, 77952, 77952, 82273)))
            // 114996 appears three times among six values, paired first with 110130, then with
            // 1599 and 2484.
            list.add(Constellation(StringResourceIds.constellation_tuc, MilkyWayLabels.constellation_tucana, "Tuc", "Tucana", "23 46.64", "-65 49.80",
                    intArrayOf(110130, 114996, 114996, 1599, 114996, 2484)))
            // The array has 38 values. 53910, 54539, 46853 and 48402 recur at non-adjacent
            // positions, and the array ends on 54061, which also appears near its start.
            list.add(Constellation(StringResourceIds.constellation_uma, MilkyWayLabels.constellation_ursa_major, "UMa", "Ursa Major", "11 18.76", "50 43.27",
                    intArrayOf(67301, 65378, 65378, 62956, 62956, 59774, 59774, 54061, 54061, 53910,
                            53910, 58001, 58001, 59774, 58001, 57399, 57399, 54539, 54539, 50372,
                            54539, 50801, 53910, 48402, 48402, 46853, 46853, 44471, 46853, 44127,
                            48402, 48319, 48319, 41704, 41704, 46733, 46733, 54061)))
            // The first string, "15 00.00", is a round value. The array ends on 77055, which
            // recurs in the middle, rather than on the opening 11767.
            list.add(Constellation(StringResourceIds.constellation_umi, MilkyWayLabels.constellation_ursa_minor, "UMi", "Ursa Minor", "15 00.00", "77 41.99",
                    intArrayOf(11767, 85822, 85822, 82080, 82080, 77055, 77055, 79822, 79822,
                            75097, 75097, 72607, 72607, 77055)))
            // This is the third entry sharing the argonavis drawable. The array opens and closes
            // with 39953 and is otherwise a plain chain of adjacent pairs.
            list.add(Constellation(StringResourceIds.constellation_vel, MilkyWayLabels.constellation_argonavis, "Vel", "Vela", "09 34.64", "-47 10.03",
                    intArrayOf(39953, 42536, 42536, 42913, 42913, 45941, 45941, 48774, 48774, 52727, 52727,
                            51986, 51986, 50191, 50191, 46651, 46651, 44816, 44816, 39953)))
            list.add(Constellation(StringResourceIds.constellation_vir, MilkyWayLabels.constellation_virgo, "Vir", "Virgo", "13 24.39", "-04 09.51",
                    intArrayOf(57380, 60030, 60030, 61941, 61941, 65474, 65474, 69427, 69427, 69701, 69701, 71957,
                            65474, 66249, 66249, 68520, 68520, 72220, 66249, 63090, 63090, 63608, 63090, 61941)))
            // 39794 appears five times in these 14 values, joined in turn to 34481, 37504, 35228,
            // 41312 and 44382.
            list.add(Constellation(StringResourceIds.constellation_vol, MilkyWayLabels.constellation_volans, "Vol", "Volans", "07 47.73", "-69 48.07",
                    intArrayOf(37504, 34481, 34481, 39794, 39794, 37504, 39794, 35228, 39794, 41312, 41312, 44382,
                            44382, 39794)))
            // Vulpecula comes last alphabetically, so it is added last. Its array is one of the
            // two-value ones.
            list.add(Constellation(StringResourceIds.constellation_vul, MilkyWayLabels.constellation_vulpecula, "Vul", "Vulpecula", "20 13.88", "24 26.56",
                    intArrayOf(95771, 98543)))

            // The field is assigned only after every entry has been added. Within one thread, the
            // null check above therefore never returns a list that is only partly built.
            constellations = list
            // This is the same object that was just cached, so the first caller and all later
            // callers receive one shared instance.
            return list
        }
    }
}
