package com.common.route.age;

/**
 * Answer of the age dialog.
 */
public interface ShowAgeCallBack {
    /**
     * isInvoking is a boxed Boolean, so implementations must allow for null.
     */
    void ageFinish(String value, Boolean isInvoking);
}
