/*
 * Computes MD5 digests as lowercase hex strings, either for a file's bytes or for a string's UTF-8
 * bytes. Both paths share the same hex encoder and produce 32 characters. Any exception, such as a
 * missing file, yields null.
 */
package app.datetime

import java.io.FileInputStream
import java.security.MessageDigest

object Md5Hasher {
    private fun toHex(bs: ByteArray): String {
        val sb = StringBuilder()
        for (b in bs) {
            // Adding 0x100 forces exactly three hex digits and substring(1) drops the leading 1,
            // keeping zero padding: byte 0x0a becomes 0x10a, then "10a", then "0a".
            sb.append(Integer.toString((b.toInt() and 0xff) + 0x100, 16).substring(1))
        }
        return sb.toString()
    }


    fun digestFile(filePath: String): String? {
        return try {
            FileInputStream(filePath).use { fis ->
                val buffer = ByteArray(1024)
                val digest = MessageDigest.getInstance("MD5")
                var numRead = 0
                // The loop stops once read returns -1. Reads of zero bytes are skipped rather than
                // fed to the digest.
                while (numRead != -1) {
                    numRead = fis.read(buffer)
                    if (numRead > 0) {
                        digest.update(buffer, 0, numRead)
                    }
                }
                val md5Bytes = digest.digest()
                toHex(md5Bytes)
            }
        } catch (e: java.lang.Exception) {
            null
        }
    }


    fun digestString(content: String): String? {
        try {
            val bytes = content.toByteArray(Charsets.UTF_8)
            val digester = MessageDigest.getInstance("MD5")
            digester.update(bytes, 0, bytes.size)
            val digest = digester.digest()
            return toHex(digest)
        } catch (e: java.lang.Exception) {
            return null
        }
    }
}
