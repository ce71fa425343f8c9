package ephemeris

/** Mars: mean orbital elements at J2000 with their rates per century, then its magnitude terms. */
class Mars : RatedPlanet(
    "Mars",
    1.52371034, 1.847E-5,
    0.0933941, 7.882E-5,
    1.84969142, -0.00813131,
    -4.55343205, 19140.30268499,
    -23.94362959, 0.44441088,
    49.55953891, -0.29257343,
    -1.51, 0.016,
    0.0, 0.0
)
