/*
 * Decides whether a latitude/longitude point lies inside a fixed closed polygon, with an allowance
 * of 5 km near its edges, and outside three smaller polygons that are cut out of it. isInMainArea
 * first runs containsWithMargin on mainRegion, then containsPoint on each excluded polygon; only
 * the first check uses the distance allowance. containsWithMargin counts ray crossings. When the
 * count is even, it measures the distance from the point to each nearby edge through
 * distanceToSegment, which in turn calls distanceKm. Each polygon is an array of [latitude,
 * longitude] pairs whose last entry repeats the first, so both crossing loops walk consecutive
 * pairs only and never wrap from the last index back to 0.
 */
package app.dof

import geo.AngleUtils
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A singleton with no per-call state: every method reads the fixed vertex arrays and its own
 * arguments, so calls can come in any order. containsPoint and the three exclusion checks are
 * public, so callers can test one polygon alone without the main-region margin.
 */
object BoundaryChecker {

    // 主区域多边形坐标（纬度, 经度）
    private var mainRegion: Array<DoubleArray> = arrayOf(
        doubleArrayOf(27.32083, 88.91693),
        doubleArrayOf(27.54243, 88.76464),
        doubleArrayOf(28.00805, 88.83575),
        doubleArrayOf(28.11680, 88.62435),
        doubleArrayOf(27.86605, 88.14279),
        doubleArrayOf(27.82305, 87.19275),
        doubleArrayOf(28.11166, 86.69527),
        doubleArrayOf(27.90888, 86.45137),
        doubleArrayOf(28.15805, 86.19769),
        doubleArrayOf(27.88625, 86.00540),
        doubleArrayOf(28.27916, 85.72137),
        doubleArrayOf(28.30666, 85.11095),
        doubleArrayOf(28.59104, 85.19518),
        doubleArrayOf(28.54444, 84.84665),
        doubleArrayOf(28.73402, 84.48623),
        doubleArrayOf(29.26097, 84.11651),
        doubleArrayOf(29.18902, 83.54790),
        doubleArrayOf(29.63166, 83.19109),
        doubleArrayOf(30.06923, 82.17525),
        doubleArrayOf(30.33444, 82.11123),
        doubleArrayOf(30.38500, 81.42623),
        doubleArrayOf(30.01194, 81.23221),
        doubleArrayOf(30.20435, 81.02536),
        doubleArrayOf(30.57552, 80.20700),
        doubleArrayOf(30.73374, 80.25423),
        doubleArrayOf(30.96583, 79.86304),
        doubleArrayOf(30.95708, 79.55429),
        doubleArrayOf(31.43729, 79.08082),
        doubleArrayOf(31.30895, 78.76825),
        doubleArrayOf(31.96847, 78.77075),
        doubleArrayOf(32.24304, 78.47594),
        doubleArrayOf(32.55610, 78.40595),
        doubleArrayOf(32.63902, 78.74623),
        doubleArrayOf(32.35083, 78.97110),
        doubleArrayOf(32.75666, 79.52874),
        doubleArrayOf(33.09944, 79.37511),
        doubleArrayOf(33.42863, 78.93623),
        doubleArrayOf(33.52041, 78.81387),
        doubleArrayOf(34.06833, 78.73581),
        doubleArrayOf(34.35001, 78.98535),
        doubleArrayOf(34.61180, 78.33707),
        doubleArrayOf(35.28069, 78.02305),
        doubleArrayOf(35.49902, 78.07180),
        doubleArrayOf(35.50133, 77.82393),
        doubleArrayOf(35.61250, 76.89526),
        doubleArrayOf(35.90665, 76.55304),
        doubleArrayOf(35.81458, 76.18061),
        doubleArrayOf(36.07082, 75.92887),
        doubleArrayOf(36.23751, 76.04166),
        doubleArrayOf(36.66343, 75.85984),
        doubleArrayOf(36.73169, 75.45179),
        doubleArrayOf(36.91156, 75.39902),
        doubleArrayOf(36.99719, 75.14787),
        doubleArrayOf(37.02782, 74.56543),
        doubleArrayOf(37.17000, 74.39089),
        doubleArrayOf(37.23733, 74.91574),
        doubleArrayOf(37.40659, 75.18748),
        doubleArrayOf(37.65243, 74.90360),
        doubleArrayOf(38.47256, 74.85442),
        doubleArrayOf(38.67438, 74.35471),
        doubleArrayOf(38.61271, 73.81401),
        doubleArrayOf(38.88653, 73.70818),
        doubleArrayOf(38.97256, 73.85235),
        doubleArrayOf(39.23569, 73.62005),
        doubleArrayOf(39.45483, 73.65569),
        doubleArrayOf(39.59965, 73.95471),
        doubleArrayOf(39.76896, 73.84290),
        doubleArrayOf(40.04202, 73.99096),
        doubleArrayOf(40.32792, 74.88089),
        doubleArrayOf(40.51723, 74.85880),
        doubleArrayOf(40.45042, 75.23394),
        doubleArrayOf(40.64452, 75.58284),
        doubleArrayOf(40.29800, 75.70374),
        doubleArrayOf(40.35324, 76.33440),
        doubleArrayOf(41.01258, 76.87067),
        doubleArrayOf(41.04079, 78.08083),
        doubleArrayOf(41.39286, 78.39554),
        doubleArrayOf(42.03954, 80.24513),
        doubleArrayOf(42.19622, 80.23402),
        doubleArrayOf(42.63245, 80.15804),
        doubleArrayOf(42.81565, 80.25796),
        doubleArrayOf(42.88545, 80.57226),
        doubleArrayOf(43.02906, 80.38405),
        doubleArrayOf(43.16830, 80.81526),
        doubleArrayOf(44.11378, 80.36887),
        doubleArrayOf(44.63580, 80.38499),
        doubleArrayOf(44.73408, 80.51589),
        doubleArrayOf(44.90282, 79.87106),
        doubleArrayOf(45.34970, 81.67928),
        doubleArrayOf(45.15748, 81.94803),
        doubleArrayOf(45.13303, 82.56638),
        doubleArrayOf(45.43581, 82.64624),
        doubleArrayOf(45.58310, 82.32179),
        doubleArrayOf(47.20061, 83.03443),
        doubleArrayOf(46.97332, 83.93026),
        doubleArrayOf(46.99361, 84.67804),
        doubleArrayOf(46.82770, 84.80318),
        doubleArrayOf(47.05910, 85.52257),
        doubleArrayOf(47.26221, 85.70139),
        doubleArrayOf(47.93721, 85.53707),
        doubleArrayOf(48.39333, 85.76596),
        doubleArrayOf(48.54277, 86.59791),
        doubleArrayOf(49.11020, 86.87602),
        doubleArrayOf(49.09262, 87.34821),
        doubleArrayOf(49.17295, 87.84070),
        doubleArrayOf(48.98304, 87.89291),
        doubleArrayOf(48.88103, 87.76110),
        doubleArrayOf(48.73499, 88.05942),
        doubleArrayOf(48.56541, 87.99194),
        doubleArrayOf(48.40582, 88.51679),
        doubleArrayOf(48.21193, 88.61179),
        doubleArrayOf(47.99374, 89.08514),
        doubleArrayOf(47.88791, 90.07096),
        doubleArrayOf(46.95221, 90.91360),
        doubleArrayOf(46.57735, 91.07027),
        doubleArrayOf(46.29694, 90.92151),
        doubleArrayOf(46.01735, 91.02651),
        doubleArrayOf(45.57972, 90.68193),
        doubleArrayOf(45.25305, 90.89694),
        doubleArrayOf(45.07729, 91.56088),
        doubleArrayOf(44.95721, 93.55470),
        doubleArrayOf(44.35499, 94.71735),
        doubleArrayOf(44.29416, 95.41061),
        doubleArrayOf(44.01937, 95.34109),
        doubleArrayOf(43.99311, 95.53339),
        doubleArrayOf(43.28388, 95.87901),
        doubleArrayOf(42.73499, 96.38206),
        doubleArrayOf(42.79583, 97.16540),
        doubleArrayOf(42.57194, 99.51012),
        doubleArrayOf(42.67707, 100.84250),
        doubleArrayOf(42.50972, 101.81470),
        doubleArrayOf(42.23333, 102.07720),
        doubleArrayOf(41.88721, 103.41640),
        doubleArrayOf(41.87721, 104.52670),
        doubleArrayOf(41.67068, 104.52370),
        doubleArrayOf(41.58666, 105.00650),
        doubleArrayOf(42.46624, 107.47580),
        doubleArrayOf(42.42999, 109.31070),
        doubleArrayOf(42.64576, 110.10640),
        doubleArrayOf(43.31694, 110.98970),
        doubleArrayOf(43.69221, 111.95830),
        doubleArrayOf(44.37527, 111.42140),
        doubleArrayOf(45.04944, 111.87300),
        doubleArrayOf(45.08055, 112.42720),
        doubleArrayOf(44.84610, 112.85300),
        doubleArrayOf(44.74527, 113.63800),
        doubleArrayOf(45.38943, 114.54530),
        doubleArrayOf(45.45860, 115.70190),
        doubleArrayOf(45.72193, 116.21040),
        doubleArrayOf(46.29583, 116.58550),
        doubleArrayOf(46.41888, 117.37550),
        doubleArrayOf(46.57069, 117.42500),
        doubleArrayOf(46.53645, 117.84550),
        doubleArrayOf(46.73638, 118.31470),
        doubleArrayOf(46.59895, 119.70680),
        doubleArrayOf(46.71513, 119.93150),
        doubleArrayOf(46.90221, 119.92250),
        doubleArrayOf(47.66499, 119.12500),
        doubleArrayOf(47.99475, 118.53930),
        doubleArrayOf(48.01125, 117.80460),
        doubleArrayOf(47.65741, 117.38270),
        doubleArrayOf(47.88805, 116.87470),
        doubleArrayOf(47.87819, 116.26240),
        doubleArrayOf(47.69186, 115.92310),
        doubleArrayOf(47.91749, 115.59440),
        doubleArrayOf(48.14353, 115.54910),
        doubleArrayOf(48.25249, 115.83580),
        doubleArrayOf(48.52055, 115.81110),
        doubleArrayOf(49.83047, 116.71140),
        doubleArrayOf(49.52058, 117.87470),
        doubleArrayOf(49.92263, 118.57460),
        doubleArrayOf(50.09631, 119.32100),
        doubleArrayOf(50.33028, 119.36000),
        doubleArrayOf(50.39027, 119.13860),
        doubleArrayOf(51.62083, 120.06410),
        doubleArrayOf(52.11500, 120.77670),
        doubleArrayOf(52.34423, 120.62590),
        doubleArrayOf(52.54267, 120.71220),
        doubleArrayOf(52.58805, 120.08190),
        doubleArrayOf(52.76819, 120.03140),
        doubleArrayOf(53.26374, 120.83070),
        doubleArrayOf(53.54361, 123.61470),
        doubleArrayOf(53.18832, 124.49330),
        doubleArrayOf(53.05027, 125.62000),
        doubleArrayOf(52.87520, 125.65730),
        doubleArrayOf(52.75722, 126.09680),
        doubleArrayOf(52.57610, 125.99430),
        doubleArrayOf(52.12694, 126.55500),
        doubleArrayOf(51.99437, 126.44120),
        doubleArrayOf(51.38138, 126.91390),
        doubleArrayOf(51.26555, 126.81760),
        doubleArrayOf(51.31923, 126.96890),
        doubleArrayOf(51.05825, 126.93310),
        doubleArrayOf(50.74138, 127.29190),
        doubleArrayOf(50.31472, 127.33400),
        doubleArrayOf(50.20856, 127.58610),
        doubleArrayOf(49.80588, 127.51500),
        doubleArrayOf(49.58665, 127.83800),
        doubleArrayOf(49.58443, 128.71190),
        doubleArrayOf(49.34676, 129.11180),
        doubleArrayOf(49.41580, 129.49020),
        doubleArrayOf(48.86464, 130.22460),
        doubleArrayOf(48.86041, 130.67400),
        doubleArrayOf(48.60576, 130.52360),
        doubleArrayOf(48.32680, 130.82400),
        doubleArrayOf(48.10839, 130.65980),
        doubleArrayOf(47.68721, 130.99220),
        doubleArrayOf(47.71027, 132.52110),
        doubleArrayOf(48.09888, 133.08270),
        doubleArrayOf(48.06888, 133.48430),
        doubleArrayOf(48.39112, 134.41530),
        doubleArrayOf(48.26713, 134.74080),
        doubleArrayOf(47.99207, 134.55760),
        doubleArrayOf(47.70027, 134.76080),
        doubleArrayOf(47.32333, 134.18250),
        doubleArrayOf(46.64017, 133.99770),
        doubleArrayOf(46.47888, 133.84720),
        doubleArrayOf(46.25363, 133.90160),
        doubleArrayOf(45.82347, 133.47610),
        doubleArrayOf(45.62458, 133.47020),
        doubleArrayOf(45.45083, 133.14910),
        doubleArrayOf(45.05694, 133.02530),
        doubleArrayOf(45.34582, 131.86840),
        doubleArrayOf(44.97388, 131.46910),
        doubleArrayOf(44.83649, 130.95300),
        doubleArrayOf(44.05193, 131.29800),
        doubleArrayOf(43.53624, 131.19120),
        doubleArrayOf(43.38958, 131.31040),
        doubleArrayOf(42.91645, 131.12850),
        doubleArrayOf(42.74485, 130.43270),
        doubleArrayOf(42.42186, 130.60440),
        doubleArrayOf(42.71416, 130.24680),
        doubleArrayOf(42.88794, 130.25140),
        doubleArrayOf(43.00457, 129.90460),
        doubleArrayOf(42.43582, 129.69550),
        doubleArrayOf(42.44624, 129.34930),
        doubleArrayOf(42.02736, 128.92690),
        doubleArrayOf(42.00124, 128.05660),
        doubleArrayOf(41.58284, 128.30020),
        doubleArrayOf(41.38124, 128.15290),
        doubleArrayOf(41.47249, 127.27080),
        doubleArrayOf(41.79222, 126.90470),
        doubleArrayOf(41.61176, 126.56610),
        doubleArrayOf(40.89694, 126.01180),
        doubleArrayOf(40.47037, 124.88510),
        doubleArrayOf(40.09362, 124.37360),
        doubleArrayOf(39.82752244475985, 124.189453125),
        doubleArrayOf(37.96152331396613, 123.189697265625),
        doubleArrayOf(29.688052749856798, 123.0908203125),
        doubleArrayOf(24.066528197726853, 119.20166015625),
        doubleArrayOf(19.435514339097825, 118.7841796875),
        doubleArrayOf(17.952606467691840, 110.2093505859375),
        doubleArrayOf(18.088422664636212, 108.511962890625),
        doubleArrayOf(21.51153207, 108.08177947),
        doubleArrayOf(21.54241, 107.99000),
        doubleArrayOf(21.66694, 107.78310),
        doubleArrayOf(21.60526, 107.36270),
        doubleArrayOf(22.03083, 106.69330),
        doubleArrayOf(22.45682, 106.55170),
        doubleArrayOf(22.76389, 106.78750),
        doubleArrayOf(22.86694, 106.70290),
        doubleArrayOf(22.91253, 105.87710),
        doubleArrayOf(23.32416, 105.35870),
        doubleArrayOf(23.18027, 104.90750),
        doubleArrayOf(22.81805, 104.73190),
        doubleArrayOf(22.68750, 104.37470),
        doubleArrayOf(22.79812, 104.11130),
        doubleArrayOf(22.50387, 103.96870),
        doubleArrayOf(22.78287, 103.65380),
        doubleArrayOf(22.58436, 103.52240),
        doubleArrayOf(22.79451, 103.33370),
        doubleArrayOf(22.43652, 103.03040),
        doubleArrayOf(22.77187, 102.47440),
        doubleArrayOf(22.39629, 102.14070),
        doubleArrayOf(22.49777, 101.74150),
        doubleArrayOf(22.20916, 101.57440),
        doubleArrayOf(21.83444, 101.76530),
        doubleArrayOf(21.14451, 101.78600),
        doubleArrayOf(21.17687, 101.29190),
        doubleArrayOf(21.57264, 101.14820),
        doubleArrayOf(21.76903, 101.09900),
        doubleArrayOf(21.47694, 100.63970),
        doubleArrayOf(21.43546, 100.20570),
        doubleArrayOf(21.72555, 99.977630),
        doubleArrayOf(22.05018, 99.957410),
        doubleArrayOf(22.15592, 99.167850),
        doubleArrayOf(22.93659, 99.564840),
        doubleArrayOf(23.08204, 99.511300),
        doubleArrayOf(23.18916, 98.927470),
        doubleArrayOf(23.97076, 98.679910),
        doubleArrayOf(24.16007, 98.890730),
        doubleArrayOf(23.92999, 97.547620),
        doubleArrayOf(24.26055, 97.759300),
        doubleArrayOf(24.47666, 97.543050),
        doubleArrayOf(24.73992, 97.552550),
        doubleArrayOf(25.61527, 98.191090),
        doubleArrayOf(25.56944, 98.361370),
        doubleArrayOf(25.85597, 98.710400),
        doubleArrayOf(26.12527, 98.569440),
        doubleArrayOf(26.18472, 98.731090),
        doubleArrayOf(26.79166, 98.777770),
        doubleArrayOf(27.52972, 98.696990),
        doubleArrayOf(27.67250, 98.458880),
        doubleArrayOf(27.54014, 98.319920),
        doubleArrayOf(28.14889, 98.144990),
        doubleArrayOf(28.54652, 97.558870),
        doubleArrayOf(28.22277, 97.348880),
        doubleArrayOf(28.46749, 96.653870),
        doubleArrayOf(28.35111, 96.401930),
        doubleArrayOf(28.52500, 96.340270),
        doubleArrayOf(28.79569, 96.613730),
        doubleArrayOf(29.05666, 96.470830),
        doubleArrayOf(28.90138, 96.175320),
        doubleArrayOf(29.05972, 96.148880),
        doubleArrayOf(29.25757, 96.391720),
        doubleArrayOf(29.46444, 96.083150),
        doubleArrayOf(29.03527, 95.387770),
        doubleArrayOf(29.33346, 94.647510),
        doubleArrayOf(29.07348, 94.234560),
        doubleArrayOf(28.66920, 93.961720),
        doubleArrayOf(28.61876, 93.351940),
        doubleArrayOf(28.31930, 93.222050),
        doubleArrayOf(28.14190, 92.710440),
        doubleArrayOf(27.86194, 92.544980),
        doubleArrayOf(27.76472, 91.657760),
        doubleArrayOf(27.94500, 91.662770),
        doubleArrayOf(28.08111, 91.301380),
        doubleArrayOf(27.96999, 91.086930),
        doubleArrayOf(28.07958, 90.376500),
        doubleArrayOf(28.24257, 90.388980),
        doubleArrayOf(28.32369, 89.998190),
        doubleArrayOf(28.05777, 89.487490),
        doubleArrayOf(27.32083, 88.916930),
    )

