/*
 * Turns a cursor's rows into Java collections, moving forward with moveToNext from the cursor's
 * current position. Rows become ordered maps keyed by column name; one-column results become plain
 * value lists or a single value. SQL NULLs become null, and floats become Double or BigDecimal
 * depending on the exactness flag.
 */
package com.qualara.common.util;

import com.qualara.common.db.Cursor;
import com.qualara.common.db.data.SQLData;
import com.qualara.common.exception.FrameException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:CursorUtils.java</p>
 *
 * <p>Description:游标（结果集）操作工具类</p>
 */
public class CursorUtils {
    /**
     * <p>Title:getMapList</p>
     *
     * <p>Description:将游标的剩余行转为Map列表（列名为键，按列顺序）</p>
     *
     * @param cursor 游标
     * @return Map列表
     * @throws FrameException 读取错误
     */
    public static List<Map<String, Object>> getMapList(Cursor cursor) throws FrameException {
        return getMapList(cursor, false);
    }

    /**
     * <p>Title:getMapList</p>
     *
     * <p>Description:将游标的剩余行转为Map列表（列名为键，按列顺序）</p>
     *
     * @param cursor 游标
     * @param isExactNum 是否精确数据类型（浮点数为BigDecimal，否则为Double）
     * @return Map列表
     * @throws FrameException 读取错误
     */
    public static List<Map<String, Object>> getMapList(Cursor cursor, boolean isExactNum) throws FrameException {
        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
        // Column names are read once and reused for every row; duplicate labels collapse into one
        // key, and the later column wins.
        String[] columnNames = cursor.getColumnNames();
        while (cursor.moveToNext()) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            for (int i = 0; i < columnNames.length; i++) {
                row.put(columnNames[i], getValue(cursor.getData(i), isExactNum));
            }
            mapList.add(row);
        }
        return mapList;
    }

    /**
     * <p>Title:getDataList</p>
     *
     * <p>Description:将单列结果集的剩余行转为值列表（数字为精确类型）</p>
     *
     * @param cursor 游标
     * @param cls 值的类型
     * @return 值列表
     * @throws FrameException 结果集多于一列，或值不是该类型
     */
    public static <T> List<T> getDataList(Cursor cursor, Class<T> cls) throws FrameException {
        if (cursor.getColumnCount() != 1) {
            throw new FrameException("查询结果集列数不为1！");
        }
        List<T> dataList = new ArrayList<T>();
        while (cursor.moveToNext()) {
            // The exact value is cast to cls, not converted, so cls must match the Java type that
            // the data holds.
            dataList.add(cls.cast(cursor.getData(0).value(true)));
        }
        return dataList;
    }

    /**
     * <p>Title:getSingleData</p>
     *
     * <p>Description:获取单列单行结果集的值，无数据时为null</p>
     *
     * @param cursor 游标
     * @param cls 值的类型
     * @return 值
     * @throws FrameException 结果集多于一列或一行，或类型无法转换
     */
    public static <T> T getSingleData(Cursor cursor, Class<T> cls) throws FrameException {
        if (cursor.getColumnCount() != 1) {
            throw new FrameException("查询结果集列数不为1！");
        }
        if (!cursor.moveToNext()) {
            return null;
        }
        // The value is read before checking for a second row, because moving on changes the
        // current row.
        Object value = getValue(cursor.getData(0), true);
        // A second row makes the call fail even though the first value has already been read.
        if (cursor.moveToNext()) {
            throw new FrameException("查询结果集行数大于1！");
        }
        // Conversion lets, for example, a BigDecimal count be returned as Integer or Long.
        return BeanUtils.convert(value, cls);
    }

    /**
     * SQL数据的Java值，NULL值为null
     */
    private static Object getValue(SQLData data, boolean isExactNum) {
        if (data.isNull()) {
            return null;
        }
        // Float.value(boolean)总是返回BigDecimal，非精确时取Double
        return isExactNum ? data.value(true) : data.value();
    }
}
