/*
 * Checks the launch path: a first launch of MainActivity lands on PolicyAgreementActivity,
 * agreeing leads to the main screen and is remembered for later launches, and disagreeing finishes
 * the policy screen without remembering anything.
 */
package com.norbelia.music.player

import android.content.Intent
import com.norbelia.total.activity.PolicyAgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.Screens

/** The start: App → privacy gate → main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class StartTest {

    /**
     * Launches by package and class name, as the launcher would.
     */
    private fun launch() = Screens.launch(Intent().setClassName("com.norbelia.music.player", MainActivity::class.java.name))

    @Test
    fun firstLaunchShowsThePolicyAndAgreeLeadsToTheMainScreenForGood() {
        val policy = launch()
        assertEquals(PolicyAgreementActivity::class.java, policy.javaClass)
        assertTrue(Screens.texts(policy.window.decorView).any { "《隐私政策》" in it && "《用户协议》" in it })

        Screens.findText(policy.window.decorView, "同意")!!.performClick()
        assertEquals(MainActivity::class.java, Screens.follow(policy).javaClass)

        // A second launch skips the policy screen, so the agreement was kept.
        assertEquals(MainActivity::class.java, launch().javaClass)
    }

    @Test
    fun disagreeClosesTheAppAndTheNextLaunchAsksAgain() {
        val policy = launch()
        Screens.findText(policy.window.decorView, "不同意")!!.performClick()
        assertTrue(policy.isFinishing)

        // After a refusal the next launch shows the policy again.
        assertEquals(PolicyAgreementActivity::class.java, launch().javaClass)
    }
}
