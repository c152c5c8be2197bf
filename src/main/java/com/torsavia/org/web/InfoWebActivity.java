/*
 * Web screen that opens any followed link containing "/contents/" in a new CcWebActivity titled 详情
 * and keeps the current page where it is.
 */
package com.torsavia.org.web;

import android.content.Intent;

/**
 * 资讯网页：栏目页中的文章链接（…/contents/…）在新的CcWebActivity中以"详情"打开
 */
public class InfoWebActivity extends CcWebActivity {

    @Override
    protected boolean checkUrl(String url) {
        if (url.contains("/contents/")) {
            startActivity(new Intent(baseContext, CcWebActivity.class).putExtra("title", "详情").putExtra("url", url));
            return true;
        }
        return false;
    }
}
