package feedabout

import android.Manifest
import android.app.AppOpsManager
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.core.R
import backend.FeedbackRoutes
import backend.FileRoutes
import com.norbelia.music.player.App
import com.norbelia.total.activity.AGFeedBackActivity
import com.norbelia.total.activity.AGFeedbackListActivity
import com.norbelia.total.activity.AGImagePreviewActivity
import com.norbelia.total.image.material.activity.MaterialGalleryActivity
import com.norbelia.total.utils.IntentNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import start.TestBackend

/** The feedback form with its images, and the list of sent feedback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class FeedbackTest {
    private val state get() = TestBackend.server.state
    /**
     * The two contents differ, so the set of uploaded contents compared with these values has two
     * members only if both images arrived.
     */
    private val images = mapOf("one.jpg" to "first image".toByteArray(), "two.jpg" to "second image".toByteArray())

    private fun openForm(): AGFeedBackActivity {
        Driver.newUserOnMainScreen()
        shadowOf(Driver.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        ShadowEnvironment.addExternalDir("sdcard")
        // Allows all-files access for this app's uid and package, beside the media permission
        // granted above.
        shadowOf(Driver.app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            Driver.app.applicationInfo.uid, Driver.app.packageName, AppOpsManager.MODE_ALLOWED)
        MediaStoreStandIn.install().apply { images.forEach { (name, bytes) -> addImage(name, bytes) } }
        return Driver.start(IntentNavigator.createFeedbackIntent(Driver.app, "", "", "", "", "意见反馈", false)) as AGFeedBackActivity
    }

    private fun AGFeedBackActivity.enter(id: Int, text: String) {
        findViewById<EditText>(id).setText(text)
        Driver.settle()
    }

    private fun AGFeedBackActivity.tapView(id: Int) {
        findViewById<View>(id).performClick()
        Driver.settle()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** Picks both images of the media store in the gallery from slot 1; returns their URLs on the server. */
    private fun AGFeedBackActivity.attachBoth(): List<String> {
        // Server files kept from earlier tests are left out by taking only the keys added after
        // this snapshot.
        val before = FileRoutes.files(state).keys.toSet()
        tapView(R.id.iv_afb1)
        Driver.tap("图片")
        assertTrue(Driver.top is MaterialGalleryActivity)
        Driver.until { Driver.has("one.jpg") }
        Driver.tap("one.jpg")
        Driver.tap("two.jpg")
        Driver.tap("完成(2/5)")
        // Slot 2's delete mark shows only once the second image is in place, so both uploads are
        // in before the new keys are read.
        Driver.until { findViewById<View>(R.id.iv_delete2).visibility == View.VISIBLE }
        return (FileRoutes.files(state).keys - before).toList()
    }

    @Test
    fun newUserSendsFeedbackWithTwoImagesSeesItInTheListOpensAFileAndDeletesIt() {
        val form = openForm()
        val keys = form.attachBoth()
        assertEquals(images.values.map { String(it) }.toSet(), keys.map { String(FileRoutes.files(state)[it]!!.bytes) }.toSet())
        // Spaces alone count as no content: the submit asks for a login first, and after it the
        // toast asks for content.
        form.enter(R.id.et_content, "   ")
        form.tapView(R.id.btn_submit)
        Driver.login()
        assertEquals("请输入反馈内容", toast())

        val text = "播放列表保存后重新打开是空的"
        form.enter(R.id.et_content, text)
        // Contact type 0 is checked as an email and type 1 as a phone number; an email address
        // with other text around it is refused, so the whole field must match.
        form.findViewById<Spinner>(R.id.spinner_contact_type).setSelection(0)
        form.enter(R.id.et_contact, "邮箱 a@b.com") // an address inside other text
        form.tapView(R.id.btn_submit)
        assertEquals("邮箱格式不正确", toast())
        form.findViewById<Spinner>(R.id.spinner_contact_type).setSelection(1)
        form.enter(R.id.et_contact, "12345")
        form.tapView(R.id.btn_submit)
        assertEquals("手机号格式不正确", toast())

        form.enter(R.id.et_contact, "13800138000")
        form.tapView(R.id.btn_submit)
        Driver.until { Driver.shows("提交成功") }
        Driver.tap("OK")
        assertTrue(form.isFinishing)
        val sent = FeedbackRoutes.items(state).last()
        // The stored contact is the type label, a hyphen and the number.
        assertEquals(text to "手机号-13800138000", sent.content to sent.contact)
        // Sent files carry their URL under qiniuKey; keyOf turns each one back into the server key
        // that attachBoth returned.
        assertEquals(keys.toSet(), sent.files.map { FileRoutes.keyOf(it["qiniuKey"].toString()) }.toSet())

        Driver.start(IntentNavigator.createFeedbackIntent(Driver.app, "", "", "", "", "意见反馈", false))
        Driver.tap("我的反馈")
        assertTrue(Driver.top is AGFeedbackListActivity)
        Driver.until { Driver.shows(text) }
        Driver.tap(text)
        assertTrue(Driver.shows("联系方式：手机号-13800138000"))
        Driver.tapImage(0)
        val preview = Driver.top
        assertTrue(preview is AGImagePreviewActivity)
        // The preview gets the first file's URL as its image_uri extra.
        assertEquals(sent.files[0]["qiniuKey"], preview.intent.getStringExtra("image_uri"))

        Driver.back()
        // The first tap opens the confirmation and the second confirms it; afterwards the feedback
        // and both its files are gone from the server.
        Driver.tap("删除")
        assertTrue(Driver.shows("删除后无法恢复，确定删除吗？"))
        Driver.tap("删除")
        Driver.until { Driver.shows("还没有反馈") }
        assertTrue(FeedbackRoutes.items(state).none { it.id == sent.id })
        assertTrue(keys.none { it in FileRoutes.files(state) })
    }

    @Test
    fun aPasteIsCutTo1000CharactersAndCanStillBeSent() {
        val form = openForm()
        // 1005 characters are 5 over the 1000 limit: the form cuts them, says how many were cut,
        // shows a full counter and keeps submit enabled.
        form.enter(R.id.et_content, "好".repeat(1005))
        assertEquals("超出5个字，已截断", toast())
        assertEquals(1000, form.findViewById<EditText>(R.id.et_content).length())
        assertEquals("1000/1000", form.findViewById<TextView>(R.id.tv_count).text.toString())
        assertTrue(form.findViewById<View>(R.id.btn_submit).isEnabled)

        form.tapView(R.id.btn_submit)
        Driver.login()
        Driver.until { FeedbackRoutes.items(state).lastOrNull()?.content == "好".repeat(1000) }
    }

    @Test
    fun aRemovedImageAndTheImagesOfALeftFormAreDeletedFromTheServer() {
        val form = openForm()
        val keys = form.attachBoth()
        // Deleting slot 1 leaves one image, so slot 2's delete mark goes away and one of the two
        // keys stays on the server.
        form.tapView(R.id.iv_delete1)
        Driver.until { form.findViewById<View>(R.id.iv_delete2).visibility == View.GONE }
        assertEquals(1, FileRoutes.files(state).keys.count { it in keys })

        // Leaving the form asks first; on confirming, the image still attached is deleted from the
        // server too.
        Driver.back()
        assertTrue(Driver.shows("已上传的图片和视频将被删除，确定退出吗？"))
        Driver.tap("退出")
        Driver.until { form.isFinishing }
        assertTrue(keys.none { it in FileRoutes.files(state) })
    }
}
