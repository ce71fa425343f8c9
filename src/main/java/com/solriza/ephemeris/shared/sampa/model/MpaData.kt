package com.solriza.ephemeris.shared.sampa.model

/**
 * Moon part of a SAMPA request. The Moon algorithm takes no inputs beyond the SPA part (time,
 * place and atmosphere), so it holds nothing of its own.
 */
class MpaData
