/*
 * Shows transcribed words as card rows and colours each one by selection state. While no word is
 * selected, only initialPosition is highlighted. Once any word is selected, rows are styled as
 * selected, suggested or plain. A click reports the row's position through onItemSelect. The
 * adapter never changes isSelected itself, so the caller must update data and notify the adapter
 * before the colours change.
 */
package com.lanmedor.ui.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.ui.data.model.TranscriptionWordModel
import com.lanmedor.ui.databinding.RowTranscriptionBinding

/**
 * initialPosition affects styling only while no item in data has isSelected set.
 */
class TranscriptionAdapter(
    val context: Context,
    val data: ArrayList<TranscriptionWordModel>?,
    val initialPosition: Int,
    val onItemSelect: (position: Int) -> Unit
) :
    RecyclerView.Adapter<TranscriptionAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        // A null list produces an empty view with zero rows.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data?.get(position)
        val binding = holder.binding

        binding.tvTranscribedText.text = item?.text
        // The whole list is scanned on every bind. For example, with initialPosition 2 and nothing
        // selected, row 2 gets white text and every other row gets PRIMARY_300 text, all on
        // transparent cards.
        if (data?.any { it.isSelected } == false) {//No transcription selected
            if (position == initialPosition) {//highlight the initial position
                binding.tvTranscribedText.setTextColor(BEColorType.parsedColor(BEColorType.WHITE.value))
                binding.cvMain.setCardBackgroundColor(BEColorType.parsedColor(BEColorType.TRANSPARENT.value))
            } else {
                binding.tvTranscribedText.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_300.value))
                binding.cvMain.setCardBackgroundColor(BEColorType.parsedColor(BEColorType.TRANSPARENT.value))
            }
        } else {
            //User has selected some of the transcribed word
            if (item?.isSelected == true) {
                binding.tvTranscribedText.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_700.value))
                binding.cvMain.setCardBackgroundColor(BEColorType.parsedColor(BEColorType.WHITE.value))
            } else if (item?.isSuggested == true) {
                binding.tvTranscribedText.setTextColor(BEColorType.parsedColor(BEColorType.WHITE.value))
                binding.cvMain.setCardBackgroundColor(context.resources.getColor(R.color.white_opacity10, null))
            } else {
                binding.tvTranscribedText.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_300.value))
                binding.cvMain.setCardBackgroundColor(BEColorType.parsedColor(BEColorType.TRANSPARENT.value))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(RowTranscriptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    inner class ViewHolder(val binding: RowTranscriptionBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.cvMain.setOnClickListener {
                // absoluteAdapterPosition is read at click time so the index stays current after
                // insertions; it can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed.
                onItemSelect(absoluteAdapterPosition)
            }
        }
    }
}
