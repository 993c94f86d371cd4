/*
 * Wraps java.util.regex for whole-string matching, Matcher creation and searching from an offset.
 * It also splits or replaces text by a pattern while recording where each match fell. Every call
 * compiles its pattern afresh, so nothing is cached between calls. replace returns three parallel
 * lists: the kept or rewritten text, the match positions and the matched texts. The nested RegEx
 * class holds pattern strings that StringUtils and VersionUtils use for their format checks.
 */
package com.qualara.common.util;

import com.qualara.common.exception.FrameException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Title:RegexUtils.java</p>
 *
 * <p>Description:正则表达式工具类</p>
 */
public class RegexUtils {
    /**
     * <p>Title:matches</p>
     * 
     * <p>Description:判断内容是否匹配正则表达式</p>
     * 
     * @param regex
     *            正则表达式
     * @param input
     *            输入内容
     * @return 匹配结果
     */
    public static boolean matches(CharSequence input, String regex) {
        // The input comes first and the regex second, the reverse of Pattern.matches. The whole
        // input must match, not just a part of it.
        return Pattern.matches(regex, input);
    }

    /**
     * <p>Title:match</p>
     * 
     * <p>Description:返回正则匹配封装对象</p>
     * 
     * @param input
     *            输入内容
     * @param regex
     *            正则表达式
     * @return 正则匹配封装对象
     */
    public static Matcher match(CharSequence input, String regex) {
        // The Matcher is returned before any search, so the caller must call matches, find or
        // lookingAt before reading groups.
        return Pattern.compile(regex).matcher(input);
    }

    /**
     * <p>Title:resetMatch</p>
     * 
     * <p>Description:重置匹配内容,在替换方法后需要进行输入流的重置操作,
     * 使用find方法依次向后迭代.</p>
     * 
     * @param matcher
     *            正则匹配封装对象
     * @param input
     *            输入内容
     */
    public static Matcher resetMatch(Matcher matcher, CharSequence input) {
        // A null input returns null and leaves the matcher untouched, so callers must check the
        // result before using it. Otherwise reset clears the match state, and the next find starts
        // at index 0 of the new input.
        if(input == null) {
            return null;
        }
        return matcher.reset(input);
    }

    /**
     * <p>Title:matches</p>
     * 
     * <p>Description:判断内容是否匹配正则表达式工具类</p>
     * 
     * @param regex
     *            正则表达式
     * @param input
     *            输入内容
     * @param startIndex
     *            起始位置
     * @return true有/false没有
     */
    public static boolean matches(String regex, CharSequence input, int startIndex) {
        // Unlike the two-argument matches, this one takes the regex first and only needs a match
        // somewhere at or after startIndex. find(int) resets the matcher and throws
        // IndexOutOfBoundsException if startIndex is negative or greater than the input length.
        return Pattern.compile(regex).matcher(input).find(startIndex);
    }

    /**
     * <p>Title:replace</p>
     * 
     * <p>Description:按照正则表达式去除信息</p>
     * 
     * @param input
     *            输入字符串
     * @param regularString
     *            正则表达式
     * @param replaceStr
     *            替换内容(默认为null，用于处理传入分隔字符串时)
     * @return 对象列表<br/>
     *         0:保留的非匹配上的字符串<br/>
     *         1:匹配上的字符串所在位置<br/>
     *         2:原字符串
     * @throws FrameException 业务异常
     */
    public static <T extends CharSequence> List<List<?>> replace(T input,
            String regularString, T replaceStr) throws FrameException {
        // 如果正则串为空，则抛出异常
        if (regularString == null || "".equals(regularString)) {
            throw new FrameException("正则表达式串为空！");
        }

        // A null input fails here with NullPointerException before any list is built.
        int strEndIndex = input.length();
        // 已处理部分在原字符串中的偏移量
        int strStartIndex = 0;
        Matcher matcher;
        List<List<?>> list = new ArrayList<>();
        List<String> str = new ArrayList<String>();
        List<String> oldStr = new ArrayList<String>();
        List<Integer> index = new ArrayList<Integer>();
        // 替换后的字符串
        StringBuilder replaced = new StringBuilder();
        matcher = Pattern.compile(regularString).matcher(input);
        // 如果通配符不存在
        if (!matcher.find()) {
            // With no match, list 0 holds the whole input and lists 1 and 2 stay empty. The three
            // lists are added in the same order on both return paths.
            str.add(input.toString());
            list.add(str);
            list.add(index);
            list.add(oldStr);
            return list;
        }
        do {
            // With replaceStr null the method splits the input: each match records its start in
            // the original text, and the text between the end of the previous match and this one
            // is kept as a piece.
            if (replaceStr == null) {
                index.add(matcher.start());
                oldStr.add(matcher.group());
                str.add(input.subSequence(strStartIndex, matcher.start()).toString());
            } else {
                // With a replacement, positions refer to the output text. replaced.length() is the
                // output built so far, and matcher.start() - strStartIndex is the unmatched gap
                // appended before this match. Example: input "a1b2", regex "\\d", replacement
                // "XY": the first match at 1 gives 0+1-0=1. replaced is then "aXY", and the second
                // match at 3 gives 3+3-2=4, the place of the second XY in "aXYbXY".
                index.add(replaced.length() + matcher.start() - strStartIndex);
                oldStr.add(matcher.group());
                // quoteReplacement makes $ and backslash in replaceStr literal, so no group
                // references are expanded.
                matcher.appendReplacement(replaced, Matcher.quoteReplacement(replaceStr.toString()));
            }
            // Marks where unmatched text resumes; both branches read this value on the next pass
            // and after the loop.
            strStartIndex = matcher.end();
        } while (matcher.find());

        if (replaceStr == null) {
            // The trailing piece after the last match is always added, so a split yields one more
            // piece than there are matches, possibly empty. For example, "a,b," split on "," gives
            // a, b and an empty string.
            str.add(input.subSequence(strStartIndex, strEndIndex).toString());
        } else {
            // appendTail adds the rest of the input, so list 0 then holds a single string with
            // every match replaced.
            str.add(matcher.appendTail(replaced).toString());
        }
        list.add(str);
        list.add(index);
        list.add(oldStr);
        return list;
    }

