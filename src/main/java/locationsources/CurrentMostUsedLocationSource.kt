package locationsources

/** Navigation mode 1: Google's fused location only; on Android's location service here. */
class CurrentMostUsedLocationSource : BasicLocationSource()
