package com.lanmedor.core.ui.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmedor.core.databinding.LayoutCustomEditTextBinding;

/**
 * An input field with its error line, "required" mark and character counter
 * (layout_custom_edit_text). setError with text shows the error under the field; empty text hides
 * it. The text-change callbacks go to the one CustomEditTextWithErrorListeners set on it.
 */
public class CustomEditTextWithError extends FrameLayout {

    public interface CustomEditTextWithErrorListeners {
        void beforeTextChange(@Nullable CharSequence s, int start, int count, int after);

        void onTextChange(@Nullable CharSequence s, int start, int before, int count);

        void afterTextChange(@Nullable Editable s);

        /** The field gained or lost focus. */
        default void setOnFocusChangeListener(@NonNull View v, boolean hasFocus) {}
    }

    private final LayoutCustomEditTextBinding binding;
    private CustomEditTextWithErrorListeners listener;
    private boolean showError = true;
    @Nullable
    private View.OnFocusChangeListener focusListener;

    public CustomEditTextWithError(@NonNull Context context) {
        this(context, null);
    }

    public CustomEditTextWithError(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEditTextWithError(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = LayoutCustomEditTextBinding.inflate(LayoutInflater.from(context), this, true);
        binding.textError.setVisibility(GONE);
        binding.requiredText.setVisibility(GONE);
        binding.tvHandleCounter.setVisibility(GONE);
        binding.progress.setVisibility(GONE);
        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) listener.beforeTextChange(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onTextChange(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) listener.afterTextChange(s);
            }
        });
        binding.editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (focusListener != null) focusListener.onFocusChange(v, hasFocus);
            if (listener != null) listener.setOnFocusChangeListener(v, hasFocus);
        });
    }

    @NonNull
    public EditText getEditText() {
        return binding.editText;
    }

    @NonNull
    public Editable getText() {
        Editable text = binding.editText.getText();
        return text != null ? text : Editable.Factory.getInstance().newEditable("");
    }

    public void setText(@Nullable CharSequence text) {
        binding.editText.setText(text);
    }

    public void setSelection(int index) {
        binding.editText.setSelection(Math.min(index, getText().length()));
    }

    /** Puts the cursor at index, kept within the text. */
    public void setTextSelection(int index) {
        setSelection(Math.max(0, index));
    }

    public void setOnTextChangeListener(@Nullable CustomEditTextWithErrorListeners listener) {
        this.listener = listener;
    }

    public void addTextChangedListener(@NonNull TextWatcher watcher) {
        binding.editText.addTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(@Nullable TextView.OnEditorActionListener l) {
        binding.editText.setOnEditorActionListener(l);
    }

    /** Shows message as the field's error; null or empty hides the error line. */
    public void setError(@Nullable CharSequence message) {
        binding.textError.setText(message);
        binding.textError.setVisibility(showError && !TextUtils.isEmpty(message) ? VISIBLE : GONE);
    }

    @Nullable
    public CharSequence getError() {
        return binding.textError.getVisibility() == VISIBLE ? binding.textError.getText() : null;
    }

    /** false hides the error line and keeps it hidden until set back to true. */
    public void setShowError(boolean show) {
        showError = show;
        if (!show) binding.textError.setVisibility(GONE);
        else if (!TextUtils.isEmpty(binding.textError.getText())) binding.textError.setVisibility(VISIBLE);
    }

    /** Shows the counter text (e.g. "12/40") beside the field. */
    public void setTextCounter(@Nullable String counter) {
        binding.tvHandleCounter.setText(counter);
        binding.tvHandleCounter.setVisibility(TextUtils.isEmpty(counter) ? GONE : VISIBLE);
    }

    public void setTextRequired(boolean required) {
        binding.requiredText.setVisibility(required ? VISIBLE : GONE);
    }

    public void isSetTextRequired(boolean required) {
        setTextRequired(required);
    }

    @Override
    public void setOnFocusChangeListener(@Nullable View.OnFocusChangeListener l) {
        focusListener = l;
    }

    @Override
    public boolean hasFocus() {
        return binding.editText.hasFocus();
    }

    @Override
    public void clearFocus() {
        binding.editText.clearFocus();
        super.clearFocus();
    }
}
