package ephemeris

/** Mercury: mean orbital elements at J2000 with their rates per century, then its magnitude terms. */
class Mercury : RatedPlanet(
    "Mercury",
    0.38709927, 3.7E-7,
    0.20563593, 1.906E-5,
    7.00497902, -0.00594749,
    252.2503235, 149472.67411175,
    77.45779628, 0.16047689,
    48.33076593, -0.12534081,
    -0.36, 0.027,
    0.0, 0.0
)
