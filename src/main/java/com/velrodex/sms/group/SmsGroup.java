/*
 * A serializable value object describing one SMS group: names, address and description text,
 * ordering, avatar and image data, a creation time, a parent link and an optional list of
 * GroupMember entries, all behind getters and setters with no logic. The TYPE_* constants are
 * plain ints, and SmsGroupDao.createGroup stores TYPE_GROUP as the type of each group it creates.
 */
package com.velrodex.sms.group;

import java.io.Serializable;
import java.util.List;

public class SmsGroup implements Serializable {

	private static final long serialVersionUID = 80649244184915681L;
	private String address;
	private String description;
	private String extra;
	/**
	 * Primitive, so it is 0 when not set; only the three-argument constructor and setFlag change
	 * it.
	 */
	private int flag;
	private String name;
	private Integer sortOrder;
	private String avatarPath;
	/**
	 * A nullable Long, so callers must handle a missing creation time.
	 */
	private Long createTime;
	private Integer modeType;
	private Integer parentId;
	private String content;
	private String remark;
	private String icon;
	private Integer groupId;
	private String groupName;
	/**
	 * Set on its own through setMemberCount, and nothing here recomputes it from members, so the
	 * two can disagree.
	 */
	private int memberCount;
	/**
	 * The setter keeps the caller's list reference, so later changes to that list show through
	 * getMembers.
	 */
	private List<GroupMember> members;
	/**
	 * Also stored by reference, because the array is not copied on set or get.
	 */
	private byte[] imageData;

	public static final int TYPE_SINGLE = 0;
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_MEMBER = 2;
	public static final int TYPE_ALL = 3;
	
	public SmsGroup() {

	}
	
	/**
	 * Leaves flag and memberCount at 0, with all other reference fields null.
	 */
	public SmsGroup(Integer groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}
	
	public SmsGroup(Integer groupId, String groupName, int flag) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.flag = flag;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMembers(List<GroupMember> members) {
		this.members = members;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public int getFlag() {
		return flag;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public String getContent() {
		return content;
	}

	public Integer getModeType() {
		return modeType;
	}
	
	public Integer getParentId() {
		return parentId;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}

	public String getIcon() {
		return icon;
	}

	public String getAddress() {
		return address;
	}

	public List<GroupMember> getMembers() {
		return members;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public String getExtra() {
		return extra;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public String getGroupName() {
		return groupName;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setModeType(Integer modeType) {
		this.modeType = modeType;
	}
	
	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
