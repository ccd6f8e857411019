/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.xx.reader.virtualcharacter.ui.data;

import java.io.Serializable;

public final class SaveMemoryReps implements Serializable {
}
