/*
 * Keeps a static list of models behind a holder-created singleton whose constructor creates the
 * list. addModel inserts at the front under the class lock, so the newest model comes first.
 */
package com.ixlefen.dreamer.helper.net;

import java.util.ArrayList;

public class HttpModelController {
    private static ArrayList<HttpModel> models;

    public static HttpModelController getInstance() {
        return HOLDER.INSTANCE;
    }

    public static synchronized void addModel(HttpModel model) {
        models.add(0, model);
    }

    private HttpModelController() {
        if (models == null) {
            models = new ArrayList<>();
        }
    }

    public static class HOLDER {
        public static HttpModelController INSTANCE = new HttpModelController();
    }
}
