package com.norbelia.total.utils

import com.norbelia.total.bean.Goods
import kotlin.math.roundToLong

/**
 * The points a goods costs: [price] points each (a variant's price or the goods' lowest price),
 * times the [quantity], as whole points.
 */
object PriceCalculator {

    fun calculate(price: Float, goods: Goods, quantity: Int = 1): Long {
        return (price.toDouble() * quantity).roundToLong()
    }
}
