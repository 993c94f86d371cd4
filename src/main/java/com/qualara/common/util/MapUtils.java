package com.qualara.common.util;

import java.util.AbstractMap;
import java.util.Map;

/**
 * <p>Title:MapUtils.java</p>
 *
 * <p>Description:Map操作工具类</p>
 */
public class MapUtils {
    /**
     * <p>Title:getEntry</p>
     *
     * <p>Description:创建键值对</p>
     *
     * @param key 键
     * @param value 值
     * @return 键值对
     */
    public static <K, V> Map.Entry<K, V> getEntry(K key, V value) {
        // The entry is mutable through setValue and accepts null keys and values.
        return new AbstractMap.SimpleEntry<K, V>(key, value);
    }
}