    // 东部排除区域边界
    private val eastRegion: Array<DoubleArray> = arrayOf(
        doubleArrayOf(22.249999892647594, 114.50441355319435),
        doubleArrayOf(22.368126048048683, 114.50443993961295),
        doubleArrayOf(22.466006243124475, 114.45971254142663),
        doubleArrayOf(22.542254757750978, 114.4599611599683),
        doubleArrayOf(22.55932090471159, 114.43884768753253),
        doubleArrayOf(22.565206463021347, 114.344184162758),
        doubleArrayOf(22.562671018902346, 114.28081502180774),
        doubleArrayOf(22.55043259777784, 114.2477793560842),
        doubleArrayOf(22.541094108513626, 114.23236040195029),
        doubleArrayOf(22.551982474025873, 114.22396081221211),
        doubleArrayOf(22.55453972269849, 114.20533830058012),
        doubleArrayOf(22.55110903642457, 114.1858636778768),
        doubleArrayOf(22.55693640884497, 114.18190816970952),
        doubleArrayOf(22.556282253648927, 114.16886549165515),
        doubleArrayOf(22.559054819129546, 114.16620633895373),
        doubleArrayOf(22.552294621440392, 114.16167796133432),
        doubleArrayOf(22.55204329573786, 114.15710142281712),
        doubleArrayOf(22.538902216990667, 114.15341156277034),
        doubleArrayOf(22.539153556037714, 114.13578028510814),
        doubleArrayOf(22.537293224840262, 114.13400173187256),
        doubleArrayOf(22.536817569098282, 114.13061141967773),
        doubleArrayOf(22.528929372495444, 114.12095546722412),
        doubleArrayOf(22.52670949724544, 114.11662101745605),
        doubleArrayOf(22.53031677641036, 114.11335945129395),
        doubleArrayOf(22.531307770674214, 114.10297393798828),
        doubleArrayOf(22.53396360023646, 114.09808158874512),
        doubleArrayOf(22.53343707193792, 114.09372327592442),
        doubleArrayOf(22.529642896249428, 114.09070014953613),
        doubleArrayOf(22.52705622228592, 114.08348778048558),
        doubleArrayOf(22.51556035023105, 114.07731556551114),
        doubleArrayOf(22.513722117271968, 114.06898855529884),
        doubleArrayOf(22.50994035876407, 114.0640926361084),
        doubleArrayOf(22.502447107410138, 114.06181812286377),
        doubleArrayOf(22.499512110074637, 114.05704842171406),
        doubleArrayOf(22.505012706928436, 114.02876351373769),
        doubleArrayOf(22.497720366785614, 114.01753996106692),
        doubleArrayOf(22.50764657336277, 114.00005749188864),
        doubleArrayOf(22.469371790345303, 113.952660425717),
        doubleArrayOf(22.42579717853363, 113.87398492346281),
        doubleArrayOf(22.330315552946840, 113.87396523778321),
        doubleArrayOf(22.270159328864280, 113.85229493623311),
        doubleArrayOf(22.264792474303870, 113.84392493006567),
        doubleArrayOf(22.214179718613675, 113.82209377441288),
        doubleArrayOf(22.180961312380360, 113.83732167052551),
        doubleArrayOf(22.139561111546026, 113.90135982635742),
        doubleArrayOf(22.133772057053257, 113.92718432055024),
        doubleArrayOf(22.145532725027430, 113.94436561774847),
        doubleArrayOf(22.145695696422020, 114.24078049550717),
        doubleArrayOf(22.135940549792846, 114.25929643465665),
        doubleArrayOf(22.145716826576773, 114.28876813636110),
        doubleArrayOf(22.145698263611518, 114.50439118472904),
        doubleArrayOf(22.249999892647594, 114.50441355319435),
    )

