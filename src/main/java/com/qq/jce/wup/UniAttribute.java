/*
 * After OldUniAttribute's constructor, builds one more HashMap and JceInputStream, storing
 * neither.
 */
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;

import java.util.HashMap;

public class UniAttribute extends OldUniAttribute {

    public UniAttribute() {
        new HashMap();
        new JceInputStream();
    }

}
