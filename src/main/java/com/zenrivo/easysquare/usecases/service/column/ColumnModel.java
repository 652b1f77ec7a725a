package com.zenrivo.easysquare.usecases.service.column;

import com.zenrivo.easysquare.data.service.ServiceItem;
import com.zenrivo.easysquare.usecases.service.ItemModel;

import java.util.List;

/**
 * A page of services shown side by side in one entry of the service list.
 */
public class ColumnModel implements ItemModel {

    public static final int TYPE = 3;

    private final List<ServiceItem> items;

    public ColumnModel(List<ServiceItem> items) {
        this.items = items;
    }

    public List<ServiceItem> getItems() {
        return items;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
