/*
 * Final class with no members, no constructor and no fields; it declares only its name.
 */
package com.xx.reader.common.monitor;

public final class RDMEvent {
}
