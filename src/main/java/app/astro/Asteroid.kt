package app.astro

import ephemeris.BodyType

/**
 * An asteroid on the sky: a planet-like body placed from its orbital elements (asteroidEntry),
 * with its name's string id (id, or -1), its map label drawable and its magnitude.
 */
class Asteroid(id: Int, map: Int, name: String, asteroidEntry: BodyType, magnitude: Double, browseParallax: Double) :
    Planet(id, map, name, asteroidEntry, magnitude, browseParallax)
