/*
 * The field names match the JSON keys, so HttpUtils.getObject can fill this object; a numeric
 * resCode arrives as the text "0".
 */
package com.torsavia.org.base.model;

import java.util.List;

/**
 * 图片上传结果：{"resCode":"0","resMsg":"...","data":["图片地址"]}
 */
public class UploadResultModel {
    // "0" 为成功
    public String resCode;
    public String resMsg;
    // 上传后的图片地址
    public List<String> data;

    public UploadResultModel() {
    }
}
