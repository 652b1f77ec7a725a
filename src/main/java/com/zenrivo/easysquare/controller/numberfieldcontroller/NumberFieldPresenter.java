package com.zenrivo.easysquare.controller.numberfieldcontroller;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.NumberField;

import java.util.Objects;

public class NumberFieldPresenter extends BaseFieldPresenter<NumberFieldView> {

    private final NumberField fieldModel;

    NumberFieldPresenter(NumberField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(NumberFieldView view) {
        view.initView();
        view.initKeyboard(fieldModel.getKeyboardType());
        super.attachView(view);
        updateView();
    }

    @Override
    protected void updateView() {
        ifViewAttached(view -> {
            // getNumber evaluates number.expression and stores the result, which the display reads.
            Double number = fieldModel.getNumber();
            view.updateNumber(fieldModel.getConcatenatedNumber(), fieldModel.getStringForNumber());
            view.updateErrorState(number != null
                    && (number > fieldModel.getMaxValue() || number < fieldModel.getMinValue()));
        });
        super.updateView();
    }

    /**
     * The entered text, taken when the input loses the focus. It is evaluated (so "2×(3+4)" gives
     * 14); empty text clears the number, text that cannot be evaluated leaves it as it was.
     */
    void numberEdited(String text) {
        Double previous = fieldModel.getNumber();
        Double number = text.trim().isEmpty() ? null : fieldModel.getNumberFromText(text);
        if ((number != null || text.trim().isEmpty()) && !Objects.equals(previous, number)) {
            fieldModel.setNumber(number);
            editSession.fieldValueEdited(fieldModel, EditChange.withChangeValue(editValue(previous), editValue(fieldModel.getNumber())));
        }
        updateView();
    }

    private static String editValue(Double number) {
        return number == null ? "" : number.toString();
    }
}
