package com.zenrivo.easysquare.usecases.service;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.data.service.ServiceFolder;
import com.zenrivo.easysquare.data.service.ServiceItem;
import com.zenrivo.easysquare.usecases.service.column.ColumnModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one renderer per view type. Every type that appears in the items must have a renderer
 * registered before binding, or creating or binding a view throws.
 */
public class StaggeredServiceAdapter extends RecyclerView.Adapter {

    /**
     * A map stores ItemViewRenderer instances with view type as its key
     */
    private final SparseArray<StaggeredServiceViewRenderer> mRenders = new SparseArray<>();

    /**
     * A holder stores all items to be shown in the list
     */
    private final ArrayList<ItemModel> mItems = new ArrayList<>();

    /**
     *When folder and column items exist in the service list, we need to know which page display when we click the groups buttons
     * (ServiceGroup's items).
     *
     * This array will let us know in which page the service, that the user has to see, is placed
     * (basically in what ColumnModel page of the viewpager it is when the group folder and columns items are nested).
     */
    private final SparseArray<Integer> nestedItemsColumnPosition;

    StaggeredServiceAdapter() {
        nestedItemsColumnPosition = new SparseArray<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final StaggeredServiceViewRenderer staggeredServiceViewRenderer = mRenders.get(viewType);
        if (staggeredServiceViewRenderer == null) {
            throw new RuntimeException("Not supported Item View Type: " + viewType);
        }
        return staggeredServiceViewRenderer.createViewHolder(parent);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ItemModel item = getItem(position);
        final StaggeredServiceViewRenderer staggeredServiceViewRenderer = mRenders.get(item.getType());
        if (staggeredServiceViewRenderer == null) {
            throw new RuntimeException("Not supported View Holder: " + holder);
        }

        staggeredServiceViewRenderer.bindView(item, holder);
    }


    //Add new item view renderer to the map
    void registerRenderer(final StaggeredServiceViewRenderer renderer) {
        final int type = renderer.getType();

        //check if renderer type doesn't exist
        if (mRenders.get(type) != null) {
            // Each view type may be registered only once, and a second registration with the same
            // type fails here.
            throw new RuntimeException("ViewRenderer already exist with this type: " + type);
        }

        mRenders.put(type, renderer);


    }

    //get services items list
    public ArrayList<ItemModel> getItems() {
        // This returns the live list. Changes made through it skip the nested-position map and
        // change notification that setItems performs.
        return mItems;
    }

    //get user service
    private ItemModel getItem(final int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return getItem(position).getType();
    }

    /**
     * update the items
     *
     * @param newItems - new list of the items
     */
    public void setItems(final ArrayList<ItemModel> newItems) {

        // Clearing first drops column positions that belonged to the previous list.
        nestedItemsColumnPosition.clear();

        mItems.clear();

        mItems.addAll(newItems);

        //put sub-service items into a map with key = the hash of the service id of the sub service (-1 if it has none) and value = the position of the ColumnModel
        // that has that sub-service in the items list
        for (int i = 0; i < mItems.size(); i++) {


            ItemModel itemModel = mItems.get(i);

            if (itemModel instanceof ColumnModel){
                List<ServiceItem> serviceItems = ((ColumnModel) itemModel).getItems();


                for (ServiceItem serviceItem : serviceItems) {
                    // Keyed by the id's hashCode, so ids with equal hashes collide. A service that
                    // appears in several columns maps to the last one. All items without an id
                    // share the key -1.
                    nestedItemsColumnPosition.put(
                            serviceItem.getServiceId() != null ? serviceItem.getServiceId().hashCode() : -1,
                            i);
                }

            }
        }

        // This is a full refresh with no per-item diff.
        notifyDataSetChanged();

    }

    /**
     *
     * @param serviceID - the id of the sub-service/service that the user clicked to use
     * @return the position of the ColumnModel that has that sub-service in the items list
     */
    Integer getPositionForNestedService(String serviceID){
        // Returns null when no column holds the service. serviceID must be non-null.
        return nestedItemsColumnPosition.get(serviceID.hashCode());

    }

    /**
     *
     * @param serviceGroupID - the id of the service group selected by the user in the service groups list (menu)
     * @return - the position of the service group in the items list
     */
    int getServiceGroupIndex(String serviceGroupID) {

        for (ItemModel itemModel : mItems) {

            if (itemModel instanceof ServiceFolder && ((ServiceFolder) itemModel).getServiceGroup().equals(serviceGroupID)){
                // The first matching folder wins.
                return mItems.indexOf(itemModel);

            }
        }


        // No match also returns 0, which cannot be told apart from a group at index 0.
        return 0;
    }

    /**
     *
     * @param xuClass - the idenifier of the service
     * @return  the item of the ColumnModels corresponding to the xuClass, or null if none matches
     */
    ServiceItem getServiceItem(String xuClass) {

        // A null xuClass always yields null. Otherwise columns are searched in list order and the
        // first match is returned.
        if (xuClass != null) {

            for (int i = 0; i < mItems.size(); i++) {


                ItemModel itemModel = mItems.get(i);

                if (itemModel instanceof ColumnModel){

                    List<ServiceItem> serviceItems = ((ColumnModel) itemModel).getItems();

                    for (ServiceItem serviceItem : serviceItems) {
                        if (TextUtils.equals(serviceItem.getXuClass(), xuClass)) {
                            return serviceItem;
                        }

                    }

                }
            }

        }

        return null;
    }

}
