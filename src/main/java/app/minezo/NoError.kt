package app.minezo

/** The error value a geocoder hands its callback when the search itself went through. */
class NoError : Exception()
