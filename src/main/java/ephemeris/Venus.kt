package ephemeris

/** Venus: mean orbital elements at J2000 with their rates per century, then its magnitude terms. */
class Venus : RatedPlanet(
    "Venus",
    0.72333566, 3.9E-6,
    0.00677672, -4.107E-5,
    3.39467605, -7.889E-4,
    181.9790995, 58517.81538729,
    131.60246718, 0.00268329,
    76.67984255, -0.27769418,
    -4.34, 0.013,
    0.0, 0.0
)
