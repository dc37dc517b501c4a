/*
 * Formats with DecimalFormat "0.###", which rounds half-even and uses the default locale's decimal
 * separator.
 */
package com.example.medicineclient.utils;

import java.text.DecimalFormat;

/**
 * Prices: at most three decimal places, without trailing zeros (12.5 gives "12.5", 10 gives "10",
 * 3.1415 gives "3.142").
 */
public class DisplayThreeDecimalPlaces {

    public static String setDecimalFormat(double price) {
        return new DecimalFormat("0.###").format(price);
    }
}
