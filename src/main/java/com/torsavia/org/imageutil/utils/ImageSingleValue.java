/*
 * Keeps shared static state for picking one image: a pending path that addChoose copies to the
 * confirmed path only when non-empty, clearing the pending slot afterwards.
 */
package com.torsavia.org.imageutil.utils;

import com.torsavia.org.base.circle.util.CcStringUtil;

/**
 *  图片选择暂存-单张
 */

public class ImageSingleValue {
    public static int MAX=1;
    public static String selectPath="";
    public static String selectPathNew="";

    /**
     * Counts only the pending pick, so the result is 0 or 1.
     */
    public static int getSelectSize(){
        return CcStringUtil.checkNotEmpty(selectPathNew) ?1:0;
    }

    /**
     * Resets the limit only; both paths keep their values.
     */
    public static void refresh(){
        MAX=1;
    }

    public static  void initChoose(){
        selectPathNew="";
    }

    public static boolean addChoose(){
        boolean isCanClick=false;
        if(CcStringUtil.checkNotEmpty(selectPathNew)){
            selectPath=selectPathNew;
            selectPathNew="";
            isCanClick=true;
        }
        return isCanClick;
    }
    public static void cancelChoose(){
        selectPathNew="";
    }

}
