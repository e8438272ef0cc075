/*
 * Carries one MMS part's metadata and content references in nullable boxed fields, with MIME-type
 * and integer constants. Values arrive through setters or through the constructor that copies a
 * conversation-layer MmsPart. partId and name have no setters, so only that copy can set them.
 */
package com.velrodex.sms.mmsnet;

public class MmsPart {

	/**
	 * Boxed types let null mark a value never set; the no-argument constructor leaves every field
	 * null.
	 */
	private Long threadId;
	private Integer partIndex;
	private Long messageId;
	private Integer charset;
	private String contentType;
	private String contentLocation;
	private String contentId;
	private String contentDisposition;
	private String fileName;

	/**
	 * thumbnailPath, caption and filePath are filled only through their setters.
	 */
	private String thumbnailPath;
	private String dataPath;
	private String caption;
	private String text;
	private Integer duration;
	private String src;
	private Integer height;
	private String filePath;
	private Integer partId;
	private String name;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setPartIndex(Integer partIndex) {
		this.partIndex = partIndex;
	}

	public void setThreadId(Long threadId) {
		this.threadId = threadId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setMessageId(Long messageId) {
		this.messageId = messageId;
	}

	public void setCharset(Integer charset) {
		this.charset = charset;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getContentType() {
		return contentType;
	}

	public Integer getDuration() {
		return duration;
	}

	public String getSrc() {
		return src;
	}

	public String getContentLocation() {
		return contentLocation;
	}

	public String getContentId() {
		return contentId;
	}

	public Integer getHeight() {
		return height;
	}

	public String getContentDisposition() {
		return contentDisposition;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public String getDataPath() {
		return dataPath;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getText() {
		return text;
	}

	public Integer getPartIndex() {
		return partIndex;
	}

	public Long getThreadId() {
		return threadId;
	}

	public String getFileName() {
		return fileName;
	}

	public Long getMessageId() {
		return messageId;
	}

	public Integer getCharset() {
		return charset;
	}

	public String getCaption() {
		return caption;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setContentLocation(String contentLocation) {
		this.contentLocation = contentLocation;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public MmsPart() {
	}

	/**
	 * The same part as the message store's row model gives it (the private box reads its parts so,
	 * PrivacyUtil.getPartsByMid); seq becomes the part index.
	 */
	public MmsPart(com.velrodex.sms.conversation.MmsPart p) {
		// threadId, caption, thumbnailPath and filePath are not copied and stay null. getMid is
		// cast to long before being boxed into messageId.
		partId = p.getPartId();
		messageId = (long) p.getMid();
		partIndex = p.getSeq();
		charset = p.getCharset();
		contentType = p.getContentType();
		contentLocation = p.getContentLocation();
		contentId = p.getContentId();
		contentDisposition = p.getContentDisposition();
		fileName = p.getFileName();
		name = p.getName();
		dataPath = p.getDataPath();
		text = p.getText();
		duration = p.getDuration();
		height = p.getHeight();
		// getSrc returns this source URI.
		src = p.getSourceUri();
	}

	/** Row id of the part in its store (null when the part was not read from one). */
	public Integer getPartId() {
		return partId;
	}

	public String getName() {
		return name;
	}

	/**
	 * MIME type values of the kind held in contentType.
	 */
	public static final String TEXT_PLAIN = "text/plain";
	public static final String TEXT_VCARD = "text/x-vCard";
	public static final String IMAGE_JPEG = "image/jpeg";
	public static final String IMAGE_GIF = "image/gif";
	public static final String IMAGE_PNG = "image/png";
	public static final String AUDIO_MPEG = "audio/mpeg";
	public static final String APPLICATION_SMIL = "application/smil";
	// This represents an arbitrary or absent integer value.
	public static final int NO_VALUE = -1;

	/**
	 * TYPE_NONE and DEFAULT_VALUE share 0, while NO_VALUE is -1, so an absent value differs from a
	 * default one.
	 */
	public final static int TYPE_NONE = 0;
	// This represents a default integer value.
	public final static int DEFAULT_VALUE = 0;

	/**
	 * 106 is the IANA MIBenum for UTF-8, in the numeric form that charset holds.
	 */
	public static final int ENCODING_UTF8 = 106;  
}
