package com.torsavia.org.base.http;

/**
 * 网络请求错误码（CcHandler.errorCode 的类型）
 */
public class ErrorCode {
}
