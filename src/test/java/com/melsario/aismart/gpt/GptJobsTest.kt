package com.melsario.aismart.gpt

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.module.MainActivity
import com.melsario.aismart.module.gpt.GPTFragment
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The GPT tab (tab 2), logged in, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GptJobsTest {

    private fun openGptTab(phone: String): GPTFragment {
        TestApp.loginAs(phone)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_search
        val gpt = main.supportFragmentManager.fragments.filterIsInstance<GPTFragment>().single()
        waitUntil { gpt.mDataList.isNotEmpty() && gpt.pageSessionId.isNotEmpty() }
        return gpt
    }

    private fun GPTFragment.ask(question: String) {
        requireView().findViewById<EditText>(R.id.gpt_text_conent).setText(question)
        requireView().findViewById<View>(R.id.gpt_fasong_button).performClick()
    }

    private fun GPTFragment.rows(): List<String> = texts(requireView().findViewById<RecyclerView>(R.id.recycler_huihua_list))

    /** J19: the latest session with its greeting; an empty question sends nothing; a question streams its answer. */
    @Test
    fun askAndStream() {
        val gpt = openGptTab("13900030001")
        waitUntil { gpt.rows().any { it.contains("很高兴与您交流") } }

        gpt.ask("")
        assertEquals("请输入相关问题", ShadowToast.getTextOfLatestToast())
        assertEquals(1, gpt.mDataList.size)

        gpt.ask("华夏大学怎么样")
        waitUntil { gpt.mDataList.size == 3 && !gpt.taskStateIsRunning }
        val answer = gpt.mDataList[2]
        assertEquals(3, answer.answerState)
        assertTrue(answer.id.isNotEmpty() && answer.content.startsWith("**华夏大学**"))
        waitUntil { gpt.rows().any { it.endsWith("【AI生成】") } }
        val rows = gpt.rows()
        assertTrue(rows.toString(), rows.contains("华夏大学怎么样") && rows.any { it.startsWith("华夏大学：位于") })
        assertTrue(rows.contains("重新生成"))
        assertEquals("", gpt.requireView().findViewById<EditText>(R.id.gpt_text_conent).text.toString())
    }
}
