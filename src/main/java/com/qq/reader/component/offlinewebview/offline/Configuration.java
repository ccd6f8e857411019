/*
 * Declares an empty configuration class containing an empty static nested Builder.
 */
package com.qq.reader.component.offlinewebview.offline;

public class Configuration {

    public static class Builder {
    }

}
