/*
 * Declares a callback contract with two no-argument methods, onInit and onRelease.
 */
package app.payment.config;

 public interface LifecycleCallback{
    void onInit();
    void onRelease();
}
