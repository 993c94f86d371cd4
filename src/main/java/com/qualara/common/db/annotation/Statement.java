/*
 * Runtime-retained field annotation that tags an SQL statement with a database type and an
 * optional minimum and maximum version, both defaulting to empty strings.
 */
package com.qualara.common.db.annotation;

import com.qualara.common.db.DatabaseType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Statement {

	/**
	 * 数据库类型
	 */
	public DatabaseType databaseType() default DatabaseType.STANDARD;

	/**
	 * 数据库最小版本匹配
	 */
	public String minVersion() default "";

	/**
	 * 数据库最大版本匹配
	 */
	public String maxVersion() default "";

}