    // 西部排除区域边界
    private val westRegion: Array<DoubleArray> = arrayOf(
        doubleArrayOf(22.200404209374480, 113.576824210468000),
        doubleArrayOf(22.210899257214724, 113.565211829567820),
        doubleArrayOf(22.214325537708863, 113.549380730745140),
        doubleArrayOf(22.213549910287544, 113.542971611022950),
        doubleArrayOf(22.209854951267875, 113.534002304077150),
        doubleArrayOf(22.206020831796960, 113.534796237945560),
        doubleArrayOf(22.198610552801735, 113.538036346435550),
        doubleArrayOf(22.184469689186336, 113.533298282388860),
        doubleArrayOf(22.178363784618647, 113.532802947879800),
        doubleArrayOf(22.154100922132123, 113.542070388793950),
        doubleArrayOf(22.141370325851675, 113.554058281341600),
        doubleArrayOf(22.109866179779000, 113.553748323885270),
        doubleArrayOf(22.102301049950423, 113.559898009757620),
        doubleArrayOf(22.102436011325324, 113.570914941924570),
        doubleArrayOf(22.108390009046410, 113.587566388650230),
        doubleArrayOf(22.118335841443894, 113.601478659406100),
        doubleArrayOf(22.130923195366428, 113.609881638344850),
        doubleArrayOf(22.142441290591666, 113.608719033527300),
        doubleArrayOf(22.178629428116107, 113.593044241421800),
        doubleArrayOf(22.200404209374480, 113.576824210468000),
    )

