/*
 * Integer codes for the photo picker: picType values for the album or camera, the selection mode
 * passed as state, and the default crop size.
 */
package com.torsavia.org.imageutil.popup;

/**
 * 底部弹出菜单
 */
public class PopBottomMenuMode {


    //================================================== 选择图片 =====================================================
    public static final int PIC_PHOTO = 0; //打开相册
    public static final int PIC_CAMERA = 1;//打开摄像头
    public static final int OPEN_CAMERA = 200;//打开摄像头

    //================================================== 选择模式 =====================================================
    public static final int PHOTO_MODEL_1 = 0;//单选
    /**
     * These mode values are the cases PopBottomPhoto switches on for its state.
     */
    public static final int PHOTO_MODEL_2 = 1;//多选
    public static final int PHOTO_MODEL_3 = 2;//多选编辑

    //================================================== 裁剪大小 =====================================================
    public static final int DEFAUTL_CUT_W = 300;//默认裁剪图片宽
    /**
     * Together with DEFAUTL_CUT_W, this is the starting crop size in PopBottomPhoto before setCut
     * changes it.
     */
    public static final int DEFAUTL_CUT_H = 300;//默认裁剪图片高
}
