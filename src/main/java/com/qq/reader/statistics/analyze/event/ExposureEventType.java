package com.qq.reader.statistics.analyze.event;

/**
 * Events fed to createExposureInfo. For VIEW_CLICK the source is an Object[] of view and callback
 * rather than the view itself.
 */
public enum ExposureEventType {
    VIEW_CLICK,//view被点击
    VIEW_ATTACH,//view开始渲染
    VIEW_DETACH,//view停止渲染
    VIEW_SHOW,//view可见
    VIEW_HIDE,//view隐藏
    ACT_CREATE,//act被创建
    ACT_RESUME,//act启动
    ACT_PAUSE,//act停止
    ACT_DESTROY,//act销毁
    FRAG_CREATE,
    FRAG_RESUME,
    FRAG_PAUSE,
    FRAG_DESTROY,
    PAGE_LAYOUT,// page的layout发生了改变
    UPLOAD_TIME, //主动请求上报commit
    PAGE_REFRESH //强制刷新当前页面
}
