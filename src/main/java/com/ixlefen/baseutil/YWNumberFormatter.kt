/*
 * Formats a count for display. Values below 10000, negatives included, stay plain digits. Larger
 * values are divided by 10000 (万) or 100000000 (亿) and rounded half up to one decimal, so 15550
 * becomes "1.6万".
 */
package com.ixlefen.baseutil

import java.math.BigDecimal
import java.math.RoundingMode

object YWNumberFormatter {
    fun formatCount(count: Long?): String? {
        // A null count gives null, not an empty string.
        if (count == null) return null
        var countStr: String? = null
        val countBigDecimal = BigDecimal.valueOf(count)
        countStr =
            when {
                count < 10000 -> count.toString()
                count in 10000..<100000 -> {
                    countBigDecimal.divide(BigDecimal(10000), 1, RoundingMode.HALF_UP)
                        .toPlainString() + "万"
                }

                // Rounding can push a value past its unit: 99999999 becomes "10000.0万". toString
                // matches toPlainString here because these scale-1 results never use exponent
                // form.
                count in 100000..<100000000 -> countBigDecimal.divide(
                    BigDecimal(10000),
                    1,
                    RoundingMode.HALF_UP
                ).toString() + "万"

                else -> countBigDecimal.divide(
                    BigDecimal(100000000),
                    1,
                    RoundingMode.HALF_UP
                ).toPlainString() + "亿"
            }
        return countStr
    }
}
