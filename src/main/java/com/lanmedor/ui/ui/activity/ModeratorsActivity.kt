/*
 * Shows a community's moderators and leaders, lets the user open moderator actions on them or add
 * new ones, and returns the edited list to the caller when closed. onCreate fetches all members,
 * keeps those whose role is moderator or leader in moderatorsList, and puts an "add" placeholder
 * at the top. Moderator actions arrive as EventBus events that demote entries, and results from
 * AddModeratorsActivity insert new moderators below the placeholder. membersList and
 * moderatorsList share the same MembersModel objects, so a role change made through one list shows
 * in the other. Every exit path prunes the list before putting it in the result Intent.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.core.R
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.data.eventbus.ModActionEvent
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.databinding.LayoutModeratorsBinding
import com.lanmedor.ui.ui.adapter.ModeratorsClickInterface
import com.lanmedor.ui.ui.adapter.ShowModeratorsAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

class ModeratorsActivity : AppCompatEmbedActivity(), ModeratorsClickInterface {
    private lateinit var binding: LayoutModeratorsBinding
    /**
     * Created only after the members request succeeds, so it stays null until then and callers use
     * safe calls.
     */
    private var adapter: ShowModeratorsAdapter? = null
    private var communityModel: CommunityModel? = null
    /**
     * Every fetched member of any role; entries move out of it when promoted and back in when
     * demoted.
     */
    var membersList: ArrayList<MembersModel> = ArrayList()
    /**
     * Index 0 holds the placeholder with userId "-1"; real moderators follow it.
     */
    var moderatorsList: ArrayList<MembersModel> = ArrayList()
    /**
     * Holds the pending request and is reset to null once it finishes, so a later call can cancel
     * a request still running.
     */
    private var apiService: BaseAPIService? = null
    private var activityLauncher: ActivityResultLauncher<Intent>? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        // API 33 and above use the typed getSerializableExtra overload; older versions use the
        // untyped one and cast.
        if (intent.hasExtra("community_model")) communityModel =
            if (Build.VERSION.SDK_INT >= 33) intent.getSerializableExtra(
                "community_model",
                CommunityModel::class.java
            ) else intent.getSerializableExtra(
                "community_model"
            ) as CommunityModel?

        binding = LayoutModeratorsBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        // Registered here and unregistered in onDestroy so onModAction receives events only while
        // this screen exists.
        EventBus.getDefault().register(this)
        // Must run during onCreate, because result launchers have to be registered before the
        // activity is started.
        registerActivityLauncher()
        setupBackButton()
        try {
            if (apiService != null) apiService!!.cancelCall()
            val params: HashMap<String, String?> = HashMap()
            // communityId comes from the extra read above.
            params["community_id"] = communityModel?.communityId.toString()
            apiService = BaseAPIService(
                this, "community/members", true, params, object : ResponseListener {
                    override fun onFailure(errorMessage: String) {
                        apiService = null
                    }

                    override fun onSuccess(response: String) {
                        val responseObject: JSONObject = JSONObject(response)
                        val membersArray: JSONArray =
                            responseObject.getJSONObject("data").getJSONArray("members")
                        val gson: Gson = Gson()
                        val listType: Type? =
                            object : TypeToken<ArrayList<MembersModel?>?>() {
                            }.getType()
                        membersList =
                            gson.fromJson(membersArray.toString(), listType)
                        val moderators: ArrayList<MembersModel> = ArrayList()
                        for (i in membersList.indices) {
                            // Roles are stored as strings, so each enum value is converted with
                            // toString before it is compared.
                            if (membersList[i].memberRole == CommunityMemberRole.MODERATOR.value.toString()
                                || membersList[i].memberRole == CommunityMemberRole.LEADER.value
                                    .toString()
                            ) moderators.add(membersList.get(i))
                        }
                        moderatorsList = moderators
                        // Placeholder cell for the "add moderator" row
                        val moderator: MembersModel = MembersModel()
                        moderator.userId = "-1"
                        // Adds the placeholder only when the first entry is not already one. For
                        // example, fetched [A, B] becomes [placeholder, A, B], while a list that
                        // already starts with a "-1" entry is left unchanged.
                        if (moderatorsList.isEmpty() ||
                            !moderatorsList[0].userId.equals("-1")
                        ) moderatorsList.add(0, moderator)

                        if (binding.shimmerCommunityModerators.isShimmerVisible()) {
                            binding.shimmerCommunityModerators.setVisibility(View.GONE)
                        }
                        // A fresh adapter is built for each successful response, and it is given
                        // the placeholder-led list.
                        adapter = ShowModeratorsAdapter(this@ModeratorsActivity, this@ModeratorsActivity)
                        adapter!!.submitList(moderatorsList)
                        binding.rvMembers.setHasFixedSize(true)
                        binding.rvMembers.setLayoutManager(LinearLayoutManager(this@ModeratorsActivity))
                        binding.rvMembers.setAdapter(adapter)
                        apiService = null
                    }
                }, "GET_DATA", false
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Uses the same result as the toolbar back button: the pruned list with isLeaveAsModerator
        // set to false.
        onBackPressedDispatcher.addCallback(this) {
            pruneRemovedModerators()
            val intent: Intent =
                Intent()
            intent.putExtra("moderators_list", moderatorsList)
            intent.putExtra("isLeaveAsModerator", false)
            setResult(RESULT_OK, intent)
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    public override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onMemberClicked(membersModel: MembersModel) {
        ModToolsPrivacyManager.openBottomSheetDialogForModAction(
            this, membersModel, if (communityModel != null) communityModel!!.loggedInUserRole else 0, communityModel, null
        )
    }

    @Subscribe
    fun onModAction(event: ModActionEvent) {
        // The subscriber may be called off the main thread, so list and adapter changes are posted
        // to the UI thread.
        runOnUiThread(Runnable {
            if (!TextUtils.isEmpty(event.moderatorRemovedId)) {
                // When the removed id equals the stored "genu_user" preference, the screen closes
                // at once and reports isLeaveAsModerator as true.
                if (SharedPrefUtils.getStringPreference(
                        this@ModeratorsActivity,
                        "genu_user"
                    ) == event.moderatorRemovedId
                ) {
                    pruneRemovedModerators()
                    val intent: Intent =
                        Intent()
                    intent.putExtra("moderators_list", moderatorsList)
                    intent.putExtra("isLeaveAsModerator", true)
                    setResult(RESULT_OK, intent)
                    finish()
                    overridePendingTransition(
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                } else {
                    // Collects the matches first and removes them afterwards, so moderatorsList is
                    // not changed while its indices are being looped over.
                    val moderatorRemoved: ArrayList<MembersModel> = ArrayList<MembersModel>()
                    for (i in moderatorsList.indices) {
                        if (moderatorsList[i].userId == event.moderatorRemovedId) moderatorRemoved.add(
                            moderatorsList[i]
                        )
                    }
                    if (moderatorRemoved.isNotEmpty()) moderatorsList.removeAll(
                        moderatorRemoved.toSet()
                    )
                    val memberToMakeModerator: ArrayList<MembersModel> =
                        ArrayList<MembersModel>()
                    for (i in membersList.indices) {
                        if (membersList[i].userId == event.moderatorRemovedId) memberToMakeModerator.add(
                            membersList[i]
                        )
                    }
                    // The id usually still exists in membersList, because that list holds every
                    // fetched member, so only the role changes there. If it is missing, the
                    // removed moderator object is demoted and put at the front of membersList.
                    if (memberToMakeModerator.isNotEmpty()) {
                        memberToMakeModerator[0].memberRole =
                            CommunityMemberRole.MEMBER.value.toString()
                    } else if (moderatorRemoved.isNotEmpty()) {
                        moderatorRemoved[0].memberRole =
                            CommunityMemberRole.MEMBER.value.toString()
                        membersList.add(0, moderatorRemoved[0])
                    }
                    // Rebinds the whole list because entries may have been removed at any
                    // position.
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onModeratorAdd() {
        // Only entries whose role is exactly MEMBER are offered as candidates for promotion.
        val plainMembers: ArrayList<MembersModel> = ArrayList<MembersModel>()
        for (i in membersList.indices) {
            if (membersList.get(i).memberRole
                    .equals(CommunityMemberRole.MEMBER.value.toString())
            ) plainMembers.add(membersList.get(i))
        }
        val intent: Intent =
            Intent(
                this@ModeratorsActivity,
                AddModeratorsActivity::class.java
            )
        if (communityModel != null) intent.putExtra("community_model", communityModel)
        intent.putExtra("memberList", plainMembers)
        // If the launcher was never registered, nothing starts, but the transition animation still
        // runs.
        if (activityLauncher != null) activityLauncher!!.launch(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    private fun registerActivityLauncher() {
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> handleActivityResult(result) }
    }

    private fun handleActivityResult(result: ActivityResult) {
        // Any other result code, such as a cancel, leaves both lists unchanged.
        if (result.getResultCode() == RESULT_OK) {
            try {
                // The cast is unchecked. A missing extra makes the cast throw, and the catch below
                // only logs it, so the lists stay as they were.
                val selectedList: ArrayList<MembersModel> = if (Build.VERSION.SDK_INT >= 33) result.getData()
                    ?.getSerializableExtra("moderators_list", ArrayList::class.java) as ArrayList<MembersModel> else result.getData()
                    ?.getSerializableExtra("moderators_list") as ArrayList<MembersModel>
                // Inserts after the placeholder at index 0. For example, [placeholder, A] with
                // selected [B, C] becomes [placeholder, B, C, A]. An empty list, which exists
                // before the fetch finishes, receives nothing.
                if (moderatorsList.size >= 1) moderatorsList.addAll(1, selectedList)
                adapter?.notifyDataSetChanged()
                for (moderator in selectedList) {
                    // Removes at most one member per selected moderator, matched by userId. The
                    // break stops the loop right after remove, which avoids a
                    // ConcurrentModificationException.
                    for (member in membersList) {
                        if (moderator.userId == member.userId) {
                            membersList.remove(member)
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setupBackButton() {
        binding.ivBack.setOnClickListener({ v ->
            pruneRemovedModerators()
            val intent: Intent =
                Intent()
            intent.putExtra("moderators_list", moderatorsList)
            intent.putExtra("isLeaveAsModerator", false)
            setResult(RESULT_OK, intent)
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        })
    }

    private fun pruneRemovedModerators() {
        // Drops the "-1" placeholder and any entry whose role now equals MEMBER, so neither is
        // returned to the caller.
        moderatorsList.removeIf { it.userId == "-1" }
        moderatorsList.removeIf { it.memberRole == CommunityMemberRole.MEMBER.value.toString() }
    }
}
