/*
 * Checks the personal information screen and the account screens opened from it, each against the
 * TestBackend state. Each test logs a fresh user in through Ui.loggedInUser, opens the screen and
 * waits for the nickname to show, then acts through visible texts and checks both the UI and the
 * backend records. Every read or write of a backend user or session is done under
 * synchronized(state). The avatar test puts MediaStoreStandIn under the MediaStore authority so
 * that the gallery lists one picture, whose four bytes must reach the backend's file store.
 */
package com.norbelia.total

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.content.ContentUris
import android.content.Intent
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import backend.FileRoutes
import backend.User
import com.norbelia.music.player.App
import com.norbelia.total.activity.AGPersonalInformationActivity
import com.norbelia.total.image.material.activity.MaterialGalleryActivity
import com.norbelia.total.utils.UserSession
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.Screens
import start.TestBackend

/** The device's media store with one picture, "me.png". */
class MediaStoreStandIn : ContentProvider() {
    /**
     * The picture's content; its length matches the 4-byte _size that query reports.
     */
    companion object { val BYTES = byteArrayOf(1, 2, 3, 4) }
    override fun onCreate() = true
    /**
     * Ignores the projection, selection and sort order, and always returns the same single row: id
     * 7, "me.png", image/png, 4 bytes.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
        MatrixCursor(arrayOf("_id", "_display_name", "mime_type", "_size")).apply { addRow(arrayOf<Any>(7L, "me.png", "image/png", 4L)) }
    override fun getType(uri: Uri) = "image/png"
    /**
     * Inserts, deletes and updates change nothing.
     */
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** Personal information and the account screens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AccountTest {
    /**
     * The backend's shared records; the tests change users in it directly and read the results
     * back.
     */
    private val state = TestBackend.server.state
    private val app: App = ApplicationProvider.getApplicationContext()

    private fun personalInformation(user: User): AGPersonalInformationActivity {
        val screen = Screens.launch(Intent(app, AGPersonalInformationActivity::class.java)) as AGPersonalInformationActivity
        // The nickname only appears after the screen has loaded the logged-in user's info.
        Screens.waitFor { user.nickname in Ui.texts() }
        return screen
    }

    @Test
    fun personalInformationShowsTheNicknameAndAvatar() {
        val user = Ui.loggedInUser()
        // Sets the avatar on the backend before the screen opens, so the screen loads it with the
        // user info.
        synchronized(state) { user.avatar = "http://localhost/files/a.png" }
        val screen = personalInformation(user)
        assertTrue("头像" in Ui.texts())
        // The screen's view model holds the same avatar as the backend record.
        assertEquals(user.avatar, screen.userViewModel.userLiveData.value!!.avatar)
    }

    @Test
    fun changeTheNicknameAndAnEmptyOneIsRefused() {
        val user = Ui.loggedInUser()
        personalInformation(user)
        Ui.tap("昵称")
        // A single space counts as empty, so the change is refused.
        Ui.type("昵称", " ")
        Ui.tap("确定")
        assertTrue(Ui.toasted("昵称不能为空"))
        Ui.type("昵称", "山间小溪")
        Ui.tap("确定")
        // Both the new nickname on screen and the success toast are awaited, since the change goes
        // through the backend.
        Screens.waitFor { "山间小溪" in Ui.texts() && Ui.toasted("昵称修改成功") }
        // The backend record carries the new nickname.
        assertEquals("山间小溪", synchronized(state) { user.nickname })
    }

    @Test
    fun pickAndUploadAnAvatar() {
        val user = Ui.loggedInUser()
        val screen = personalInformation(user)
        // The gallery needs the image permission; the camera permission is granted as well.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        val picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)
        // Reading the picture's content URI, id 7 as in the query row, returns BYTES.
        shadowOf(app.contentResolver).registerInputStreamSupplier(picture) { MediaStoreStandIn.BYTES.inputStream() }
        Ui.tap("头像")
        // The avatar tap starts the gallery for a result, but the shadow only records it.
        val request = shadowOf(screen).nextStartedActivityForResult
        // The gallery is built from the recorded intent so it runs with the same extras.
        val gallery = Robolectric.buildActivity(MaterialGalleryActivity::class.java, request.intent).setup().get()
        // Retries the tap until the gallery has listed "me.png", since a tap on a text not yet
        // shown fails.
        Screens.waitFor { runCatching { Ui.tap("me.png") }.isSuccess }
        assertTrue(gallery.isFinishing)
        // Hands the gallery's result back to the personal information screen under the original
        // request.
        shadowOf(screen).receiveResult(request.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)

        // Waits until the backend holds an avatar and the local session shows the same one.
        Screens.waitFor { synchronized(state) { user.avatar }.isNotEmpty() && UserSession.getAvatar() == user.avatar }
        val stored = synchronized(state) { FileRoutes.files(state)[FileRoutes.keyOf(user.avatar)]!! }
        // The file stored under the avatar's key holds exactly the picture's bytes.
        assertArrayEquals(MediaStoreStandIn.BYTES, stored.bytes)
    }

    @Test
    fun eachAccountScreenOpens() {
        val user = Ui.loggedInUser()
        val info = personalInformation(user)
        val safe = Screens.tap(info, "账号与安全")
        Screens.waitFor { "设置密码" in Ui.texts() }
        // Each pair is an entry on the security screen and a text that the screen it opens must
        // show.
        for ((entry, title) in listOf("手机号" to "更换手机号", "邮箱" to "修改邮箱", "设置密码" to "设置密码", "忘记密码" to "忘记密码")) {
            val screen = Screens.tap(safe, entry)
            assertTrue(entry, title in Screens.texts(screen.window.decorView))
            // Each opened screen is closed before the next entry is tapped.
            screen.finish()
        }
        // Once the user has a password, a relaunched security screen shows a different entry.
        synchronized(state) { user.password = "e14fcd72fc01736928c70c08a0328de5" }
        val again = Screens.launch(safe.intent)
        Screens.waitFor { "修改密码" in Screens.texts(again.window.decorView) }
        // That entry opens a screen that shows the same text.
        assertTrue("修改密码" in Screens.texts(Screens.tap(again, "修改密码").window.decorView))
    }

    @Test
    fun logOut() {
        val user = Ui.loggedInUser()
        val screen = personalInformation(user)
        Ui.tap("退出登录")
        Ui.tap("确定")
        Screens.waitFor { screen.isFinishing }
        assertFalse(UserSession.isLoggedIn)
        // On the backend, none of the user's sessions is still active; each left is marked
        // replaced.
        assertTrue(synchronized(state) { state.sessions.values.none { it.userId == user.id && !it.replaced } })
    }
}
