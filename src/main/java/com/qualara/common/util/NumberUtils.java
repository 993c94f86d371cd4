/*
 * Classifies Class objects as numeric types and converts values to a requested numeric type with
 * Commons BeanUtils converters. Two static tables filled once at class load drive the
 * classification: a map from the six primitive numeric classes to their wrappers, and a list of
 * eight Number classes matched by isAssignableFrom. convert first rejects any non-numeric target
 * and then swaps a primitive target for its wrapper. It then walks the per-type checks in a fixed
 * order to pick a converter, while a null value or one already of the target type is cast through
 * unchanged.
 */
package com.qualara.common.util;

import com.qualara.common.exception.FrameException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.apache.commons.beanutils.converters.BigIntegerConverter;
import org.apache.commons.beanutils.converters.ByteConverter;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.commons.beanutils.converters.FloatConverter;
import org.apache.commons.beanutils.converters.IntegerConverter;
import org.apache.commons.beanutils.converters.LongConverter;
import org.apache.commons.beanutils.converters.ShortConverter;

/**
 * <p>Title:NumberUtils.java</p>
 *
 * <p>Description:数值操作工具类</p>
 */
public class NumberUtils {
    /**
     * Keys are the primitive classes and values their wrappers. convert uses this map to replace a
     * primitive target before picking a converter, because converters return boxed objects and
     * Class.cast on a primitive class such as int.class throws ClassCastException for any non-null
     * object.
     */
    private static HashMap<Class<? extends Number>, Class<? extends Number>> primitiveTypeMap = new HashMap<Class<? extends Number>, Class<? extends Number>>();

    /**
     * Matched with isAssignableFrom, so a subclass of BigDecimal or BigInteger also counts as an
     * object number type, while Number subclasses not listed here, such as AtomicInteger, do not.
     */
    private static List<Class<? extends Number>> objectTypes = new ArrayList<Class<? extends Number>>();

    static {
        primitiveTypeMap.put(byte.class, Byte.class);
        primitiveTypeMap.put(short.class, Short.class);
        primitiveTypeMap.put(int.class, Integer.class);
        primitiveTypeMap.put(long.class, Long.class);
        primitiveTypeMap.put(float.class, Float.class);
        primitiveTypeMap.put(double.class, Double.class);

        objectTypes.add(BigDecimal.class);
        objectTypes.add(BigInteger.class);
        objectTypes.add(Byte.class);
        objectTypes.add(Double.class);
        objectTypes.add(Float.class);
        objectTypes.add(Integer.class);
        objectTypes.add(Long.class);
        objectTypes.add(Short.class);
    }

    /**
     * <p>Title:isNumber</p>
     *
     * <p>Description:判断字符串是否是数字信息</p>
     *
     * @param str 字符串数据
     * @return 判断结果
     */
    public static boolean isNumber(String str) {
        // Delegates the string check wholly to Commons Lang; no trimming or extra null handling is
        // added here.
        return org.apache.commons.lang.math.NumberUtils.isNumber(str);
    }

    /**
     * <p>Title:isPrimitiveNumberType</p>
     *
     * <p>Description:判断是否是基本类型数据类型</p>
     *
     * @param type 数据类型
     * @return true是/false不是
     */
    public static boolean isPrimitiveNumberType(Class<?> type) {
        // Only the exact primitive classes are keys, so Integer.class gives false here; wrapper
        // classes are covered by isObjectNumberType instead.
        if(primitiveTypeMap.containsKey(type)) {
            return true;
        }
        return false;
    }

    /**
     * <p>Title:isObjectNumberType</p>
     *
     * <p>Description:判断是否是实体对象数据类型</p>
     *
     * @param type 数据类型
     * @return true是/false不是
     */
    public static boolean isObjectNumberType(Class<?> type) {
        for (Class<? extends Number> objectType : objectTypes) {
            // The listed class must be the given type or a supertype of it; a null type makes
            // isAssignableFrom throw NullPointerException.
            if(objectType.isAssignableFrom(type)) {
                return true;
            } 
        }
        return false;
    }

    /**
     * <p>Title:isBigDecimalType</p>
     *
     * <p>Description:判断是否是BigDecimal数字数据类型</p>
     *
     * @param type 数据类型
     * @return true是/false不是
     */
    public static boolean isBigDecimalType(Class<?> type) {
        if(BigDecimal.class.isAssignableFrom(type)) {
            return true;
        }
        return false;
    }

    /**
     * <p>Title:isBigIntegerType</p>
     *
     * <p>Description:判断是否是BigInteger数字数据类型</p>
     *
     * @param type 数据类型
     * @return true是/false不是
     */
    public static boolean isBigIntegerType(Class<?> type) {
        if(BigInteger.class.isAssignableFrom(type)) {
            return true;
        }
        return false;
    }

    /**
     * <p>Title:isByteType</p>
     *
     * <p>Description:判断是否是字节类数字数据类型</p>
     *
     * @param type 数据类型
     * @return true是/false不是
     */
    public static boolean isByteType(Class<?> type) {
        // A primitive class is assignable only from itself, and the wrapper classes are final, so
        // exactly two classes pass: byte.class and Byte.class. The same holds for the short, int,
        // long, float and double checks below.
        if(!(byte.class.isAssignableFrom(type)
            || Byte.class.isAssignableFrom(type))) {
            return false;
        }
        return true;
    }

