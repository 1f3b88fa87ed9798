/*
 * Runs a search screen: text typed in the query field drives a popup of suggestions, and choosing
 * an entry or tapping the search icon opens it in WebPageActivity. Each text change cancels the
 * previous lookup held in `job` and starts a new coroutine. That coroutine merges stored histories
 * from SearchViewModel with entries of GoogleKeys.loadedKeys that contain the typed text. The
 * result is handed to RelativeRecommendWindow, which shows it through HistoryBinder items. The
 * popup stays non-focusable so typing stays in the field, until a D-pad down press lets focus move
 * into the list.
 */
package sro.vs.orz.ezbrowser

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.Binder
import androidx.recyclerview.widget.Holder
import androidx.recyclerview.widget.submitBinders
import com.ecejhaccr.project.GoogleKeys
import com.xyz.base.utils.Logger
import com.xyz.browser.orz.R
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sro.vs.orz.ezbrowser.databinding.ActivityMainBinding
import sro.vs.orz.ezbrowser.databinding.ItemRelativeRecommendBinding
import sro.vs.orz.ezbrowser.databinding.WindowRelativeRecommendBinding
import sro.vs.orz.ezbrowser.model.SearchViewModel
import sro.vs.orz.ezbrowser.utils.isDomain
import sro.vs.orz.ezbrowser.utils.isLink

class MainActivity : AppCompatActivity() {
    /**
     * Inflated on first use; setContentView in onCreate is that first use, so the layout exists
     * before any listener touches it.
     */
    private val viewBinding by lazy {
        ActivityMainBinding.inflate(
            ContextCompat.getSystemService(
                this,
                LayoutInflater::class.java
            )!!
        )
    }
    /**
     * Built lazily, so its width and height are read from the layout only once, at first access,
     * and are never recomputed.
     */
    private val recommendWindow by lazy { RelativeRecommendWindow(this) }
    private val searchViewModel by lazy { ViewModelProvider(this).get(SearchViewModel::class.java) }

