package com.norbelia.total.country

import android.content.Context
import com.norbelia.total.utils.FileUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.FileNotFoundException
import java.io.IOException

/**
 * A country with its telephone area code, from the list the app ships in
 * assets/local_country_00.json. The name is the Chinese one in a Chinese locale, else the English
 * one.
 */
class Country(val code: Int, val name: String, val locale: String) {

    companion object {
        private const val FILE = "local_country_00.json"
        private val countries = ArrayList<Country>()

        /**
         * Reads the list once; later calls keep the loaded list until [release].
         */
        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun load(context: Context) {
            if (countries.isNotEmpty()) return
            val text = FileUtils.readText(context, FILE) ?: throw FileNotFoundException(FILE)
            val chinese = context.resources.configuration.locales[0].language == "zh"
            val list = JSONObject(text).getJSONArray("list")
            for (i in 0 until list.length()) {
                val item = list.getJSONObject(i)
                val name = if (chinese) item.getString("name") else item.getString("en")
                countries.add(Country(item.getInt("code"), name, item.optString("locale")))
            }
        }

        /**
         * The loaded countries; empty before [load] and after [release].
         */
        @JvmStatic
        fun getAll(): List<Country> = countries

        @JvmStatic
        fun release() {
            countries.clear()
        }
    }
}
