/*
 * Pairs a set of package names with a module name; equality and hashing both use both fields, so
 * equal values match as set or map keys.
 */
package com.ixlefen.component.crashtracker.entity

class ModuleInfo(val pkgname :Set<String>, val moduleName :String){

    override fun equals(other: Any?): Boolean {
        if(other !is ModuleInfo){
            return false
        }
        if(other == null){
            return false
        }

        return moduleName == (other as ModuleInfo).moduleName && pkgname == (other as ModuleInfo).pkgname
    }

    override fun hashCode(): Int {
        return moduleName.hashCode() + pkgname.hashCode()
    }
}
