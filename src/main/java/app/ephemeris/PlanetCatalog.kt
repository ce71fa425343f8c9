/*
 * Builds the list of eight planets on the first call to getPlanets and returns that same list on
 * every later call. Each entry pairs a string resource, a drawable, an English name and an object
 * from the EphemerisLib solver with two numbers.
 */
package app.ephemeris
import com.dorvodor.photographertools.common.R.drawable as PlanetImages
import com.dorvodor.photographertools.common.StringResourceIds as PlanetLabels

import app.astro.Planet
import ephemeris.EphemerisLib

class PlanetCatalog {

    companion object {

        /**
         * Holds the built list after the first call. While it is null, the next call builds the
         * list again.
         */
        private var planets: List<Planet>? = null

        fun getPlanets(): List<Planet> {
            if (planets != null) {
                return planets!!
            }
            // The entries are added in order of distance from the Sun, from Mercury to Pluto, and
            // callers get them in this order.
            val new_planets = ArrayList<Planet>()
            val solver = EphemerisLib.Solver
            new_planets.add(Planet(PlanetLabels.planet_mercury, PlanetImages.planet_mercury, "Mercury", solver.mercury(), -1.5, 2439.7))
            new_planets.add(Planet(PlanetLabels.planet_venus, PlanetImages.planet_venus, "Venus", solver.venus(), -4.7, 6051.8))
            new_planets.add(Planet(PlanetLabels.planet_mars, PlanetImages.planet_mars, "Mars", solver.mars(), -2.9, 3396.2))
            new_planets.add(Planet(PlanetLabels.planet_jupiter, PlanetImages.planet_jupiter, "Jupiter", solver.jupiter(), -2.9, 71492.0))
            new_planets.add(Planet(PlanetLabels.planet_saturn, PlanetImages.planet_saturn, "Saturn", solver.saturn(), -0.5, 60268.0))
            new_planets.add(Planet(PlanetLabels.planet_uranus, PlanetImages.planet_uranus, "Uranus", solver.uranus(), 5.5, 25559.0))
            new_planets.add(Planet(PlanetLabels.planet_neptune, PlanetImages.planet_neptune, "Neptune", solver.neptune(), 7.6, 24764.0))
            new_planets.add(Planet(PlanetLabels.planet_pluto, PlanetImages.planet_pluto, "Pluto", solver.pluto(), 14.0, 1195.0))
            // The list is stored before it is returned, so every later call returns this same
            // instance.
            planets = new_planets
            return new_planets
        }
    }
}
