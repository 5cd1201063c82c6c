/*
 * Small helpers: a random 0/1 picker built on random_my, a check for usable strings, and a comma
 * joiner for string lists.
 */
package com.miberen.bbdb.util;

import java.util.List;
import java.util.Random;

public class StringUtilMy {



    //随机
    public static int getbuddleType(){
        int type=0;
        // random_my(1, 100) yields 1..100, and only values 1..34 pass, so type is 1 in about 34 of
        // 100 calls.
        if( random_my(1, 100)<35){
            type =1;

        }
        return type;
    }



    public static boolean stringAvalable(String str){
        boolean result = false;
        // Returns false for null, for a string that is blank after trimming, or for exactly
        // "null"; " null " with spaces passes.
        if(str!=null&&!"".equals(str.trim())&&!"null".equals(str)){
            result = true;
        }
        return result;
    }

    /**
     *
     * @param min 正整数
     * @param max  正整数
     */
    public static int random_my(int min, int max) {
        Random rander = new Random();
        // For min 1 and max 100, nextInt(100) gives 0..99, then % 100 + 1 gives 1..100. max must
        // be positive or nextInt throws.
        return rander.nextInt(max) % (max - min + 1) + min;
    }

    /**
     *  List转string
     */
    public static String list2Str(List<String> urlList) {

        String result = "";

        if (urlList != null) {
            try {
                if (urlList.size() <= 0) {
                    return result;
                }
                result = "";
                for (int j = 0; j < urlList.size(); j++) {
                    String str = urlList.get(j);
                    str = str + ",";
                    result += str;
                }
                // For ["a","b"] the loop builds "a,b,", and cutting at the last comma gives "a,b";
                // a null or empty list returns "".
                int length = result.lastIndexOf(",");

                if (length != -1) {
                    result = result.substring(0, length);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;
    }

}
