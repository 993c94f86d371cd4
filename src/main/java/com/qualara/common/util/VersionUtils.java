/*
 * Compares dot-separated numeric version strings and tests whether a version lies in an inclusive
 * range whose ends may be open. Each input is first checked against the
 * RegexUtils.RegEx.isNumberVersion pattern, and compareVersion then compares the versions segment
 * by segment as integers. The range methods build on compareVersion, treating an empty bound as no
 * limit on that side.
 */
package com.qualara.common.util;

import com.qualara.common.exception.FrameException;

/**
 * <p>Title:VersionUtils.java</p>
 *
 * <p>Description:版本号工具工具类</p>
 */
public class VersionUtils {
    /**
     * <p>Title:compareVersion</p>
     * 
     * <p>Description:比较版本号大小</p>
     * 
     * @param version1
     *            版本号一
     * @param version2
     *            版本号二
     * @return <li>0为两个版本号相等</li>
     *         <li>负数为版本号一小于版本号二</li>
     *         <li>正数为版本号一大于版本号二</li>
     * @throws FrameException 框架异常
     */
    public static int compareVersion(String version1, String version2)
            throws FrameException {
        // 先验证版本号是不是正确
        if (!isNumberVersion(version1)) {
            throw new FrameException("传入的第一个版本号不是数值型版本号!");
        }
        if (!isNumberVersion(version2)) {
            throw new FrameException("传入的第二个版本号不是数值型版本号!");
        }

        // split takes a regex, so the dot is escaped. "1.10" splits into 1 and 10, which are
        // compared as numbers, so 1.10 is greater than 1.9.
        String[] array1 = version1.split("\\.");
        String[] array2 = version2.split("\\.");

        int minLength = Math.min(array1.length, array2.length);// 取得最小长度值

        int diff = 0;
        // The loop assigns diff in its condition and stops at the first unequal segment. For 1.2.5
        // against 1.3, 1-1 gives 0, then 2-3 gives -1 and stops. Integer.parseInt throws
        // NumberFormatException for a segment too large for int.
        for (int idx = 0; idx < minLength
                && (diff = Integer.parseInt(array1[idx])
                        - Integer.parseInt(array2[idx])) == 0; ++idx) {
            // 如果已经分出大小，则直接跳出循环；如果未分出大小，则继续比较
        }
        // When all shared segments are equal, the longer version is greater, so 1.2.0 against 1.2
        // gives 1 and trailing zeros still count.
        diff = (diff != 0) ? diff : array1.length - array2.length;

        // The result is a difference, not only -1, 0 or 1; callers should rely on its sign alone.
        return diff;
    }

    /**
     * <p>Title:isBetweenVersionNotNull</p>
     * 
     * <p>Description:是否某个版本号在制定的两个版本号之间(不包含最大值与最小值为null的条件)</p>
     * 
     * @param version
     *            被判断的版本号
     * @param minVersion
     *            最小版本号，为空代表不限制
     * @param maxVersion
     *            最大版本号，为空代表不限制
     * @return 是否、不是;<br/>
     * @throws FrameException
     *             非法异常
     */
    public static boolean isBetweenVersionNotNull(String version,
            String minVersion, String maxVersion) throws FrameException {
        // Both bounds are required here; an open end returns false instead of meaning unlimited.
        if (StringUtils.isEmpty(minVersion)
                || StringUtils.isEmpty(maxVersion)) {
            return false;
        }
        return isBetweenVersion(version, minVersion, maxVersion);
    }

    /**
     * <p>Title:isBetweenVersion</p>
     * 
     * <p>Description:是否在制定的版本号之间</p>
     * 
     * @param version 被判断的版本号
     * @param minVer 最小版本号，为空代表不限制
     * @param maxVer 最大版本号，为空代表不限制
     * @return 是否、不是;<br/>
     *         如果版本号为非法，则抛出异常
     * @throws FrameException 非法异常
     */
    public static boolean isBetweenVersion(String version, String minVer,
            String maxVer) throws FrameException {
        // 如果版本号为非法，则抛出异常
        if (StringUtils.isNotEmpty(version) && !isNumberVersion(version)) {
            throw new FrameException("待判断版本号不合法");
        }

        // Each value is validated only when non-empty, so a null or empty bound means no limit on
        // that side. A null or empty version skips this check, but compareVersion rejects it with
        // FrameException once any bound is set; with no bounds, the method returns true.
        if (StringUtils.isNotEmpty(minVer) && !isNumberVersion(minVer)) {
            throw new FrameException("最小版本号不合法");
        }
        if (StringUtils.isNotEmpty(maxVer) && !isNumberVersion(maxVer)) {
            throw new FrameException("最大版本号不合法");
        }

        // 如果最小版本为空，最大版本不为空，并且该版本号大于最大版本号，则返回false
        if (StringUtils.isEmpty(minVer) && StringUtils.isNotEmpty(maxVer)
                && compareVersion(version, maxVer) > 0) {
            return false;
        }

        // 如果最大版本为空，最小版本不为空，并且该版本小于最小版本，则返回false
        if (StringUtils.isNotEmpty(minVer) && StringUtils.isEmpty(maxVer)
                && compareVersion(minVer, version) > 0) {
            return false;
        }

        // 如果最大最小版本都不为空，则判断该版本是否在两者之间
        if (StringUtils.isNotEmpty(minVer) && StringUtils.isNotEmpty(maxVer)) {
            // 如果最小版本大于最大版本，则抛出异常
            if (compareVersion(minVer, maxVer) > 0) {
                throw new FrameException("最大版本小于最小版本");
            }

            // 如果版本小于最小版本或大于最大版本则返回false
            if (compareVersion(minVer, version) > 0
                    || compareVersion(version, maxVer) > 0) {
                return false;
            }
        }

        // 版本号在指定范围内，或最大、最小版本号都为空不限制范围，返回true
        return true;
    }

    /**
     * <p>Title:isNumberVersion</p>
     * 
     * <p>Description:判断字符串内容是否匹配为点分十进制数字版本号</p>
     * 
     * @param versionNum 点分十进制数字版本号字符串
     * @return 是否是
     */
    public static boolean isNumberVersion(String versionNum) {
        if (versionNum == null) {
            return false;
        }
        // Returns false for null, which is why compareVersion rejects a null argument with
        // FrameException.
        return versionNum.matches(RegexUtils.RegEx.isNumberVersion);
    }
}
