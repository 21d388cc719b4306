/*
 * Lets the user type a question for the chat named by the "chatId" extra, sends it to the
 * "question" endpoint, and then swaps the editor for a read-only view of the saved question with a
 * short slide and fade animation. onCreate inflates the binding, wires clicks through the single
 * onClick and calls prepareViews, which resets questionModel and opens the editor with the
 * keyboard. The Done click posts a new question while hasQuestion is false and puts an update once
 * it is true; each success replaces questionModel and originalQuestion and calls showQuestionView.
 * The edit icon animates back to the editor. The back button, the back arrow and the discard
 * dialog all compare the trimmed editor text with originalQuestion to decide whether to ask,
 * return to the question view or finish.
 */
package com.lanmedor.ui.ui.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.activity.addCallback
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.QuestionModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.databinding.ActivityLoopQuestionAnswerBinding
import com.google.gson.Gson
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * One listener instance serves the Done, back arrow, edit and close views, and onClick tells them
 * apart by reference.
 */
class LoopQuestionAnswerActivity : AppCompatEmbedActivity(), View.OnClickListener {
    /**
     * The question being edited or shown; prepareViews fills it with placeholder values, and each
     * successful create or update replaces it with the object parsed from the server's "data".
     */
    var questionModel: QuestionModel? = null
    /**
     * Stays false until the first create succeeds; it decides POST versus PUT in onClick, the
     * Done-enable rule in afterTextChanged, and whether back or discard returns to the question
     * view or finishes.
     */
    var hasQuestion = false
    /**
     * Baseline for hasTextChanged: it is empty after prepareViews and becomes the server's
     * question text after every successful save.
     */
    var originalQuestion: String = ""
    /**
     * Read once in onCreate and sent as "chat_id" in both requests; when the extra is absent,
     * calling toString on the null result gives the text "null".
     */
    var chatId: String = ""

    private lateinit var binding: ActivityLoopQuestionAnswerBinding

    /**
     * The binding must be inflated and set before setClickListeners and prepareViews, because both
     * reach views through it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorBlack)
        binding = ActivityLoopQuestionAnswerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        chatId = intent.getStringExtra("chatId").toString()
        setClickListeners()
        prepareViews()
        // Routes the system back gesture through the same decision logic as the back arrow.
        onBackPressedDispatcher.addCallback(this) { manageBackPress() }
    }

    /**
     * Puts the screen into "add question" mode: the editor is visible, the question view is hidden
     * and Done is disabled because the text starts empty.
     */
    fun prepareViews() {
        binding.llShareQuestion.visibility = View.GONE
        binding.questionView.ivEditQuestion.visibility = View.VISIBLE

        // An existing model is reused, but its id, owner and text are overwritten below in every
        // case.
        if(questionModel == null) {
            questionModel = QuestionModel()
        }
        questionModel!!.questionId = "-101"
        questionModel!!.owner = Utility.getCurrentUserObject(this, "")
        questionModel!!.question = ""
        originalQuestion = questionModel!!.question ?: ""

        // The second argument is the current length used for the character count, which is 0 here
        // because the question was just set to empty.
        binding.customAddQuestionView.setCustomQuestionData(questionModel!!, questionModel!!.question?.length ?: 0)
        updateDoneButton(false)
        binding.rlAddCustomQuestion.visibility = View.VISIBLE
        binding.rlQuestion.visibility = View.GONE

        // As used here, index 0 is the screen width and index 1 the height; for example, with a
        // height of 2000 px, maxHeight is 660 px, and with 30 dp equal to 90 px the bottom margin
        // is (2000 − 660 − 90) / 2 = 625 px.
        val metrics = Utility.getScreenWidthHeight(this)
        val maxHeight = (metrics[1] * 0.33f).toInt()
        val maxWidth = (metrics[0] - Utility.dpToPx(52f, this)).toInt()
        binding.questionView.setMaxWidth(maxWidth)
        binding.questionView.setQuestionViewMaxHeight(maxHeight)
        val staticLayoutParams = binding.llQuestionLayout.layoutParams as RelativeLayout.LayoutParams
        val marginBottom = ((metrics[1] - maxHeight - Utility.dpToPx(30f, this)) / 2).toInt()
        staticLayoutParams.setMargins(0, 0, 0, marginBottom)
        Utility.showKeyboard(this, binding.customAddQuestionView.edtAddQuestion)

        // handling change event of edittext
        binding.customAddQuestionView.edtAddQuestion.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                Utility.printErrorLog("Question: ~~~~ beforeTextChanged: ")
            }

