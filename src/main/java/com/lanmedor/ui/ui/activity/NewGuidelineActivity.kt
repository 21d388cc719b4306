package com.lanmedor.ui.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.lanmedor.core.R
import com.lanmedor.core.data.model.GuideLineModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityNewGuidelineBinding

/**
 * Writing a community guideline (a title and a description), or editing one: given
 * "passGuideLineObject", the screen starts from it. Save returns the guideline under the same key.
 */
class NewGuidelineActivity : AppCompatEmbedActivity() {

    lateinit var binding: ActivityNewGuidelineBinding
    private var editing: GuideLineModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewGuidelineBinding.inflate(layoutInflater)
        setContentView(binding.root)
        editing = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(KEY, GuideLineModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(KEY) as? GuideLineModel
        }
        editing?.let {
            binding.etNewGuideTitle.setText(it.title)
            binding.etNewGuidelineDsc.setText(it.description)
        }
        binding.cancelTv.setOnClickListener { close(Activity.RESULT_CANCELED, null) }
        binding.saveTV.setOnClickListener { save() }
    }

    private fun save() {
        val title = binding.etNewGuideTitle.getText()?.toString()?.trim() ?: ""
        if (title.isEmpty()) return
        val description = binding.etNewGuidelineDsc.getText()?.toString()?.trim() ?: ""
        val guideline = editing?.also {
            it.title = title
            it.description = description
        } ?: GuideLineModel(0, title, description, 0)
        close(Activity.RESULT_OK, Intent().putExtra(KEY, guideline))
    }

    private fun close(result: Int, data: Intent?) {
        setResult(result, data)
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    companion object {
        const val KEY = "passGuideLineObject"
    }
}
