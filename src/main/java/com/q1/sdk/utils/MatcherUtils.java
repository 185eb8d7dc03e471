/*
 * Checks user-entered strings (passwords, user names, ID numbers, Chinese names, phone numbers,
 * numeric codes and a dollar-delimited id pair) against fixed regular expressions. Each method is
 * a stateless static check that returns true only when the whole input matches. Every method
 * dereferences its argument, so a null input throws instead of returning false.
 */
package com.q1.sdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能作用：正则表单验证
 */
public class MatcherUtils {
    //密码6~16位
    public static boolean  matchPass(String s){
        // "." does not match line terminators, so any 6 to 16 characters other than newlines pass;
        // "abc123" passes and "abc12" fails.
        Pattern pattern = Pattern.compile("^.{6,16}$");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    //密码4~31位
    public static boolean  matchPass31(String s){
        Pattern pattern = Pattern.compile("^.{4,31}$");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    //用户名为4-32大小写字母，数字和-_.@
    //用户名
    public static boolean  matchUserName(String s){
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\\-\\.@]{4,32}$");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    //身份证验证
    public static boolean personIdValidation(String text) {
        // The input is upper-cased before matching, so a trailing lowercase x is accepted:
        // "12345678901234567x" becomes "...567X" and matches the 18-character branch.
        String regx = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";//15位或18位
        if(text.toUpperCase().matches(regx)){
            return true;
        }else{
            return false;
        }
    }

    //验证名字
    public static boolean isValidName(String name){
        //是否有点
        if(name.contains("·") || name.contains("•")  ){
            // With a dot present, exactly one dot (U+00B7 or U+2022) must sit between two
            // non-empty runs of CJK characters in U+4E00 to U+9FA5; a leading, trailing or doubled
            // dot fails.
            Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5]+[\u00b7\u2022][\\u4e00-\\u9fa5]+$");
            Matcher matcher = pattern.matcher(name);
            return matcher.matches();
        }else{
            Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
            Matcher matcher = pattern.matcher(name);
            return matcher.matches();
        }
    }

    //验证手机号
    public static boolean isNumber11(String text) {
        // Eleven digits that start with 1: "13800000000" passes, while a 10-digit string or one
        // starting with 2 fails.
        String regx = "(^1[0-9]{10}$)";//11位
        if(text.toUpperCase().matches(regx)){
            return true;
        }else{
            return false;
        }
    }

    //验证验证码
    public static boolean isDigits(String text){
        // Any run of one or more digits passes; the length is not checked.
        String regx = "\\d+";//纯数字
        if(text.toUpperCase().matches(regx)){
            return true;
        }else{
            return false;
        }
    }

    //rsid radid
    public static boolean matchRadidAndRsid(String s){
        // Accepts "$id:value$", where id is 1 to 32 characters from the first class (letters,
        // digits and the listed punctuation), then a colon, then 0 to 64 such characters or CJK
        // characters, then a closing '$'; "$ab:$" passes.
        Pattern pattern = Pattern.compile("^\\$[a-zA-Z0-9-_\\.]{1,32}:[a-zA-Z0-9-_\\.\\u4e00-\\u9fa5]{0,64}\\$$");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    //至少5个空白字符
    public static boolean  matchNull(String s){
        // matches() must cover the whole input, so only strings made entirely of five or more
        // whitespace characters return true; "     " passes and "     a" fails.
        Pattern pattern = Pattern.compile("^\\s{5,}");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

}
