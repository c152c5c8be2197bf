package com.torsavia.org.base.model;

/**
 * 轮播图（BannerLayout 通过反射读取 bannerPic 字段及其 getBannerPic 方法）
 */
public class Banner {
    // 图片地址
    private String bannerPic;

    /**
     * HttpUtils can build a model only through a no-argument constructor.
     */
    public Banner() {
    }

    public String getBannerPic() {
        return bannerPic;
    }
}
