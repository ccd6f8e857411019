package com.qq.reader.statistics.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在方法上使用 {@link QRTrackViewOnClick} 注解，标识该方法中设置的点击监听需要上报点击事件。
 *
 * @see QRIgnoreTrackOnClick
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface QRTrackViewOnClick {
}
