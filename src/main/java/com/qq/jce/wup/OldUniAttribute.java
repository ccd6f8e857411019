/*
 * Constructor builds three HashMaps and a JceInputStream without storing any.
 */
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;

import java.util.HashMap;

class OldUniAttribute {

    OldUniAttribute() {
        new HashMap();
        new HashMap();
        new HashMap();
        new JceInputStream();
    }
}
