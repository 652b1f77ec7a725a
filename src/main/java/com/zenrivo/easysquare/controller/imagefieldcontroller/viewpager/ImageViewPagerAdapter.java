/*
 * Supplies the image viewer's pages: each page inflates a layout with one image plus download,
 * edit and delete controls, and gallery fields also get a collapsible sheet with a title,
 * description and link. The hosting activity fills imageList through setImages. A confirmed delete
 * removes the image from that same list, from the field and through
 * ImageFieldPresenter.removeImageFile, then rebuilds the pager. Taps on an image or link open
 * intents built from the image's URL and the edit session for sessionID. The adapter is its own
 * LifecycleOwner, so it can observe permission results while a storage request is pending.
 */
package com.zenrivo.easysquare.controller.imagefieldcontroller.viewpager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.ExpandableLayout;
import com.zenrivo.easysquare.util.AppConstants;
import com.zenrivo.easysquare.controller.imagefieldcontroller.ImageFieldPresenter;
import com.zenrivo.easysquare.controller.imagefieldcontroller.imageedit.ImageEditActivity;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.forms.GalleryField;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.editsession.EditSessionProvider;
import com.zenrivo.easysquare.editsession.UrlHandler;
import com.zenrivo.easysquare.usecases.common.DialogManager;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.util.ESQLinkUtil;
import com.zenrivo.easysquare.util.ImageUtils;
import com.zenrivo.easysquare.util.extension.TextViewKt;
import com.zenrivo.easysquare.util.widget.IconTextView;
import com.zenrivo.easysquare.viewmodel.PermissionsViewModel;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter implements LifecycleOwner {

   private final Context context;
   /**
    * This list belongs to the adapter. The public constructor creates it empty and setImages
    * refills it in place, so the reference can stay final and page positions index straight into
    * it.
    */
   private final List<Image> imageList;
   private final String serviceId;
   /**
    * When null, each gallery page uses its field's own scale; a non-null value overrides that. The
    * hosting activity passes FIT_CENTER.
    */
   private ImageView.ScaleType scaleType = null;
   private ImageField imageField;
   private String sessionID;
   private ViewPager viewpager;
   /**
    * It is created anew on each delete tap rather than in the constructor, so it stays null until
    * the first delete.
    */
   private ImageFieldPresenter presenter;
   private ImageViewPagerActivity imageViewPagerActivity;
   /**
    * This lifecycle is handed to the LiveData observer registered in download. It stays
    * INITIALIZED until download marks it STARTED.
    */
   private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

   private ImageViewPagerAdapter(Context context, final List<Image> imageList, final String serviceId) {
      this.context = context;
      this.imageList = imageList;
      this.serviceId = serviceId;
   }

   public ImageViewPagerAdapter(Context context, final ImageView.ScaleType scaleType, final String serviceId, ImageField imageField, String sessionID, ViewPager viewpager, ImageViewPagerActivity imageViewPagerActivity) {
      this(context, new ArrayList<>(), serviceId);
      this.imageField = imageField;
      this.sessionID = sessionID;
      this.scaleType = scaleType;
      this.viewpager = viewpager;
      this.imageViewPagerActivity = imageViewPagerActivity;
   }

   /**
    * Builds the edit-screen intent, addressed by an explicit package and class name. The extras
    * carry the session, the page index under the same "image" key this viewer reads, the field
    * UUID and the service id.
    */
   private static Intent getImageEditActivityIntent(String fieldUUID, int currentItem, String sessionId, String serviceId) {
      Intent intent = new Intent();
      intent.setClassName("com.easysquare.live.professional", ImageEditActivity.class.getName());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Bundle uiExtras = new Bundle();
      uiExtras.putString("session_id", sessionId);
      uiExtras.putInt("image", currentItem);
      uiExtras.putString("fieldUUID", fieldUUID);
      uiExtras.putString("s_id", serviceId);
      intent.putExtras(uiExtras);
      return intent;
   }

   /**
    * Replaces the contents without notifying the pager, so callers must call notifyDataSetChanged
    * afterwards, as setData in the activity does.
    */
   public void setImages(List<Image> images) {
      imageList.clear();
      imageList.addAll(images);
   }

   @Override
   public int getCount() {
      return imageList.size();
   }

   @Override
   public boolean isViewFromObject(final android.view.View view, final Object o) {
      // instantiateItem returns the page layout itself as the key object, so an identity
      // comparison is enough.
      return view == o;
   }

   @Override
   public Object instantiateItem(final android.view.ViewGroup container, final int position) {
      final LayoutInflater layoutInflater = LayoutInflater.from(context);
      final Image image = imageList.get(position);
      // attachToRoot is false because the layout is added to the container explicitly at the end
      // of this method.
      final ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.view_viewpager_imageview, container, false);
      final ImageView imageView = layout.findViewById(R.id.image);
      final TextView toEditPageButton = layout.findViewById(R.id.to_edit_page_button);
      final IconTextView deleteIcon = layout.findViewById(R.id.delete_icon);
      final ConstraintLayout bottomSheetLayout = layout.findViewById(R.id.bottom_sheet);
      final ExpandableLayout expandableLayout = layout.findViewById(R.id.expandable_layout);
      final IconTextView toggleBottomSheetIcon = layout.findViewById(R.id.toggle_bottom_sheet);
      final TextView descriptionBottomSheet = layout.findViewById(R.id.description_bottom_sheet);
      final TextView titleBottomSheet = layout.findViewById(R.id.title_bottom_sheet);
      final IconTextView linkIcon = layout.findViewById(R.id.link_icon);
      final TextView linkBottomSheet = layout.findViewById(R.id.link_bottom_sheet);
      final View downLoadIcon = layout.findViewById(R.id.download_icon);

      // Download is offered on every page, whatever the field type or editability.
      downLoadIcon.setOnClickListener(view -> {
         download(image, context);
         });

      if (imageField != null && imageField.isEditable()) {
         toEditPageButton.setVisibility(View.VISIBLE);
      } else {
         toEditPageButton.setVisibility(View.GONE);
      }
      // Delete is limited to editable non-gallery fields, while the edit button above shows for
      // any editable field. Gallery pages hide that button again further down.
      if (imageField != null && imageField.isEditable() && !(imageField instanceof GalleryField)) {
         deleteIcon.setVisibility(View.VISIBLE);
         deleteIcon.setOnClickListener(view -> {
            presenter = new ImageFieldPresenter(imageField, sessionID);
            final Resources resources = context.getResources();
            String title = resources.getString(R.string.attachment_dialogtitle);
            String message = String.format(resources.getString(R.string.image_dialogremove), image.getFileName());
            String yesText = resources.getString(R.string.general_delete);
            String noText = resources.getString(R.string.general_cancel);

            // Only the confirm listener acts. Passing null for cancel means dismissing the dialog
            // leaves everything unchanged.
            DialogManager.showDialog(context, title, message, yesText, noText, (dialog, which) -> {
               presenter.removeImageFile(image);
               imageField.deleteImage(image);
               // The image is removed in three places: through the presenter, from the field
               // model, and from the list this adapter pages over.
               imageList.remove(image);
               viewpager.getAdapter().notifyDataSetChanged();
               // Setting the adapter again forces the pager to rebuild its pages.
               // notifyDataSetChanged alone keeps pages already created, because getItemPosition
               // is not overridden.
               viewpager.setAdapter(viewpager.getAdapter());
               // After a delete the pager returns to the first page. Deleting the last image
               // closes the viewer.
               if (imageList.size() > 0) {
                  viewpager.setCurrentItem(0);
               } else {
                  imageViewPagerActivity.finish();
               }
            }, null);
         });
      } else {
         deleteIcon.setVisibility(View.GONE);
      }

      if (imageField instanceof GalleryField) {
         TextViewKt.setTextOrHide(titleBottomSheet, image.getDescriptionTitle());
         TextViewKt.setTextOrHide(descriptionBottomSheet, image.getDescriptionText());
         // With no description text there is nothing to expand, so the toggle is hidden.
         if (image.getDescriptionText() == null || image.getDescriptionText().isEmpty()) {
            toggleBottomSheetIcon.setVisibility(View.GONE);
         }
         linkBottomSheet.setPaintFlags(linkBottomSheet.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
         linkBottomSheet.setOnClickListener(view -> {
            // Links are handled in this order. A URL containing videoID or portraitID opens the
            // video viewer. Otherwise, a non-empty URL containing deeplink or deepjump becomes a
            // navigation intent. Any other URL opens externally only if checkIsUrlValid accepts
            // it, and an empty URL does nothing.
            if (image.getUrl().contains("videoID") || image.getUrl().contains("portraitID")) {
               Intent videoViewIntent = IntentUtils.getVideoViewIntent(Uri.parse(image.getUrl()));
               context.startActivity(videoViewIntent);
            } else {
               if (!image.getUrl().isEmpty()) {
                  if (image.getUrl().contains("deeplink") || image.getUrl().contains("deepjump")) {
                     Intent navigationIntent = ESQLinkUtil.getNavigationIntent(image.getUrl(), null);
                     context.startActivity(navigationIntent);
                  } else {
                     if (ESQLinkUtil.checkIsUrlValid(image.getUrl())) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(image.getUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                     }
                  }
               }
            }
         });
         // The label prefers a non-empty URL title and falls back to the raw URL. With neither,
         // both the link row and its icon are hidden.
         if (image.getUrlTitle() != null && !image.getUrlTitle().isEmpty()) {
            linkBottomSheet.setText(image.getUrlTitle());
         } else if (!image.getUrl().isEmpty()) {
            linkBottomSheet.setText(image.getUrl());
         } else {
            linkIcon.setVisibility(View.GONE);
            linkBottomSheet.setVisibility(View.GONE);
         }
         toggleBottomSheetIcon.setOnClickListener(view -> {
            // The icon shows the state after the toggle: the less icon while expanded, the more
            // icon while collapsed.
            if (expandableLayout.isExpanded()) {
               expandableLayout.collapse(true);
               toggleBottomSheetIcon.setIcon(context.getString(R.string.services_iconless));
            } else {
               expandableLayout.expand(true);
               toggleBottomSheetIcon.setIcon(context.getString(R.string.services_iconmore));
            }
         });
         instantiateGalleryFieldItem(((GalleryField) imageField), imageView, image);
         // Gallery pages never offer the edit button, even for editable fields.
         toEditPageButton.setVisibility(View.GONE);
      } else {
         bottomSheetLayout.setVisibility(View.GONE);
         instantiateImageFieldItem(imageView, image, position, toEditPageButton);
      }
      // Loading runs after the type-specific setup, so on gallery pages the scale type chosen
      // there is already applied.
      ImageUtils.loadImageToImageView(image, imageView, serviceId);
      // The page is added and returned as its own key, which matches isViewFromObject and is what
      // destroyItem removes.
      container.addView(layout);
      return layout;
   }

   private void download(final Image image, Context context) {
      // Below Android 11, saving needs WRITE_EXTERNAL_STORAGE, requested with
      // WRITE_EXTERNAL_STORAGE_REQUEST_CODE. The context is cast to Activity and AppCompatActivity
      // here. The download starts only once the permission appears in the granted set.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstants.WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
         // The view model comes from the hosting activity's ViewModel scope, so it is the same
         // instance that any other code in that activity obtains.
         PermissionsViewModel mPermissionsViewModel = ViewModelProviders.of((AppCompatActivity) context).get(PermissionsViewModel.class);
         // LiveData only delivers to observers whose owner is at least STARTED, so without this
         // the observer below would never run.
         mLifecycleRegistry.markState(Lifecycle.State.STARTED);
         // Clearing earlier observers first stops repeated download taps from stacking callbacks
         // that would each start a download.
         mPermissionsViewModel.getGrantedPermissions().removeObservers(ImageViewPagerAdapter.this);
         mPermissionsViewModel.getGrantedPermissions().observe(ImageViewPagerAdapter.this, grantedPermissions -> {
            // A granted set without the storage permission starts nothing, and the observer waits
            // for the next change.
            if (grantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
               ImageUtils.downLoadImage(image, serviceId);
            }
         });
      } else {
         // On Android 11 and later, or once the permission is already granted, the download starts
         // at once.
         ImageUtils.downLoadImage(image, serviceId);
      }
   }

   private void instantiateGalleryFieldItem(final GalleryField galleryField, final ImageView imageView, final Image image) {
      imageView.setOnClickListener(view -> {
         // The UrlHandler is built on each tap from the edit session looked up for sessionID at
         // that moment.
         UrlHandler urlHandler = new UrlHandler(EditSessionProvider.getInstance().getEditSession(sessionID).actionExecutor(), context);
         Intent openImageOfImageFieldIntent = IntentUtils.getOpenImageOfImageFieldIntent(galleryField, image, urlHandler, sessionID);
         // A null intent means nothing can be opened for this image, so the tap is ignored.
         if (openImageOfImageFieldIntent == null) return;
         view.getContext().startActivity(openImageOfImageFieldIntent);
      });
      if (scaleType != null) {
         imageView.setScaleType(scaleType);
      } else {
         imageView.setScaleType(galleryField.getScale());
      }
   }

   private void instantiateImageFieldItem(final ImageView imageView, final Image image, final int position, final View toEditPageButton) {
      // Opens the editor at this page's position and closes the viewer. The context is cast to
      // Activity, so the adapter must be created with an activity.
      toEditPageButton.setOnClickListener(view -> {
         view.getContext().startActivity(getImageEditActivityIntent(imageField.getUuid(), position, sessionID, serviceId));
         ((Activity) context).finish();
      });
      imageView.setOnClickListener(view -> {

         UrlHandler urlHandler = new UrlHandler(EditSessionProvider.getInstance().getEditSession(sessionID).actionExecutor(), context);
         Intent openImageOfImageFieldIntent = IntentUtils.getOpenImageOfImageFieldIntent(imageField, image, urlHandler, sessionID);
         if (openImageOfImageFieldIntent == null) return;
         view.getContext().startActivity(openImageOfImageFieldIntent);
      });
   }

   @Override
   public void destroyItem(final android.view.ViewGroup container, final int position, final Object object) {
      // Removes the view that instantiateItem returned as this page's key.
      container.removeView((android.view.View) object);
   }

   @NonNull
   @Override
   public Lifecycle getLifecycle() {
      // Returned to LiveData so the observer in download follows this adapter's own state rather
      // than the activity's.
      return mLifecycleRegistry;
   }
}
