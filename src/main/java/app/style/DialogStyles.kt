package app.style

import com.kongzue.dialogx.interfaces.DialogXStyle
import com.kongzue.dialogx.style.MaterialStyle

/** The DialogX style that every dialog of the app uses. */
object DialogStyles {
    fun create(): DialogXStyle = MaterialStyle.style()
}
