package com.ixlefen.dreamer.share.api;

import java.io.Serializable;

/**
 * What {@link ShareApi#share} sends; handed to the share screen as an intent extra.
 */
public class ShareObject implements Serializable {
}
