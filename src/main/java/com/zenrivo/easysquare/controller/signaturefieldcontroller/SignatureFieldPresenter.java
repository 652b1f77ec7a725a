/*
 * Presenter for a signature field. Each update hands the view the field's image, which is null
 * while unsigned, together with the session's service id for loading it. toSignatureActivity
 * starts the signature pad for this field.
 */
package com.zenrivo.easysquare.controller.signaturefieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.forms.SignatureField;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;

public class SignatureFieldPresenter extends BaseFieldPresenter<SignatureFieldView> {

    private final SignatureField fieldModel;

    SignatureFieldPresenter(SignatureField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(SignatureFieldView view) {
        view.initView();
        super.attachView(view);
        updateView();
    }

    @Override
    protected void updateView() {
        ifViewAttached(view -> view.updateSignature(fieldModel.getImage(), editSession.getServiceId()));
        super.updateView();
    }

    /**
     * Opens the signature pad for this field.
     */
    void toSignatureActivity() {
        // The pad is started from the view's context with the service id, the parent form's id,
        // this field's uuid and the session id. The pad uses the last two to find the field again.
        ifViewAttached(view -> view.getContext().startActivity(IntentUtils.getSignatureActivityIntent(
                editSession.getServiceId(), null, fieldModel.getParentForm().getId(), fieldModel.getUuid(),
                editSession.getSessionId())));
    }
}
