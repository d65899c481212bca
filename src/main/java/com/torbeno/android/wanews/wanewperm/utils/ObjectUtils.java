/*
 * Emptiness check shared as a static helper; null and a few container and string types count as
 * empty when they hold nothing, and every other type counts as non-empty.
 */
package com.torbeno.android.wanews.wanewperm.utils;

import java.util.List;
import java.util.Map;

/**
 * < @describe 对象帮助类  > <p>
 */
public class ObjectUtils {

    /**
     * 判断所传参数是否为空,支持数组、集合、Map和字符串
     *
     * @return 如果为空返回true, 否则返回false
     */
    public static<T> boolean isEmpty(T object) {
        if (object == null) {
            return true;
        }
        if (object instanceof String) {
            // Trimming makes a whitespace-only string such as "  " count as empty.
            if (((String) object).trim().length() == 0) {
                return true;
            }
        } else if (object instanceof Map) {
            if (((Map<?, ?>) object).isEmpty()) {
                return true;
            }
        } else if (object instanceof List) {
            if (((List<?>) object).isEmpty()) {
                return true;
            }
        } else if (object instanceof Object[]) {
            if (((Object[]) object).length == 0) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

}
