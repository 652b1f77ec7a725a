/*
 * Android widget for a signature field. setModelData stores the field, createPresenter builds its
 * presenter, and initView finds the placeholder text and the signature image. updateSignature
 * switches between those two widgets. A tap asks the presenter to open the signature pad, and
 * errors are not shown.
 */
package com.zenrivo.easysquare.controller.signaturefieldcontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.forms.SignatureField;
import com.zenrivo.easysquare.util.ImageUtils;

/**
 * {@link SignatureField}: shows the signature, or a hint while unsigned; a tap opens the signature
 * pad.
 */
public class SignatureFieldViewGroup extends EsqFieldViewGroup<SignatureFieldView, SignatureFieldPresenter> implements SignatureFieldView {

    /**
     * Set by setModelData; createPresenter reads it, so it must be set first.
     */
    private SignatureField modelData;
    /**
     * Found in initView; updateSignature and updatePlaceholderView need that call to have run.
     */
    private TextView placeholderText;
    private ImageView signatureImage;

    public SignatureFieldViewGroup(Context context) {
        super(context);
    }

    public SignatureFieldViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignatureFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public SignatureFieldPresenter createPresenter() {
        return new SignatureFieldPresenter(modelData, getSessionId());
    }

    @Override
    public void setModelData(BaseElement modelData) {
        this.modelData = (SignatureField) modelData;
    }

    @Override
    public void initView() {
        super.initView();
        placeholderText = findViewById(R.id.placeholder_text);
        signatureImage = findViewById(R.id.signature_image);
    }

    @Override
    public void updateSignature(Image signature, String serviceId) {
        // Exactly one of the two widgets is visible: the placeholder for null, the image
        // otherwise.
        placeholderText.setVisibility(signature == null ? VISIBLE : GONE);
        signatureImage.setVisibility(signature == null ? GONE : VISIBLE);
        if (signature != null) {
            // Loading starts only for a real image, and the service id is passed on to the loader.
            ImageUtils.loadImageToImageView(signature, signatureImage, serviceId);
        }
    }

    @Override
    public void updatePlaceholderView(String placeHolder) {
        // An empty placeholder keeps the text the layout already has; a non-null string is
        // expected.
        if (!placeHolder.isEmpty()) {
            placeholderText.setText(placeHolder);
        }
    }

    @Override
    public void updateErrorState(boolean hasError) {
    }

    @Override
    public void onTouchExecuteMainTask() {
        // The pad saves into the field through the edit session, not through an activity result.
        presenter.toSignatureActivity();
    }
}
