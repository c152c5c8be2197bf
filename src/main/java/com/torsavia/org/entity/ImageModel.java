/*
 * Holds the data for one photo item as a mutable, serializable bean: photo-wall and type
 * identifiers, ranking text, scores, counts, the posting user, a comment, the image URL and its
 * size. Every instance field except the selection flag is a String. Counts, scores, width and
 * height therefore arrive and leave as text, and any arithmetic needs the caller to parse them.
 * Each field is read and written only through its plain getter/setter pair, with no validation and
 * no default except the selection flag.
 */
package com.torsavia.org.entity;

import java.io.Serializable;

public class ImageModel implements Serializable{
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept apart from photoWallId; the two are set and read independently and nothing here keeps
	 * them in step.
	 */
	private String photoWall;
	private String photoCount;
	private String broweCount;
	private String photoType; //照片分类id
	private String leaderboardDesc;
	private String percent;
	private String photoTypeName;
    private String typeName;//类型
    private String score;//照片总评分
    private String topScore;//历史最高分
    private String regionName;//地区名称
    /**
     * The only non-String instance field and the only one with an initial value, so a new instance
     * stays unselected until setIsSelect(true) is called.
     */
    private boolean isSelect = false;//是否选中
    /**
     * Held as text rather than a boolean, so callers must compare string values, and null means it
     * was never set.
     */
    private String  isSupport;
    private String  userId;
    private String  userHead;
    private String  userName;
    private String  textContent;
    private String  commentId;
    private String  commentCount;
    private String  supportCount;
    private String  photoUrl;
    private String  regTime;
    private String  photoWallId;
    /**
     * Both dimensions are text, so a layout needing pixel sizes must parse them and cope with null
     * or non-numeric values itself.
     */
    private String  width;
    private String  height;
    
    
    
    
  

	public String getPhotoWall() {
		return photoWall;
	}

	public void setPhotoWall(String photoWall) {
		this.photoWall = photoWall;
	}
	
	public String getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(String photoCount) {
		this.photoCount = photoCount;
	}

	public String getBroweCount() {
		return broweCount;
	}

	public void setBroweCount(String broweCount) {
		this.broweCount = broweCount;
	}

	public String getPhotoType() {
		return photoType;
	}

	public void setPhotoType(String photoType) {
		this.photoType = photoType;
	}


	public String getLeaderboardDesc() {
		return leaderboardDesc;
	}

	public void setLeaderboardDesc(String leaderboardDesc) {
		this.leaderboardDesc = leaderboardDesc;
	}
	 
	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}
	
	public String getPhotoTypeName() {
		return photoTypeName;
	}

	public void setPhotoTypeName(String photoTypeName) {
		this.photoTypeName = photoTypeName;
	}

	
	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTopScore() {
		return topScore;
	}

	public void setTopScore(String topScore) {
		this.topScore = topScore;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	/**
	 * Named getIsSelect/setIsSelect rather than isSelect(), so accessor-based bean tooling sees a
	 * property called isSelect.
	 */
	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getIsSupport() {
		return isSupport;
	}

	public void setIsSupport(String isSupport) {
		this.isSupport = isSupport;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getPhotoWallId() {
		return photoWallId;
	}

	public void setPhotoWallId(String photoWallId) {
		this.photoWallId = photoWallId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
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

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * Static accessor for the serialization constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
}
