package com.tortetec.sheng.search

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tortetec.sheng.R
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.ui.LoadMoreWrapper
import com.tortetec.sheng.ui.login.LoginActivity
import com.tortetec.sheng.ui.search.SearchContainerActivity
import com.tortetec.sheng.ui.search.SearchViewModel
import com.tortetec.sheng.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Opens the search screen through its actionStart, from a plain screen as the app's entries do. */
fun openSearch(keywords: String? = null, platform: String = "taobao"): ActivityController<SearchContainerActivity> {
    StandIn.start()
    return startSearch(keywords, platform)
}

fun startSearch(keywords: String? = null, platform: String = "taobao"): ActivityController<SearchContainerActivity> {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    SearchContainerActivity.actionStart(host, keywords, platform)
    return Robolectric.buildActivity(SearchContainerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
}

/** Types the text into the search field and presses the keyboard's search key. */
fun SearchContainerActivity.typeAndSearch(text: String) {
    val field = findViewById<EditText>(R.id.keywords)
    field.setText(text)
    field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
}

fun SearchContainerActivity.selectTab(index: Int) = findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()

/** The platform page shown, once its search has answered. */
inline fun <reified T : Fragment> SearchContainerActivity.page(): Page {
    waitUntil { supportFragmentManager.fragments.any { it is T && it.isResumed } }
    return Page(supportFragmentManager.fragments.single { it is T })
}

class Page(val fragment: Fragment) {
    val model = ViewModelProvider(fragment)[SearchViewModel::class.java]
    val list: RecyclerView = fragment.requireView().findViewById(R.id.recyclerView)
    val wrapper get() = list.adapter as LoadMoreWrapper
    val titles get() = model.goodsList.map { it.goods.title }
    val types get() = (0 until wrapper.itemCount).map { wrapper.getItemViewType(it) }

    fun loaded(): Page {
        waitUntil { model.isLoaded.value == true && model.currentPage.value != null }
        waitUntil { list.childCount > 0 || wrapper.itemCount == 0 }
        return this
    }

    /** Scrolls to the bottom, as the user does to load more, and waits for the answer. */
    fun scrollToEnd(): Page {
        list.scrollBy(0, 100_000)
        return loaded()
    }

    /** The row at the position, scrolled into view. */
    fun card(position: Int): View {
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the goods card at the position. */
    fun tap(position: Int = 0) = loaded().card(position).performClick()
}

fun dialogWith(id: Int): Dialog {
    waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null } }
    return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }
}

/** The login screen the tap opened: signs in with Taobao there, then the waiting screen comes back. */
fun ActivityController<out Activity>.loginThroughLoginScreen() {
    val started = shadowOf(get()).nextStartedActivity
    check(started.component?.className == LoginActivity::class.java.name) { "no login screen: $started" }
    pause()
    val login = Robolectric.buildActivity(LoginActivity::class.java, started).setup().get()
    login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
    login.findViewById<View>(R.id.loginWithTaobao).performClick()
    waitUntil { login.isFinishing }
    resume()
}

/** Waits for the next screen or app that was started. */
fun Activity.nextStarted(timeoutMillis: Long = 5000) =
    shadowOf(this).let { s -> waitUntil(timeoutMillis) { s.peekNextStartedActivity() != null }; s.nextStartedActivity!! }
