/*
 * Groups static string helpers: null-tolerant trimming and defaults, strict parsing of numeric
 * text, and character counting and byte-limited truncation that treat chars above 255 as wide. It
 * also covers URL encoding, substring position search, joining, format checks, and conversion to
 * String, StringBuffer or StringBuilder. Numeric parsing goes through one private DecimalFormat
 * helper that rejects trailing text, and the format checks reuse pattern constants from
 * RegexUtils.RegEx. The types list filled at class load decides which target classes convert
 * accepts, and the empty and blank checks delegate to Commons Lang.
 */
package com.qualara.common.util;

import com.qualara.common.exception.FrameException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.converters.StringConverter;

/**
 * <p>Title:StringUtils.java</p>
 *
 * <p>Description:字符串工具类</p>
 */
public class StringUtils {
    /**
     * Targets accepted by isStringType and therefore by convert. All three classes are final, so
     * the isAssignableFrom checks accept exactly these classes.
     */
    private static List<Class<? extends CharSequence>> types = new ArrayList<Class<? extends CharSequence>>();
	
	static {
		types.add(String.class);
		types.add(StringBuffer.class);
		types.add(StringBuilder.class);
	}

    /**
     * 除去字符串左右的空格
     * 
     * @param s 字符串
     * @return 去除空格后的字符串
     */
    public static String trim(String s) {
        if (s == null)
            return null;
        s = s.trim();
        return s;
    }

    /**
     * Only null is replaced; an empty or blank string is returned as it is.
     */
    public static String nvlStr(String str, String defaultStr) {
        if (str == null)
            return defaultStr;
        else
            return str;
    }

    /**
     * 将表示整数的字符串转成整数,如果在转换过程中发现有问题则抛出异常
     * 
     * @param intString
     * @return int
     */
    public static int stringToInt(String intString) throws FrameException {
        int i = 0;
        // A blank string such as "  " passes this check and is trimmed to empty. It then fails in
        // parseNumber and surfaces as the parse error message instead.
        if (intString == null || intString.equalsIgnoreCase(""))
            throw new FrameException("传入参数为空!");

        intString = intString.trim();

        try {
            Number number = parseNumber(intString);
            i = number.intValue();
            // Rejects values that do not fit an int exactly. For "3.5", intValue gives 3, which
            // differs from 3.5, and "3000000000" wraps to a different int, so both fail; "3.0"
            // passes as 3.
            if (i != number.doubleValue()) {
                throw new ParseException(intString, 0);
            }
        } catch (ParseException e) {
            throw new FrameException(
                    "StringUtil.stringToDouble出错，传入的字符串" + intString + "不是一个包涵数字的字符串!");
        }
        return i;
    }

    /**
     * 将表示数字的字符串转成Double类型,如果在转换过程中发现有问题则抛出异常
     * 
     * @param s
     * @return double
     */
    public static double stringToDouble(String s) throws FrameException {
        double i = 0;
        if (s == null || s.equalsIgnoreCase(""))
            throw new FrameException("传入参数为空!");

        s = s.trim();
        try {
            // Any fractional value is kept; only an empty parse or trailing unparsed text leads to
            // the FrameException below.
            i = parseNumber(s).doubleValue();
        } catch (ParseException e) {
            throw new FrameException(
                    "StringUtil.stringToDouble出错，传入的字符串" + s + "不是一个包涵数字的字符串!");
        }
        return i;
    }

    /**
     * 将整个字符串解析为数字，有未能解析的字符时抛出异常
     * 
     * @param s
     * @return Number
     */
    private static Number parseNumber(String s) throws ParseException {
        ParsePosition position = new ParsePosition(0);
        // An empty pattern leaves the decimal symbols to the default locale. parse stops at the
        // first character it cannot use and advances the position only that far.
        Number number = new DecimalFormat("").parse(s, position);
        // A null result means nothing was parsed, and a position short of the end means trailing
        // text. For example, "12ab" parses 12 but stops at index 2 of 4, so the whole string is
        // rejected.
        if (number == null || position.getIndex() < s.length()) {
            throw new ParseException(s, position.getIndex());
        }
        return number;
    }

    /**
     * 判断字符串是否由中英文组成，如果是则返回中英文是由多少长度.
     * 
     * @param chinaString
     *            字符串
     * @return 长度
     */
    public static int chnStrLen(String chinaString) {
        // Counts each char above 255 as 2 and every other char as 1, so two Latin letters plus one
        // char above 255 give 4. A null argument throws NullPointerException.
        int len = 0;
        for (int i = 0; i < chinaString.length(); i++) {
            if (chinaString.charAt(i) > 255) {
                // 因为字符串长度不区分中英文，而中文最多有两个字节组成，所以将会用两个字符来记录中文的长度，如果是中文则长度为2。
                len += 2;
            } else {
                len++;
            }
        }
        return len;
    }

