/*
 * Hosts a ContactsSyncFragment, passes it the launch extras and lets it handle every back press.
 * onCreate reads six boolean flags that default to false and five strings that default to empty,
 * and packs them under the same keys into a new Bundle. That bundle becomes the fragment's
 * arguments only when no fragment was restored into R.id.content, so a recreated activity keeps
 * the arguments the fragment already had.
 */
package com.lanmedor.ui.ui.activity

import android.os.Bundle
import androidx.activity.addCallback
import com.lanmedor.core.common.Utility
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.R
import com.lanmedor.ui.ui.fragment.ContactsSyncFragment

class ContactsSyncActivity : AppCompatEmbedActivity() {
    private var contactsSyncFragment: ContactsSyncFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.colorWhite)
        setContentView(R.layout.activity_contacts_sync)
        val isAutoCreateLoop = intent.getBooleanExtra("isAutoCreateLoop", false)
        val isAutoCreateCommunity =
            intent.getBooleanExtra("isAutoCreateCommunity", false)
        val isEditGroup =
            intent.getBooleanExtra("isEditGroup", false)
        val isCreateRoundTable =
            intent.getBooleanExtra("isCreateRoundTable", false)
        val isEditRoundTable =
            intent.getBooleanExtra("isEditRoundTable", false)
        val isCommunity =
            intent.getBooleanExtra("isCommunity", false)
        var roundTableName: String
        var communityShareURL: String
        var communityHandle: String
        var chatRoomId: String
        var communityId: String
        // intent.extras!! throws when the intent has no extras; the catch then sets all five
        // strings to empty together, so none is left unset.
        try {
            roundTableName = intent.extras!!.getString("group_name", "")
            communityShareURL = intent.extras!!.getString("communityShareURL", "")
            communityHandle = intent.extras!!.getString("communityHandle", "")
            chatRoomId = intent.extras!!.getString("chatId", "")
            communityId = intent.extras!!.getString("communityId", "")
        } catch (e: Exception) {
            chatRoomId = ""
            communityId = ""
            communityHandle = ""
            communityShareURL = ""
            roundTableName = ""
        }
        // After recreation the fragment manager has already restored the fragment, and reusing it
        // keeps a second copy from being stacked on top.
        val restoredFragment =
            supportFragmentManager.findFragmentById(R.id.content) as? ContactsSyncFragment
        contactsSyncFragment = restoredFragment ?: ContactsSyncFragment()
        // The keys match the intent keys, so the fragment reads the same names the caller sent;
        // this bundle is not used when a fragment was restored.
        val bundle = Bundle()
        bundle.putBoolean("isAutoCreateLoop", isAutoCreateLoop)
        bundle.putBoolean("isAutoCreateCommunity", isAutoCreateCommunity)
        bundle.putBoolean("isEditGroup", isEditGroup)
        bundle.putBoolean("isCreateRoundTable", isCreateRoundTable)
        bundle.putString("group_name", roundTableName)
        bundle.putBoolean("isEditRoundTable", isEditRoundTable)
        bundle.putBoolean("isCommunity", isCommunity)
        bundle.putString("communityShareURL", communityShareURL)
        bundle.putString("communityHandle", communityHandle)
        bundle.putString("chatId", chatRoomId)
        bundle.putString("communityId", communityId)
        if (restoredFragment == null) {
            contactsSyncFragment!!.setArguments(bundle)
            supportFragmentManager.beginTransaction().add(R.id.content, contactsSyncFragment!!)
                .addToBackStack("Contacts").commit()
        }
        onBackPressedDispatcher.addCallback(this@ContactsSyncActivity) {
            backManage()
        }
    }

    private fun backManage() {
        // Back does nothing else here: while the fragment is null the press is swallowed, and
        // closing the screen is left to the fragment's backManage.
        contactsSyncFragment?.backManage()
    }
}
