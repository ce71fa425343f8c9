package app.astro

import ephemeris.BodyType

/**
 * A comet on the sky: a planet-like body placed from its orbital elements (cometEntry), with its
 * name's string id (id, or -1), its map label drawable and its magnitude.
 */
class Comet(id: Int, map: Int, name: String, cometEntry: BodyType, magnitude: Double, browseParallax: Double) :
    Planet(id, map, name, cometEntry, magnitude, browseParallax)
