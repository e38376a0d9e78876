package com.common.route.age;

/**
 * Told whether the user answered the age question as an adult.
 */
public interface AgeOptionListener {
    /**
     * false for every answer not counted as adult.
     */
    void onResult(boolean adult);
}