    // 岛屿排除区域边界
    private val islandRegion: Array<DoubleArray> = arrayOf(
        doubleArrayOf(25.453194979524870, 121.431884765625),
        doubleArrayOf(24.141740980504320, 120.069580078125),
        doubleArrayOf(23.614328594991680, 119.366455078125),
        doubleArrayOf(23.089838367476705, 119.3389892578125),
        doubleArrayOf(22.54807431541815, 119.827880859375),
        doubleArrayOf(21.662533492414674, 120.5255126953125),
        doubleArrayOf(21.53995662308542, 121.3275146484375),
        doubleArrayOf(22.319589442833912, 122.0635986328125),
        doubleArrayOf(23.775291236451384, 121.9537353515625),
        doubleArrayOf(24.617057340809524, 122.200927734375),
        doubleArrayOf(25.418470119273117, 122.1185302734375),
        doubleArrayOf(25.453194979524870, 121.431884765625),
    )

    // 计算两点之间的地球表面最短距离，单位为千米
    private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Mean Earth radius; the result is this value times the central angle in radians, so every
        // kilometre threshold below depends on it.
        val earthRadiusKm = 6371.0

        // Haversine form: a = sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2). Example: two points
        // one degree of latitude apart on the same longitude give a ≈ 7.615e-5, c ≈ 0.017453 and
        // about 111.19 km.
        val deltaLatitude = AngleUtils.toRadians(lat2 - lat1)
        // The longitude difference is scaled by cos(lat1)·cos(lat2) in the next line, so one
        // degree of longitude is shorter away from the equator. At latitude 50 it is about 71.5
        // km, not 111.19.
        val deltaLongitude = AngleUtils.toRadians(lon2 - lon1)
        // a is the squared half-chord between the points; for inputs within normal coordinate
        // ranges it lies between 0 and 1.
        val a = sin(deltaLatitude / 2) * sin(deltaLatitude / 2) + cos(
            AngleUtils.toRadians(
                lat1
            )
        ) * cos(AngleUtils.toRadians(lat2)) * sin(deltaLongitude / 2) * sin(deltaLongitude / 2)
        // atan2 of sqrt(a) and sqrt(1 - a) gives the central angle between 0 and π, and stays well
        // conditioned for both very close and nearly opposite points.
        var c = 2 * atan2(sqrt(a), sqrt(1 - a))

