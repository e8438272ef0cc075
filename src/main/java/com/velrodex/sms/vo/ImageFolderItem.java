/*
 * Describes one image folder for display: its path, how many files it holds, a display name and
 * the path of its first image.
 */
package com.velrodex.sms.vo;

public class ImageFolderItem {
    private String pathName;
    /**
     * Stored as long although the three-argument constructor accepts only an int.
     */
    private long fileCount;
    private String folderName;
    private String firstImagePath;

    public ImageFolderItem() {
    }

    /**
     * Leaves folderName null; the int count is widened to the long field.
     */
    public ImageFolderItem(String pathName, int fileCount, String firstImagePath) {
        this.pathName = pathName;
        this.fileCount = fileCount;
        this.firstImagePath = firstImagePath;
    }

    public long getFileCount() {
        return fileCount;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getPathName() {
        return pathName;
    }

    public void setFileCount(long fileCount) {
        this.fileCount = fileCount;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    /**
     * Omits folderName, so two items differing only in that field print alike.
     */
    @Override
    public String toString() {
        return "SelectImgGVItem{" +
                "pathName='" + pathName + '\'' +
                ", fileCount=" + fileCount +
                ", firstImagePath='" + firstImagePath + '\'' +
                '}';
    }
}
