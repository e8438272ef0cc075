/*
 * Plain data holder for a remote device record, with a getter and a setter for each field and no
 * validation. The only logic is in computePlatformLabel, which maps the platform code to a text
 * label and stores it in platformLabel, and in getCacheKey, which joins that label and the device
 * name into one key. Because computePlatformLabel overwrites platformLabel, a value given to
 * setPlatformLabel lasts only until the next call to either of those methods.
 */
package com.velrodex.sms.remote;

public class RemoteDevice {
    private String title;
    private String displayName;
    private String deviceName;
    private String description;
    /**
     * Overwritten by computePlatformLabel, so getCacheKey never uses a value passed to
     * setPlatformLabel.
     */
    private String platformLabel;
    private String packageName;
    private String category;
    /**
     * Numeric fields are boxed, so they stay null until their setter is called instead of
     * defaulting to zero.
     */
    private Long downloadCount;
    private Integer status;
    private Long size;
    private String sizeText;
    private String sizeLabel;
    private String authorName;
    private String tags;
    private Integer version;
    private String authorUrl;
    private String authorAvatar;

    private String thumbUrl;
    private String md5;
    private String fileUrl;
    private String iconUrl;
    private String coverUrl;
    private String coverThumb;
    private String previewUrl;
    private String localPath;

    private String statusText;
    /**
     * Expected to hold one of the TYPE_ codes; computePlatformLabel unboxes it for comparison, so
     * it must be non-null before that method or getCacheKey is called.
     */
    private Integer platform;
    private Integer sortIndex;

    private String createTime;
    private String updateTime;
    private String zipName;
    /**
     * Codes compared against platform in computePlatformLabel; any value outside 1 to 4, including
     * this 0, maps to the label other.
     */
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_ANDROID = 1;
    public static final int TYPE_IPHONE = 2;
    public static final int TYPE_WEB = 3;
    public static final int TYPE_WINPHONE = 4;


    /**
     * Joins the computed platform label and deviceName with an underscore; for example, platform 3
     * with device name Office gives web_Office, and a null device name becomes the text null
     * through string concatenation. Calling it also refreshes platformLabel as a side effect.
     */
    public String getCacheKey() {
        return computePlatformLabel() + "_" + deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Changing the platform leaves platformLabel as it was until computePlatformLabel or
     * getCacheKey runs.
     */
    public void setPlatform(Integer platform) {
        this.platform = platform;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setCoverThumb(String coverThumb) {
        this.coverThumb = coverThumb;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }


    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }


    public void setPlatformLabel(String platformLabel) {
        this.platformLabel = platformLabel;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setDownloadCount(Long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setSizeLabel(String sizeLabel) {
        this.sizeLabel = sizeLabel;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getZipName() {
        return zipName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public String getDescription() {
        return description;
    }

    public String getTags() {
        return tags;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Integer getVersion() {
        return version;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getStatusText() {
        return statusText;
    }

    public Long getDownloadCount() {
        return downloadCount;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getSizeText() {
        return sizeText;
    }

    public String getSizeLabel() {
        return sizeLabel;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public Integer getPlatform() {
        return platform;
    }

    public Integer getStatus() {
        return status;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCoverThumb() {
        return coverThumb;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    /**
     * Starts from other and replaces it only for codes 1 to 4, so both 7 and 0 return other. The
     * result is stored in platformLabel as well as returned.
     */
    public String computePlatformLabel() {
        platformLabel = "other";
        if (platform == TYPE_ANDROID)
            platformLabel = "android";
        else if (platform == TYPE_IPHONE)
            platformLabel = "iPhone";
        else if (platform == TYPE_WEB)
            platformLabel = "web";
        else if (platform == TYPE_WINPHONE)
            platformLabel = "winPhone";
        return platformLabel;
    }


    public String getCreateTime() {
        return createTime;
    }

    public String getCategory() {
        return category;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public Long getSize() {
        return size;
    }
}
