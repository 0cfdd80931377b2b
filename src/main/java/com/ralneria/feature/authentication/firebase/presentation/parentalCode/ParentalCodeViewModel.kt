/*
 * Keeps a randomly generated code and the digits entered so far. Each onCodeInput call extends the
 * input only if the digit equals the next expected one; otherwise the input is cleared. When the
 * input equals the whole code, continueWithSuccess emits one NavigationEvent and the input is
 * reset.
 */
package com.ralneria.feature.authentication.firebase.presentation.parentalCode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ralneria.feature.authentication.firebase.model.NavigationEvent
import com.ralneria.feature.authentication.firebase.utils.LiveEvent

class ParentalCodeViewModel(
    private val parentalCodeUtils: ParentalCodeUtils,
) : ViewModel() {

    /**
     * The code is generated once per ViewModel, so it stays the same while this instance lives.
     */
    private val mValidCode: List<Int> = parentalCodeUtils.generateRandomCode()
    val validCode: List<Int> = mValidCode

    private val mInputCode: MutableLiveData<List<Int>> = MutableLiveData()
    val currentCode: LiveData<List<Int>> = mInputCode

    private val mContinueWithSuccess: LiveEvent<NavigationEvent> =
        LiveEvent<NavigationEvent>().apply {
            addSource(mInputCode) {
                if (mValidCode == it) {
                    setValue(NavigationEvent())
                    // The reset re-triggers this source with an empty list. An empty list never
                    // equals a non-empty code, so no second event fires.
                    mInputCode.value = emptyList()
                }
            }
        }
    val continueWithSuccess: LiveData<NavigationEvent> = mContinueWithSuccess

    // Appends the number when it matches the next digit of the valid code, otherwise resets the input
    private fun updateListWithNumber(
        list: MutableList<Int>,
        number: Int
    ): MutableList<Int> = list.apply {
        // For valid [2,7,5] and input [2], a 7 matches getOrNull(1) and gives [2,7], while a 9
        // clears the list to []. If the list already has the full length, getOrNull returns null
        // and the list is cleared.
        mValidCode.getOrNull(list.size)?.takeIf { it == number }?.let { add(it) } ?: clear()
    }

    fun onCodeInput(number: Int) {
        // A missing value starts from a fresh empty list.
        mInputCode.value = updateListWithNumber(mInputCode.value?.toMutableList() ?: mutableListOf(), number)
    }
}
