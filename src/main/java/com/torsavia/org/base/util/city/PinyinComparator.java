/*
 * Orders CityPubModel items by their first-name string, putting "@" before every other value, "#"
 * after, and comparing the rest as plain strings, e.g. "@" < "A" < "B" < "#".
 */
package com.torsavia.org.base.util.city;

import java.util.Comparator;

/**
 * 	拼音的比较器
 */
public class PinyinComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		CityPubModel catContent1=(CityPubModel)o1;
		CityPubModel catContent2=(CityPubModel)o2;
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if(catContent1.getFirstName().equals(catContent2.getFirstName())){
			return 0;
		}else if(catContent1.getFirstName().equals("@")||catContent2.getFirstName().equals("#")){
			return -1;
		}else if(catContent1.getFirstName().equals("#")||catContent2.getFirstName().equals("@")){
			return 1;
		}else{
			return catContent1.getFirstName().compareTo(catContent2.getFirstName());
		}
	}
}
