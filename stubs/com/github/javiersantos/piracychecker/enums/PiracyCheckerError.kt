// Stand-in (see PiracyChecker.kt): why a licence check refused.
package com.github.javiersantos.piracychecker.enums

enum class PiracyCheckerError {
    NOT_LICENSED,
    SIGNATURE_NOT_VALID,
    INVALID_INSTALLER_ID
}
