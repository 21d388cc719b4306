/*
 * Shows a bottom-sheet dialog that lists allowed domains from an activity-scoped view model, with
 * a search box and paginated loading. Text typed into the search box starts a view-model search.
 * Clearing it cancels the search and puts the cached full list back. Two LiveData observers feed
 * one adapter, and the full-list observer only applies while the search box is empty. Scrolling
 * near the end asks for the next page of whichever list is showing, full or search. The view
 * binding exists only between onCreateView and onDestroyView, so any callback that touches it must
 * run within that window.
 */
package com.lanmedor.ui.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.ui.data.viewmodel.AllowedDomainsViewModel
import com.lanmedor.ui.databinding.FragmentBottomSheetAllowedDomainsBinding
import com.lanmedor.ui.ui.adapter.AllowedDomainsAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetAllowedDomainsFragment : BottomSheetDialogFragment() {

    private var _binding: FragmentBottomSheetAllowedDomainsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    lateinit var adapter: AllowedDomainsAdapter
    lateinit var viewModel: AllowedDomainsViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog; any other
        // dialog type would throw ClassCastException here.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Setup waits until the dialog is shown, so the design_bottom_sheet container can be found
        // by findViewById.
        dialog.setOnShowListener {
            setupBottomSheet(dialog)
        }
        return dialog
    }

    private fun setupBottomSheet(dialog: BottomSheetDialog) {
        val bottomSheetInternal = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)

        bottomSheetInternal?.setBackgroundResource(com.lanmedor.ui.R.drawable.rounded_dialog)
        bottomSheetInternal?.let {
            val behavior = BottomSheetBehavior.from(it)
            // Cap the sheet at nearly the full screen height
            try {
                // The second element of the returned pair is scaled in integer math, multiplying
                // before dividing; for example, 2340 gives 2340 * 999 / 1000 = 2337.
                behavior.maxHeight = Utility.getScreenWidthHeight(requireActivity())[1] * 999 / 1000
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBottomSheetAllowedDomainsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to the activity, so the loaded domains and page counters outlive this sheet being
        // dismissed and shown again.
        viewModel = ViewModelProvider(requireActivity())[AllowedDomainsViewModel::class.java]
        with(binding) {
            val rvAllowedDomains = rvAllowedDomains
            val ivClose = ivClose

            rvAllowedDomains.layoutManager = LinearLayoutManager(context)
            // Starts empty; the observers below fill it.
            adapter = AllowedDomainsAdapter(arrayListOf())
            rvAllowedDomains.adapter = adapter

            etSearch.addTextChangedListener(prepareTextWatcher())

            ivClearSearchText.setOnClickListener {
                // Setting empty text fires the watcher, which cancels the search and restores the
                // full list.
                etSearch.setText("")
            }

            // Expand the sheet to full height while searching
            etSearch.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                    bottomSheet?.let {
                        val behavior = BottomSheetBehavior.from(it)
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        val layoutParams: ViewGroup.LayoutParams = it.layoutParams
                        // MATCH_PARENT makes the sheet fill the screen even when the list is
                        // short.
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        it.layoutParams = layoutParams
                    }
                }
            }

            viewModel.searchedDomains.observe(viewLifecycleOwner) { searchedDomains ->
                val list = searchedDomains ?: arrayListOf()
                adapter.updateList(list)
                // An empty result shows the no-result message, using the trimmed query text.
                handleEmptyCase(list.isEmpty(), binding.etSearch.text.toString().trim())
            }

            viewModel.allowedDomains.observe(viewLifecycleOwner) { allowedDomains ->
                if (TextUtils.isEmpty(binding.etSearch.text)) {
                    adapter.updateList(allowedDomains ?: arrayListOf())
                }
            }

            val layoutManager = rvAllowedDomains.layoutManager as LinearLayoutManager
            rvAllowedDomains.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (dy > 0) {
                        val visibleItemCount = layoutManager.childCount
                        val totalItemCount = layoutManager.itemCount
                        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                        // Fires within three items of the end. For example, with 5 visible, the
                        // first at position 12 and 20 in total, 17 >= 17 passes. The check is
                        // skipped when nothing is laid out (position -1) and when fewer items than
                        // one page limit are loaded.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount - 3 && firstVisibleItemPosition >= 0 && totalItemCount >= viewModel.limit) {
                            // The search box decides which counter advances: the full list when it
                            // is empty, the search pages otherwise.
                            if (TextUtils.isEmpty(binding.etSearch.text)) {
                                viewModel.apply {
                                    // The counter advances before the bound check; no request is
                                    // sent once it passes totalPages. Nothing advances while a
                                    // page is still loading.
                                    if (isLoadingPage) return@apply
                                    page += 1
                                    if (page <= totalPages) {
                                        loadAllowedBrandDomains(requireContext(), true) {}
                                    }
                                }
                            } else {
                                viewModel.apply {
                                    if (isLoadingSearchPage) return@apply
                                    searchPage += 1
                                    if (searchPage <= searchTotalPages) {
                                        searchAllowedDomains(requireContext(), binding.etSearch.text.toString().trim(), true)
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Every scroll state change hides the keyboard. Focus is cleared only when
                    // there is no query, so an active search keeps its focus.
                    Utility.hideKeyboard(requireContext(), binding.etSearch)
                    if (TextUtils.isEmpty(binding.etSearch.text)) {
                        binding.etSearch.clearFocus()
                    }
                }
            })

            ivClose.setOnClickListener {
                dismiss()
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    // Shows the no-result message for the given search text
    private fun handleEmptyCase(isEmpty: Boolean, searchText: String) {
        // The no-result text comes from a localized template with the search text filled in.
        if (isEmpty) {
            binding.llNoResult.visibility = View.VISIBLE
            binding.tvNoResult.text = GenuinString.format(
                LanguageManager.getStringFromKeyResourceId(resources, R.string.sr_no_r_t1),
                searchText
            )
            return
        }
        binding.llNoResult.visibility = View.GONE
    }

    private fun prepareTextWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                // Any text, even whitespace only, shows the clear button. Whitespace-only text
                // still counts as no query below.
                binding.ivClearSearchText.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                if (text.trim().isEmpty()) {
                    viewModel.cancelSearch()
                    // Restores the cached full list directly, because clearing the text does not
                    // by itself make the allowedDomains observer fire.
                    adapter.updateList(viewModel.allowedDomains.value ?: arrayListOf())
                } else {
                    viewModel.searchAllowedDomains(requireContext(), text)
                }
            }
        }
    }
}
