/*
 * Computes percentages that return 0 for a zero denominator, plus an overload that rounds the
 * result to a given number of decimal places.
 */
package com.zaltelio.tms.common.util;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 수치 계산 유틸리티
 */
public class CalculateUtils {
    /*
     * 비율 가져오기 (분모가 0이면 0 반환)
     */
    public static double getPercentage(double numerator, double denominator) {
        // A zero denominator returns 0 instead of producing an infinite or NaN result.
        if(denominator == NumberUtils.DOUBLE_ZERO.doubleValue()){
            return denominator;
        }
         
        return (numerator/denominator) *100.0;
    }
    
    /*
     * 비율 가져오기 (소수점 position 자리까지 반올림)
     */
    public static double getPercentage(double numerator, double denominator, int position) {
        
        double division = getPercentage(numerator, denominator);

        double tenPos = Math.pow(10.0, position);
        
        // For example, 1 of 3 at position 2 gives 33.333…, which scales to 3333.33, rounds to 3333
        // and divides back to 33.33.
        return Math.round(division*tenPos)/tenPos;
    }
}