            // Strips a newline typed as a single character so the question stays on one line; text
            // pasted in one step has count greater than 1 and is not checked here.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Utility.printErrorLog("Question: ~~~~ onTextChanged: ")
                // on newline press
                if (before == 0 && count == 1) { // if newline char entered
                    val newlinePos: Int = start
                    val newlineChar = s[newlinePos]
                    if (newlineChar == '\n') {
                        val editable: Editable? = binding.customAddQuestionView.edtAddQuestion.getText()
                        // The replace fires the watcher again with before = 1 and count = 0, so
                        // this branch does not run a second time.
                        editable?.replace(newlinePos, newlinePos + 1, "")
                    }
                }
            }

            // Before the first save, Done is enabled for any non-blank text; afterwards it also
            // needs the trimmed text to differ from originalQuestion, so "Hi " against a saved
            // "Hi" leaves it disabled.
            override fun afterTextChanged(s: Editable) {
                Utility.printErrorLog("Question: ~~~~ afterTextChanged")
                if (!hasQuestion) {
                    val text = binding.customAddQuestionView.edtAddQuestion.getText().toString()
                    // The trim predicate removes every character whose code is at or below a
                    // space, control characters included, so text made only of whitespace counts
                    // as empty.
                    updateDoneButton(!TextUtils.isEmpty(text.trim { it <= ' ' }))
                } else {
                    val isTextChanged = hasTextChanged()
                    if(isTextChanged) {
                        val text = binding.customAddQuestionView.edtAddQuestion.getText().toString()
                        updateDoneButton(!TextUtils.isEmpty(text.trim { it <= ' ' }))
                    }
                    else
                        updateDoneButton(false)
                }
                val enteredText = s.toString()
                // Cuts the text to maxChar characters; for example, with maxChar 100, pasting up
                // to 105 deletes indices 100–104. At exactly maxChar the delete removes nothing,
                // and a real deletion runs this callback again.
                if (enteredText.length >= binding.customAddQuestionView.maxChar) {
                    s.delete(binding.customAddQuestionView.maxChar, s.length)
                }
                // The counter uses the length after truncation, whereas the Done state above was
                // computed from the text before the cut.
                binding.customAddQuestionView.setCharCount(s.length )
            }
        })
    }

    fun setClickListeners() {
        binding.tvDone.setOnClickListener(this)
        binding.ivBackNew.setOnClickListener(this)
        binding.questionView.ivEditQuestion.setOnClickListener(this)
        binding.ivCloseQuestion.setOnClickListener(this)
    }

    /**
     * Done is white and clickable when enabled, and greyed with the SECONDARY_300 colour and not
     * clickable otherwise.
     */
    private fun updateDoneButton(isEnable: Boolean) {
        if (isEnable) {
            binding.tvDone.isEnabled = true
            binding.tvDone.setTextColor(resources.getColor(R.color.colorWhite, null))
        } else {
            binding.tvDone.isEnabled = false
            binding.tvDone.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
        }
    }

    override fun onClick(v: View) {
        if (v === binding.tvDone) {
            // The keyboard is hidden before either request is sent, whether it creates or updates.
            Utility.hideKeyboard(this, binding.customAddQuestionView.edtAddQuestion)
            if (!hasQuestion) { // create question API if question doesn't exist
                try {
                    val requestJsonObject: JSONObject = JSONObject()
                    // Sends the same trimmed text that the enable rule tested, so leading and
                    // trailing blanks never reach the server.
                    requestJsonObject.put("question", binding.customAddQuestionView.edtAddQuestion.text.toString().trim { it <= ' ' })
                    requestJsonObject.put("chat_id", chatId)
                    val body: RequestBody =
                        Utility.getRequestBody(requestJsonObject.toString())
                    val responseListener: ResponseListener = object : ResponseListener {
                        override fun onSuccess(response: String) {
                            Utility.printResponseLog(response)
                            try {
                                // Reads the saved question from the response's "data" object; a
                                // JSONException here is only logged, which leaves the editor shown
                                // and hasQuestion false.
                                val jsonObject = JSONObject(response).getJSONObject("data")
                                questionModel = Gson().fromJson(jsonObject.toString(),
                                    QuestionModel::class.java)
                                originalQuestion = questionModel!!.question ?: ""
                                showQuestionView()
                                // From now on Done sends a PUT that carries the questionId
                                // returned here.
                                hasQuestion = true
                            } catch (ex: JSONException) {
                                ex.printStackTrace()
                            }
                        }

                        override fun onFailure(error: String) {
                            // A "404" error shows the localized message and closes the screen with
                            // a slide; any other error text is shown as a toast as it is.
                            if (error.equals("404")) {
                                Utility.showToast(this@LoopQuestionAnswerActivity, LanguageManager.getStringFromKeyResourceId(resources,R.string.grp_una))
                                finish()
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                            } else
                                Utility.showToast(this@LoopQuestionAnswerActivity, error)
                        }
                    }
                    // Posts the body to the "question" endpoint with method "POST" and passes
                    // responseListener to receive the outcome.
                    BaseAPIService(
                        this,
                        "question",
                        body,
                        true,
                        responseListener,
                        "POST",
                        true
                    )
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else { // update question API if question already exist
                try {
                    val requestJsonObject = JSONObject()
                    requestJsonObject.put("question", binding.customAddQuestionView.edtAddQuestion.text.toString().trim { it <= ' ' })
                    // The id comes from the model returned by the create call, not from the "-101"
                    // placeholder set in prepareViews.
                    requestJsonObject.put("question_id", questionModel!!.questionId)
                    requestJsonObject.put("chat_id", chatId)

                    val body: RequestBody = Utility.getRequestBody(requestJsonObject.toString())
                    val responseListener: ResponseListener = object : ResponseListener {
                        // Handles success like the create path, except that hasQuestion is already
                        // true and is left unchanged.
                        override fun onSuccess(response: String?) {
                            val jsonObject = JSONObject(response).getJSONObject("data")
                            questionModel = Gson().fromJson(jsonObject.toString(), QuestionModel::class.java)
                            originalQuestion = questionModel!!.question ?: ""
                            showQuestionView()
                        }

                        override fun onFailure(error: String?) {
                            if (error.equals("404")) {
                                Utility.showToast(this@LoopQuestionAnswerActivity, LanguageManager.getStringFromKeyResourceId(resources,R.string.grp_una))
                                finish()
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                            } else
                                Utility.showToast(this@LoopQuestionAnswerActivity, error)
                        }
                    }
                    // Same endpoint as the create call, but with method "PUT".
                    BaseAPIService(
                        this,
                        "question",
                        body,
                        true,
                        responseListener,
                        "PUT",
                        true
                    )
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } else if (v === binding.ivBackNew) {
            manageBackPress()
        } else if (v === binding.questionView.ivEditQuestion) {
            // edit question logic
            binding.customAddQuestionView.edtAddQuestion.setSelection(0)
            binding.customAddQuestionView.edtAddQuestion.clearComposingText()
            // Refills the editor with the saved question, using its length for the character
            // counter.
            binding.customAddQuestionView.setCustomQuestionData(questionModel!!, questionModel?.question?.length ?: 0)
            binding.rlAddCustomQuestion.visibility = View.VISIBLE

            // animating the two views
            val ogHeight = binding.questionView.y
            val animSet = AnimatorSet()

            // Moves the question view upward in equal quarter steps; with ogHeight 400 the
            // keyframes are 0, −100, −200, −300 and −400 px over 300 ms.
            val anim1 = ObjectAnimator.ofFloat(binding.rlQuestion, "translationY",
                0f,
                0f-ogHeight/4,
                0f-ogHeight/2,
                0f-ogHeight*3/4,
                0f-ogHeight)
            anim1.setDuration(300)
            anim1.setInterpolator(LinearInterpolator())
            // The four alpha keyframes are spaced evenly over 300 ms, so the view reads 0.5 at the
            // start, 0.25 at 100 ms and 0 from 200 ms onward.
            val anim2 = ObjectAnimator.ofFloat(binding.rlQuestion, "alpha", 0.5f, 0.25f, 0.0f, 0.0f)
            anim2.setDuration(300)
            anim2.setInterpolator(LinearInterpolator())
            // The editor rises from ogHeight below its place to 0 in quarter steps while fading
            // in, mirroring the question view's exit.
            val anim3 = ObjectAnimator.ofFloat(binding.rlAddCustomQuestion, "translationY", ogHeight, ogHeight*3/4, ogHeight/2, ogHeight/4, 0f)
            anim3.setDuration(300)
            anim3.setInterpolator(LinearInterpolator())
            val anim4 = ObjectAnimator.ofFloat(binding.rlAddCustomQuestion, "alpha", 0.0f, 0.5f, 0.75f, 1f)
            anim4.setDuration(300)
            anim4.setInterpolator(LinearInterpolator())
            animSet.playTogether(anim1, anim2, anim3, anim4)
            animSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }
                // Once the slide finishes, the question view is removed from layout, the editor
                // gets focus and the soft keyboard is forced open.
                override fun onAnimationEnd(animator: Animator) {
                    Utility.printErrorLog("onTransitionEnd")
                    Utility.printErrorLog("onTransitionEnd for rlAddCustomQuestion")
                    binding.rlQuestion.visibility = View.GONE
                    binding.customAddQuestionView.edtAddQuestion.requestFocus()
                    val imm: InputMethodManager =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)

                    binding.rlQuestion.visibility = View.GONE
                    binding.rlAddCustomQuestion.visibility = View.VISIBLE
                }
                override fun onAnimationCancel(animator: Animator) {
                }
                override fun onAnimationRepeat(animator: Animator) {
                }
            })
            animSet.start()
            // header string and button states for editing
            binding.tvCustomQuestionHeader.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.ed_qu)
            binding.ivBackNew.visibility = View.VISIBLE
            binding.tvDone.visibility = View.VISIBLE
            updateDoneButton(false)
            binding.ivCloseQuestion.visibility = View.GONE
        } else if (v === binding.ivCloseQuestion) {
            // Closes the screen without a transition animation, unlike the other exits, which
            // slide.
            finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * For example, with an empty originalQuestion and an editor holding only spaces, the trimmed
     * text is "", so this returns false.
     */
    private fun hasTextChanged():Boolean {
        return originalQuestion != binding.customAddQuestionView.edtAddQuestion.getText().toString().trim { it <= ' ' }
    }

    /**
     * Decides what back means: in question view it finishes; in the editor, unsaved text asks for
     * confirmation, and otherwise it returns to the saved question or finishes if there is none.
     */
    fun manageBackPress() {
        // A hidden editor means the question view is showing, so there is nothing to discard.
        if (binding.rlAddCustomQuestion.visibility == View.GONE) { // add/edit question is not there
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        } else { // add/edit question is shown
            val hasTextChanged = hasTextChanged()

            if (hasTextChanged) {
                // The keyboard is hidden so the dialog is not covered; the dialog's cancel button
                // brings it back.
                Utility.hideKeyboard(this, binding.customAddQuestionView.edtAddQuestion)
                showDiscardDialog()
            } else {
                if(hasQuestion)
                    showQuestionView()
                else {
                    finish()
                    overridePendingTransition(
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                }
            }
        }
    }

    /**
     * Confirms discarding edits: cancel keeps the user in the editor, and the discard button takes
     * the same path as a back press with no changes.
     */
    private fun showDiscardDialog() {
        val customDialog = Dialog(this)
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        customDialog.setContentView(R.layout.common_simple_dialog_new)
        val customDialogWindow = customDialog.window
        if (customDialogWindow != null) {
            WindowHelper.setBackgroundColor(0, customDialogWindow)
            customDialogWindow.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        customDialog.show()
        val title = customDialog.findViewById<CustomTextView>(R.id.dialog_title)
        val message = customDialog.findViewById<CustomTextView>(R.id.dialog_message)
        val cancel = customDialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
        // Despite the variable name, this is the confirm button, and it is labelled with the
        // discard text.
        val logout = customDialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)
        logout.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.cta_discard)
        title.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.dis_ch_pp_t1)
        message.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.dis_ch_pp_st)
        title.visibility = View.VISIBLE
        cancel.setOnClickListener {
            customDialog.dismiss()
            Utility.showKeyboard(this@LoopQuestionAnswerActivity, binding.customAddQuestionView.edtAddQuestion)
        }
        logout.setOnClickListener {
            customDialog.dismiss()
            if(hasQuestion)
                showQuestionView()
            else {
                finish()
                overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            }
        }
    }

    /**
     * Switches to the read-only view of questionModel and is called after a successful save or
     * when leaving the editor of an already-saved question. Both visibilities are set before the
     * animation starts, and the listener fixes the final alpha values.
     */
    private fun showQuestionView() {
        binding.tvCustomQuestionHeader.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.as_q)
        Utility.hideKeyboard(this@LoopQuestionAnswerActivity, binding.customAddQuestionView.edtAddQuestion)
        binding.ivBackNew.visibility = View.GONE
        binding.tvDone.visibility = View.GONE
        binding.ivCloseQuestion.visibility = View.VISIBLE
        // questionModel must be non-null here; each caller reaches this only after prepareViews or
        // a successful response has set it.
        binding.questionView.updateTextViewAttrs(questionModel!!, 100f, 100f)
        binding.rlQuestion.visibility = View.VISIBLE
        binding.rlAddCustomQuestion.visibility = View.GONE
        // animating the two views
        val ogHeight = binding.customAddQuestionView.y
        val animSet = AnimatorSet()

        // The editor moves from −ogHeight to 0 in quarter steps; with ogHeight 200 the keyframes
        // are −200, −150, −100, −50 and 0 px.
        val anim1 = ObjectAnimator.ofFloat(binding.rlAddCustomQuestion, "translationY",
            0.0f-ogHeight,
            0.0f-ogHeight*3/4,
            0.0f-ogHeight/2,
            0.0f-ogHeight/4,
            0f)
        anim1.setDuration(300)
        anim1.setInterpolator(LinearInterpolator())
        val anim2 = ObjectAnimator.ofFloat(binding.rlAddCustomQuestion, "alpha", 0.5f, 0.25f, 0.0f, 0.0f)
        anim2.setDuration(300)
        anim2.setInterpolator(LinearInterpolator())
        // The question view moves from 0 down to ogHeight while its alpha rises from 0 through 0.5
        // and 0.75 to 1, with keyframes at 0, 100, 200 and 300 ms.
        val anim3 = ObjectAnimator.ofFloat(binding.rlQuestion, "translationY", 0f, ogHeight/4, ogHeight/2, ogHeight*3/4, ogHeight)
        anim3.setDuration(300)
        anim3.setInterpolator(LinearInterpolator())
        val anim4 = ObjectAnimator.ofFloat(binding.rlQuestion, "alpha", 0f, 0.5f, 0.75f, 1f)
        anim4.setDuration(300)
        anim4.setInterpolator(LinearInterpolator())
        animSet.playTogether(anim1, anim2, anim3, anim4)
        animSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }
            // Pins the end state (editor transparent and gone, question view opaque) so the next
            // edit transition starts from known values.
            override fun onAnimationEnd(animator: Animator) {
                binding.rlAddCustomQuestion.setAlpha(0f)
                binding.rlQuestion.setAlpha(1f)
                binding.rlAddCustomQuestion.visibility = View.GONE
            }
            override fun onAnimationCancel(animator: Animator) {
            }
            override fun onAnimationRepeat(animator: Animator) {
            }
        })
        animSet.start()
    }
}
