/*
 * Serializable wrapper around one nullable list of Choice objects.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.dreamer;

import com.xx.reader.virtualcharacter.bean.Choice;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class AuditedChoiceBean implements Serializable {

    @Nullable
    private List<Choice> choices;

    /**
     * Keeps the caller's list reference without copying, so later edits to that list show through
     * getChoices; null is accepted.
     */
    public AuditedChoiceBean(@Nullable List<Choice> choices) {
        this.choices = choices;
    }

    @Nullable
    public final List<Choice> getChoices() {
        return this.choices;
    }

    public final void setChoices(@Nullable List<Choice> choices) {
        this.choices = choices;
    }
}
