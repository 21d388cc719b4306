package com.lanmedor.ui.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import com.lanmedor.core.R
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity

/**
 * The links shown with a post ("link" extra: the current ones): up to MAX_LINKS addresses and
 * an optional call-to-action (text and address). Save returns them under "link".
 */
class MultipleLinkOutsActivity : AppCompatEmbedActivity() {

    private val linkInputs = ArrayList<EditText>()
    private lateinit var ctaText: EditText
    private lateinit var ctaLink: EditText
    private var original: LinkOutModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        original = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("link", LinkOutModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("link") as? LinkOutModel
        }
        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val existing = original?.links ?: emptyList()
        for (i in 0 until MAX_LINKS) {
            val input = EditText(this).apply {
                hint = "Link ${i + 1}"
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                setText(existing.getOrNull(i)?.link ?: "")
            }
            linkInputs.add(input)
            column.addView(input)
        }
        ctaText = EditText(this).apply { hint = "Button text"; setText(original?.ctaText ?: "") }
        ctaLink = EditText(this).apply { hint = "Button link"; inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI; setText(original?.ctaLink ?: "") }
        column.addView(ctaText)
        column.addView(ctaLink)
        val save = Button(this).apply { text = "Save" }
        column.addView(save)
        setContentView(ScrollView(this).apply { addView(column) })
        save.setOnClickListener { save() }
    }

    private fun save() {
        val model = original ?: LinkOutModel()
        model.links = linkInputs.mapIndexedNotNull { i, input ->
            val url = input.text.toString().trim()
            if (url.isEmpty()) null else LinksModel().also { it.link = url; it.position = i }
        }
        model.ctaText = ctaText.text.toString().trim().ifEmpty { null }
        model.ctaLink = ctaLink.text.toString().trim().ifEmpty { null }
        model.isCTAEnabled = !model.ctaText.isNullOrEmpty() && !model.ctaLink.isNullOrEmpty()
        setResult(Activity.RESULT_OK, Intent().putExtra("link", model))
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    companion object {
        const val MAX_LINKS = 3
    }
}
