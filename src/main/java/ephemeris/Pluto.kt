package ephemeris

/** Pluto: mean orbital elements at J2000 with their rates per century, then its magnitude terms. */
class Pluto : RatedPlanet(
    "Pluto",
    39.48211675, -3.1596E-4,
    0.2488273, 5.17E-5,
    17.14001206, 4.818E-5,
    238.92903833, 145.20780515,
    224.06891629, -0.04062942,
    110.30393684, -0.01183482,
    -1.0, 0.0,
    0.0, 0.0
)
