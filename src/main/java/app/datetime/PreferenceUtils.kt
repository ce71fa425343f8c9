/*
 * Binds the summary line of legacy android.preference widgets to their values. Each bind method
 * sets an initial summary, then installs a change listener that rewrites the summary whenever the
 * user picks or types a new value. The supported widgets are plain, validated and masked text
 * fields, single-choice lists and multi-choice lists. A preference holds one change listener, so
 * binding replaces any listener set before. Every listener accepts the change by returning true,
 * except the validated one, which can reject input and restore a default instead.
 */
package app.datetime

import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.MultiSelectListPreference
import android.preference.Preference
import com.solriza.photo.StringUtils

/** Preference 属性绑定工具。 */
object PreferenceUtils {

    // ==================== 文本摘要绑定 ====================

    /** 绑定 EditTextPreference 摘要（显示输入值）。 */
    @JvmStatic
    fun bindSummary(pref: EditTextPreference?, defaultSummary: String?) {
        if (pref == null) return
        val text = pref.text
        // Null or blank text shows defaultSummary instead, e.g. "   " shows the default.
        pref.summary = if (text.isNullOrBlank()) defaultSummary else text
        pref.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { p, newValue ->
                updateSummaryOnChange(defaultSummary, p, newValue)
            }
    }

    @JvmStatic
    fun bindSummaryWithCallback(
        pref: EditTextPreference?,
        validator: (Any?) -> Any?,
        defaultValue: Any,
    ) {
        if (pref == null) return
        val text = pref.text
        // Empty text leaves whatever summary the preference already had.
        if (text?.isNotEmpty() == true) {
            pref.summary = text
        }
        pref.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { p, newValue ->
                applyValidatedChange(validator, defaultValue, p, newValue)
            }
    }

    private fun updateSummaryOnChange(
        defaultSummary: String?, pref: Preference, newValue: Any?,
    ): Boolean {
        val value = newValue?.toString()
        // A null or blank new value shows defaultSummary. Returning true lets the preference store
        // the new value.
        pref.summary = value?.takeIf { it.isNotBlank() } ?: defaultSummary
        return true
    }

    private fun applyValidatedChange(
        validator: (Any?) -> Any?,
        defaultValue: Any,
        pref: Preference,
        newValue: Any?,
    ): Boolean {
        val input = newValue?.toString()
        // The validator must return a Boolean and defaultValue must be a Double, or the casts
        // throw. On blank or invalid input the field is reset to the formatted default, and false
        // tells the preference not to store the typed value.
        if (input.isNullOrBlank() || !(validator(newValue) as Boolean)) {
            val formatted = StringUtils.formatAdaptive(defaultValue as Double).toString()
            val editPref = pref as EditTextPreference
            editPref.text = formatted
            editPref.summary = formatted
            return false
        }

        // The stored value stays the raw input, while the summary shows it reparsed and formatted
        // by StringUtils.
        val parsed = StringUtils.parseDouble("$newValue")
        (pref as EditTextPreference).summary = StringUtils.formatAdaptive(parsed).toString()
        return true
    }

    // ==================== 列表摘要绑定 ====================