    /**
     * 判断一个字符串中的中文字符个数
     * 
     * @param chinaString
     *            字符串
     * @return 中文字符个数
     */
    public static int getChnNumber(String chinaString) {
        // Counts only chars above 255; together with getchrNumber, the two counts always add up to
        // length().
        int len = 0;
        for (int i = 0; i < chinaString.length(); i++) {
            if (chinaString.charAt(i) > 255) {
                len++;
            }
        }
        return len;
    }

    /**
     * 判断一个字符串中的英文字符个数
     * 
     * @param chinaString 字符串
     * @return 英文字符个数
     */
    public static int getchrNumber(String chinaString) {
        int len = 0;
        for (int i = 0; i < chinaString.length(); i++) {
            if (chinaString.charAt(i) <= 255) {
                len++;
            }
        }
        return len;
    }

    /**
     * 取字符串中左边指定长度的字符串,判断中英文字符串
     * 
     * @param strParameter
     * @param limitLength
     * @return string
     */
    public static String leftb(String strParameter, int limitLength)
            throws FrameException {
        if (strParameter == null) {
            throw new FrameException("输入的字符串参数为空!");
        }
        String returnStr = strParameter;
        byte bytes[];
        int byteCount = 0;
        int charCount = 0;
        // 按GBK编码计算字节：中文占两个字节
        bytes = strParameter.getBytes(Charset.forName("GBK"));

        // Walks the GBK bytes rather than the chars. A non-negative byte is taken as a one-byte
        // char, and a negative byte as the first of a two-byte char, so i skips its second byte.
        // charCount tracks how many chars of the original string have been covered.
        for (int i = 0; i < bytes.length; ++i) {
            int charLength;
            if (bytes[i] >= 0)
                charLength = 1;
            else {
                charLength = 2;
                ++i;
            }
            byteCount += charLength;
            ++charCount;
            // The loop keeps going while the byte count is under the limit; once it reaches or
            // passes limitLength, the string is cut.
            if (byteCount < limitLength) {
                continue;
            }

            // A two-byte char that straddles the limit is dropped. Example: "a" followed by two
            // wide chars with limit 4 counts 1, 3, then 5; at 5 the last char is removed,
            // charCount becomes 2, and the result is the first two chars, 3 bytes.
            if (byteCount > limitLength) {
                byteCount -= charLength;
                --charCount;
            }
            returnStr = returnStr.substring(0, charCount);
            break;
        }
        // If the limit is never reached, the whole string is returned. A limit of 0 or less
        // returns an empty string for non-empty input, because the first char already passes the
        // limit and is removed.
        return returnStr;
    }


    /**
     * <p>Title:decode</p>
     *
     * <p>Description:URL解码</p>
     *
     * @param originalString 原始字符
     * @param encoding 编码格式
     * @return String 解码后的字符串
     * @throws UnsupportedEncodingException 编码格式错误
     */
    public static String decode(String originalString, String encoding)
            throws UnsupportedEncodingException {
        // Delegates to java.net.URLDecoder; an unknown encoding name raises
        // UnsupportedEncodingException.
        return URLDecoder.decode(originalString, encoding);
    }

    /**
     * <p>Title:encode</p>
     *
     * <p>Description:URL编码</p>
     *
     * @param originalString 原始字符
     * @param encoding 编码格式
     * @return String 编码后字符串
     * @throws UnsupportedEncodingException 编码格式错误
     */
    public static String encode(String originalString, String encoding)
            throws UnsupportedEncodingException {
        // Delegates to java.net.URLEncoder with the same rule on unknown encoding names.
        return URLEncoder.encode(originalString, encoding);
    }

    /**
     * <p>
     * Title:findAllPos
     * </p>
     *
     * <p>
     * Description:查找字符串中所有字符的位置信息
     * </p>
     *
     * @param str       查找的字符串
     * @param findstr   查找的目标字符串
     * @return 返回集合于一个循环中，找到就加1，找不到就为0.并将包含的字段起始位置，存入新的集合中
     */
    public static int[] findAllPos(String str, String findstr) {
        ArrayList<Integer> posArray = new ArrayList<Integer>();
        // A null str, a null findstr or an empty findstr returns an empty array rather than
        // failing.
        if (str != null && (findstr != null && !"".equals(findstr))) {
            int find = str.indexOf(findstr);
            while (find > -1) {
                posArray.add(find);
                // The next search starts one past the last hit, so overlapping hits count: "aaa"
                // searched for "aa" gives 0 and 1.
                find = str.indexOf(findstr, find + 1);
            }
            int[] intArray = new int[posArray.size()];
            int len = intArray.length;
            for (int i = 0; i < len; i++) {
                intArray[i] = posArray.get(i);
            }
            return intArray;
        } else {
            return new int[0];
        }
    }
	
