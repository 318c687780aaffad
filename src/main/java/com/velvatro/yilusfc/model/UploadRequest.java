/*
 * Holds one base64 file upload: a category, the encoded file content and a file name, as plain
 * fields with getters and setters.
 */
package com.velvatro.yilusfc.model;

/**
 * Body of fileUploadByBase64Str: category "headImage" or "driverAuth".
 */
public class UploadRequest {

    private String category;
    /**
     * StrUtil.getImageStr builds this value with NO_WRAP, so the string contains no line breaks.
     */
    private String file_base64_str;
    /**
     * Sent as is and never derived from the encoded content, so the caller must keep it consistent
     * with the file.
     */
    private String file_name;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFile_base64_str() {
        return file_base64_str;
    }

    public void setFile_base64_str(String file_base64_str) {
        this.file_base64_str = file_base64_str;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }
}
