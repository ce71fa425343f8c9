/*
 * Enumerates the output selections; SAMPA_NO_IRR, the only value, is SampaData's default.
 */
package com.solriza.ephemeris.shared.sampa.model

/** SAMPA output selection; the app asks for positions without the irradiance part. */
enum class SampaFunction {
    SAMPA_NO_IRR
}