        // Kilometres, the unit compared against the 5.0 threshold in containsWithMargin.
        return earthRadiusKm * c
    }

    // 使用射线法和容差的多边形内点判断
    private fun containsWithMargin(
        polygon: Array<DoubleArray>,
        latitude: Double,
        longitude: Double,
    ): Boolean {
        // Counts how many edges cross the ray running from the point toward higher latitude; an
        // odd total means inside.
        var intersectionCount = 0
        // Vertex count. Because the closing vertex repeats the first, the loop's size - 1 edges
        // already include the closing edge. An empty array gives no edges, so the method returns
        // false.
        val j = polygon.size

        // Only edges whose bounding box, widened by 0.1 degrees, contains the point are kept, so
        // the distance pass touches a few edges, not all of them. 0.1 degree is about 11.1 km of
        // latitude and still about 6.6 km of longitude at latitude 53.5, so edges within 5 km are
        // not dropped by this box.
        val tolerantEdges = ArrayList<Pair<DoubleArray, DoubleArray>>()  // 用于存储容差边

        // Edge i runs from vertex i - 1 to vertex i.
        for (i in 1 until j) {
            // Each vertex is [latitude, longitude]: index 0 is compared with latitude and index 1
            // with longitude throughout.
            val p1 = polygon[i - 1]
            // The condition below uses a half-open longitude span, greater than min and at most
            // max. A ray passing exactly through a shared vertex is then counted for only one of
            // its two edges. An edge with equal longitudes can never pass this test.
            val p2 = polygon[i]

            // 判断射线是否与该边相交
            if (longitude > minOf(p1[1], p2[1]) && longitude <= maxOf(
                    p1[1], p2[1]
                ) && latitude <= maxOf(p1[0], p2[0])
            ) {
                // 计算交点的纬度
                if (p1[1] != p2[1]) {
                    // Linear interpolation of the edge's latitude at the point's longitude.
                    // Example: edge (10, 0) to (20, 10) at longitude 5 gives (5 - 0)·10/10 + 10 =
                    // 15. The p1[1] != p2[1] guard just above keeps the divisor nonzero.
                    val intersectLatitude = (longitude - p1[1]) * (p2[0] - p1[0]) / (p2[1] - p1[1]) + p1[0]
                    // An edge of constant latitude already passed latitude <= max, so it lies at
                    // or above the point and counts without the comparison. A point exactly on an
                    // edge satisfies <= and counts as below it.
                    if (p1[0] == p2[0] || latitude <= intersectLatitude) {
                        // Each qualifying edge adds one crossing; only the parity is used
                        // afterward.
                        intersectionCount++
                    }
                }
            }

            // 如果点非常接近边缘，则加入容差边里进行距离判断
            if (longitude > minOf(p1[1], p2[1]) - 0.1 && longitude <= maxOf(
                    p1[1], p2[1]
                ) + 0.1 && latitude > minOf(p1[0], p2[0]) - 0.1 && latitude <= maxOf(
                    p1[0], p2[0]
                ) + 0.1
            ) {
                // Stores references to the vertex arrays, not copies; the arrays are never written
                // here, so the later distance pass sees the same coordinates.
                tolerantEdges.add(Pair(p1, p2))
            }
        }

        // 判断点是否在多边形内部
        if (intersectionCount % 2 != 0) {
            // Odd crossing count ends the check early. The distance pass, the costly part, runs
            // only for points the ray test places outside.
            return true // 点在多边形内部
        }

        // 检查点是否在容差边缘附近（即在5.0公里范围内）
        for (edge in tolerantEdges) {
            // p1 and p2 keep the [latitude, longitude] layout, matching the x = latitude, y =
            // longitude argument order of distanceToSegment.
            val (p1, p2) = edge
            // A point outside the polygon but no more than 5.0 km from a nearby edge is treated as
            // inside. This widens only the main region; the excluded polygons use containsPoint
            // with no margin.
            if (distanceToSegment(
                    latitude, longitude, p1[0], p1[1], p2[0], p2[1]
                ) <= 5.0
            ) {
                // The first edge within range decides the result; the remaining edges are not
                // measured.
                return true // 点在容差范围内
            }
        }

        // Reached when crossings are even and no kept edge lies within 5 km, including when no
        // edge passed the 0.1-degree box.
        return false // 点在多边形外部
    }

    // 计算点到线段的最短距离，单位为千米
    private fun distanceToSegment(
        latitude: Double, longitude: Double, x1: Double, y1: Double, x2: Double, y2: Double,
    ): Double {
        // The segment is handled as a flat line in degree space, with x as latitude and y as
        // longitude. Only the final distance is spherical.
        val dx = x2 - x1
        // Longitude degrees get the same weight as latitude degrees here. Away from the equator,
        // the projected point can therefore differ slightly from the true nearest point on the
        // sphere.
        val dy = y2 - y1

        // Dot product of (point − start) with the segment direction. Dividing it by the squared
        // length gives the projection's position along the segment: 0 at the start and 1 at the
        // end.
        val dot = (latitude - x1) * dx + (longitude - y1) * dy
        // Squared segment length in degrees²; zero only when both endpoints coincide.
        val lenSq = dx * dx + dy * dy
        // Default of -1 makes a zero-length segment fall into the param < 0 branch. The distance
        // is then taken to (x1, y1), with no division by zero.
        var param = -1.0
        // Skips the division only for a degenerate segment; any nonzero length, however small, is
        // divided normally.
        if (lenSq != 0.0) {
            // Example: segment (0, 0) to (0, 2) and point (1, 1) give dot = 2, lenSq = 4, param =
            // 0.5, so the nearest point is (0, 1), about 111.19 km away.
            param = dot / lenSq
        }

        var xx: Double
        var yy: Double

        // The projection is clamped to the segment. Before the start, the start vertex is nearest;
        // past the end, the end vertex is nearest.
        if (param < 0) {
            // Nearest point is the first endpoint, covering both the before-start case and the
            // zero-length case.
            xx = x1
            yy = y1
        } else if (param > 1) {
            // param above 1 means the projection lies beyond the second endpoint.
            xx = x2
            yy = y2
        } else {
            // Inside the segment, the nearest point is the start plus param times the direction,
            // for each coordinate.
            xx = x1 + param * dx
            // Same interpolation for longitude, so (xx, yy) stays on the straight line between the
            // endpoints in degree space.
            yy = y1 + param * dy
        }

        // Returns the great-circle distance from the point to the chosen nearest point, in
        // kilometres, through the haversine helper.
        return distanceKm(latitude, longitude, xx, yy)
    }

    // 判断是否在主区域内（不含排除区域）
    fun isInMainArea(latitude: Double, longitude: Double): Boolean {
        // The && chain short-circuits. A point rejected by the main polygon skips all three
        // exclusion tests. A point inside the main polygon, or within its 5 km margin, is still
        // rejected if any excluded polygon contains it exactly.
        return containsWithMargin(mainRegion, latitude, longitude) && !isInWestRegion(
            latitude, longitude
        ) && !isInEastRegion(latitude, longitude) && !isInIslandRegion(
            latitude, longitude
        )
    }

    // 判断是否在东部排除区域
    fun isInEastRegion(latitude: Double, longitude: Double): Boolean =
        containsPoint(eastRegion, latitude, longitude)

    // 判断是否在西部排除区域
    fun isInWestRegion(latitude: Double, longitude: Double): Boolean =
        containsPoint(westRegion, latitude, longitude)

    // 判断是否在岛屿排除区域
    fun isInIslandRegion(latitude: Double, longitude: Double): Boolean =
        containsPoint(islandRegion, latitude, longitude)

    // 判断点是否在多边形内部
    fun containsPoint(list: Array<DoubleArray>, latitude: Double, longitude: Double): Boolean {
        // Same ray test as containsWithMargin, but parity is kept by flipping a flag instead of
        // counting, and no distance margin is applied.
        var c = false
        // Index of the last vertex; the loop below runs i from 1 to j, giving the same size - 1
        // edges as containsWithMargin. An empty array gives j = -1 and an empty range, so the
        // result is false.
        var j = list.size - 1

        // The last vertex repeats the first, so the closing edge is already among these pairs; a
        // list that did not repeat it would lose its closing edge.
        for (i in 1 until j + 1) {
            // Vertices are [latitude, longitude], the same layout as the private region arrays
            // passed in by the three exclusion checks.
            val p1 = list[i - 1]
            // The half-open longitude test that follows works as in containsWithMargin: a ray
            // through a shared vertex flips the flag once, and equal-longitude edges never
            // qualify.
            val p2 = list[i]

            if (longitude > minOf(p1[1], p2[1]) && longitude <= maxOf(
                    p1[1], p2[1]
                ) && latitude <= maxOf(p1[0], p2[0])
            ) {
                // Guards the division in the next line; equal-longitude edges could not reach here
                // anyway after the strict greater-than test.
                if (p1[1] != p2[1]) {
                    // Edge latitude at the point's longitude, the same linear interpolation as
                    // intersectLatitude above. Example: edge (22.1, 113.5) to (22.2, 113.6) at
                    // longitude 113.55 gives 22.15.
                    val cal = (longitude - p1[1]) * (p2[0] - p1[0]) / (p2[1] - p1[1]) + p1[0]
                    // Flat edges count when the point is at or below them, and a point exactly on
                    // an edge counts as below. Boundary points therefore follow the same rule as
                    // in the margin check.
                    if (p1[0] == p2[0] || latitude <= cal) {
                        // Each crossing toggles inside and outside, so after an odd number of
                        // crossings the flag is true.
                        c = !c
                    }
                }
            }
        }

        // True only when the upward ray crossed an odd number of edges.
        return c
    }
}
