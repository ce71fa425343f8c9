package stacking

/**
 * One focus position of a focus stack: the focus distance, the near and far limits of its depth
 * of field, its shift from the first focus, and its number in the stack (from 1).
 */
class DepthRow(val focus: Double, val near: Double, val far: Double, val shift: Double, val index: Int)
