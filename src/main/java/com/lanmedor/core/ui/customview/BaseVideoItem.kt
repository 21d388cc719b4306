/*
 * A ConstraintLayout cell that inflates the embed video layout and sizes its card by scroll
 * direction. Vertical cells fill the width and use a fixed height or the aspect ratio; horizontal
 * cells fill the height and take their width from the ratio. It also keeps the last positive
 * measured width and a controls-type value for callers to read and set.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmedor.core.core.enums.ScrollDirection
import com.lanmedor.core.databinding.ViewEmbedVideoBinding

internal class BaseVideoItem : ConstraintLayout {

    private var cellWidth = 0

    constructor(
        context: Context,
        scrollDirection: ScrollDirection,
        aspectRatio: String,
        tileCornerRadius: Int,
        cellHeight: Float = 0f
    ) : super(context) {
        val binding = ViewEmbedVideoBinding.inflate(
            LayoutInflater.from(context),
            null, false
        )
        cardControlsType = CardControlsType.NONE
        addView(binding.root)

        var layoutParam: LayoutParams
        layoutParam = binding.cardMain.layoutParams as LayoutParams
        // A vertical cell with a non-zero height uses that height directly. Otherwise the aspect
        // ratio string sizes the card. With vertical and cellHeight 0, the height below becomes 0,
        // meaning match-constraint, so the ratio sets it.
        if (cellHeight == 0f || scrollDirection == ScrollDirection.HORIZONTAL) {
            layoutParam.dimensionRatio = aspectRatio
        }
        binding.cardMain.radius = tileCornerRadius.toFloat()
        when (scrollDirection) {
            ScrollDirection.VERTICAL -> {
                binding.clMain.layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )

                layoutParam.width = LayoutParams.MATCH_PARENT
                layoutParam.height = cellHeight.toInt()
            }
            ScrollDirection.HORIZONTAL -> {
                binding.clMain.layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT
                )

                // A width of 0 is match-constraint, so the width is derived from the ratio against
                // the parent-matching height.
                layoutParam.width = 0
                layoutParam.height = LayoutParams.MATCH_PARENT
            }
            else -> {}
        }
    }

    private var cardControlsType = CardControlsType.NONE

    fun setCardControlsType(cardControlsType: CardControlsType) {
        this.cardControlsType = cardControlsType
    }

    fun getCardControlsType(): CardControlsType {
        return cardControlsType
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Stores only positive, changed widths, so a collapse to 0 keeps the last real width.
        if (w > 0 && w != oldw) {
            setCellWidth(w)
        }
    }

    fun setCellWidth(cellWidth: Int) {
        this.cellWidth = cellWidth
    }

    fun getCellWidth(): Int {
        return cellWidth
    }
}
