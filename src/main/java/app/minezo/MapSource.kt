/*
 * Base map source identified by a name and a map type, both of which subclasses can override.
 */
package app.minezo

abstract class MapSource(open val name: String, open val mapType: MapType)
