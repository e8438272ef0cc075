/*
 * Mutable holder that Pdf417Reader attaches to a result as PDF417_EXTRA_METADATA; each getter
 * returns exactly what its setter last stored, and no value is checked.
 */
package com.velrodex.sms.pdf417;

public final class Pdf417ResultMetadata {

    /**
     * Starts at 0, not -1, so an index that was never set cannot be told apart from a stored 0.
     */
    private int segmentIndex;
    private String fileId;
    /**
     * The deprecated accessors store and return this array reference itself, so later changes to
     * the caller's array show through.
     */
    private int[] optionalData;
    /**
     * Stays -1 until setSegmentCount runs; fileSize, checksum and timestamp use the same -1
     * starting value.
     */
    private int segmentCount = -1;
    private String sender;
    private String addressee;
    private String fileName;
    private long fileSize = -1;
    private int checksum = -1;
    private long timestamp = -1;
    private boolean lastSegment;

    public String getSender() {
        return sender;
    }

    public int getChecksum() {
        return checksum;
    }

    public String getFileId() {
        return fileId;
    }

    public String getAddressee() {
        return addressee;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Deprecated
    public int[] getOptionalData() {
        return optionalData;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isLastSegment() {
        return lastSegment;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLastSegment(boolean lastSegment) {
        this.lastSegment = lastSegment;
    }

    @Deprecated
    public void setOptionalData(int[] optionalData) {
        this.optionalData = optionalData;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

}
