/*
 * Holds one card record as a serializable bean of String fields: ids, name, description, regTime,
 * owner userId, and the photo URLs and photo-wall ids attached to it. photoUrls and photoWallIds
 * are single Strings, so any list they carry is packed into one text value, and splitting it is
 * left to callers.
 */
package com.torsavia.org.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any field
 * change breaks deserialization of previously stored instances.
 */
public class VisitCardModel implements Serializable{
    private String rt;
    private String regTime;
    private String photoUrls;
    private String cardName;
    private String userCardId;
    private String photoWallIds;
    private String cardDesc;
    private String userId;
	public String getRt() {
		return rt;
	}
	public void setRt(String rt) {
		this.rt = rt;
	}
	public String getRegTime() {
		return regTime;
	}
	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}
	public String getPhotoUrls() {
		return photoUrls;
	}
	public void setPhotoUrls(String photoUrls) {
		this.photoUrls = photoUrls;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getUserCardId() {
		return userCardId;
	}
	public void setUserCardId(String userCardId) {
		this.userCardId = userCardId;
	}
	public String getPhotoWallIds() {
		return photoWallIds;
	}
	public void setPhotoWallIds(String photoWallIds) {
		this.photoWallIds = photoWallIds;
	}
	public String getCardDesc() {
		return cardDesc;
	}
	public void setCardDesc(String cardDesc) {
		this.cardDesc = cardDesc;
	}
	   public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
}
