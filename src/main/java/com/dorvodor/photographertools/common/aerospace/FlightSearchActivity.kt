/*
 * Lets the user enter a flight number or airline code, suggests airlines from AirlineLoader while
 * typing, fetches matching flights through FlightAwareClient and lists them. Tapping a listed
 * flight downloads its KML, hands it to MainActivity for import and finishes with RESULT_OK. Views
 * are looked up once in onCreate and held in nullable fields read with !!, so every handler
 * depends on onCreate having run first. Network and lookup work runs on Dispatchers.IO, and the
 * results are applied on Dispatchers.Main. Recent searches live in the shared
 * FlightNumbers.recentFlights list, newest first, and are shown as tags.
 */
package com.dorvodor.photographertools.common.aerospace

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import telbera.FlightListAdapter
import app.dof.TimeUtils
import app.flight.AirlineLoader
import app.flight.FlightAwareClient
import app.flight.FlightInfo
import app.flight.FlightNumbers
import calendar.StringFormatter
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.aerospace.flight.Airline
import injection.Injector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.gujun.android.taggroup.TagGroup
import java.util.Locale

class FlightSearchActivity : AppCompatActivity() {
    /**
     * Set just before a chosen airline's ICAO code is inserted, so the text change caused by that
     * insert skips the suggestion lookup. onTextChanged clears it again on that first change.
     */
    private var airlineSelected:Boolean = false

    private var autoCompleteAirline: AutoCompleteTextView? = null
    private var btnSearch: ImageButton? = null
    private var tvMessage: TextView? = null
    private var listViewFlights: ListView? = null
    private var progressBar: ProgressBar? = null
    private var tagsRecent: TagGroup? = null

    /**
     * Null if the intent has no "EXTRA_TITLE" extra.
     */
    fun setActionBarTitle(actionBar: ActionBar) {
        actionBar.title = intent.getStringExtra("EXTRA_TITLE")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow goes through onBackPressed, so it also reports RESULT_CANCELED.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Uppercases the tag and removes any earlier copy, so there are no duplicates. It then puts
     * the tag first and trims the list to eight. For example, a ninth distinct tag makes the size
     * 9, and subList(8, 9) drops the oldest entry. Re-searching a tag already at index 5 just
     * moves it to index 0.
     */
    private fun addRecentTag(tag: String) {
        val f = tag.uppercase(Locale.ROOT)
        FlightNumbers.recentFlights.remove(f)
        FlightNumbers.recentFlights.add(0, f)
        if (FlightNumbers.recentFlights.size > 8) {
            FlightNumbers.recentFlights.subList(8, FlightNumbers.recentFlights.size).clear()
        }
        tagsRecent!!.setTags(FlightNumbers.recentFlights)
        tagsRecent!!.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.flight_search)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        Injector().bind(this).inject()

        val ab = supportActionBar
        if (ab != null) {
            setActionBarTitle(ab)
            val subTitle = intent.getStringExtra("EXTRA_SUB_TITLE")
            if (subTitle != null) {
                ab.subtitle = subTitle
            }
            ab.setDisplayHomeAsUpEnabled(true)
        }

        autoCompleteAirline = findViewById(ViewIds.text_flight_number)
        btnSearch = findViewById(ViewIds.icon_search)
        tvMessage = findViewById(ViewIds.text_message)
        listViewFlights = findViewById(ViewIds.list_flights)
        progressBar = findViewById(ViewIds.progress)
        tagsRecent = findViewById(ViewIds.tags_recent)

        // The tag row is hidden while there is no search history.
        if (FlightNumbers.recentFlights.isNotEmpty()) {
            tagsRecent!!.setTags(FlightNumbers.recentFlights)
            tagsRecent!!.visibility = View.VISIBLE
        } else {
            tagsRecent!!.visibility = View.GONE
        }

        // A tap fills the input field with that tag. A long press anywhere on the group clears all
        // history.
        tagsRecent!!.setOnTagClickListener(this::fillAirlineFromTag)
        tagsRecent!!.setOnLongClickListener(::clearRecentTags)

        setupAirlineInput()

        // The keyboard action reuses the search button's click handler, so both paths run the same
        // search logic.
        autoCompleteAirline!!.setOnEditorActionListener(::onSearchAction)
        btnSearch!!.setOnClickListener(::onSearchClick)
        listViewFlights!!.setOnItemClickListener(::onFlightItemClick)
    }

