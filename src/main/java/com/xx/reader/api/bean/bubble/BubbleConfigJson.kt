/*
 * Serializable bubble descriptor, nested as data classes: name and id, day and night theme
 * resources, pixel size, a zoom point, and animation repeat and time values.
 */
package com.xx.reader.api.bean.bubble

import java.io.Serializable

data class BubbleConfigJson(
    var name: String?, var id: String?, var resource: Resource?,
    var metaData: MetaData?, var zoomPoint: ZoomPoint?, var animations: Animations?
) : Serializable {
    /**
     * Each theme pairs a directory name with a color string, and either theme may be null.
     */
    data class Resource(var night: Theme?, var day: Theme?) : Serializable {
        data class Theme(var dirName: String?, var color: String?) : Serializable
    }

    data class MetaData(var width: Int, var height: Int) : Serializable
    data class ZoomPoint(var x: Int, var y: Int) : Serializable
    data class Animations(var repeat: Int, var time: Int) : Serializable
}
