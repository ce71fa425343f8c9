/*
 * Exposes an enum's entries array as an EnumEntries list.
 */
package app.enums

internal fun <T : Enum<T>> enumEntries(entries: Array<T>): EnumEntries<T> = EnumEntriesList(entries)
