package com.jalvanex.lapin.utils;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     *  除法运算，保留2位小数
     * @param arg1 被除数
     * @param arg2 除数
     * @return 结果字符串
     */
    public static String divide2(String arg1, String arg2){
        return divideWithScale(arg1,arg2,2);
    }

    /**
     * 除法运算
     *
     * @param arg1  被除数
     * @param arg2  除数
     * @param scale 保留的位数
     */
    public static String divideWithScale(String arg1, String arg2, int scale) {
        String result;
        try {
            if (scale < 0) {
                throw new IllegalArgumentException("保留的小数位数必须大于零");
            }
            // A bad number, a zero divisor or a negative scale all yield "0". For example,
            // divideWithScale("10", "4", 2) gives "2.50", which the trimming below turns into
            // "2.5".
            result = new BigDecimal(arg1).divide(new BigDecimal(arg2), scale, BigDecimal.ROUND_HALF_UP).toString();
            if (result.indexOf(".") > 0) {
//				正则表达式中
//				a{n}  表示a字符连续出现n次
//				a{n，} 表示a字符连续出现至少n次
//				a* = a{0，} 表示a字符连续出现至少0次
//				a+ = a{1，} 表示a字符连续出现至少1次
//				a？= a{0，1} 表示a字符连续出现至少0次或一次，即a字符最多只能出现一次
                // 去掉多余的0
                result = result.replaceAll("0+?$", "");
                // 如最后一位是.则去掉
                result = result.replaceAll("[.]$", "");
            }


        } catch (Exception e) {
            result = "0";
        }
        return result;
    }

}
