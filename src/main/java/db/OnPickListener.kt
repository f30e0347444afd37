package db

import com.norbelia.total.country.Country

/**
 * Hears the country picked in a [CountryPicker].
 */
interface OnPickListener {
    fun onPick(country: Country)
}
