/*
 * Maps numeric result codes to fixed Chinese message strings, and names the success and
 * empty-query codes as constants so they can be compared without literal numbers.
 */
package com.torsavia.org.base.model

object ResultCode {
    //* -1	请求失败
    //* 0		请求成功
    //* 10001	访问用户userCode不存在
    //* 10002	访问用户密码passwd错误
    //* 10003	访问用户不合法
    //* 10004	加密错误（key或者vi错误）
    //* 10005 	参数值解析错误
    //* 10006	参数值格式错误
    //* 10007	查询值为空
    //* 10008 	缺少参数
    //* 10009	参数不合法
    //* 10010	条件不足
    //* 10011	重复提交错误
    //* 10012	地址不存在
    //* 10013	权限错误
    //* 10014 访问错误
    val result_success = 0
    val result_nodata = 10007
    /**
     * Lookup is by exact match only: 10003 gives the invalid-user message, while any unlisted
     * code, such as 1 or 10015, falls through to the generic message telling the user to contact
     * the administrator.
     */
    fun getResultMsg(code: Int): String {
        return when (code) {
            -1 -> "失败"
            0 -> "成功"
            10001 -> "访问用户userCode不存在"
            10002 -> "访问用户密码passwd错误"
            10003 -> "访问用户不合法"
            10004 -> "加密错误（key或者vi错误）"
            10005 -> "参数值解析错误"
            10006 -> "参数值格式错误"
            10007 -> "查询值为空"
            10008 -> "缺少参数"
            10009 -> "参数不合法"
            10010 -> "条件不足"
            10011 -> "重复提交错误"
            10012 -> "地址不存在"
            10013 -> "权限错误"
            10014 -> "访问错误"
            else -> {
                "未知错误,请联系系统管理员"
            }
        }
    }
}
