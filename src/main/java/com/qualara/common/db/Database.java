package com.qualara.common.db;

import com.qualara.common.exception.FrameException;

/**
 * 数据库接口定义
 */
public interface Database {

    /**
     * 获取数据库连接会话对象
     *
     * @return 数据库连接会话对象
     * @throws FrameException 如果连接错误
     */
    Session getSession() throws FrameException;

    /**
     * 获取数据库描述脚本
     */
    Descriptor getDescriptor();

    /**
     * Declares no members, so a Descriptor carries nothing usable without a cast.
     */
    interface Descriptor {
    }
}
