/*
 * Moves values between Java beans, maps and typed values through reflection. getFields gathers
 * instance fields along the class hierarchy, keyed by lower-cased name. getObjectFieldDescriptors
 * reads those fields, or a map's entries, into name, type and value descriptors.
 * getBeanListFromMap writes map values into new beans through the same lookup and converts them
 * with convert. convert is also used by CursorUtils for single values.
 */
package com.qualara.common.util;

import com.qualara.common.exception.FrameException;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:BeanUtils.java</p>
 *
 * <p>Description:Java Bean（Map）操作工具类</p>
 */
public class BeanUtils {
    /**
     * <p>Title:getObjectFieldDescriptors</p>
     *
     * <p>Description:获取Java Bean的字段（Map的键值）描述列表，基本类型以其包装类型描述</p>
     *
     * @param obj Java Bean或Map
     * @return 字段描述列表
     * @throws FrameException 字段无法读取
     */
    public static ObjectFieldDescriptor[] getObjectFieldDescriptors(Object obj) throws FrameException {
        List<ObjectFieldDescriptor> descriptors = new ArrayList<ObjectFieldDescriptor>();
        if (obj instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                Object value = entry.getValue();
                // 空值无法判断类型，按字符串处理
                Class<?> type = value == null ? String.class : value.getClass();
                // Keys of any type are turned into text with String.valueOf, so a null key becomes
                // "null".
                descriptors.add(new ObjectFieldDescriptor(String.valueOf(entry.getKey()), type, value));
            }
        } else {
            try {
                for (Field field : getFields(obj.getClass()).values()) {
                    // wrap turns a primitive field type into its wrapper, for example int into
                    // Integer; reference types stay as they are.
                    Class<?> type = MethodType.methodType(field.getType()).wrap().returnType();
                    // Field values are read directly, without calling getters.
                    descriptors.add(new ObjectFieldDescriptor(field.getName(), type, field.get(obj)));
                }
            } catch (IllegalAccessException e) {
                throw new FrameException(e);
            }
        }
        return descriptors.toArray(new ObjectFieldDescriptor[0]);
    }

    /**
     * <p>Title:getBeanListFromMap</p>
     *
     * <p>Description:将Map列表转为Java Bean列表，键按字段名（不区分大小写）赋值并转换为字段类型</p>
     *
     * @param mapList Map列表
     * @param beanClass Java Bean类型
     * @return Java Bean列表
     * @throws FrameException 无法创建Java Bean或数据类型无法转换
     */
    public static <T> List<T> getBeanListFromMap(List<Map<String, Object>> mapList, Class<T> beanClass)
            throws FrameException {
        Map<String, Field> fields = getFields(beanClass);
        List<T> beanList = new ArrayList<T>();
        try {
            for (Map<String, Object> map : mapList) {
                // Each bean needs an accessible no-argument constructor, and one bean is created
                // per map.
                T bean = beanClass.getDeclaredConstructor().newInstance();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Keys are lower-cased to match the lower-cased field keys, so "ID", "Id" and
                    // "id" all reach field id. Keys with no matching field are ignored.
                    Field field = fields.get(entry.getKey().toLowerCase());
                    Object value = field == null ? null : convert(entry.getValue(), field.getType());
                    // Null values, including those of unmatched keys, leave the field at its
                    // initial value.
                    if (value != null) {
                        field.set(bean, value);
                    }
                }
                beanList.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new FrameException(e);
        }
        return beanList;
    }

    /**
     * 数据转换为指定类型（数字及字符串类型）
     */
    static <T> T convert(Object value, Class<T> type) throws FrameException {
        if (value == null || type.isInstance(value)) {
            // Example: an Integer requested as Integer or Number is returned as it is. A Long
            // requested as Integer goes to NumberUtils, and any target that is not a number type
            // goes to StringUtils.
            return type.cast(value);
        }
        return NumberUtils.isNumberType(type) ? NumberUtils.convert(value, type) : StringUtils.convert(value, type);
    }

    /**
     * 类及其父类的实例字段（键为小写字段名）
     */
    private static Map<String, Field> getFields(Class<?> cls) {
        Map<String, Field> fields = new LinkedHashMap<String, Field>();
        // Walks from the class up to, but not including, Object.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    // setAccessible opens private fields so that get and set work on them.
                    field.setAccessible(true);
                    // putIfAbsent keeps the first field found. A subclass field therefore hides a
                    // superclass field of the same name, and of two fields that differ only in
                    // letter case, the one met first is kept.
                    fields.putIfAbsent(field.getName().toLowerCase(), field);
                }
            }
        }
        return fields;
    }

    /**
     * <p>Title:ObjectFieldDescriptor</p>
     *
     * <p>Description:对象字段描述（字段名、类型及值）</p>
     */
    public static class ObjectFieldDescriptor {
        private final String name;

        private final Class<?> type;

        private final Object value;

        ObjectFieldDescriptor(String name, Class<?> type, Object value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Class<?> getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }
    }
}
