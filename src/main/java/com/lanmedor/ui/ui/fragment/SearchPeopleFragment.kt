/*
 * Shows people search results as a vertical list, or a no-result panel that formats the parent
 * SearchPagerFragment's query into localized text. setAdapter chooses between the two, and
 * showNoResult only toggles and fills the panel. Every method dereferences the binding with !!, so
 * calls must come between onCreateView and onDestroyView.
 */
package com.lanmedor.ui.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.ui.databinding.FragmentSearchPeopleBinding
import com.lanmedor.ui.ui.adapter.PersonClickListener
import com.lanmedor.ui.ui.adapter.SearchPeopleAdapter

class SearchPeopleFragment : Fragment() {
    @JvmField
    var binding: FragmentSearchPeopleBinding? = null

    /**
     * Casting parentFragment throws ClassCastException unless this fragment sits inside a
     * SearchPagerFragment.
     */
    fun showNoResult(addView: Boolean) {
        if (addView) {
            binding!!.llNoResult.visibility = View.VISIBLE
            binding!!.tvNoResult.text = GenuinString.format(
                LanguageManager.getStringFromKeyResourceId(resources,
                    R.string.sr_no_r_t1), (parentFragment as SearchPagerFragment).query.orEmpty()
            )
        }
        else
            binding!!.llNoResult.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSearchPeopleBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Nulled before super so the fragment keeps no reference to views that are being
        // destroyed.
        binding = null
        super.onDestroyView()
    }

    /**
     * An empty list clears the adapter and shows the no-result panel. A new adapter is set only
     * when results exist.
     */
    fun setAdapter(userList: ArrayList<UserModel>) {
        if (userList.isEmpty()) {
            // Detaching the adapter first keeps rows from an earlier call from staying on screen
            // under the panel.
            binding!!.recyclerView.adapter = null
            showNoResult(true)
        } else {
            showNoResult(false)
            binding!!.recyclerView.layoutManager = LinearLayoutManager(activity)
            binding!!.recyclerView.adapter = SearchPeopleAdapter(activity as Activity, userList, object : PersonClickListener {
                override fun onPersonClicked(model: UserModel) {
                    // requireActivity is evaluated at tap time and throws IllegalStateException if
                    // the fragment has detached by then.
                    Utility.openProfile(requireActivity(), model)
                }
            })
        }
    }
}
