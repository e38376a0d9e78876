/*
 * Declares app sharing as a RouteService. shareApp is overloaded, and the second form adds an int
 * extra to the same title, content and image arguments.
 */
package com.common.route.share;

import route.RouteService;

/**
 * Sharing the app.
 */
public interface ShareProvider extends RouteService {
    void init();
    void shareApp(int shareType, String title, String content, String imagePath, String[] imagePaths);
    void shareApp(int shareType, String title, String content, String imagePath, String[] imagePaths, int extra);
}