    /**
     * Each call starts its own coroutine. The matches replace the dropdown adapter on the main
     * thread, and the dropdown opens only when something matched.
     */
    private fun suggestAirlines(f: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val list = findAirlines(f)
            withContext(Dispatchers.Main) {
                val adapter = ArrayAdapter(
                    this@FlightSearchActivity,
                    android.R.layout.simple_dropdown_item_1line,
                    list
                )
                autoCompleteAirline!!.setAdapter(adapter)
                Log.i("FlightSearchActivity", "$f -> ${adapter.count} ${list.joinToString(", ")}")
                adapter.notifyDataSetChanged()
                if (list.isNotEmpty()) {
                    autoCompleteAirline!!.showDropDown()
                }
            }
        }
    }

    /**
     * Narrows by input length. One or two characters match IATA or ICAO codes. Exactly three
     * characters match ICAO codes only. If no code matches, or for any other length, it falls back
     * to matching the name or alias. For example, "BAW" checks ICAO codes first, while "British"
     * goes straight to names. Every match is a case-insensitive substring test.
     */
    private fun findAirlines(f: String): List<Airline> {
        val list = AirlineLoader.getAirlines()
        if (f.length in 1..2) {
            val list = list.filter { it.iata.contains(f, true) || it.icao.contains(f, true) }
            if (list.isNotEmpty()) {
                return list
            }
        } else if (f.length == 3) {
            val listByIcao = list.filter { it.icao.contains(f, true) }
            if (listByIcao.isNotEmpty()) {
                return listByIcao
            }
        }
        return list.filter { it.name.contains(f, true) || it.alias.contains(f, true) }
    }

    /**
     * Replacing the text fires onTextChanged with airlineSelected false, so a tag tap also
     * triggers airline suggestions.
     */
    private fun fillAirlineFromTag(tag: String) {
        autoCompleteAirline!!.text.clear()
        autoCompleteAirline!!.text.insert(0, tag)
    }

    private fun clearRecentTags(view: View): Boolean {
        FlightNumbers.recentFlights.clear()
        tagsRecent!!.setTags(FlightNumbers.recentFlights)
        tagsRecent!!.visibility = View.GONE
        // Returning true consumes the long press.
        return true
    }

    private fun onSearchAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        btnSearch!!.performClick()
        return true
    }

    /**
     * Input is uppercased before classification. Type 1 is searched as typed, types 2 and 3 are
     * searched after normalizeFlightNumber, and values below 1 are also searched as typed. Any
     * type above 3 starts no search.
     */
    private fun onSearchClick(v: View?) {
        val flightId = autoCompleteAirline!!.text.toString().uppercase(Locale.ROOT)
        val type = FlightNumbers.classifyFlightNumber(flightId)
        if (type >= 1) {
            if (type==1) {
                searchFlight(flightId)
            } else if (type==2 || type==3) {
                searchFlight(FlightNumbers.normalizeFlightNumber(flightId))
            }
        } else {
            searchFlight(flightId)
        }
    }

    private fun onFlightItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Rows whose FlightInfo has no url are ignored, before the loading state is shown.
        val flightInfo = listViewFlights!!.adapter.getItem(position) as FlightInfo
        val flightUrl = flightInfo.url ?: return
        setLoading(true)
        CoroutineScope(Dispatchers.IO).launch {
            val kml = FlightAwareClient().fetchGoogleEarthKml(flightUrl)
            withContext(Dispatchers.Main) {
                setLoading(false)
                val imported = MainActivity.activity.importMarkersFromFile(
                    this@FlightSearchActivity,
                    flightInfo.flightNumber + ".kml",
                    kml
                )
                // Finishes only when the import reports success. Otherwise the user stays on the
                // list.
                if (imported) {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    /**
     * Shows a "searching" message and disables input, then fetches the page on IO. On the main
     * thread an error takes precedence over an empty result. Only a successful, non-empty response
     * lists flights and records the id as a recent tag.
     */
    private fun searchFlight(id: String) {
        setLoading(true)
        showMessage(StringFormatter.format(getString(StringResourceIds.message_search_flight_number), id))

        CoroutineScope(Dispatchers.IO).launch {
            val (html, error) = FlightAwareClient().fetchFlightPage(id)
            withContext(Dispatchers.Main) {
                setLoading(false)

                if (error != null) {
                    showMessage(error)
                    // Clearing the adapter removes the previous search's rows, so they are not
                    // shown beside the new message.
                    listViewFlights!!.adapter = null
                } else if (html.isEmpty()) {
                    showMessage(StringFormatter.format(getString(StringResourceIds.message_no_flight_number),  id))
                    listViewFlights!!.adapter = null
                } else {
                    val flights = parseFlights(html)
                    val adapter = FlightListAdapter(this@FlightSearchActivity, flights)
                    listViewFlights!!.adapter = adapter
                    // The count shown is the adapter's count after parseFlights filtering, not the
                    // number of raw lines.
                    showMessage(StringFormatter.format(getString(StringResourceIds.message_found_flights), adapter.count))
                    addRecentTag(id)
                }
            }
        }
    }

    private fun setupAirlineInput() {
        // Suggestions begin after the first typed character.
        autoCompleteAirline!!.threshold = 1
        autoCompleteAirline!!.onItemClickListener = AdapterView.OnItemClickListener(::onAirlineItemClick)
        autoCompleteAirline!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Do nothing
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Do nothing
            }

            // This also fires for programmatic edits, such as clear() and insert() on the text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (airlineSelected) {
                    airlineSelected = false
                    return
                }

                // Empty text, as left by clear(), triggers no lookup.
                if (s?.isNotEmpty() == true) {
                    suggestAirlines(s.toString())
                }
            }
        })
    }

    private fun onAirlineItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Skips positions that are not below the current adapter's count.
        if (position < autoCompleteAirline!!.adapter.count) {
            val airline = autoCompleteAirline!!.adapter.getItem(position) as Airline
            // Clearing first means the empty-text callback does nothing. The flag is then set, so
            // only the following insert is skipped.
            autoCompleteAirline!!.text.clear()
            airlineSelected = true
            autoCompleteAirline!!.text.insert(0, airline.icao)
        }
    }

    private fun showMessage(message: String) {
        tvMessage!!.text = message
        tvMessage!!.visibility = View.VISIBLE
    }

    /**
     * While loading, the search button and the input are disabled, which blocks overlapping
     * searches from the UI.
     */
    private fun setLoading(isLoading: Boolean) {
        progressBar!!.visibility = if (isLoading) View.VISIBLE else View.GONE
        btnSearch!!.isEnabled = !isLoading
        autoCompleteAirline!!.isEnabled = !isLoading
    }

    private fun parseFlights(lines: List<String>): List<FlightInfo> {
        val flights = mutableListOf<FlightInfo>()
        for (line in lines) {
            // Fields are separated by '/': 3 is the flight id, 5 the date (yyyyMMdd), 6 the time (HHmm)
            val list = line.split("/")
            // Lines with fewer than nine '/'-separated fields are skipped silently. Field 7 is
            // used as the destination and field 8 as the aircraft type.
            if (list.size >= 9) {
                try {
                    val id = list[3]
                    val y = list[5]
                    // A trailing "Z" is stripped, so "0930Z" gives hour 9 and minute 30.
                    val t = list[6].replace("Z", "")
                    val dest = list[7]
                    val aircraftType = list[8]

                    // A field that is too short or not numeric throws here. The catch then logs it
                    // and drops only that line.
                    val year = y.substring(0, 4).toInt()
                    val month = y.substring(4, 6).toInt()
                    val day = y.substring(6, 8).toInt()
                    val hour = t.substring(0, 2).toInt()
                    val minute = t.substring(2, 4).toInt()
                    val departureTime = TimeUtils.dt(year, month, day, hour, minute, 0.0, 0.0, 0)
                    // Only departures earlier than TimeUtils.now() are kept.
                    if (departureTime < TimeUtils.now()) {
                        // The first three characters of the id are looked up as an ICAO airline
                        // code. The name is null when no airline matches.
                        val airlineId = id.substring(0, 3)
                        val airline = AirlineLoader.findByIcao(airlineId)?.name

                        flights.add(FlightInfo(id, airline, dest, aircraftType, departureTime, originalLine = line))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Newest departure first.
        return flights.sortedByDescending { it.departureTime }
    }

    override fun onBackPressed() {
        // Any exit other than a successful import reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED)
        finish()
    }
}
