package orbit

/**
 * A satellite as the orbit tools see it: the element set (TLE) it is tracked by.
 */
class Satellite(val tle: TleRecord)
