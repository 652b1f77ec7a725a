/*
 * Screen that edits one image's description. It looks up the image field through the edit session
 * named in the extras. It then builds a vertical layout in code with the image, two text inputs
 * and an OK button. On OK it records the field's resources before and after the change as one
 * edit, opens the image pager at the same index and finishes. It closes at once if the uuid names
 * no image field or the index is out of range.
 */
package com.zenrivo.easysquare.controller.imagefieldcontroller.imageedit;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrivo.easysquare.BaseActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.editscript.EditValue;
import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.editsession.EditSession;
import com.zenrivo.easysquare.editsession.EditSessionProvider;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the description (title and text) of one image of an image field (extras session_id,
 * fieldUUID, image = index among the shown images, s_id), then returns to the image pager.
 */
public class ImageEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sessionId = getIntent().getStringExtra("session_id");
        String fieldUUID = getIntent().getStringExtra("fieldUUID");
        // A missing extra selects the first shown image.
        int index = getIntent().getIntExtra("image", 0);
        EditSession editSession = EditSessionProvider.getInstance().getEditSession(sessionId);
        FormElement element = editSession.getFormElementWithUUID(fieldUUID);
        // The screen closes when the uuid names no element or one that is not an image field.
        if (!(element instanceof ImageField)) {
            finish();
            return;
        }
        ImageField field = (ImageField) element;
        // The pager shows only the images in state 200, and the index counts those.
        List<Image> shown = new ArrayList<>();
        for (Image image : field.getImages()) {
            if (image.getState() == 200) {
                shown.add(image);
            }
        }
        // E.g. with three images of which two are in state 200, only indexes 0 and 1 are valid,
        // and index 2 finishes the screen.
        if (index < 0 || index >= shown.size()) {
            finish();
            return;
        }
        Image image = shown.get(index);
        setTitle(field.getTitle());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_all_default);
        layout.setPadding(padding, padding, padding, padding);
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        // The image gets the full width and a fixed height taken from the large gallery dimension.
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.galleryfield_resource_height_large)));
        // The image is loaded with the s_id extra, not the edit session id.
        ImageUtils.loadImageToImageView(image, imageView, getIntent().getStringExtra("s_id"));
        EditText title = new EditText(this);
        title.setText(image.getDescriptionTitle());
        layout.addView(title);
        EditText text = new EditText(this);
        text.setText(image.getDescriptionText());
        layout.addView(text);
        Button save = new Button(this);
        save.setText(R.string.general_ok);
        save.setOnClickListener(v -> {
            // The old value must be read before the setters, because both values come from the
            // same field's resources. Read afterwards, the change would record the new description
            // on both sides.
            EditValue oldValue = EditValue.editValueFromResources(field);
            image.setDescriptionTitle(title.getText().toString());
            image.setDescriptionText(text.getText().toString());
            EditValue value = EditValue.editValueFromResources(field);
            editSession.fieldValueEdited(field, EditChange.withChangeValue(oldValue, value));
            // The pager reopens at the same index, and this screen finishes so that going back
            // does not return to it.
            startActivity(IntentUtils.getImageViewPagerActivityIntent(fieldUUID, index, sessionId));
            finish();
        });
        layout.addView(save);
        setContentView(layout);
    }
}
