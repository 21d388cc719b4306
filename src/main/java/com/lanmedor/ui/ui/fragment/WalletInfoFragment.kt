/*
 * Shows one of two wallet info pages, chosen by the "position" argument. newInstance stores the
 * position, onCreate reads it, and onCreateView picks the layout from it. Position 0 gets the
 * reward-points layout with its description filled in; any other value gets the cash-earnings
 * layout unchanged.
 */
package com.lanmedor.ui.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.ui.R

class WalletInfoFragment : Fragment() {
    /**
     * Stays 0, which selects the reward-points page, when no arguments or no "position" key are
     * given.
     */
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            position = requireArguments().getInt("position", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View?
        if (position == 0) {
            rootView = inflater.inflate(R.layout.item_reward_points, container, false)
        } else {
            rootView = inflater.inflate(R.layout.item_cash_earnings, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (position == 0) {
            val tvEngageInfo = view.findViewById<TextView>(R.id.tvEngageInfo)
            val engageInfo = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.reward_points_desc1)
            val brandConfig = SDKSettings.getBrandConfigs()
            val reactionTitle = brandConfig?.reactions?.title ?: LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.react)
            // The localized description is a format string filled with the brand's reaction title,
            // or with the localized "react" string when the brand config or its reactions title is
            // null.
            tvEngageInfo.text = String.format(engageInfo, reactionTitle)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(pos: Int): WalletInfoFragment {
            val fragment = WalletInfoFragment()
            val args = Bundle()
            // The key must match the "position" read in onCreate.
            args.putInt("position", pos)
            fragment.setArguments(args)
            return fragment
        }
    }
}
