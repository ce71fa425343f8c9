/*
 * Six holds that carry no data; their ordinals follow this order.
 */
package app.datetime

/** Which way the device is held: lying face up or down, or upright with its head, left or right side up. */
enum class DeviceOrientation {
    FACE_UP,
    FACE_DOWN,
    HEAD_UP,
    HEAD_DOWN,
    LEFT_UP,
    RIGHT_UP
}
