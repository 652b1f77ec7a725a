/*
 * Scans QR codes with a zxing DecoratedBarcodeView and returns the first decoded text as the
 * "fsc_reader_result" extra with RESULT_OK, while the cancel button returns RESULT_CANCELED.
 * Scanning starts in initView, which runs each time service data arrives through
 * updateServiceData. After that, onPause and onResume stop and restart the camera along with the
 * activity lifecycle.
 */
package com.zenrivo.easysquare.usecases.onboarding.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zenrivo.easysquare.AuthenticatedBaseActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.database.ServiceListData;

import java.util.List;

/**
 * Scans an FSC QR code and returns its text as the activity result.
 */
public class FscQrReaderActivity extends AuthenticatedBaseActivity {

    MaterialButton cancelBtn;
    private DecoratedBarcodeView barcodeScannerView;

    /**
     * decodeContinuous reports every decode here; the first one with text sets the result and
     * finishes the activity.
     */
    private BarcodeCallback callback = new BarcodeCallback() {

        @Override
        public void barcodeResult(BarcodeResult result) {
            // Results without text are ignored and scanning goes on.
            if (result == null || result.getText() == null) {
                return;
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra("fsc_reader_result", result.getText());
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_drawer_label_scroll, R.layout.content_fsc_qr_reader);

        this.setTitle(R.string.input_label);
        drawerViewModel.setShowDrawer(false);
    }

    @Override
    protected void updateServiceData(ServiceListData sld) {
        super.updateServiceData(sld);

        initView(null);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        // Unlike the other onboarding screens, there is no early return here, so each service data
        // update rebinds the cancel button and starts decoding again.
        super.initView(view);

        cancelBtn = (MaterialButton) findViewById(R.id.btn_fscqr_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent();
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            }
        });

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        barcodeScannerView.setStatusText("");
        // resume starts the camera preview, and decodeContinuous then keeps decoding frames until
        // the callback finishes the activity.
        barcodeScannerView.resume();
        barcodeScannerView.decodeContinuous(callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until initView has run, so lifecycle calls before service data arrives do nothing.
        if (barcodeScannerView != null) {
            barcodeScannerView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (barcodeScannerView != null) {
            barcodeScannerView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Plain back uses the default result, which is RESULT_CANCELED unless a result was already
        // set.
        super.onBackPressed();
    }
}
