package app.sync

/**
 * What a "UserData" row on the server holds; its ordinal is the row's "type".
 */
enum class DataKind {
    Plan,
    Marker,
    Preference
}
