/*
 * Enum singleton whose constructor runs once, on first use. It registers a Timestamp converter
 * with a null default in the shared BeanUtilsBean, so null values convert to null instead of
 * throwing.
 */
package com.zaltelio.tms.trans.util;

import java.sql.Timestamp;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.converters.SqlTimestampConverter;

enum BeanUtilRegister
{
    Instance;

    private BeanUtilRegister() {
        BeanUtilsBean beanUtilsBean = BeanUtilsBean.getInstance();
        beanUtilsBean.getConvertUtils().register(new SqlTimestampConverter(null), Timestamp.class);
    }
}
