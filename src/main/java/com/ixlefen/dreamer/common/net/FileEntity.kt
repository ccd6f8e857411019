package com.ixlefen.dreamer.common.net

import java.io.File

/**
 * @param file 文件内容
 * @param formName  form中的关键词 如：@->avatar
 * <br/>
 * --------------------------abc<br/>
 * Content-Disposition: form-data; name="avatar"; filename="sys_user.jpg"
 * <br/>
 *
 * @param mediaType text/plain; charset=utf-8
 * @param fileName 文件名，可为 null
 * <br/>
 *
 */
class FileEntity(
    val file: File,
    val formName: String,
    val mediaType: String,
    val fileName: String? = null
) {
    /**
     * Prints the absolute path, not the file contents, so logging an entity never reads the file.
     */
    override fun toString(): String {
        return "FileEntity(file.absoluteFile=${file.absoluteFile}, formName='$formName', mediaType='$mediaType', fileName=$fileName)"
    }
}
