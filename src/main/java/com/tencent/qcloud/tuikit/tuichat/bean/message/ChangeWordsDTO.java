/*
 * Serializable holder for a list of Choice entries plus a prologue flag, with toString printing
 * both for logs.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.xx.reader.virtualcharacter.bean.Choice;

import java.io.Serializable;
import java.util.List;

public class ChangeWordsDTO implements Serializable {

    /**
     * Null until setChoices is called.
     */
    private List<Choice> choices;

    public boolean getPrologue() {
        return isPrologue;
    }

    /**
     * Defaults to false until setPrologue runs; read back through getPrologue.
     */
    private boolean isPrologue;

    public List<Choice> getChoices() {
        return choices;
    }

    public void setChoices(List<Choice> choices) {
        this.choices = choices;
    }

    public void setPrologue(boolean prologue) {
        isPrologue = prologue;
    }


    @Override
    public String toString() {
        return "ChangeWordsDTO{" +
                "choices=" + choices +
                ", isPrologue=" + isPrologue +
                '}';
    }
}
