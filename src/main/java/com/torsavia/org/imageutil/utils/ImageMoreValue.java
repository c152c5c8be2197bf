/*
 * Holds shared static state for choosing several images: a confirmed path list, a pending list and
 * a limit. initChoose sets the limit and clears pending picks, and addChoose moves pending picks
 * into the confirmed list.
 */
package com.torsavia.org.imageutil.utils;

import java.util.ArrayList;
import java.util.List;

/**
 *  图片选择暂存
 */

public class ImageMoreValue {
    public static int MAX=9;
    public static List<String> selectPath=new ArrayList<>();
    public static List<String> selectPathNew=new ArrayList<>();

    public static void refresh(){
        selectPath.clear();
        selectPathNew.clear();
        MAX=9;
    }

    public static  void initChoose(int max){
        ImageMoreValue.MAX =max;
        selectPathNew.clear();
    }

    public static boolean addChoose(){
        boolean isCanClick=false;
        // Accepts only when something is pending and the combined count is at most MAX; with MAX
        // 9, 7 confirmed plus 2 pending pass, 3 pending fail. The pending list is kept either way.
        if(selectPathNew.size()>0&&(selectPath.size()+selectPathNew.size())<(MAX +1)){
            selectPath.addAll(selectPathNew);
            isCanClick=true;
        }
        return isCanClick;
    }
    public static void cancelChoose(){
        selectPathNew.clear();
    }

}
