/*
 * Drives the torch through the legacy android.hardware.Camera API: turnOn and turnOff forward to
 * private helpers that set the flash mode and start or stop the preview, and onICameraStop
 * releases the one camera held in a static field shared by every instance.
 */
package com.torreza;

import android.hardware.Camera;
import android.util.Log;

import com.app.dev.team.controlpanel.BottomDialog;

public class CameraOldApi implements ICamera{

    /**
     * Static, so every instance shares one open camera; null means none is held, and each path
     * that opens it checks for null first.
     */
    private static Camera mCamera;
    Camera.Parameters p;
    private BottomDialog bottomDialog;


    @Override
    public void startCamera() {
        if (mCamera == null) {
            mCamera = Camera.open();
            p = mCamera.getParameters();
        }
    }

    public CameraOldApi(BottomDialog bottomDialog) {
        this.bottomDialog = bottomDialog;
    }

    @Override
    public String getCameraId() {
        return null;
    }

    @Override
    public boolean turnOn() {
        return turnFlashOn();
    }

    @Override
    public boolean turnOff() {
        return turnFlashOff();
    }

    @Override
    public void onICameraStop() {
        // Releasing and then nulling lets a later startCamera or turnOn reopen the device.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    private boolean turnFlashOff(){
        try {
            final Camera.Parameters p = mCamera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(p);
            mCamera.stopPreview();
        } catch (Exception exc) {
            // Any failure here, including no camera being open, releases the camera; the method
            // still returns true on every path.
            onICameraStop();
        }
        return true;
    }

    private boolean turnFlashOn(){
        // connect to camera service
        if (mCamera == null) {
            try {
                // Opens the camera if startCamera was not called first or the camera was released.
                mCamera = Camera.open();
            } catch (Exception exc) {
                return false;
            }
        }

        // open yields null without a back camera, and setParameters throws without a torch.
        try {
            final Camera.Parameters p = mCamera.getParameters();

            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(p);
            mCamera.startPreview();
        } catch (Exception exc) {
            return false;
        }



        Log.d("LEDFlashlight", "FLASH_MODE_TORCH not supported");

        return true;
    }
}
