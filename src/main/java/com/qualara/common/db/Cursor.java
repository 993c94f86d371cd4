package com.qualara.common.db;

import com.qualara.common.db.data.Blob;
import com.qualara.common.db.data.SQLData;
import com.qualara.common.db.data.VarChar;
import com.qualara.common.exception.FrameException;

/**
 * 定义通用的结果集描述：例如数据库游标，文件流等
 **/
public interface Cursor {

    /**
     * 关闭
     *
     * @throws FrameException 错误
     */
    void close() throws FrameException;

    /**
     * 返回关闭状态
     *
     * @return true=关闭，false=未关闭
     * @throws FrameException 错误
     */
    boolean isClosed() throws FrameException;

    /**
     * 返回结果集中的列数（即结果集中行的字段个数）
     *
     * @return 行的字段个数
     * @throws FrameException 实际返回错误
     */
    int getColumnCount() throws FrameException;

    /**
     * 获取结果集某个列的字段名
     *
     * @param columnIndex 列位置，从0开始
     * @return 列名
     * @throws FrameException 实际返回错误
     */
    String getColumnName(int columnIndex) throws FrameException;

    /**
     * 以String数组方式返回结果集输出列名
     *
     * @return String数组类型的列表名称
     * @throws FrameException 实际返回错误
     */
    String[] getColumnNames() throws FrameException;

    /**
     * 获取结果集某个列的的类型
     *
     * @param columnIndex 列位置，从0开始
     * @return 列类型
     * @throws FrameException 实际返回错误
     */
    SQLData.DataType getType(int columnIndex) throws FrameException;

    /**
     * 获取数据
     *
     * @param columnIndex 字段位置
     * @return 返回所有类型数据
     * @throws FrameException 实际返回错误
     */
    SQLData getData(int columnIndex) throws FrameException;

    /**
     * 获取二进制格式数据
     *
     * @param columnIndex 字段位置
     * @return 二进制类型数据
     * @throws FrameException 实际返回错误
     */
    Blob getBlob(int columnIndex) throws FrameException;

    /**
     * 获取浮点数
     *
     * @param columnIndex 字段位置
     * @return 浮点型数据
     * @throws FrameException 实际返回错误
     */
    com.qualara.common.db.data.Float getFloat(int columnIndex) throws FrameException;

    /**
     * 获取整数
     *
     * @param columnIndex 字段位置
     * @return 整型数据
     * @throws FrameException 实际返回错误
     */
    com.qualara.common.db.data.Integer getInteger(int columnIndex) throws FrameException;

    /**
     * 获取字符串（日期类型可以以字符串方式获取）
     *
     * @param columnIndex 字段位置
     * @return 字符串类型数据
     * @throws FrameException 实际返回错误
     */
    VarChar getVarChar(int columnIndex) throws FrameException;

    /**
     * 判断某个字段是否为NULL值
     *
     * @param columnIndex 字段位置
     * @return true=NULL值
     * @throws FrameException 实际返回错误
     */
    boolean isNull(int columnIndex) throws FrameException;

    /**
     * 当前行号
     *
     * @return 当前行号
     * @throws FrameException 实际返回错误
     */
    int getPosition() throws FrameException;

    /**
     * 绝对定位
     *
     * @param position 行号
     * @return 判断是否成功
     * @throws FrameException 实际返回错误
     */
    boolean moveToPosition(int position) throws FrameException;

    /**
     * 相对位置移动
     *
     * @param offset 偏移量，正数表示向结果集末尾方向，负数表示向结果集开始方向
     * @return 判断是否可以把游标移到正确的位置
     * @throws FrameException 实际返回错误
     */
    boolean move(int offset) throws FrameException;

    /**
     * 移到首行
     *
     * @return true=移动成功，false=如果结果集为空
     * @throws FrameException 实际返回错误
     */
    boolean moveToFirst() throws FrameException;

    /**
     * 移到末行
     *
     * @return true=移动成功，false=如果结果集为空
     * @throws FrameException 实际返回错误
     */
    boolean moveToLast() throws FrameException;

    /**
     * 移到下一行
     *
     * @return 判断是否成功移到结果集下一行
     * @throws FrameException 实际返回错误
     */
    boolean moveToNext() throws FrameException;

    /**
     * 移到上一行
     *
     * @return 判断是否成功移到结果集上一行
     * @throws FrameException 实际返回错误
     */
    boolean moveToPrevious() throws FrameException;

    /**
     * 判断是否为第一行
     *
     * @return 如果在第一行则返回true
     * @throws FrameException 实际返回错误
     */
    boolean isFirst() throws FrameException;

    /**
     * 判断是否为最后一行
     *
     * @return 如果在最后一行则返回true
     * @throws FrameException 实际返回错误
     */
    boolean isLast() throws FrameException;

    /**
     * 判断游标是否在第一行之前
     *
     * @return 判断是否在第一行之前
     * @throws FrameException 实际返回错误
     */
    boolean isBeforeFirst() throws FrameException;

    /**
     * 判断游标是否在最后一行之后
     *
     * @return 判断是否在最后一行之后
     * @throws FrameException 实际返回错误
     */
    boolean isAfterLast() throws FrameException;

}
