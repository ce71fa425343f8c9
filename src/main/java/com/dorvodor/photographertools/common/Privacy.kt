/*
 * Shows the privacy statement, a dated text built from string resources, in a TextView under a
 * toolbar with an up arrow. The layout and title ids are constructor parameters with defaults, and
 * getPrivacyText is open, so a subclass can change the layout, title or text and keep the setup in
 * onCreate. buildPrivacyText in the companion needs only a Context, so the same text can be built
 * outside this activity. The stored "language" locale is applied before the layout is set and
 * again after each configuration change.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.id as ViewIds

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import app.datetime.DeviceHelper
import calendar.StringFormatter

/**
 * Android creates activities through a no-argument constructor. Because every parameter has a
 * default value, Kotlin generates one, and subclasses pass their own ids.
 */
open class Privacy(private val layoutRes: Int = LayoutIds.privacy, private val titleRes: Int = StringResourceIds.menu_privacy)
    : AppCompatActivity() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        DeviceHelper.applyStoredLocale(this, PreferenceManager.getDefaultSharedPreferences(this), "language")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Apply the stored language
        DeviceHelper.applyStoredLocale(this, PreferenceManager.getDefaultSharedPreferences(this), "language")

        setContentView(layoutRes)
        setTitle(titleRes)

        // The safe call lets a subclass layout leave out this view; the text is then simply not
        // shown.
        findViewById<TextView>(ViewIds.content)?.apply {
            text = getPrivacyText()
        }

        // Set up Toolbar
        val toolbar: Toolbar? = findViewById(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        // Set the back button in the Toolbar.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                // Up consumes the event here. Every other item returns false and never reaches the
                // superclass.
                return true
            }
        }
        return false
    }

    open fun getPrivacyText(): String = buildPrivacyText(this)

    companion object {

        // The text is the date, a blank line, the combined main description, then a third-party
        // block and an optional contact string. With isT4Enabled() false the block is the header
        // and the crashlyticsDesc line, and the contact is empty. With it true, the alipay,
        // tencent and baidu lines follow and mailDesc is appended.
        fun buildPrivacyText(context: Context): String {
            val date = context.getString(StringResourceIds.help_privacy_date)
            val desc = context.getString(StringResourceIds.help_privacy)

            val locationDesc = context.getString(StringResourceIds.help_privacy_location)
            val photosDesc = context.getString(StringResourceIds.help_privacy_photos_files)
            val cameraDesc = context.getString(StringResourceIds.help_privacy_camera)
            val storageDesc = context.getString(StringResourceIds.help_privacy_storage)
            val registrationDesc = context.getString(StringResourceIds.help_privacy_registration)
            val privacyDesc = StringFormatter.combine(desc, locationDesc, photosDesc, cameraDesc, storageDesc, registrationDesc)

            val crashlyticsDesc = context.getString(StringResourceIds.help_privacy_crashlytics)
            val tencentMapDesc = context.getString(StringResourceIds.help_privacy_tencent_map)
            val baiduMapDesc = context.getString(StringResourceIds.help_privacy_baidu_map)
            val alipayDesc = context.getString(StringResourceIds.help_privacy_alipay)
            val mailDesc = context.getString(StringResourceIds.help_privacy_company)
            val thirdPartiesDesc = context.getString(StringResourceIds.help_privacy_third_parties)
            // The same flag decides both the extra third-party lines here and the contact string
            // below.
            val thirdPartiesForm = if (MainActivity.isT4Enabled()) {
                String.format("\n\n%s\n%s\n%s\n%s\n%s",
                        thirdPartiesDesc, crashlyticsDesc, alipayDesc, tencentMapDesc, baiduMapDesc)
            } else {
                String.format("\n\n%s\n%s",
                        thirdPartiesDesc, crashlyticsDesc)
            }
            // mailDesc is appended directly after the last line with no newline, so any spacing
            // has to come from the string resource itself.
            val contact = StringBuilder().append(if (MainActivity.isT4Enabled()) mailDesc else "").toString()

            // With the flag off, date D, combined text P, header H and entry C give
            // "D\n\nP\n\nH\nC".
            return "$date\n\n$privacyDesc$thirdPartiesForm$contact"
        }
    }
}
