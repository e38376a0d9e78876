/*
 * Receives the queried gifts as a list of String-to-String maps.
 */
package com.common.route.givengift.callback;

import java.util.List;
import java.util.Map;

/**
 * Receives the queried gifts.
 */
public interface GetGivenGiftCallback {
    void onGivenGiftCallback(List<Map<String, String>> gifts);
}
