package com.torsavia.org.web;

/**
 * 网页：标题取extra "title"，加载extra "url"
 */
public class WebActivity extends CcWebActivity {
}
