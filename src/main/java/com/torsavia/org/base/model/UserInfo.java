/*
 * Holds a member record with getters only, so its private fields are filled by name-matching
 * reflection such as HttpUtils.toObject. Every field is a String, so numeric JSON values such as
 * points or amounts arrive as text (120 becomes "120"), and keys missing from the JSON leave the
 * field null.
 */
package com.torsavia.org.base.model;

import java.io.Serializable;

/**
 * 会员信息，字段名与服务端JSON一致（api/member/loginByCode、getMemberInfo、updateMemberInfo）；
 * CommomUtil 把登录用户序列化保存，setUserInfoValue 按字段名修改单个字段
 */
public class UserInfo implements Serializable {

    /**
     * Fixed so that saved instances still deserialize after compatible changes, such as adding a
     * field.
     */
    private static final long serialVersionUID = 1L;

    // 会员ID
    private String id;
    // 手机号
    private String phone;
    // 会员卡号
    private String cardCode;
    // 头像
    private String headImg;
    // 头像(旧接口)
    private String userHead;
    // 昵称
    private String nickname;
    // 真实姓名
    private String realName;
    // 用户名
    private String userName;
    // 个性签名
    private String sign;
    // 生日 yyyy-MM-dd
    private String birthday;
    // 性别 1:男 0:女
    private String gender;
    // 住址
    private String address;
    // 职业
    private String jobName;
    // 邮箱
    private String email;
    // 身份证号
    private String idCardNumber;
    // 会员卡背景图
    private String cardImg;
    // 会员卡类型
    private String cardTypeName;
    // 消费状态
    private String consumeState;
    // 可用积分
    private String validCent;
    // 年度积分
    private String yearCent;
    // 阶段积分
    private String stageCent;
    // 升级所需消费金额
    private String upgradeSaleMoney;
    // 累计消费金额
    private String totalSaleMoney;
    // 会员二维码图片
    private String qrCode;
    // 会员条形码图片
    private String barCode;
    // 会员等级
    private String gradeName;
    // 会员等级卡图片
    private String gradeCardImg;

    /**
     * The no-argument constructor is the one HttpUtils.toObject calls before setting fields by
     * reflection.
     */
    public UserInfo() {
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserName() {
        return userName;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Returns the stored text as is; no date parsing or validation happens here.
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * Passes the raw text through unchanged, including values other than "1" or "0", or null.
     */
    public String getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public String getJobName() {
        return jobName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getCardImg() {
        return cardImg;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public String getConsumeState() {
        return consumeState;
    }

    /**
     * Returned as text and null when the server omitted it, so callers must parse and null-check
     * it before doing arithmetic.
     */
    public String getValidCent() {
        return validCent;
    }

    public String getYearCent() {
        return yearCent;
    }

    public String getStageCent() {
        return stageCent;
    }

    public String getUpgradeSaleMoney() {
        return upgradeSaleMoney;
    }

    /**
     * Like the other amount fields, this is the server's text, not a parsed number.
     */
    public String getTotalSaleMoney() {
        return totalSaleMoney;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getGradeCardImg() {
        return gradeCardImg;
    }
}
