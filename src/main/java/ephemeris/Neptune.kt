package ephemeris

/** Neptune: mean orbital elements at J2000 with their rates per century, then its magnitude terms. */
class Neptune : RatedPlanet(
    "Neptune",
    30.06992276, 2.6291E-4,
    0.00859048, 5.105E-5,
    1.77004347, 3.5372E-4,
    -55.12002969, 218.45945325,
    44.96476227, -0.32241464,
    131.78422574, -0.00508664,
    -6.9, 0.001,
    0.0, 0.0
)
