/*
 * Describes one album entry for the image picker: a code tells a real directory apart from the
 * recent-photos and all-photos groups, alongside the directory path, cover image, picture count
 * and picture list. getName derives the label shown for the entry from the code and path.
 */
package com.torsavia.org.imageutil.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹：code 1 最近照片，2 所有照片，0 真实目录
 */
public class ImageFloder {

    //类型：0 目录 1 最近 2 全部
    private int code;
    //文件夹路径
    private String dir;
    //第一张图片路径
    private String firstImagePath;
    //图片数量
    private int count;
    //图片（文件名或相对路径）
    private List<String> listPicture = new ArrayList<>();

    public ImageFloder() {
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the live list, and there is no setter, so callers fill it through this getter.
     */
    public List<String> getListPicture() {
        return listPicture;
    }

    /**
     * 文件夹名称：最近/全部为固定名称，目录取最后一级
     */
    public String getName() {
        // Codes 1 and 2 get fixed labels whatever dir holds; other codes use dir's last segment,
        // so /sdcard/DCIM/Camera gives Camera, and a path without a slash is returned whole.
        if (code == 1) {
            return "最近照片";
        } else if (code == 2) {
            return "所有照片";
        }
        if (dir == null) {
            return "";
        }
        return dir.substring(dir.lastIndexOf("/") + 1);
    }
}
