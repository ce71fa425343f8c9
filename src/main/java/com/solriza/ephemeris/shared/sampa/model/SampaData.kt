/*
 * Bundles the shared Spa.Data inputs, an empty Moon part and the selected output function.
 */
package com.solriza.ephemeris.shared.sampa.model

import com.solriza.ephemeris.shared.sampa.Spa

/** One SAMPA request: the SPA inputs shared by Sun and Moon, the Moon part and the function. */
class SampaData {
    var spa: Spa.Data? = null
    var mpa: MpaData? = null
    var function: SampaFunction = SampaFunction.SAMPA_NO_IRR
}