    /**
     * <p>Title:isShortType</p>
     *
     * <p>Description:判断是否是短整数类数字数据类型</p>
     *
     * @param type 数据类型
     * @return true是/false不是
     */
    public static boolean isShortType(Class<?> type) {
        if(!(short.class.isAssignableFrom(type)
            || Short.class.isAssignableFrom(type))) {
            return false;
        }
        return true;
    }

    /**
     * <p>Title:isIntType</p>
     *
     * <p>Description:判断是否是整数类数字数据类型</p>
     *
     * @param type 数据类型
     * @return true是/false不是
     */
    public static boolean isIntType(Class<?> type) {
        if(!(int.class.isAssignableFrom(type)
            || Integer.class.isAssignableFrom(type))) {
            return false;
        }
        return true;
    }

    /**
     * <p>Title:isLongType</p>
     *
     * <p>Description:判断是否是长整数类数字数据类型</p>
     *
     * @param type 数据类型
     * @return true是/false不是
     */
    public static boolean isLongType(Class<?> type) {
        if(!(long.class.isAssignableFrom(type)
            || Long.class.isAssignableFrom(type))) {
            return false;
        }
        return true;
    }

    /**
     * <p>Title:isFloatType</p>
     *
     * <p>Description:判断是否是浮点数类数字数据类型</p>
     *
     * @param type 数据类型
     * @return true是/false不是
     */
    public static boolean isFloatType(Class<?> type) {
        if(!(float.class.isAssignableFrom(type)
            || Float.class.isAssignableFrom(type))) {
            return false;
        }
        return true;
    }

    /**
     * <p>Title:isDoubleType</p>
     *
     * <p>Description:判断是否是双精度数类数字数据类型</p>
     *
     * @param type 数据类型
     * @return true是/false不是
     */
    public static boolean isDoubleType(Class<?> type) {
        if(!(double.class.isAssignableFrom(type)
            || Double.class.isAssignableFrom(type))) {
            return false;
        }
        return true;
    }
    
    /**
     * <p>Title:isNumberType</p>
     *
     * <p>Description:判断是否是数字数据类型</p>
     *
     * @param type 数据类型
     * @return true是/false不是
     */
    public static boolean isNumberType(Class<?> type) {
        // Example: int.class passes the primitive table and Integer.class passes the object list,
        // while char.class and Character.class fail both because neither table lists them.
        if(isPrimitiveNumberType(type)) {
            return true;
        }
        if(isObjectNumberType(type)) {
            return true;
        }
        return false;
    }
    
    /**
     * <p>Title:convert</p>
     *
     * <p>Description:类型转换</p>
     * @param data 数据
     * @param type 数据类型
     * @return 转换后数据
     * @throws FrameException 业务异常
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> T convert(Object data, Class<T> type) throws FrameException {
        // The type is checked first, so an invalid target fails even when data is null.
        if(!isNumberType(type)) {
            throw new FrameException("无效的数据类型："+type+"！");
        }
        // Null data, or data whose class already fits the target, skips conversion. A primitive
        // target never fits at this point, because int.class is not assignable from Integer.class,
        // so boxed inputs go on to the converters.
        if(data!=null && !type.isAssignableFrom(data.getClass())) {
            if(isPrimitiveNumberType(type)) {
                // From here on the target is the wrapper, so the casts below succeed and a boxed
                // value is returned even for a primitive request. For example, convert("42",
                // int.class) reaches IntegerConverter and returns Integer 42.
                type = (Class<T>) primitiveTypeMap.get(type);
            }
            // Each accepted type matches exactly one of these checks, so the order of the checks
            // does not change which converter runs.
            if(isBigDecimalType(type)) {
                // A new converter is built on each call, so no converter state is shared between
                // calls. Any failure inside the converter propagates as that library's exception,
                // not as a FrameException.
                return type.cast(new BigDecimalConverter().convert(type, data));
            }
            if(isBigIntegerType(type)) {
                return type.cast(new BigIntegerConverter().convert(type, data));
            }
            if(isByteType(type)) {
                return type.cast(new ByteConverter().convert(type, data));
            }
            if(isShortType(type)) {
                return type.cast(new ShortConverter().convert(type, data));
            }
            if(isIntType(type)) {
                return type.cast(new IntegerConverter().convert(type, data));
            }
            if(isLongType(type)) {
                return type.cast(new LongConverter().convert(type, data));
            }
            if(isFloatType(type)) {
                return type.cast(new FloatConverter().convert(type, data));
            }
            if(isDoubleType(type)) {
                return type.cast(new DoubleConverter().convert(type, data));
            }
            // Every type that passes isNumberType is matched by one of the checks above, so this
            // throw is reached only if the static tables gain a type with no matching check.
            throw new FrameException("无效的数据类型："+type+"！");
        }else {
            // Class.cast returns data as it is; for null data the result is null even when a
            // primitive type was requested.
            return type.cast(data);
        }
    }
}
