/*
 * Mutable description of one file to upload; ReaderUploadTask reads its MIME type, form field
 * name, file name and path to build one multipart part.
 */
package com.ixlefen.component.businesstask.ordinal;

public class UploadFileData
{
    public int status;

    public int progress;

    private String mimeType;

    private String formName;

    private String fileName;

    /**
     * Opened as a File only when the request body is built, so a wrong path is not caught when it
     * is set.
     */
    private String filePath;

    private String remark;

    public UploadFileData()
    {

    }

    public String getFileName()
    {
        return fileName;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public String getFormName()
    {
        return formName;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public void setFormName(String formName)
    {
        this.formName = formName;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

}
