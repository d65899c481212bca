/*
 * One file for a multipart upload: the form field name, the file name sent in the part header, and
 * the path read from disk.
 */
package com.torbeno.android.agnetty.future.upload.form;

public class FormUploadFile {

    private String mFieldName;
    private String mFileName;
    private String mFilePath;
    /**
     * Default part type; setContentType replaces it, e.g. with "image/png".
     */
    private String mContentType = "application/octet-stream";

    public FormUploadFile(String fieldName, String fileName, String filePath) {
        mFieldName = fieldName;
        mFileName = fileName;
        mFilePath = filePath;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }
}
