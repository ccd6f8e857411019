/*
 * Mutable request description that NetReq fills in and SyncReq.request reads. requestMethod starts
 * as GET, and NetReq.addFormFile switches it to POST as soon as any form file is added.
 */
package com.ixlefen.dreamer.common.net

import com.ixlefen.component.businesstask.ordinal.ReaderEncodingMap

class NetQuestParams {

    /**
     * 请求的url
     */
    var url: String? = null

    var requestMethod: String = "GET"

    /**
     * post方式提交的String类型  application/json; charset=utf-8
     */
    val postString: StringEntity? = null

    /**
     * 接口需要加的header
     */
    val headers: ReaderEncodingMap? = null

    /**
     * 发送form表单文件数据
     */
    var formFileEntityList : ArrayList<FileEntity>? =null

    /**
     * 是否使用宿主固定头
     */
    val useSysHeader : Boolean = true

    override fun toString(): String {
        return "NetQuestParams(url=$url, requestMethod='$requestMethod', postString=$postString, headers=$headers, formFileEntityList=$formFileEntityList, useSysHeader=$useSysHeader)"
    }

}
