/*
 * Produces a code of three distinct random digits by drawing repeatedly and skipping repeats.
 */
package com.ralneria.feature.authentication.firebase.presentation.parentalCode

class ParentalCodeUtils {
    fun generateRandomCode(): List<Int> {
        val code = mutableListOf<Int>()
        while (code.size < 3) {
            val number = generateRandomNumber()
            if (!code.contains(number)) {
                code.add(number)
            }
        }
        return code
    }

    private fun generateRandomNumber(): Int {
        // until excludes 10, so digits run 1 to 9 and zero never appears.
        return (1 until 10).random()
    }
}
