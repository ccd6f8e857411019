package com.ixlefen.reader.zebra.inter;

import java.util.Map;

/**
 * What ZebraConfig's NetQuestAdapter needs to send one request.
 */
public interface INetQuestParams {
    String getUrl();

    Map<String, String> getHeaders();

    String getContentType();

    String getBody();

    String getMethod();
}
