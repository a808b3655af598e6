/*
 * Runtime-retained field annotation that declares a model field's column name and storage type,
 * plus constraints: not-null, default value or text, index membership, uniqueness, primary key and
 * auto-increment. Code that builds tables can read it by reflection.
 */
package com.baidu.browser.core.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BdDbColumn {

    /**
     * Storage kinds a column can declare; each field must name one through type().
     */
    public enum TYPE {
        TEXT, INTEGER, LONG, SHORT, FLOAT, BLOB
    }

    String name();

    BdDbColumn.TYPE type();

    boolean notNull() default false;

    String primaryKeyGroup() default "";

    String[] indexGroups() default {};

    String indexName() default "";

    boolean hasDefault() default true;

    int defaultValue() default 0;

    String defaultText() default "''";

    boolean index() default false;

    boolean unique() default false;

    boolean primaryKey() default false;

    boolean autoIncrement() default false;
}
