/*
 * Lets the user reorder and delete guidelines passed in under "suggestionListKey", then returns
 * the new order and the ids of deleted entries to the caller as the activity result. The adapter
 * holds the working list and reports each deletion through GuidelineActionListener, and the
 * activity collects those ids in dynamicDeleteGuidelinesArray. ItemMoveCallback drives drag
 * reordering. If saved guidelines were present and the user removed all of them, Done opens a
 * confirmation dialog instead. Confirming sends a PATCH to "community" that carries only
 * deletions, then finishes with a "finishActivity" flag.
 */
package com.lanmedor.ui.ui.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.addCallback
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.Data
import com.lanmedor.core.data.model.GuideLineModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.core.interfaces.ItemMoveCallback
import com.lanmedor.ui.ui.adapter.EditGuidelinesAdapter
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

class EditGuidelinesActivity : AppCompatEmbedActivity() {
    var recyclerView: RecyclerView? = null
    var doneTV: TextView? = null
    var cancelTv: TextView? = null
    private var dialog: Dialog? = null
    var mAdapter: EditGuidelinesAdapter? = null
    /**
     * True when at least one incoming guideline has a nonzero id. It is set once in onCreate and
     * decides whether emptying the list needs server confirmation.
     */
    private var hasSavedGuidelines = false
    var communityId: String = ""
    /**
     * Holds the ids the adapter reports on delete, in click order. Zero ids and repeats are kept
     * as they arrive.
     */
    private val dynamicDeleteGuidelinesArray = ArrayList<Int>()

