package com.lanmedor.core.ui.customview

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.lanmedor.core.databinding.LayoutCustomEditTextBinding

/**
 * An input field with its error line, "required" mark and character counter
 * (layout_custom_edit_text). setError with text shows the error under the field; empty text hides
 * it. The text-change callbacks go to the one CustomEditTextWithErrorListeners set on it.
 */
open class CustomEditTextWithError @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface CustomEditTextWithErrorListeners {
        fun beforeTextChange(s: CharSequence?, start: Int, count: Int, after: Int)

        fun onTextChange(s: CharSequence?, start: Int, before: Int, count: Int)

        fun afterTextChange(s: Editable?)

        /** The field gained or lost focus. */
        fun setOnFocusChangeListener(v: View, hasFocus: Boolean) {}
    }

    private val binding: LayoutCustomEditTextBinding = LayoutCustomEditTextBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: CustomEditTextWithErrorListeners? = null
    private var showError = true
    private var focusListener: OnFocusChangeListener? = null

    init {
        binding.textError.visibility = GONE
        binding.requiredText.visibility = GONE
        binding.tvHandleCounter.visibility = GONE
        binding.progress.visibility = GONE
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                listener?.beforeTextChange(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                listener?.onTextChange(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                listener?.afterTextChange(s)
            }
        })
        binding.editText.setOnFocusChangeListener { v, hasFocus ->
            focusListener?.onFocusChange(v, hasFocus)
            listener?.setOnFocusChangeListener(v, hasFocus)
        }
    }

    /** The field itself; callers read it as editText or getEditText(). */
    val editText: EditText
        @JvmName("editText") get() = binding.editText

    fun getEditText(): EditText = binding.editText

    /** The field's text (never null); callers read it as text or getText(). */
    val text: Editable
        @JvmName("text") get() = binding.editText.text ?: Editable.Factory.getInstance().newEditable("")

    fun getText(): Editable = text

    fun setText(text: CharSequence?) {
        binding.editText.setText(text)
    }

    fun setSelection(index: Int) {
        binding.editText.setSelection(Math.min(index, getText().length))
    }

    /** Puts the cursor at index, kept within the text. */
    fun setTextSelection(index: Int) {
        setSelection(Math.max(0, index))
    }

    fun setOnTextChangeListener(listener: CustomEditTextWithErrorListeners?) {
        this.listener = listener
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        binding.editText.addTextChangedListener(watcher)
    }

    fun setOnEditorActionListener(l: TextView.OnEditorActionListener?) {
        binding.editText.setOnEditorActionListener(l)
    }

    /** The field's error; setting null or empty hides the error line. Callers write error = or setError(). */
    var error: CharSequence?
        get() = if (binding.textError.visibility == VISIBLE) binding.textError.text else null
        @JvmName("assignError") set(message) = setError(message)

    fun setError(message: CharSequence?) {
        binding.textError.text = message
        binding.textError.visibility = if (showError && !TextUtils.isEmpty(message)) VISIBLE else GONE
    }

    /** false hides the error line and keeps it hidden until set back to true. */
    fun setShowError(show: Boolean) {
        showError = show
        if (!show) binding.textError.visibility = GONE
        else if (!TextUtils.isEmpty(binding.textError.text)) binding.textError.visibility = VISIBLE
    }

    /** Shows the counter text (e.g. "12/40") beside the field. */
    fun setTextCounter(counter: String?) {
        binding.tvHandleCounter.text = counter
        binding.tvHandleCounter.visibility = if (TextUtils.isEmpty(counter)) GONE else VISIBLE
    }

    fun setTextRequired(required: Boolean) {
        binding.requiredText.visibility = if (required) VISIBLE else GONE
    }

    fun isSetTextRequired(required: Boolean) {
        setTextRequired(required)
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        focusListener = l
    }

    override fun hasFocus(): Boolean = binding.editText.hasFocus()

    override fun clearFocus() {
        binding.editText.clearFocus()
        super.clearFocus()
    }
}
