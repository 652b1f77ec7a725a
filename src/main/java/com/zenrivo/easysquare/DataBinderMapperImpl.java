/*
 * Maps layout resource ids and view tags to generated binding classes for two layouts,
 * content_request_fsc and fragment_form_list. A layout id is first translated to a small local
 * constant through a sparse array. The root view's tag is then checked against the expected tag
 * string before the binding is built. getLayoutId does the reverse lookup from tag to resource id,
 * and convertBrIdToString maps binding-variable ids to names. collectDependencies returns the base
 * adapters mapper from the data-binding library.
 */
package com.zenrivo.easysquare;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenrivo.easysquare.databinding.ContentRequestFscBindingImpl;
import com.zenrivo.easysquare.databinding.FragmentFormListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for missing keys, so the local constants start at 1 and a value
   * above 0 means a known layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  private static final int LAYOUT_CONTENTREQUESTFSC = 1;

  private static final int LAYOUT_FRAGMENTFORMLIST = 2;

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenrivo.easysquare.R.layout.content_request_fsc, LAYOUT_CONTENTREQUESTFSC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenrivo.easysquare.R.layout.fragment_form_list, LAYOUT_FRAGMENTFORMLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layout ids not registered here give null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag is an error rather than a null result.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CONTENTREQUESTFSC: {
          // The tag must equal this exact string; any other tag throws with the received value in
          // the message.
          if ("layout/content_request_fsc_0".equals(tag)) {
            return new ContentRequestFscBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_request_fsc is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFORMLIST: {
          if ("layout/fragment_form_list_0".equals(tag)) {
            return new FragmentFormListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_form_list is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-root variant checks the tag the same way. No layout here has a case in its switch,
    // so a known id with a tag still returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and an unknown tag map to 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Unknown ids return null from the SparseArray.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "requestFSCViewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder checks.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/content_request_fsc_0", com.zenrivo.easysquare.R.layout.content_request_fsc);
      sKeys.put("layout/fragment_form_list_0", com.zenrivo.easysquare.R.layout.fragment_form_list);
    }
  }
}
