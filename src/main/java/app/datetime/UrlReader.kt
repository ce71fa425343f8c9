package app.datetime

class UrlReader(private val urlString: String) {
    /**
     * Return all the text from the URL as a string
     */
    val text: String
        get() {
            // Any failure, including timeout or malformed URL, yields an empty string.
            try {
                return HttpBytes.fetchTextWithTimeout(urlString, 4)
            } catch (e: Exception) {
            }

            return ""
        }

    companion object
}
