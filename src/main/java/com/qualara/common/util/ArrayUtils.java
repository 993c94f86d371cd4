package com.qualara.common.util;

import com.qualara.common.exception.FrameException;

/**
 * <p>Title:ArrayUtils.java</p>
 *
 * <p>Description:数组操作工具类</p>
 */
public class ArrayUtils {
    /**
     * <p>Title:subArray</p>
     *
     * <p>Description:截取字节数组</p>
     *
     * @param array 字节数组
     * @param startIndex 开始位置（包含）
     * @param endIndex 结束位置（不包含）
     * @return 截取后的字节数组
     * @throws FrameException 传入的数组为空
     */
    public static byte[] subArray(byte[] array, int startIndex, int endIndex) throws FrameException {
        if (array == null) {
            throw new FrameException("传入的数组为空！");
        }
        // commons-lang clamps out-of-range indexes. {1,2,3} from 1 to 10 gives {2,3}, and an end
        // not after the start gives an empty array.
        return org.apache.commons.lang.ArrayUtils.subarray(array, startIndex, endIndex);
    }
}
