/*
 * Declares an empty configuration class holding an empty nested Builder.
 */
package com.ixlefen.reader.login.server.api;

public class InitConfig {
    public static class Builder {
    }
}
