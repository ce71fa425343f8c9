/*
 * Resolves the last argument with SkyConfig.findCountryCode on a background thread and runs
 * SkyConfig.searchCity with it. On the main thread it then shows a toast for an exception, passes
 * a string result straight to the callback, or lists the country's city names so the user can pick
 * one. countryName is written in the background step and read later in onPostExecute and in the
 * dialog's click handler.
 */
package com.dorvodor.photographertools.common

import android.os.AsyncTask
import calendar.SkyConfig
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import java.io.IOException

class CityListTask(private val callback: (String) -> Unit) : AsyncTask<String, Any, Any>() {
    private var countryName: String? = null

    protected fun loadCountryData(vararg args: String): Any? {
        return try {
            countryName = SkyConfig.findCountryCode(args[args.size - 1])
            if (countryName == null) {
                // The exception is returned, not thrown, so onPostExecute can show its message; an
                // IOException caught below travels the same way.
                IllegalArgumentException("Country name " + args[args.size - 1] + " not found")
            } else {
                SkyConfig.searchCity(countryName!!, *args)
            }
        } catch (exc: IOException) {
            exc
        }
    }

    override fun doInBackground(vararg params: String): Any? {
        return loadCountryData(*params)
    }

    override fun onPostExecute(result: Any?) {
        val activity = MainActivity.currentInstance()
        if (result is Exception) {
            ToastHelper.showToast(activity, result.localizedMessage)
        } else if (result is String) {
            callback.invoke(result)
        } else {
            // Reached only when the result was neither an exception nor a string, which means the
            // country lookup succeeded, so countryName is set here.
            val cityList = SkyConfig.getCityNames(countryName!!)
            if (cityList != null) {
                DialogHelper.showItemsWithNegative(activity, cityList,
                        StringResourceIds.title_choose_city_in_country,
                        { idx ->
                    val cityInfo = SkyConfig.getCityInfo(countryName!!, cityList[idx])
                    if (cityInfo != null) {
                        callback.invoke(cityInfo)
                    } else {
                        ToastHelper.showToast(activity, "Failed to get the city info")
                    }
                }, StringResourceIds.action_cancel)

            } else {
                ToastHelper.showToast(activity, "Failed to get the city list")
            }
        }

        super.onPostExecute(result)
    }

}