    /**
     * 正则表达式专用类，所有的匹配式要设为常量
     * 
     */
    public static class RegEx {
        // 定义匹配内容为英文字母的正则表达式
        public final static String isLetter = "^([a-zA-Z])+$";
        // 定义匹配手机号的正则表达式
        public final static String isMobilePhone = "^(0[0-9]{2,3}-)?(13[0-9]|15[0-9]|145|147|17[0-9]|18[0-9])([0-9]{8})$";
        // 定义匹配固定电话的正则表达式
        public final static String isTelPhone = "^(0[0-9]{2,3}-)?([1-9][0-9]{6,7})(-[0-9]{1,4})?$";
        // 定义匹配中文的正则表达式
        public final static String isChinese = "^([\u4E00-\u9FA5])+$";
        // 定义匹配电子邮箱的正则表达式
        public final static String isEmail = "^[a-zA-Z0-9]+([._\\-]*[a-zA-Z0-9])*@([a-zA-Z0-9]+[-a-zA-Z0-9]*[a-zA-Z0-9]+\\.){1,63}[a-zA-Z0-9]+$";
        // 定义匹配点分十进制数字版本号的正则表达式
        public final static String isNumberVersion = "^([1-9]\\d*)|((0|[1-9]\\d*)\\.(0\\.|[1-9]\\d*\\.)*(0|[1-9]\\d*+))$";

        // 定义匹配身份证号的正则表达式
        public final static String isIdNum =
                "^([1-9]\\d{5}[1-2]\\d{3}((((0[1|3|5|7|8])|10|12)((0[1-9])|([1-2][0-9])|30|31))|(02((0[1-9])|([1-2][0-9])))|(((0[4|6|9])|11)((0[1-9])|(([1-2][0-9])|30))))(\\d{3})[0-9Xx])$";

        // 定义匹配参数值的正则表达式
        public final static String isParaName = ":[a-zA-Z][a-zA-Z0-9_]*";

        // 判断字符串是否是整数
        public static String isInt = "(-{0,1}[0-9]+)";

        // 判断字符串是否是数字
        public static String isNum = "-?(([0-9]+)|(([0-9]+)\\.([0-9]+)))";
    }

    /**
     * <p>Title:main</p>
     * 
     * <p>Description:主函数，用作测试</p>
     * 
     * @param args
     *            参数列表
     */
    public static void main(String[] args) {
        String ss = "(((0[1|3|5|7|8])|10|12)((0[1-9])|([1-2][0-9])|30|31))|(((0[4|6|9])|11)((0[1-9])|([1-2][0-9])|30))|(02((0[1-9])|([1-2][0-9])))";
        String aa = "213212199901311232";
        // Writes three match results to standard output only; nothing is checked, and no other
        // method here calls main.
        System.out.println("0".matches("\\d"));
        System.out.println(aa.matches(RegEx.isIdNum));
        System.out.println("0430".matches(ss));
    }
}
