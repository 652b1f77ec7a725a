package com.zenrivo.easysquare.controller.common;

/**
 * Holder of the callback interface of a QR code capture.
 */
public class QRCaptureFragment {

    public interface QRCodeListener {
        void onQRAccept(String result);

        void onQRCancel();

        void onPermissionGranted();
    }
}
