/*
 * A serializable value object for one member of an SMS group. It holds the member's id, names,
 * data and type fields, a group link, a sort order and a UI selection flag, with plain getters and
 * setters and no validation or logic.
 */
package com.velrodex.sms.group;

import java.io.Serializable;

public class GroupMember implements Serializable {
	private static final long serialVersionUID = -3223429332334805905L;
	private String data;
	private String dataName;
	private Integer dataType;
	private String memberName;
	private String typeName;
	/**
	 * Primitive, so a new instance reports status 0 until it is set, and unlike the Integer fields
	 * it can never be null.
	 */
	private int status;
	private Integer groupId;
	private Integer memberId;
	private Integer sortOrder;
	/**
	 * Defaults to false, and nothing in this class ties it to the other fields.
	 */
	private boolean selected;

	public GroupMember() {

	}

	/**
	 * Fills only the id and name, so every other reference field stays null, status stays 0 and
	 * selected stays false.
	 */
	public GroupMember(Integer memberId, String memberName) {
		this.memberId = memberId;
		this.memberName = memberName;
	}

	public int getStatus() {
		return status;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getData() {
		return data;
	}

	public Integer getDataType() {
		return dataType;
	}

	public String getMemberName() {
		return memberName;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public String getDataName() {
		return dataName;
	}

	public Integer getMemberId() {
		return memberId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDataType(Integer dataType) {
		this.dataType = dataType;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}

}
