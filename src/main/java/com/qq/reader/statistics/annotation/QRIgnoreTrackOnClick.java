package com.qq.reader.statistics.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 与 {@link QRTrackViewOnClick} 同时标注在方法上时，该方法中设置的点击监听不上报点击事件。
 *
 * @see QRTrackViewOnClick
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface QRIgnoreTrackOnClick {
}
