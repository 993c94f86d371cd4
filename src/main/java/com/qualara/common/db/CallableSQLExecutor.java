package com.qualara.common.db;

import com.qualara.common.exception.FrameException;
import com.qualara.common.util.BeanUtils;
import com.qualara.common.util.CursorUtils;

import java.util.List;
import java.util.Map;

/**
 * 存储过程SQL执行器
 **/
public abstract class CallableSQLExecutor {

    /**
     * 存储过程调用SQL
     */
    protected CallableSQL callableSQL;

    /**
     * 存储过程调用SQL设置
     *
     * @param callableSQL 存储过程调用SQL对象
     * @return 此存储过程调用SQL执行器
     * @throws FrameException 如果参数为空
     */
    public CallableSQLExecutor setCallableSQL(CallableSQL callableSQL) throws FrameException {
        if (callableSQL == null) {
            throw new FrameException("传入的参数为空！");
        }
        this.callableSQL = callableSQL;
        // Replaces any statement set earlier; the executor holds one statement at a time.
        return this;
    }

    /**
     * 存储过程调用SQL设置
     *
     * @param callableSQL 存储过程调用SQL字符串
     * @return 此存储过程调用SQL执行器
     * @throws FrameException 如果参数为空
     */
    public CallableSQLExecutor setCallableSQL(String callableSQL) throws FrameException {
        // An empty string is rejected by putSql while the CallableSQL is being built, so the
        // executor keeps its previous statement.
        return setCallableSQL(CallableSQL.getCallableSQL(callableSQL));
    }

    /**
     * 存储过程调用SQL设置
     *
     * @param callableSQL 存储过程调用SQL StringBuffer对象
     * @return 此存储过程调用SQL执行器
     * @throws FrameException 如果参数为空
     */
    public CallableSQLExecutor setCallableSQL(StringBuffer callableSQL) throws FrameException {
        // A null StringBuffer throws NullPointerException here rather than FrameException.
        return setCallableSQL(callableSQL.toString());
    }

    /**
     * 存储过程调用SQL设置
     *
     * @param callableSQL 存储过程调用SQL StringBuilder对象
     * @return 此存储过程调用SQL执行器
     * @throws FrameException 如果参数为空
     */
    public CallableSQLExecutor setCallableSQL(StringBuilder callableSQL) throws FrameException {
        return setCallableSQL(callableSQL.toString());
    }

    /**
     * 获取带输出参数的存储过程调用输出结果Map
     *
     * @return Map<String, Object> 该Map可以根据参数名检索数据
     */
    public abstract Map<String, Object> getOutValueMap();

    /**
     * 获取带输出参数的存储过程调用输出结果Map
     *
     * @param valueClass 输出值Java类型
     * @return Map<String, T> 该Map可以根据参数名检索数据
     * @throws FrameException 类型转换出错
     */
    public abstract <T> Map<String, T> getOutValueMap(Class<T> valueClass) throws FrameException;

    /**
     * 获取带输出参数的存储过程调用中第一个输出参数的值
     *
     * @param valueClass 输出值Java类型
     * @return 第一个输出参数的值
     * @throws FrameException 类型转换出错
     */
    public abstract <T> T getOutValueData(Class<T> valueClass) throws FrameException;

    /**
     * 执行存储过程调用SQL获取查询结果集
     *
     * @return 以List<Map>为返回类型的结果集列表
     * @throws FrameException 查询返回错误
     */
    public List<Map<String, Object>> execute() throws FrameException {
        // A null cursor from the subclass is passed on as null, not as an empty list, in every
        // execute method below.
        Cursor data = executeCursor();
        if (data == null) {
            return null;
        }
        try {
            return CursorUtils.getMapList(data);
        } finally {
            data.close();
        }
    }

    /**
     * 执行存储过程调用SQL获取查询结果集
     *
     * @param isExactNum 执行返回结果数量是否精确匹配
     * @return 以List<Map>为返回类型的结果集列表
     * @throws FrameException 查询返回错误
     */
    public List<Map<String, Object>> execute(boolean isExactNum) throws FrameException {
        // Non-exact requests go through execute(), so getMapList(data, isExactNum) is only reached
        // with true.
        if (!isExactNum) {
            return execute();
        }
        Cursor data = executeCursor();
        if (data == null) {
            return null;
        }
        try {
            return CursorUtils.getMapList(data, isExactNum);
        } finally {
            data.close();
        }
    }

    /**
     * 执行存储过程调用SQL返回单个数据类型值(例如：select count(*) from t1)
     *
     * @param <T>        wrapClass 类型
     * @param valueClass wrapClass class
     * @return 以<T>为返回类型的单个数据值
     * @throws FrameException 查询返回错误
     */
    public <T> T executeData(Class<T> valueClass) throws FrameException {
        Cursor data = executeCursor();
        if (data == null) {
            return null;
        }
        try {
            return CursorUtils.getSingleData(data, valueClass);
        } finally {
            data.close();
        }
    }

    /**
     * 执行存储过程调用SQL返回数据类型值列表(例如：select id from t1)
     *
     * @param <T>      wrapClass 类型
     * @param wrapType wrapClass class
     * @return 以List<T>为返回类型的结果集列表
     * @throws FrameException 查询返回错误
     */
    public <T> List<T> executeDataList(Class<T> wrapType) throws FrameException {
        Cursor data = executeCursor();
        if (data == null) {
            return null;
        }
        try {
            return CursorUtils.getDataList(data, wrapType);
        } finally {
            data.close();
        }
    }

    /**
     * 执行存储过程调用SQL返回Java Bean类型列表
     *
     * @param <T>       Java Bean 类型
     * @param beanClass Java Bean class
     * @return 以List<Java Bean>为返回类型的结果集列表
     * @throws FrameException 查询返回错误
     */
    public <T> List<T> executeBeanList(Class<T> beanClass) throws FrameException {
        // Bean mapping always uses the exact-number variant of execute.
        List<Map<String, Object>> mapList = execute(true);
        if (mapList == null) {
            return null;
        }
        return BeanUtils.getBeanListFromMap(mapList, beanClass);
    }

    /**
     * 执行存储过程调用SQL返回Java Bean类型
     *
     * @param <T>       Java Bean 类型
     * @param beanClass Java Bean class
     * @return 以<Java Bean>为返回类型的bean
     * @throws FrameException 如果查询返回多行或错误
     */
    public <T> T executeBean(Class<T> beanClass) throws FrameException {
        // All rows are mapped to beans before the count check, so a large result is fully loaded
        // before the more-than-one error.
        List<T> beanList = executeBeanList(beanClass);
        if (beanList == null) {
            // 查询结果为空
            return null;
        }
        // Null is returned both when no cursor is produced and when it has no rows.
        if (beanList.size() == 0) {
            // 查询结果集为空
            return null;
        } else if (beanList.size() > 1) {
            throw new FrameException("查询结果集行数大于1！");
        }
        return beanList.get(0);
    }

    /**
     * 执行存储过程调用SQL返回游标
     *
     * @return 游标
     * @throws FrameException 查询错误
     */
    public abstract Cursor executeCursor() throws FrameException;
}
