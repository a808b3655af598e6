/*
 * Runtime-retained class annotation naming a model's table, the database it is stored in, and the
 * column groups that must be unique together.
 */
package com.baidu.browser.core.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BdTable {
    /**
     * 表名
     */
    String name();

    String storeddb();

    /**
     * 需要联合唯一的字段 例如：{"columm1,column2","columm3,column4"}
     * 
     * @return 默认无
     */
    String[] uniqueGroup() default {};
}