    private fun onCancelClick(view: View) {
        finish()
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    private fun backManage() {
        finish()
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    private fun onDoneClick(view: View) {
        // Example: a list of two saved guidelines with both deleted leaves orderList empty while
        // hasSavedGuidelines is true, so the dialog appears and no result is set yet. An emptied
        // list that never held a saved entry falls through and returns an empty list.
        if(hasSavedGuidelines && mAdapter?.orderList?.isEmpty() == true){
            showDialog()
            return
        }
        val intent = Intent()
        // Wraps a copy of the adapter's current order in Data under the same key used for input.
        // When no adapter was built, the Data holds null.
        intent.putExtra(
            "suggestionListKey", Data(
                mAdapter?.orderList?.toMutableList()
            )
        )
        // Copied so the result carries its own list rather than the field itself.
        intent.putIntegerArrayListExtra("deletedList", ArrayList(dynamicDeleteGuidelinesArray))
        setResult(RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    private fun onDialogCancelClick(view: View) {
        dialog?.dismiss()
    }

    /**
     * Reached only from the dialog's confirm button. The dialog is dismissed before the network
     * check, so with no connection the user sees only the toast and the list stays open.
     */
    private fun onDialogDeleteClick(view: View) {
        dialog?.dismiss()
        if (Utility.isNetworkAvailable(this)) {
            //send empty guideline list to server
            val postParams = JSONObject()
            postParams.put("community_id", communityId)

            val addedArr = JSONArray()
            val updatedArr = JSONArray()
            val deletedArr = JSONArray()
            // Only "deleted" is filled. "added" and "updated" go out as empty arrays. A 0 id was
            // never stored on the server, so it is left out of "deleted".
            dynamicDeleteGuidelinesArray.forEach {
                if (it != 0) deletedArr.put(it)
            }

            val guidelineJson = JSONObject()
            guidelineJson.put("added", addedArr)
            guidelineJson.put("updated", updatedArr)
            guidelineJson.put("deleted", deletedArr)

            postParams.put("guidelines", guidelineJson)

            BaseAPIService(
                this,
                "community",
                postParams.toString(),
                true,
                object : ResponseListener {
                    override fun onSuccess(response: String?) {
                        val intent = Intent()
                        // The caller receives "finishActivity" with no list extras, which tells a
                        // server-side clear apart from a normal Done.
                        intent.putExtra("finishActivity", "done")
                        setResult(RESULT_OK, intent)
                        finish()
                        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                    }

                    // An empty handler here leaves the activity open on failure with no result
                    // set.
                    override fun onFailure(error: String?) {
                    }
                },
                "PATCH",
                true
            )
        } else {
            Utility.showToast(
                this,
                "Uh-oh. We can't connect to your internet. Please check your internet and try again."
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        setContentView(com.lanmedor.ui.R.layout.activity_edit_guidlines)
        recyclerView = findViewById(com.lanmedor.ui.R.id.recyclerView)
        doneTV = findViewById(com.lanmedor.ui.R.id.doneTV)
        cancelTv = findViewById(com.lanmedor.ui.R.id.cancelTv)
        val bundle = intent.extras
        val suggestedGuidelineData =
            bundle?.serializable<Data>("suggestionListKey")
        communityId = intent.getStringExtra("communityId") ?: ""

        // The adapter, layout manager and touch helper are set up only when at least one guideline
        // arrives. Otherwise mAdapter stays null and Done returns null list data.
        if (suggestedGuidelineData?.guidelines != null && suggestedGuidelineData.guidelines?.isNotEmpty() == true) {
            recyclerView?.layoutManager = LinearLayoutManager(this)
            mAdapter = EditGuidelinesAdapter(
                suggestedGuidelineData.guidelines!!.toMutableList(),
                object : GuidelineActionListener {
                    override fun onHoldHandlerScrollable(isScrollable: Boolean) {
                        // Lets the adapter turn nested scrolling off while an item's drag handle
                        // is held.
                        recyclerView?.isNestedScrollingEnabled = isScrollable
                    }

                    override fun onDeleteClick(guideline: GuideLineModel) {
                        dynamicDeleteGuidelinesArray.add(guideline.id)
                    }
                }
            )
            // ItemMoveCallback is given the adapter so drag gestures can move items within its
            // list.
            val callback: ItemTouchHelper.Callback = ItemMoveCallback(mAdapter!!)
            val touchHelper = ItemTouchHelper(callback)
            touchHelper.attachToRecyclerView(recyclerView)
            recyclerView?.adapter = mAdapter
        }

        // A single nonzero id is enough to set the flag. For example, ids [0, 12, 0] give true.
        if (mAdapter?.orderList?.isNotEmpty() == true) {
            for (guideline in mAdapter!!.orderList!!) {
                if (guideline.id != 0) {
                    hasSavedGuidelines = true
                }
            }
        }

        cancelTv?.setOnClickListener(this::onCancelClick)
        doneTV?.setOnClickListener(this::onDoneClick)

        // Back goes through backManage and finishes without a result, the same as Cancel.
        onBackPressedDispatcher.addCallback(this) { backManage() }
    }

    /**
     * Builds a new Dialog on each call and stores it in dialog so that both button handlers can
     * dismiss it.
     */
    fun showDialog() {
        dialog = Dialog(this)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(R.layout.common_simple_dialog_new)
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.show()

        // The views are looked up after show(), from the dialog's own content layout.
        val tvTitle = dialog?.findViewById<TextView>(R.id.dialog_title)
        val tvSubTitle = dialog?.findViewById<TextView>(R.id.dialog_message)
        val btnCancel = dialog?.findViewById<TextView>(R.id.dialog_btn_cancel)
        val btnYes = dialog?.findViewById<TextView>(R.id.dialog_btn_yes)

        tvTitle?.text = LanguageManager.getStringFromKeyResourceId(this.resources, com.lanmedor.core.R.string.del_com_gl_pp_t1)
        tvSubTitle?.text = LanguageManager.getStringFromKeyResourceId(this.resources, com.lanmedor.core.R.string.del_com_gl_pp_st)
        btnYes?.text = LanguageManager.getStringFromKeyResourceId(this.resources, com.lanmedor.core.R.string.cta_del)

        btnCancel?.setOnClickListener(this::onDialogCancelClick)
        btnYes?.setOnClickListener(this::onDialogDeleteClick)
    }

    /**
     * On Android 13 (TIRAMISU) and later this uses the type-checked getter. Older versions use the
     * deprecated getter with a safe cast, so a value of the wrong type gives null.
     */
    inline fun <reified T : Serializable> Bundle.serializable(key: String): T? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSerializable(key, T::class.java)
        } else {
            @Suppress("DEPRECATION") getSerializable(key) as? T
        }
    }
}
