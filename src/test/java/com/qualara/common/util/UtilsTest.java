/*
 * Unit tests for the static helpers in StringUtils, NumberUtils, RegexUtils and VersionUtils. Each
 * test runs them on small literal inputs and checks exact results, as well as the inputs that must
 * raise FrameException. The StringUtils and RegexUtils main methods are also run, and their tests
 * pass as long as those methods do not throw.
 */
package com.qualara.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qualara.common.exception.FrameException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void stringUtils() throws Exception {
        assertEquals("a b", StringUtils.trim(" a b "));
        assertEquals("d", StringUtils.nvlStr(null, "d"));
        assertEquals(123, StringUtils.stringToInt(" 123 "));
        assertEquals(1.5, StringUtils.stringToDouble("1.5"), 0);
        assertThrows(FrameException.class, () -> StringUtils.stringToInt(""));
        assertThrows(FrameException.class, () -> StringUtils.stringToDouble("abc"));
        // Each Chinese character counts as two: 2 × 2 + 1 = 5, made of 2 Chinese characters and 1
        // other.
        assertEquals(5, StringUtils.chnStrLen("中文a"));
        assertEquals(2, StringUtils.getChnNumber("中文a"));
        assertEquals(1, StringUtils.getchrNumber("中文a"));
        assertEquals("abc", StringUtils.leftb("abcdef", 3));
        // leftb cuts by that length without splitting a Chinese character: "中文" with 2 keeps "中";
        // a limit beyond the length returns the whole string.
        assertEquals("中", StringUtils.leftb("中文", 2));
        assertEquals("中", StringUtils.leftb("中", 4));
        assertEquals("a b&c", StringUtils.decode(StringUtils.encode("a b&c", "UTF-8"), "UTF-8"));
        // findAllPos returns the start index of each match: "ab" at 0 and 2.
        assertArrayEquals(new int[] {0, 2}, StringUtils.findAllPos("abab", "ab"));
        assertTrue(StringUtils.isIP("192.168.0.255"));
        assertFalse(StringUtils.isIP("256.1.1.1"));
        // With no separator given, join uses a comma.
        assertEquals("a,b", StringUtils.join(Arrays.asList("a", "b")));
        assertTrue(StringUtils.isEmpty("") && StringUtils.isBlank(" ") && !StringUtils.isNotBlank(" "));
        assertTrue(StringUtils.isLetter("abc") && !StringUtils.isLetter("a1"));
        assertTrue(StringUtils.isChinese("中文") && !StringUtils.isChinese("中a"));
        assertTrue(StringUtils.isMobilePhone("13812345678") && StringUtils.isPhone("010-12345678"));
        assertFalse(StringUtils.isTelPhone("12"));
        assertTrue(StringUtils.isEMail("a.b@example.com") && !StringUtils.isEMail("a@"));
        assertTrue(StringUtils.isStringType(StringBuilder.class) && !StringUtils.isStringType(Integer.class));
        assertEquals("12.5", StringUtils.convert(12.5, String.class));
        assertEquals("7", StringUtils.convert(7, StringBuffer.class).toString());
        // convert in StringUtils only produces string types; an Integer target is rejected.
        assertThrows(FrameException.class, () -> StringUtils.convert("7", Integer.class));
        StringUtils.main(new String[0]);
    }

    @Test
    public void numberUtils() throws FrameException {
        // A sign, a fraction and an exponent are accepted; trailing letters are not.
        assertTrue(NumberUtils.isNumber("-1.5e3") && !NumberUtils.isNumber("1a"));
        assertTrue(NumberUtils.isNumberType(int.class) && NumberUtils.isNumberType(BigDecimal.class));
        assertFalse(NumberUtils.isNumberType(String.class));
        // A primitive target such as int.class yields the boxed Integer.
        assertEquals(Integer.valueOf(12), NumberUtils.convert("12", int.class));
        assertEquals(new BigDecimal("1.5"), NumberUtils.convert("1.5", BigDecimal.class));
        assertEquals(Long.valueOf(3), NumberUtils.convert(3, Long.class));
        assertThrows(FrameException.class, () -> NumberUtils.convert("1", String.class));
    }

    @Test
    public void regexUtils() throws FrameException {
        assertTrue(RegexUtils.matches("abc", "[a-c]+"));
        // This overload takes the pattern first and the text second, unlike the two-argument form
        // above.
        assertTrue(RegexUtils.matches("\\d", "ab1", 1));
        Matcher matcher = RegexUtils.match("a1", "\\d");
        assertTrue(matcher.find());
        // resetMatch reuses the matcher on new text.
        assertTrue(RegexUtils.resetMatch(matcher, "b2").find());
        // replace returns three lists: the resulting text, the offsets of each replacement within
        // that result (? at 4 and 14, whereas :b starts at 15 in the input), and the matched
        // texts.
        List<List<?>> replaced = RegexUtils.replace("x = :a and y = :b", RegexUtils.RegEx.isParaName, "?");
        assertEquals("x = ? and y = ?", replaced.get(0).get(0));
        assertEquals(Arrays.asList(4, 14), replaced.get(1));
        assertEquals(Arrays.asList(":a", ":b"), replaced.get(2));
        // An empty pattern is rejected.
        assertThrows(FrameException.class, () -> RegexUtils.replace("a", "", "b"));
        // With a null replacement the text is split instead: the pieces, then the delimiter
        // offsets 1 and 3.
        List<List<?>> split = RegexUtils.replace("a,b;c", "[,;]", null);
        assertEquals(Arrays.asList("a", "b", "c"), split.get(0));
        assertEquals(Arrays.asList(1, 3), split.get(1));
        // The replacement is inserted literally, so $1 and the backslash are not read as a group
        // reference or an escape.
        assertEquals("$1\\ = :b", RegexUtils.replace(":a = :b", ":a", "$1\\").get(0).get(0));
        // Replaced text is not scanned again, so ":a" becomes ":b" and stays ":b".
        assertEquals(":b = :b", RegexUtils.replace(":a = :b", ":[ab]", ":b").get(0).get(0));
        RegexUtils.main(new String[0]);
    }

    @Test
    public void versionUtils() throws FrameException {
        // Segments compare as numbers, so 10 > 9. "2" ranks below "2.0", so the shorter of two
        // equal prefixes is lower.
        assertTrue(VersionUtils.compareVersion("1.10", "1.9") > 0);
        assertEquals(0, VersionUtils.compareVersion("2.0", "2.0"));
        assertTrue(VersionUtils.compareVersion("2", "2.0") < 0);
        // A null bound leaves that side open: 10.11 is at least 10.5, while 5.5 is above the upper
        // bound 5.1.
        assertTrue(VersionUtils.isBetweenVersion("10.11", "10.5", null));
        assertFalse(VersionUtils.isBetweenVersion("5.5", null, "5.1"));
        // The NotNull variant returns false when either bound is null.
        assertFalse(VersionUtils.isBetweenVersionNotNull("1.5", null, "2"));
        assertTrue(VersionUtils.isBetweenVersionNotNull("1.5", "1", "2"));
        // A leading zero or a non-digit segment makes a version non-numeric.
        assertFalse(VersionUtils.isNumberVersion("01") || VersionUtils.isNumberVersion("1.a"));
        assertThrows(FrameException.class, () -> VersionUtils.compareVersion("x", "1"));
        // A lower bound above the upper bound is an error, not false.
        assertThrows(FrameException.class, () -> VersionUtils.isBetweenVersion("1", "3", "2"));
    }
}
