/*
 * A plain mutable holder for one reply setting: name, content, phone, mode, title, request code,
 * summary, flags and a target class. Each setter stores its argument as given, with no checks, and
 * each getter returns it unchanged. Nothing in the class links the ROLE and MODE constants to any
 * field, and setMode accepts any int.
 */
package com.velrodex.sms.autoreply;

public class AutoReplyConfig {
    public static final int ROLE_A = 0;

    public static final int ROLE_B = 1;

    public static final int MODE_A = 0;

    public static final int MODE_B = 1;

    private String name;
    private String content;
    private String phone;
    private int mode;
    private String title;
    private int requestCode;
    private String summary;
    /**
     * Stored as a raw int, so callers decide which bits mean what.
     */
    private int flags;
    /**
     * An unbounded Class reference, and nothing here checks which type it names.
     */
    private Class<?> targetClass;

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

}
