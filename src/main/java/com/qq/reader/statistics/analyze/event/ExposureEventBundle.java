/*
 * Pairs an event type with its source object. Equality compares the source by identity together
 * with the type, while the hash uses the source's own hashCode. clear empties both fields so a
 * pooled bundle keeps no source alive.
 */
package com.qq.reader.statistics.analyze.event;

public class ExposureEventBundle {
    //view,activity,fragment.
    public Object source;

    public ExposureEventType type;

    public ExposureEventBundle(Object source, ExposureEventType type) {
        this.source = source;
        this.type = type;
    }

    public void clear() {
        source = null;
        type = null;
    }

    @Override
    public boolean equals(Object obj) {
        ExposureEventBundle other = ((ExposureEventBundle) obj);
        return other.source == source && other.type == type;
    }

    @Override
    public int hashCode() {
        return source.hashCode();
    }
}