    /**
     * Back first closes an open suggestion popup and only leaves the screen when no popup is
     * showing.
     */
    override fun onBackPressed() {
        if (recommendWindow.isShowing) recommendWindow.dismiss()
        else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        searchViewModel.init()
        viewBinding.apply {
            etQuery.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Nothing
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let { text ->
                        GoogleKeys.key = text.toString().lowercase(Locale.getDefault())
                        // Blank or whitespace-only text hides the icon and popup like empty text
                        // does. Icon level 1 marks input that looks like a link or domain; level 0
                        // marks a plain search.
                        if (text.isNotBlank()) {
                            ivSearch.visibility = View.VISIBLE
                            ivSearch.setImageLevel(if (text.isLink || text.isDomain) 1 else 0)
                            // Only the newest text may fill the popup, so any lookup still running
                            // for older text is cancelled before a new one starts.
                            job?.cancel()
                            job = lifecycleScope.launch {
                                // Asks the view model for stored histories matching the text,
                                // passing 6 as the count, and copies them into a mutable list so
                                // suggestions can be put in front.
                                val historiesItem =
                                    searchViewModel.getHistoriesLike(text.toString(), 6).toMutableList()
                                // Each match is inserted at index 0, so matches end up in reverse
                                // order ahead of the histories. For loadedKeys ["ab", "abc"] and
                                // key "ab" the list becomes ["abc", "ab", histories...]. If no
                                // keys are loaded yet, only getKeys is called and this pass shows
                                // histories alone.
                                if (GoogleKeys.loadedKeys != null && GoogleKeys.loadedKeys.size > 0) {
                                    for (j in GoogleKeys.loadedKeys.indices) {
                                        val suggestion = GoogleKeys.loadedKeys[j].toString()
                                            .lowercase(Locale.getDefault())
                                        // Read on every pass, so the comparison uses the
                                        // lowercased text stored by the most recent change.
                                        val key = GoogleKeys.key

                                        Log.e("dbg url=", suggestion)
                                        Log.e("dbg key=", key)

                                        if (suggestion.contains(key)) {
                                            historiesItem.add(0, suggestion)
                                        }
                                    }
                                } else GoogleKeys.getKeys()


                                Logger.log("historiesItem >>> $historiesItem")
                                // An empty merge closes the popup. Otherwise the popup is opened
                                // only if hidden, because showDropDown clears the list adapter and
                                // resets focus.
                                if (historiesItem.isEmpty()) recommendWindow.dismiss()
                                else {
                                    if (!recommendWindow.isShowing) recommendWindow.showDropDown()
                                    recommendWindow.updateHistories(historiesItem, text)
                                }
                            }
                        } else {
                            // A lookup still pending for earlier text must not reopen the popup.
                            job?.cancel()
                            recommendWindow.dismiss()
                            ivSearch.visibility = View.GONE
                        }
                    } ?: run {
                        // A null CharSequence is handled like empty text.
                        recommendWindow.dismiss()
                        ivSearch.visibility = View.GONE
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    // Nothing
                }
            })
            // Consumes only a key-down of D-pad down while the popup is showing. That makes the
            // popup focusable so focus can move into the list. Every other key passes through to
            // the field.
            etQuery.setOnKeyListener { _, keyCode, event ->
                if (!recommendWindow.isShowing) false
                else if (event.action != KeyEvent.ACTION_DOWN) false
                else if (KeyEvent.KEYCODE_DPAD_DOWN != keyCode) false
                else {
                    recommendWindow.enableFocus()
                    true
                }
            }
            ivSearch.setOnClickListener { openUrl(etQuery.editableText.toString()) }
        }
        GoogleKeys.getKeys()

    }

    override fun onStart() {
        super.onStart()
        // Clearing the field fires onTextChanged with empty text, which cancels any lookup, closes
        // the popup and hides the search icon each time the screen returns.
        viewBinding.etQuery.editableText.clear()
    }

    /**
     * Stores the raw input as history before navigating. The view model turns the input into the
     * Uri, and setClass routes the ACTION_VIEW intent to WebPageActivity instead of letting the
     * system pick an app.
     */
    private fun openUrl(url: String) {
        searchViewModel.insertHistories(url)
        val uri = searchViewModel.buildWebPageData(url)
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            setClass(this@MainActivity, WebPageActivity::class.java)
        }
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        GoogleKeys.getKeys()
    }

    /**
     * The single pending suggestion lookup, replaced on each non-blank text change and cancelled
     * on blank text and in onDestroy.
     */
    private var job: Job? = null

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }

    /**
     * Inner class, so it reads the activity's bindings to size and anchor itself below the query
     * field.
     */
    inner class RelativeRecommendWindow(context: Context) : PopupWindow(context) {

        private val binding by lazy {
            WindowRelativeRecommendBinding.inflate(
                ContextCompat.getSystemService(
                    context,
                    LayoutInflater::class.java
                )!!,
                null,
                false
            )
        }

        init {
            binding.root.apply {
                addFocusSearchInterceptor(object :
                    ConstraintLayout2.FocusSearchInterceptor {
                    // When the default search finds no view in the given direction, such as moving
                    // up past the first item, the popup drops focusability and is updated. Key
                    // events then stop going to the list.
                    override fun focusSearch(
                        focused: View?,
                        direction: Int
                    ): View? {
                        val window = this@RelativeRecommendWindow
                        return super.focusSearch(focused, direction).also {
                            Logger.log("focusSearch >>> $it")
                            if (it == null) {
                                window.isFocusable = false
                                window.update()
                            }
                        }
                    }
                })
                setContentView(this)
            }

            width = viewBinding.etQuery.width
            // Fills the space from the field's bottom edge to the bottom of the root layout, less
            // the px12 gap that showDropDown also uses as its vertical offset. The result is root
            // height − field bottom − px12.
            height = viewBinding.root.height - viewBinding.etQuery.bottom -
                    resources.getDimensionPixelOffset(R.dimen.px12)
            // No item animator, so replacing the list on every keystroke shows no change
            // animations.
            binding.vgvRelativeRecommendList.itemAnimator = null
            setBackgroundDrawable(null)
            // Starts non-focusable so the soft keyboard and key input stay with the query field
            // while the popup is open.
            isFocusable = false
        }

        fun enableFocus() {
            isFocusable = true
            update()
        }

        /**
         * Clears the adapter before showing so items from an earlier session are not displayed.
         * Focus is reset to off until the next D-pad down.
         */
        fun showDropDown() {
            binding.vgvRelativeRecommendList.adapter = null
            isFocusable = false
            showAsDropDown(
                viewBinding.etQuery, 0,
                resources.getDimensionPixelOffset(R.dimen.px12)
            )
        }

        /**
         * Wraps each string in a HistoryBinder for submitBinders. The `query` argument is not read
         * here.
         */
        fun updateHistories(historiesItem: List<String>, query: CharSequence) {
            binding.vgvRelativeRecommendList.submitBinders(historiesItem.map { history ->
                HistoryBinder(history)
            }.also { GoogleKeys.getKeys() })
        }

        private inner class HistoryBinder(private val history: String) :
            Binder<ItemRelativeRecommendBinding> {
            private var focusListener: ViewTreeObserver.OnWindowFocusChangeListener? = null

            /**
             * Runs on every bind, so the window focus listener is added again each time and its
             * reference is kept in focusListener for onRecycled to remove.
             */
            override fun onBind(holder: Holder<ItemRelativeRecommendBinding>) {
                val window = this@RelativeRecommendWindow
                val activity = this@MainActivity
                with(holder.viewBinding) {
                    tvTitle.text = history
                    ivIcon.setImageLevel(if (history.isLink || history.isDomain) 1 else 0)
                    root.setOnFocusChangeListener { _, hasFocus ->
                        updateIconVisibility(this, hasFocus)
                    }
                    root.setOnClickListener { onItemClick(activity, this@HistoryBinder, window) }

                    // Window focus listeners on ViewTreeObserver need API 18
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
                            updateFocusIcon(this, hasFocus)
                        }.run {
                            root.viewTreeObserver.addOnWindowFocusChangeListener(this)
                            this
                        }.also { listener ->
                            focusListener = listener
                        }
                    }
                }
            }

            override fun onRecycled(holder: Holder<ItemRelativeRecommendBinding>) {
                // Window focus listeners on ViewTreeObserver need API 18
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    focusListener?.apply {
                        holder.viewBinding.root
                            .viewTreeObserver
                            .removeOnWindowFocusChangeListener(this)
                    }
                }
            }


            private fun onItemClick(
                activity: MainActivity,
                binder: HistoryBinder,
                window: RelativeRecommendWindow
            ) {
                activity.openUrl(binder.history)
                window.dismiss()
            }

            private fun updateIconVisibility(
                binding: ItemRelativeRecommendBinding,
                hasFocus: Boolean
            ) {
                // The icon shows only while the row holds focus and the popup window has window
                // focus. Focus moving in the list and the window losing focus both hide it.
                binding.ivIcon.visibility =
                    if (hasFocus && binding.ivIcon.hasWindowFocus()) View.VISIBLE
                    else View.GONE
            }

            private fun updateFocusIcon(
                binding: ItemRelativeRecommendBinding,
                hasFocus: Boolean
            ) {
                // Same rule seen from window focus changes: the icon shows only if the window
                // gained focus while this row is the focused view.
                binding.ivIcon.visibility =
                    if (hasFocus && binding.root.isFocused) View.VISIBLE
                    else View.GONE
            }

            /**
             * Rows are matched by their text alone, and sameContents applies the same test. So a
             * string present in both old and new lists is treated as unchanged.
             */
            override fun sameItem(newItem: Binder<ItemRelativeRecommendBinding>): Boolean {
                return newItem is HistoryBinder && newItem.history == history
            }

            override fun sameContents(newItem: Binder<ItemRelativeRecommendBinding>): Boolean {
                return newItem is HistoryBinder && newItem.history == history
            }
        }

    }
}
