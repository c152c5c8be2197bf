/*
 * Carries summary figures for one photo wall (regDays, broweCount, charm, supportCount,
 * commentCount, shareCount, downloadCount) as a serializable bean whose accessors simply read and
 * write String fields.
 */
package com.torsavia.org.entity;

import java.io.Serializable;

public class PhotoWallFullInfoModel implements Serializable{
	
	
	public String getRegDays() {
		return regDays;
	}
	public void setRegDays(String regDays) {
		this.regDays = regDays;
	}
	public String getBroweCount() {
		return broweCount;
	}
	public void setBroweCount(String broweCount) {
		this.broweCount = broweCount;
	}
	public String getCharm() {
		return charm;
	}
	public void setCharm(String charm) {
		this.charm = charm;
	}
	public String getSupportCount() {
		return supportCount;
	}
	public void setSupportCount(String supportCount) {
		this.supportCount = supportCount;
	}
	
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	public String getShareCount() {
		return shareCount;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	public String getDownloadCount() {
		return downloadCount;
	}
	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}
	/**
	 * These fields are package-private rather than private, so classes in the same package can
	 * bypass the accessors. All of them are text and start as null.
	 */
	String regDays;
	String broweCount;
	String charm;
	String supportCount;
	String commentCount;
	String shareCount;
	String downloadCount;

    
    /**
     * Explicit serialization id; keep it unchanged for as long as serialized copies of this class
     * must stay readable.
     */
    private static final long serialVersionUID = -9202588228521298465L;
}
