/*
 * A dialog fragment that shows the country list from Country, loading it first if it is empty. It
 * filters the list by the text typed into a search field and sends the tapped country to the
 * listener given to newInstance, then closes. The listener exists only on the instance that
 * newInstance builds.
 */
package db

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import app.core.StringRes
import com.norbelia.total.country.Country
import com.norbelia.total.utils.LogUtils

/**
 * A dialog listing the shipped countries with their area codes, filtered by name or code. A tap
 * hands the country to the listener and closes the dialog.
 */
class CountryPicker : DialogFragment() {

    /**
     * Set only by newInstance and not saved in the arguments or the saved state.
     */
    private var listener: OnPickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The list is loaded only when it is still empty. A load failure is logged and the dialog
        // opens with an empty list.
        if (Country.getAll().isEmpty()) {
            try {
                Country.load(requireContext())
            } catch (e: Exception) {
                LogUtils.warn("CountryPicker", "country list not loaded: ${e.message}")
            }
        }
        return ComposeView(requireContext()).apply {
            setContent {
                // Kept across recompositions, so typing filters the list without resetting the
                // field.
                var query by remember { mutableStateOf("") }
                // A blank query shows every country. Otherwise the trimmed query matches a name
                // part ignoring case, or the start of the code once a leading plus is removed. For
                // example, " +86 " becomes "86" and matches 86 and 862.
                val shown = Country.getAll().filter {
                    query.isBlank() || it.name.contains(query.trim(), true) ||
                        it.code.toString().startsWith(query.trim().removePrefix("+"))
                }
                Surface(color = MaterialTheme.colorScheme.surface) {
                    Column(Modifier.padding(16.dp)) {
                        OutlinedTextField(
                            value = query,
                            onValueChange = { query = it },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            placeholder = { Text(stringResource(StringRes.country_search_hint)) },
                        )
                        // The cap stops a long list from growing the dialog past 420 dp.
                        LazyColumn(Modifier.heightIn(max = 420.dp)) {
                            items(shown) { country ->
                                Row(
                                    Modifier
                                        .fillMaxWidth()
                                        .clickable { pick(country) }
                                        .padding(vertical = 12.dp)
                                ) {
                                    Text(country.name, Modifier.weight(1f))
                                    // The code is shown with a plus sign, which the search accepts
                                    // or leaves out.
                                    Text("+${country.code}")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A picker rebuilt by the system has lost its listener; a tap then only closes it.
     */
    private fun pick(country: Country) {
        // The listener is called before dismiss, so it sees the pick while the dialog is still
        // attached.
        listener?.onPick(country)
        dismiss()
    }

    companion object {
        /**
         * Lets Java callers use CountryPicker.newInstance without the Companion.
         */
        @JvmStatic
        fun newInstance(listener: OnPickListener): CountryPicker {
            return CountryPicker().also { it.listener = listener }
        }
    }
}