    /** 绑定 ListPreference 摘要（单选）。 */
    @JvmStatic
    fun bindListSummary(pref: ListPreference?) {
        if (pref == null) return
        pref.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue ->
                onListChanged(preference, newValue)
            }
        // The listener is installed first, then the summary is filled from the current selection.
        refreshListSummary(pref)
    }

    private fun onListChanged(pref: Preference, newValue: Any?): Boolean {
        if (pref is ListPreference) {
            // newValue must be non-null here.
            updateListSummary(pref, newValue!!)
        }
        return true
    }

    // ==================== 多选列表摘要绑定 ====================

    /** 绑定 MultiSelectListPreference 摘要（多选）。 */
    @JvmStatic
    fun bindMultiSummary(pref: MultiSelectListPreference?, defaultSummary: String?) {
        if (pref == null) return
        pref.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue ->
                onMultiChanged(defaultSummary, preference, newValue)
            }
        val selected = pref.values
        // pref.values is handed over as Any and cast to a Set inside updateMultiSummary.
        updateMultiSummary(pref, selected, defaultSummary)
    }

    private fun onMultiChanged(
        defaultSummary: String?, pref: Preference, newValue: Any?,
    ): Boolean {
        if (pref is MultiSelectListPreference) {
            // newValue must be a non-null Set, as updateMultiSummary casts it.
            updateMultiSummary(pref, newValue!!, defaultSummary)
        }
        return true
    }

    // ==================== 安全文本遮罩绑定 ====================

    /** 绑定 EditTextPreference 安全掩码摘要（隐藏敏感信息）。 */
    @JvmStatic
    fun bindMaskedSummary(pref: EditTextPreference?) {
        if (pref == null) return
        val text = pref.text
        if (!text.isNullOrBlank()) {
            pref.summary = maskText(text)
        }
        pref.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue ->
                onMaskedChanged(preference, newValue)
            }
    }

    private fun onMaskedChanged(pref: Preference, newValue: Any?): Boolean {
        // A null newValue becomes the 4-character text "null", which masks to "********".
        pref.summary = maskText("$newValue")
        return true
    }

    /**
     * Masking by length: 20 characters like "abcdefghijklmnopqrst" give "abcd********pqrst" (first
     * 4, last 5). Lengths 9 to 16 keep only the first 4 plus eight stars. Lengths 1 to 8 give
     * eight stars, and empty gives "".
     */
    private fun maskText(text: String): String {
        return when {
            text.length > 16 -> {
                val head = text.substring(0, 4)
                val tail = text.substring(text.length - 5, text.length)
                "$head********$tail"
            }
            text.length > 8 -> {
                val head = text.substring(0, 4)
                "$head********"
            }
            text.isNotEmpty() -> "********"
            else -> ""
        }
    }

    // ==================== 内部辅助方法 ====================

    @JvmStatic
    fun refreshListSummary(pref: ListPreference) {
        try {
            pref.summary = pref.entry
        } catch (ignored: ArrayIndexOutOfBoundsException) {
            // If reading the entry throws, the value is reset to the first entry and the summary
            // is read again.
            pref.setValueIndex(0)
            pref.summary = pref.entry
        }
    }

    @JvmStatic
    fun updateListSummary(pref: ListPreference, newValue: Any) {
        val values = pref.entryValues
        val entries = pref.entries
        values?.let {
            // Entries are matched by equals against entryValues, and entries must be non-null when
            // entryValues is set. If nothing matches, the summary is left unchanged.
            for (i in entries!!.indices) {
                if (values[i] == newValue) {
                    pref.summary = entries[i]
                    break
                }
            }
        }
    }

    private fun updateMultiSummary(
        pref: MultiSelectListPreference, newValue: Any, defaultSummary: String?,
    ) {
        val values = pref.entryValues
        val entries = pref.entries

        val selectedVals = newValue as Set<*>
        // Null entryValues or an empty selection shows defaultSummary.
        if (values == null || selectedVals.isEmpty()) {
            pref.summary = defaultSummary
        } else {
            val summary = StringBuilder()
            // Selected labels follow the order of the entries, not the selection order, e.g.
            // selection {"b","a"} with entries A,B gives "A, B". The two deletes strip the
            // trailing ", ". A selection matching no entryValues gives an empty summary, not the
            // default.
            for (i in entries!!.indices) {
                if (selectedVals.contains(values[i])) {
                    summary.append(entries[i]).append(", ")
                }
            }
            if (summary.isNotEmpty()) {
                summary.deleteCharAt(summary.length - 1)
                summary.deleteCharAt(summary.length - 1)
            }
            pref.summary = summary.toString()
        }
    }
}
