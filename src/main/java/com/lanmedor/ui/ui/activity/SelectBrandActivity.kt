/*
 * Shows a searchable list of brands and returns the one the user taps to the calling activity as
 * the "selected_brand" extra with RESULT_OK. onCreate loads the brand list from the
 * BrandListManager singleton, gives it to BrandsAdapter, and attaches a text watcher that sends
 * the trimmed query to filterBrands. filterBrands builds a matching subset and pushes it into the
 * adapter. Close, back and selection all finish with the same slide-down animation, but only
 * selection sets a result.
 */
package com.lanmedor.ui.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.viewmodel.BrandListManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivitySelectBrandBinding
import com.lanmedor.ui.ui.adapter.BrandsAdapter
import com.lanmedor.ui.core.interfaces.BrandListener
import java.util.ArrayList
import java.util.Locale

class SelectBrandActivity : AppCompatEmbedActivity(), View.OnClickListener {

    lateinit var binding: ActivitySelectBrandBinding

    /**
     * Time from SystemClock.elapsedRealtime of the last click that onClick accepted. Both buttons
     * share it, so a cancel tapped right after close is also dropped.
     */
    var lastClickTime: Long = 0
    /**
     * The full, unfiltered list. filterBrands always filters from this list, so deleting
     * characters widens the results again.
     */
    var brands = ArrayList<BrandModel>()
    var brandsAdapter: BrandsAdapter? = null
    var autoCreate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivitySelectBrandBinding.inflate(layoutInflater)
        setContentView(binding.root)
        autoCreate = intent.getBooleanExtra("isAutoCreate", false)
        if (autoCreate)
            NavigatorRegistry.aiNavigator?.setAIBackground(binding.rlMain)
        // If there is no manager instance or it has no list, this is empty, so the list shows
        // nothing and every non-empty search shows the no-result panel.
        brands = BrandListManager.getInstance()?.masterBrandsArr ?: arrayListOf()

        // The final argument passes autoCreate into the adapter, the same flag that chose the
        // background above.
        brandsAdapter = BrandsAdapter(this, brands, object : BrandListener {
            override fun onBrandSelected(brandModel: BrandModel?) {
                Utility.hideKeyboard(this@SelectBrandActivity)
                val returnIntent = Intent()
                // brandModel is nullable and is put into the result unchanged.
                returnIntent.putExtra("selected_brand", brandModel)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
            }

        }, autoCreate)

        binding.rvBrandList.layoutManager = LinearLayoutManager(this)
        binding.rvBrandList.adapter = brandsAdapter

        binding.searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // The trim predicate strips spaces and control characters, so a query of only
                // spaces counts as empty: it hides the cancel button and restores the full list.
                if (TextUtils.isEmpty(editable.toString().trim { it <= ' ' })) {
                    binding.llCancel.visibility = View.GONE
                } else {
                    binding.llCancel.visibility = View.VISIBLE
                }
                filterBrands(editable.toString().trim { it <= ' ' })
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        binding.llCancel.setOnClickListener(this)
        binding.llClose.setOnClickListener(this)
        // Mirrors the llClose branch in onClick, but without the click debounce.
        onBackPressedDispatcher.addCallback(this) {
            Utility.hideKeyboard(this@SelectBrandActivity)
                finish()
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        }

    }

    fun filterBrands(text: String){
        brandsAdapter?.let { adapter ->
            val filterList = ArrayList<BrandModel>()
            if (TextUtils.isEmpty(text)) {
                filterList.addAll(brands)
            } else {
                for (brand in brands) {
                    // Case-insensitive substring match: the query "abc" matches a name such as
                    // "XABCY".
                    if (brand.name.lowercase(Locale.ROOT).contains(
                            text.lowercase(
                                Locale.ROOT
                            )
                        )
                    ) {
                        filterList.add(brand)
                    }
                }
            }

            adapter.filterList(filterList)

            // The no-result panel only applies to a non-empty query. An empty query hides it even
            // when brands is empty.
            if(!TextUtils.isEmpty(text)){
                if(filterList.size > 0){
                    binding.llNoResult.visibility = View.GONE
                    // Jumps back to the first match, because the previous scroll offset may be
                    // past the new list's end.
                    binding.rvBrandList.scrollToPosition(0)
                } else {
                    binding.llNoResult.visibility = View.VISIBLE
                    // The message is formatted with the trimmed query the user typed.
                    binding.tvNoResult.text = GenuinString.format(
                        LanguageManager.getStringFromKeyResourceId(
                            resources,
                            R.string.sr_no_r_t1
                        ), text
                    )
                }
            } else {
                binding.llNoResult.visibility = View.GONE
            }
        }
    }

    override fun onClick(view : View) {

        // Ignore clicks that follow the previous one within 500 ms
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 500) {
            return
        }
        // Updated only on accepted clicks, so each accepted click is timed from the previous
        // accepted one.
        lastClickTime = SystemClock.elapsedRealtime()
        when(view.id){
            com.lanmedor.ui.R.id.llClose -> {
                Utility.hideKeyboard(this)
                finish()
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
            }
            com.lanmedor.ui.R.id.llCancel -> {
                // Clearing the field also fires the text watcher. The explicit call below then
                // restores the full list and hides the no-result panel directly.
                binding.searchView.setText(null)
                filterBrands("")
                binding.rvBrandList.scrollToPosition(0)
            }
        }
    }
}
