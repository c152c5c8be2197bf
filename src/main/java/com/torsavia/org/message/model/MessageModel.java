/*
 * A plain message record holding type, id, logo, content, time, read flag, type name, link type
 * and value, and an edit-selection flag. It is Parcelable so it can be passed between Android
 * components. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads
 * them back in exactly that order. Both boolean fields go through the parcel as a single byte
 * each.
 */
package com.torsavia.org.message.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageModel implements Parcelable{

	//消息类型
	public int noteType;
	//消息id
	public int noteId;
	//消息图标地址
	public String noteLogo;
	//消息内容
	public String content;
	//消息时间
	public String regTime;
	//消息是否已读: true-已读；false-未读
	public  boolean readed;
	//交易类型
	public String typeName;
	//跳转类型
	public int linkType;
	//跳转值
	public String linkValue;
	//编辑状态
	public boolean isCheck;


	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public String getLinkValue() {
		return linkValue;
	}

	public void setLinkValue(String linkValue) {
		this.linkValue = linkValue;
	}

	public int getNoteId() {
		return noteId;
	}

	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public int getNoteType() {
		return noteType;
	}

	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}

	public String getNoteLogo() {
		return noteLogo;
	}

	public void setNoteLogo(String noteLogo) {
		this.noteLogo = noteLogo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public MessageModel() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in MessageModel(Parcel) field for field.
		// Reordering only one side would mix up ints and strings on read.
		dest.writeInt(this.noteType);
		dest.writeInt(this.noteId);
		dest.writeString(this.noteLogo);
		dest.writeString(this.content);
		dest.writeString(this.regTime);
		// A Parcel here carries booleans as a byte: 1 for true and 0 for false.
		dest.writeByte(this.readed ? (byte) 1 : (byte) 0);
		dest.writeString(this.typeName);
		dest.writeInt(this.linkType);
		dest.writeString(this.linkValue);
		// The selection flag isCheck is parceled too, so a copy made through a Parcel keeps its
		// checked state.
		dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
	}

	protected MessageModel(Parcel in) {
		this.noteType = in.readInt();
		this.noteId = in.readInt();
		this.noteLogo = in.readString();
		this.content = in.readString();
		this.regTime = in.readString();
		// Any non-zero byte reads back as true, which matches the 1 or 0 written above.
		this.readed = in.readByte() != 0;
		this.typeName = in.readString();
		this.linkType = in.readInt();
		this.linkValue = in.readString();
		this.isCheck = in.readByte() != 0;
	}

	/**
	 * Android requires a static CREATOR to rebuild instances and arrays of this Parcelable from a
	 * Parcel.
	 */
	public static final Creator<MessageModel> CREATOR = new Creator<MessageModel>() {
		@Override
		public MessageModel createFromParcel(Parcel source) {
			return new MessageModel(source);
		}

		@Override
		public MessageModel[] newArray(int size) {
			return new MessageModel[size];
		}
	};
}
