/*
 * Shows a grid of numbered square buttons for code entry, reports the tapped number to a listener
 * and highlights the numbers already entered. Labels follow child order starting at 1.
 * setCurrentInputCode maps each number back to child index number minus one.
 */
package com.ralneria.feature.authentication.firebase.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.children
import com.ralneria.feature.authentication.firebase.R
import com.ralneria.feature.authentication.firebase.databinding.LayoutInputCodeViewBinding

class InputCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var mViewBinding: LayoutInputCodeViewBinding
    private var mOnItemClickListener: OnInputCodeViewClickListener? = null

    init {
        // In the layout editor mViewBinding stays uninitialized, and any method that reads it
        // would throw there.
        if (!isInEditMode) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mViewBinding = LayoutInputCodeViewBinding.inflate(inflater, this, true)
            setupView()
        } else {
            inflate(context, R.layout.layout_input_code_view, this)
        }
    }

    private fun setupView() {
        mViewBinding.gridLayout.children.forEachIndexed { index, view ->
            if (view is SquareButton) {
                applyButtonConfig(index, view)
            }
        }
    }

    private fun applyButtonConfig(
        index: Int,
        button: SquareButton
    ) {
        // The index counts every grid child, not only buttons, so a non-button child shifts the
        // labels after it. For example, the ninth child is labeled 9.
        val number = index + 1
        button.text = number.toString()
        button.tag = number
        // The listener is read at click time, so a listener set after setupView still receives
        // taps.
        button.setOnClickListener {mOnItemClickListener?.onItemClickListener(number)}
    }

    /**
     * Returns null when the position is out of range or the child is not a SquareButton, so such
     * numbers are ignored.
     */
    private fun getButton(position: Int): SquareButton? = mViewBinding.gridLayout.getChildAt(position) as? SquareButton
    private fun resetAllButtonState() {
        mViewBinding.gridLayout.children.forEach { view -> if (view is SquareButton) view.isActivated = false }
    }

    private fun updateButtonState(position: Int) {
        getButton(position)?.isActivated = true
    }

    fun setOnItemClickListener(listener: OnInputCodeViewClickListener) {
        mOnItemClickListener = listener
    }

    /**
     * A non-empty list only turns buttons on and never clears earlier ones; only a null or empty
     * list resets them. For example, [2, 5] activates children 1 and 4.
     */
    fun setCurrentInputCode(currentCode: List<Int>?) {
        if (currentCode.isNullOrEmpty()) {
            resetAllButtonState()
            return
        }
        currentCode.forEach { number ->
            updateButtonState(number - 1)
        }
    }

    fun interface OnInputCodeViewClickListener {
        fun onItemClickListener(number: Int)
    }
}
