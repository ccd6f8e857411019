/*
 * Empty abstract class: it declares no members, so any subclass inherits only Object's behavior
 * and it cannot be instantiated directly.
 */
package com.qq.reader.common.utils.crypto;

public abstract class CharacterDecoder {
}