	/**
     * <p>
     * Title:isIP
     * </p>
     *
     * <p>
     * Description:匹配是不是IP地址的字符串
     * </p>
     *
     * @param ipStr     检验的IP地址
     * @return 是否是IP地址
     */
	public static boolean isIP(String ipStr) {
		// Each octet group accepts 0 to 255 with no leading zero, so 255 passes while 256 and 01
		// fail. matches() requires the whole string to fit, and a null ipStr throws
		// NullPointerException from matcher.
		String ipRegex = "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\."
				+ "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\."
				+ "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\."
				+ "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])";
		Pattern p = Pattern.compile(ipRegex);
		Matcher m = p.matcher(ipStr);
		return m.matches();
	}

    /**
     * <p>
     * Title:join
     * </p>
     *
     * <p>
     * Description:默认以“,”号为分割符，将多个字符串组合成一个字符串.
     * </p>
     *
     * @param strLst        字符串列表
     * @return 组合后的字符串
     */
    public static String join(List<String> strLst) {
        return joinWithChar(strLst, ',');
    }

    /**
     * <p>
     * Title:joinWithChar
     * </p>
     *
     * <p>
     * Description:将多个字符串组合成一个字符串.
     * </p>
     *
     * @param strLst        字符串列表
     * @param joinChar      分割字符
     * @return 组合后的字符串
     */
    public static String joinWithChar(List<String> strLst, char joinChar) {
        StringBuffer joinedStrSb = new StringBuffer();
        if (strLst != null && (!strLst.isEmpty())) {
            for (String str : strLst) {
                // Every element is followed by joinChar, including null, which StringBuffer
                // appends as "null".
                joinedStrSb.append(str).append(joinChar);
            }
            String joinedStr = joinedStrSb.toString();
            // Removes only the final joinChar, so ["a","b"] gives "a,b" and a list holding one
            // empty string gives "".
            return joinedStr.substring(0, joinedStr.length() - 1);
        } else {
            // A null or empty list gives an empty string.
            return "";
        }
    }

    /**
     * <p>Title:isEmpty</p>
     * 
     * <p>Description:检验字符串是否为null或空字符串""</p>
     * 
     * @param str 字符串
     * @return 是否空字符串
     */
    public static boolean isEmpty(String str) {
        // In Commons Lang, isEmpty is true only for null and "", whereas isBlank below also treats
        // whitespace-only strings as blank.
        return org.apache.commons.lang.StringUtils.isEmpty(str);
    }
    
    /**
     * <p>Title:isNotEmpty</p>
     *
     * <p>Description:检验字符串是否不为null或空字符串""</p>
     *
     * @param str 字符串
     * @return 是否非空字符串
     */
    public static boolean isNotEmpty(String str) {
        return org.apache.commons.lang.StringUtils.isNotEmpty(str);
    }
    
    /**
     * <p>Title:isBlank</p>
     * 
     * <p>Description:检验字符串是否为null或空字符串""或空格" "</p>
     * 
     * @param str 字符串
     * @return 是否空字符串
     */
    public static boolean isBlank(String str) {
        return org.apache.commons.lang.StringUtils.isBlank(str);
    }
    
    /**
     * <p>Title:isNotBlank</p>
     *
     * <p>Description:检验字符串是否不为null或空字符串""或空格" "</p>
     *
     * @param str 字符串
     * @return 是否非空字符串
     */
    public static boolean isNotBlank(String str) {
        return org.apache.commons.lang.StringUtils.isNotBlank(str);
    }

    /**
     * <p>Title:isLetter</p>
     * 
     * <p>Description:判断字符串内容是否匹配为字母</p>
     * 
     * @param letterStr 字母字符串
     * @return 是否是字母
     */
    public static boolean isLetter(String letterStr) {
        // Null returns false instead of throwing; String.matches needs the whole string to fit the
        // pattern. The checks below follow the same rule.
        if (letterStr == null) {
            return false;
        }
        return letterStr.matches(RegexUtils.RegEx.isLetter);
    }

    /**
     * <p>Title:isChinese</p>
     * 
     * <p>Description:判断字符串内容是否匹配为汉字</p>
     * 
     * @param chineseStr 汉字字符串
     * @return 是否是汉字
     */
    public static boolean isChinese(String chineseStr) {
        if (chineseStr == null) {
            return false;
        }
        return chineseStr.matches(RegexUtils.RegEx.isChinese);
    }

    /**
     * <p>Title:isMobilePhone</p>
     * 
     * <p>Description:判断字符串内容是否匹配为手机号</p>
     * 
     * @param mobilePhoneNum
     *            手机号字符串
     * @return 是否是手机号
     */
    public static boolean isMobilePhone(String mobilePhoneNum) {
        if (mobilePhoneNum == null) {
            return false;
        }
        return mobilePhoneNum.matches(RegexUtils.RegEx.isMobilePhone);
    }
    
