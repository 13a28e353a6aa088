/*
 * Flashlight camera contract: open, switch the torch on or off, then release.
 */
package com.torreza;

public interface ICamera {
    void startCamera();
    String getCameraId();
    boolean turnOn();
    boolean turnOff();
    void onICameraStop();
}
