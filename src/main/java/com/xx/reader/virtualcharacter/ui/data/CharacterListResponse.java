/*
 * Holds a character-list reply as an integer code, an optional message and an optional Data
 * wrapper whose list carries Character objects.
 */
package com.xx.reader.virtualcharacter.ui.data;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class CharacterListResponse implements Serializable {
    private int code;

    @Nullable
    private Data data;

    @Nullable
    private String msg;

    public static final class Data implements Serializable {
        /**
         * Written fully qualified because the plain name Character would resolve to
         * java.lang.Character. The wildcard lets setList accept a list of any Character subclass.
         */
        @Nullable
        private List<? extends com.xx.reader.api.bean.Character> list;

        @Nullable
        public final List<com.xx.reader.api.bean.Character> getList() {
            // Returns the stored list itself under an unchecked cast to List<Character>, so
            // nothing is copied or converted and a null list passes through unchanged.
            return (List<com.xx.reader.api.bean.Character>) this.list;
        }

        public final void setList(@Nullable List<? extends com.xx.reader.api.bean.Character> list) {
            this.list = list;
        }
    }

    public final int getCode() {
        return this.code;
    }

    @Nullable
    public final Data getData() {
        return this.data;
    }

    @Nullable
    public final String getMsg() {
        return this.msg;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setData(@Nullable Data data) {
        this.data = data;
    }

    public final void setMsg(@Nullable String msg) {
        this.msg = msg;
    }
}
