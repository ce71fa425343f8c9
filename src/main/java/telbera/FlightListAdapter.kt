/*
 * Fills each row of a flight list with the flight's code, its route and its departure time, using
 * the row_flight layout. getView reuses a recycled row when one is given and inflates a new one
 * otherwise. It looks up both airports by ICAO code and trims their names with stripAirportSuffix.
 * It then shades the row in one of two colours depending on whether its position is odd or even.
 */
package telbera

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.datetime.ColorResolver
import app.datetime.DateFormatter
import app.flight.AirportDatabase
import app.flight.FlightInfo
import calendar.StringFormatter
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import privaro.TimeUtils

class FlightListAdapter(
    context: Context,
    flights: List<FlightInfo>
) : ArrayAdapter<FlightInfo>(context, 0, flights) {

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val flight = getItem(position)
        // Inflating with attachToRoot false lets the ListView attach the row itself while still
        // applying the parent's layout params.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(LayoutIds.row_flight, parent, false)

        val tvFlightNumber = view.findViewById<TextView>(ViewIds.tvFlightNumber)
        val tvFlightDetails = view.findViewById<TextView>(ViewIds.tvFlightDetails)
        val tvFlightDate = view.findViewById<TextView>(ViewIds.tvFlightDate)

        if (flight != null) {
            // A null airline becomes an empty string, so the text then starts with a space before
            // the flight number.
            tvFlightNumber.text = StringFormatter.format(
                "{0} {1}",
                flight.airline.orEmpty(),
                flight.flightNumber
            )

            // Either lookup can return null, so the airport name goes through orEmpty and the IATA
            // and ICAO codes are passed as null.
            val departureAirport = AirportDatabase.findByIcao(flight.departureAirport)
            val departureAirportName = stripAirportSuffix(departureAirport?.airportName)
            val arrivalAirport = AirportDatabase.findByIcao(flight.arrivalAirport)
            val arrivalAirportName = stripAirportSuffix(arrivalAirport?.airportName)
            tvFlightDetails.text = StringFormatter.format(
                "{0} ({1}/{2}) \u2192 {3} ({4}/{5})",
                departureAirportName.orEmpty(),
                departureAirport?.iata, departureAirport?.icao,
                arrivalAirportName.orEmpty(),
                arrivalAirport?.iata, arrivalAirport?.icao
            )

            // Shows the departure date-time and then the full weekday, both in TimeUtils.timeZone
            // and joined by one space.
            tvFlightDate.text = (DateFormatter.formatDateTime(
                context,
                flight.departureTime,
                TimeUtils.timeZone
            ).toString() + " " +
                    DateFormatter.formatWeekdayFull(
                        flight.departureTime,
                        TimeUtils.timeZone
                    ).toString())
        }

        // Alternate background color
        if (position % 2 == 1) {
            // Odd positions get the plain drawer background and even positions, starting with row
            // 0, get the alternative one.
            view.setBackgroundColor(ColorResolver.resolve(context, ColorRes.material_drawer_background))
        } else {
            view.setBackgroundColor(ColorResolver.resolve(context, ColorRes.material_drawer_background_alternative))
        }

        return view
    }

    /**
     * Checks the longer suffix first, so "Foo International Airport" becomes "Foo" rather than
     * "Foo International". "Bar Airport" becomes "Bar", other names are returned as they are, and
     * null stays null.
     */
    private fun stripAirportSuffix(name: String?): String? {
        if (name == null) return null
        if (name.endsWith(" International Airport")) return name.removeSuffix(" International Airport")
        if (name.endsWith(" Airport")) return name.removeSuffix(" Airport")
        return name
    }

    /**
     * This private extension shadows the standard-library orEmpty inside this class and turns null
     * into an empty string.
     */
    private fun String?.orEmpty(): String {
       return this ?: ""
    }
}