    /**
     * <p>Title:isTelPhone</p>
     * 
     * <p>Description:判断字符串内容是否匹配为固定电话</p>
     * 
     * @param telPhoneNum 固定电话字符串
     * @return 是否是固定电话
     */
    public static boolean isTelPhone(String telPhoneNum) {
        if (telPhoneNum == null) {
            return false;
        }
        return telPhoneNum.matches(RegexUtils.RegEx.isTelPhone);
    }

    /**
     * <p>Title:isPhone</p>
     * 
     * <p>Description:判断字符串内容是否匹配固话或手机号</p>
     * 
     * @param phoneNum 固话或手机号字符串
     * @return 是否是固话或手机号
     */
    public static boolean isPhone(String phoneNum) {
        // Both checks return false for null, so a null phone number gives false.
        return isMobilePhone(phoneNum) || isTelPhone(phoneNum);
    }

    /**
     * <p>Title:isEMail</p>
     *
     * <p>Description:判断字符串是否是电子邮箱</p>
     *
     * @param mailStr 电子邮箱字符串
     * @return 是否是电子邮箱
     */
    public static boolean isEMail(String mailStr) {
        if (mailStr == null) {
            return false;
        }
        return mailStr.matches(RegexUtils.RegEx.isEmail);
    }
    
    /**
     * <p>Title:isStringType</p>
     *
     * <p>Description:判断是否是可表示字符串的数据类型</p>
     *
     * @param type 数据类型
     * @return true是/false不是
     */
    public static boolean isStringType(Class<?> type) {
        // A null type makes isAssignableFrom throw NullPointerException.
        for (Class<? extends CharSequence> stringType : types) {
            if(stringType.isAssignableFrom(type)) {
                return true;
            } 
        }
        return false;
        
    }
	
	/**
	 * <p>Title:isString</p>
	 *
	 * <p>Description:判断是否是字符串数据类型</p>
	 *
	 * @param type 数据类型
	 * @return true是/false不是
	 */
	public static boolean isString(Class<?> type) {
		if(String.class.isAssignableFrom(type)) {
			return true;
		}
		return false;
	}
	
	/**
	 * <p>Title:isStringBuffer</p>
	 *
	 * <p>Description:判断是否是StringBuffer数据类型</p>
	 *
	 * @param type 数据类型
	 * @return true是/false不是
	 */
	public static boolean isStringBuffer(Class<?> type) {
		if(StringBuffer.class.isAssignableFrom(type)) {
			return true;
		}
		return false;
	}
	
	/**
	 * <p>Title:isStringBuilder</p>
	 *
	 * <p>Description:判断是否是StringBuilder数据类型</p>
	 *
	 * @param type 数据类型
	 * @return true是/false不是
	 */
	public static boolean isStringBuilder(Class<?> type) {
		if(StringBuilder.class.isAssignableFrom(type)) {
			return true;
		}
		return false;
	}
	
	/**
	 * <p>Title:convert</p>
	 *
	 * <p>Description:类型转换</p>
	 *
	 * @param data 数据
	 * @param type 数据类型
	 * @return 转换后数据
	 * @throws FrameException 数据类型无效
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static <T> T convert(Object data, Class<T> type) throws FrameException {
		if(!isStringType(type)) {
			throw new FrameException("无效的数据类型："+type+"！");
		}
		// Null data, or data already of the target class, is returned by a cast as it is. A
		// StringBuilder passed for a String target is converted, not cast.
		if(data!=null && !type.isAssignableFrom(data.getClass())) {
			if(isString(type)) {
				// StringConverter returns the value's string form.
				return type.cast(new StringConverter().convert(type, data));
			}
			if(isStringBuffer(type)) {
				// The value always goes to String first and is then wrapped in a new StringBuffer;
				// the StringBuilder branch below works the same way.
				return type.cast(new StringBuffer(new StringConverter().convert(String.class, data)));
			}
			if(isStringBuilder(type)) {
				return type.cast(new StringBuilder(new StringConverter().convert(String.class, data)));
			}
			// Each class accepted by isStringType matches one of the three checks above, so this
			// throw is reached only if the types list grows.
			throw new FrameException("无效的数据类型："+type+"！");
		}else {
			return type.cast(data);
		}
	}

    /**
     * <p>Title:main</p>
     *
     * <p>Description:测试</p>
     *
     * @param args 参数列表
     */
    public static void main(String[] args) {
    	// Prints the class of a converted Double to standard output; nothing is checked.
    	System.out.println(new StringConverter().convert(String.class, new Double(123.5)).getClass());
    }
}
