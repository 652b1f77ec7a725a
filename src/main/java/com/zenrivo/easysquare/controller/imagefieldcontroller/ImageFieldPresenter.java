/*
 * Drives an image form field. It routes field-icon taps to a deletion prompt for blocked images,
 * to the image picker, or to a locked animation, and it pushes the field's images and error state
 * into the view. attachView must run first because it stores the view that every other method
 * uses. A deletion goes from the view's confirmation dialog to removeImageFile, which deletes the
 * local file and records a before-and-after EditChange in the edit session for each field it
 * changes.
 */
package com.zenrivo.easysquare.controller.imagefieldcontroller;

import android.content.Intent;

import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.controller.imagefieldcontroller.imagepicker.ImagePickerActivity;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.editscript.EditValue;
import com.zenrivo.easysquare.data.forms.Field;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.util.FileUtils;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.io.File;
import java.util.List;

public class ImageFieldPresenter extends BaseFieldPresenter<ImageFieldView> {

    private final ImageField fieldModel;
    private ImageFieldView view;

    public ImageFieldPresenter(ImageField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(final ImageFieldView view) {
        this.view = view;
        view.initView();
        // Blocked images are checked first, so a field holding a blocked file asks for deletion
        // even when more images could be added. Otherwise the picker opens if the icon is editable
        // and under the limit, and the locked animation plays in every other case. A maxImages of
        // 0 never blocks the picker; with a limit of 3 and 3 images, the tap falls through to the
        // animation.
        this.view.initFieldIcon(fieldModel.getFieldIcon(), editableView -> {
            view.removeFocusFromAllViews();
            boolean isIconView = editableView instanceof IconTextView;
            if (isIconView && Utils.imageListContainsBlockedFile(fieldModel.getImages())) {
                deleteImageTriggered(null, Utils.findBlockedFileInList(fieldModel.getImages()), 0);
            } else if (isIconView && ((IconTextView) editableView).isEditable() && (fieldModel.getMaxImages() == 0 || fieldModel.getMaxImages() > fieldModel.getImages().size())) {
                launchCamera(view);
            } else {
                ((EsqFieldViewGroup) this.view).showLockedAnimation();
            }
        });
        super.attachView(view);
        updateView();
    }

    @Override
    public void updateView() {
        view.updateImageList(fieldModel.getImages());
        view.updateErrorState(Utils.imageListContainsBlockedFile(fieldModel.getImages()));
        super.updateView();
    }

    /**
     * Deletes the local files of the images and removes them from the field model.
     *
     * @param imageFileList the image list
     */
    public void removeImageFileList(List<Image> imageFileList) {
        if (!imageFileList.isEmpty()) {
            for (final Image imageFile : imageFileList) {
                removeImageFile(imageFile);
            }
        }
    }

    /**
     * Deletes the local file of the image and removes it from the field model.
     *
     * @param imageFile the image
     */
    public void removeImageFile(Image imageFile) {
        // The local file is deleted before any model is checked, even if no field turns out to
        // contain the image.
        if (imageFile.getLocalDirtyFilePath() != null) {
            File file = new File(imageFile.getLocalDirtyFilePath());
            FileUtils.deleteRecursive(file);
        }
        // With a non-empty UID list, the image is removed from each source the session resolves to
        // an ImageField containing it, and this field's own model is left as is. The own model is
        // edited only when the UID list is empty.
        if(!fieldModel.getUidList().isEmpty()) {
            for(String uid : fieldModel.getUidList()) {
                Field realImageField = editSession.getSourceWithUID(uid);
                if(realImageField instanceof ImageField) {
                    ImageField realImage = (ImageField) realImageField;
                    if (realImage.getImages().contains(imageFile)) {
                        // The value is captured before and after deleteImage, so the EditChange
                        // passed to fieldValueEdited holds both states.
                        EditValue currentValue = EditValue.editValueFromResources(realImage);
                        realImage.deleteImage(imageFile);
                        EditValue updatedValue = EditValue.editValueFromResources(realImage);
                        EditChange editChange = EditChange.withChangeValue(currentValue, updatedValue);
                        editSession.fieldValueEdited(realImageField, editChange);
                    }
                }
            }
        } else if (fieldModel.getImages().contains(imageFile)) {
            EditValue currentValue = EditValue.editValueFromResources(fieldModel);
            fieldModel.deleteImage(imageFile);
            EditValue updatedValue = EditValue.editValueFromResources(fieldModel);
            EditChange editChange = EditChange.withChangeValue(currentValue, updatedValue);
            editSession.fieldValueEdited(fieldModel, editChange);
        }
    }

    /**
     * Opens the image file in a Viewpager
     *
     * @param position position of the image file
     */
    void openImageInViewPager(int position) {
        final Intent intent = IntentUtils.getImageViewPagerActivityIntent(fieldModel.getUuid(), position, view.getSessionId());
        view.getContext().startActivity(intent);
    }

    /**
     * Starts the image picker.
     */
    private void launchCamera(ImageFieldView view) {
        String fieldUUID = fieldModel.getUuid();
        // When exactly one UID resolves to an ImageField, the picker targets that source field's
        // UUID. With zero UIDs, several UIDs, or a non-image source, it uses this field's own
        // UUID.
        if(fieldModel.getUidList().size() == 1) {
            Field realImageField = editSession.getSourceWithUID(fieldModel.getUidList().get(0));
            if (realImageField instanceof ImageField)
                fieldUUID = realImageField.getUuid();
        }
        final Intent intent = new Intent(view.getContext(), ImagePickerActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the view's context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fieldUUID", fieldUUID);
        intent.putExtra("session_id", view.getSessionId());
        intent.putExtra("datetag", fieldModel.showDateTag());
        intent.putExtra("IMAGE_ADD_TO_GALLERY", fieldModel.isAddToGallery());
        view.getContext().startActivity(intent);
    }

    /**
     * Start deletion process. Show a confirmation dialog before deleting the file to be deleted
     *
     * @param imageFile the image file
     * @return returns true
     */
    public boolean deleteImageTriggered(Image imageFile, List<Image> deletableFiles, int position) {
        // This only opens the confirmation, and nothing is removed until the user accepts. A
        // non-null imageFile asks to delete that one image. A null imageFile with a list asks to
        // delete the whole list, and the entry at position supplies the dialog message.
        view.confirmImageDeletion(imageFile, deletableFiles, position);
        return true;
    }
}
