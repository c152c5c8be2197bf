/*
 * Treats null, whitespace-only strings, and empty Maps, Lists or object arrays as empty; any other
 * non-null object is not empty.
 */
package com.torsavia.org.base.circle.util.tedpermission.util;

import java.util.List;
import java.util.Map;

public class ObjectUtils {
	// 判断一个对象是否为空
	public static boolean isEmpty(Object cs) {
		if (cs != null) {
			if (cs instanceof String) {
				return ((String) cs).trim().length() == 0;
			} else if (cs instanceof Map<?, ?>) {
				return ((Map<?, ?>) cs).isEmpty();
			} else if (cs instanceof List<?>) {
				return ((List<?>) cs).isEmpty();
			} else if (cs instanceof Object[]) {
				// Primitive arrays such as int[] are not Object[], so they reach the false branch
				// instead.
				Object[] object = (Object[]) cs;
				return object.length == 0;
			} else {
				return false;
			}
		}
		return true;
	}
}
