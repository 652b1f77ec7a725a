/*
 * Shows the images of one image field as swipeable pages with a dot indicator. onCreate reads the
 * field from the launching intent through the presenter and hands it back to the presenter to
 * populate the view. onResume builds the adapter if none exists yet. setData filters the field's
 * images, loads them into the adapter, jumps to the page index given in the intent and sets the
 * title. initViewPager calls setData only when the adapter already exists, and setData calls
 * initViewPager only when it is missing, so the two never call each other in a loop.
 */
package com.zenrivo.easysquare.controller.imagefieldcontroller.viewpager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zenrivo.easysquare.MVPBaseActivity;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.util.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerActivity extends MVPBaseActivity<ImageViewPagerView, ImageViewPagerPresenter> implements ImageViewPagerView {
   private ViewPager viewPager;
   private CirclePageIndicator circlePageIndicator;
   private ImageViewPagerAdapter imageViewPagerAdapter;
   private ImageField imageField;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_image_viewpager);
      viewPager = findViewById(R.id.image_viewpager);
      circlePageIndicator = findViewById(R.id.image_viewpager_circle_indicator);
      Toolbar toolbar = findViewById(R.id.easy_toolbar);
      setSupportActionBar(toolbar);
      overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
      // imageField stays null when the presenter finds no field in the intent; population is then
      // skipped and onResume installs an adapter with no images.
      imageField = presenter.getImageFieldFromIntent(getIntent());
      if (imageField != null) {
         presenter.populateViewWithImagesFromImageField(imageField);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // This guard keeps a return to the screen from replacing the adapter, which would drop its
      // loaded images and current page.
      if (imageViewPagerAdapter == null) {
         initViewPager();
      }
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      Utils.enableAndDisableSecureFlag(hasFocus,this);
   }

   private void initViewPager() {
      // A new adapter is built when there is none yet, or when the field or the intent is missing.
      // Only when all three are present is the existing adapter refilled through setData.
      if (imageViewPagerAdapter == null || imageField == null || getIntent() == null) {
         imageViewPagerAdapter = new ImageViewPagerAdapter(this, ImageView.ScaleType.FIT_CENTER, presenter.getServiceId(), imageField, presenter.getSessionID(), viewPager, this);
      } else {
         setData(imageField);
      }
      viewPager.setAdapter(imageViewPagerAdapter);
      circlePageIndicator.setViewPager(viewPager);
   }

   @Override
   public ImageViewPagerPresenter createPresenter() {
      return new ImageViewPagerPresenter();
   }

   @Override
   public void setData(ImageField imageField) {
      if (imageViewPagerAdapter == null) {
         initViewPager();
      }

      // The "image" extra indexes the filtered list built below, not all of the field's images. A
      // value of 0 or a missing extra leaves the pager on its first page.
      int currentItem = getIntent().getIntExtra("image", 0);
      List<Image> images = new ArrayList<>();
      for (Image image : imageField.getImages()) {
         // Only images with state 200 become pages. For example, states 200, 404 and 200 give two
         // pages.
         if (image.getState() == 200) {
            images.add(image);
         }
      }

      imageViewPagerAdapter.setImages(images);

      // notify viewPager data changed
      imageViewPagerAdapter.notifyDataSetChanged();

      if (currentItem != 0) {
         viewPager.setCurrentItem(currentItem, false);
      }
      // if images size is smaller than 2, then image indicator needs to be hidden since there are not enough images to show indicator
      if (images.size() < 2) {
         circlePageIndicator.setVisibility(View.GONE);
      }
      setTitle(imageField.getTitle());

   }
}
