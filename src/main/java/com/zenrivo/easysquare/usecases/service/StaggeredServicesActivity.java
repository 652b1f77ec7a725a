/*
 * Shows the current account's service folders and their services as a staggered grid, with tiles
 * that open in place to list the boxes of their service. onCreate wires the adapter with a
 * folder-header renderer and a tile renderer. updateServiceData flattens each delivered folder
 * list into one item list, then loads notifications and follows a pending entry link or the
 * fsc_fst extra. A tile click toggles the service id in openedTiles and, when opening, starts a
 * box list load whose observer fills boxlists. Every bind of ServiceRenderer reads both
 * collections, and notifyService asks for that bind after each change.
 */
package com.zenrivo.easysquare.usecases.service;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenrivo.easysquare.DrawerActivity;
import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.jobs.LoadNotificationsJob;
import com.zenrivo.easysquare.data.notification.NotificationUpdates;
import com.zenrivo.easysquare.database.roomdatabase.AppDatabase;
import com.zenrivo.easysquare.database.roomdatabase.RoomInteractor;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.data.boxlist.BoxlistSection;
import com.zenrivo.easysquare.data.service.ServiceFolder;
import com.zenrivo.easysquare.data.service.ServiceItem;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.databinding.ContentStaggeredBinding;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.service.widget.WidgetHolder;
import com.zenrivo.easysquare.usecases.service.widget.WidgetTilesHolder;
import com.zenrivo.easysquare.usecases.service.widget.WidgetTilesViewRenderer;
import com.zenrivo.easysquare.usecases.service.widget.WidgetViewRenderer;
import com.zenrivo.easysquare.util.ESQLinkUtil;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.util.widget.IconTextView;
import com.zenrivo.easysquare.viewmodel.BoxListViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * The service tiles the user lands on after login: folders with their services as tiles or
 * widgets. A tile opens in place and lists the boxes of its service; a box opens its box list.
 * Extras: s_update (read by DrawerActivity), fsc_fst (show the activation code input first), data
 * (a link to follow once the services are known).
 */
public class StaggeredServicesActivity extends DrawerActivity {

    private StaggeredServiceAdapter adapter;
    private WidgetViewRenderer widgetViewRenderer;
    private WidgetTilesViewRenderer widgetTilesViewRenderer;
    /**
     * Service ids of the tiles currently open. Being a set, a service appears once however many
     * tiles show it.
     */
    private final Set<String> openedTiles = new HashSet<>();
    /**
     * Latest box list per service id, written only by the observers that loadBoxlist attaches.
     * Closing a tile leaves its entry here, so reopening shows the earlier rows until the new load
     * delivers.
     */
    private final Map<String, Boxlist> boxlists = new HashMap<>();
    /**
     * Shared by tile roots, widget views and tiles widgets. The model comes from the view's
     * tag_model tag, which bindView sets on each tile root; a view without that tag gives null,
     * which onTileClicked ignores.
     */
    private final View.OnClickListener tileClickListener = v -> onTileClicked((ServiceItem) v.getTag(R.string.tag_model));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentStaggeredBinding binding = ContentStaggeredBinding.inflate(getLayoutInflater());
        initContentBinding(R.layout.activity_drawer_logo_scroll, binding.getRoot());
        boolean tablet = EasysquareApplication.getInstance().isTablet();
        // On phones the list's own search view becomes the base class's serviceLevelSearch. On
        // tablets that view is hidden instead.
        if (!tablet) {
            serviceLevelSearch = binding.slsServiceList;
        } else {
            binding.slsServiceList.hideView(true);
        }
        drawerViewModel.setShowUserSpecificDrawer(true);
        widgetViewRenderer = new WidgetViewRenderer(this);
        widgetTilesViewRenderer = new WidgetTilesViewRenderer(this);
        adapter = new StaggeredServiceAdapter();
        adapter.registerRenderer(new FolderRenderer());
        adapter.registerRenderer(new ServiceRenderer());
        // Phones get two columns and tablets three. Folder headers and widget tiles are stretched
        // over all columns through setFullSpan.
        binding.serviceListRecycler.setLayoutManager(new StaggeredGridLayoutManager(tablet ? 3 : 2, StaggeredGridLayoutManager.VERTICAL));
        binding.serviceListRecycler.setAdapter(adapter);
        initView(null);
    }

    @Override
    protected void updateServiceData(@Nullable ServiceListData serviceListData) {
        super.updateServiceData(serviceListData);
        // Runs before the null check, so a missing or empty result still hides the spinner.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (serviceListData == null || serviceListData.getFolderList() == null) {
            return;
        }
        // Each folder is followed by its services, e.g. folder A with a1 and a2 and folder B with
        // b1 gives [A, a1, a2, B, b1]. The adapter picks the renderer from each item's type.
        ArrayList<ItemModel> items = new ArrayList<>();
        for (ServiceFolder folder : serviceListData.getFolderList()) {
            items.add(folder);
            items.addAll(folder.getServiceItems());
        }
        adapter.setItems(items);
        // Runs on every data update, not only on the first.
        loadNotifications();

        Uri entryUri = mainViewModel.getEntryUri();
        if (entryUri != null) {
            // Cleared before navigating, so a later data update does not follow the same link a
            // second time.
            mainViewModel.setEntryUri(null);
            Intent intent = ESQLinkUtil.getNavigationIntent(entryUri.toString(), null);
            // A link to the tile screen itself is already where it leads.
            if (intent != null && (intent.getComponent() == null || !getClass().getName().equals(intent.getComponent().getClassName()))) {
                startActivityForwardAnimation(intent);
            }
        } else if (getIntent().getBooleanExtra("fsc_fst", false)) {
            getIntent().removeExtra("fsc_fst");
            startActivityForwardAnimation(IntentUtils.getInputFSCActivityIntent());
        }
    }

    /**
     * A service whose activation code is still needed opens the code input and its tile state
     * stays unchanged. Otherwise the tile toggles, and notifyService rebinds it so the box rows
     * and toggle text follow the new state.
     */
    private void onTileClicked(@Nullable ServiceItem item) {
        if (item == null) {
            return;
        }
        if (item.getFSCStatus() == ServiceItem.FS_CODE_STATUS.needed) {
            startActivityForwardAnimation(IntentUtils.getInputFSCActivityIntent());
            return;
        }
        String serviceId = item.getServiceId();
        // remove returns true when the tile was open, which closes it. For an id not in the set it
        // returns false, so the id is added and its boxes are loaded. Each click on the same tile
        // therefore alternates open and closed.
        if (!openedTiles.remove(serviceId)) {
            openedTiles.add(serviceId);
            loadBoxlist(serviceId);
        }
        notifyService(serviceId);
    }

    private void loadBoxlist(String serviceId) {
        // Models are keyed by service id in this activity's store, so each service keeps its own
        // BoxListViewModel. The factory, which passes the id into the constructor, is only used
        // when no model exists under that key yet.
        BoxListViewModel viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return modelClass.cast(new BoxListViewModel(serviceId));
            }
        }).get(serviceId, BoxListViewModel.class);
        // Reopening a tile returns the same model, which already has this activity observing it.
        // Adding another observer would make each result be stored and rebound twice.
        if (!viewModel.getLiveData().hasObservers()) {
            viewModel.getLiveData().observe(this, boxlist -> {
                boxlists.put(serviceId, boxlist);
                notifyService(serviceId);
            });
        }
        // Called on every opening, even when boxlists already holds rows for this service.
        viewModel.startBoxListCall(mainViewModel.hasConnectivity(), true);
    }

    private void notifyService(String serviceId) {
        ArrayList<ItemModel> items = adapter.getItems();
        // Scans the whole list and notifies every position whose service id matches, so a service
        // shown in two folders is rebound in both places. TextUtils.equals treats two null ids as
        // equal.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ServiceItem && TextUtils.equals(serviceId, ((ServiceItem) items.get(i)).getServiceId())) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    private static void setFullSpan(View view, boolean fullSpan) {
        // Only the staggered grid's own layout params know about spanning; with any other params
        // the call does nothing.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(fullSpan);
        }
    }

    /**
     * Folder headers are plain bold TextViews created in code, always spanning the full width.
     */
    private class FolderRenderer implements StaggeredServiceViewRenderer {

        @Override
        public int getType() {
            return ServiceFolder.TYPE;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            TextView title = new TextView(StaggeredServicesActivity.this);
            title.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setFullSpan(title, true);
            int padding = getResources().getDimensionPixelSize(R.dimen.margin_small);
            // The doubled top padding sets a folder's title apart from the tiles above it.
            title.setPadding(padding, 2 * padding, padding, padding);
            title.setTextSize(18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            return new RecyclerView.ViewHolder(title) {
            };
        }

        @Override
        public void bindView(ItemModel model, RecyclerView.ViewHolder holder) {
            String title = ((ServiceFolder) model).getTitle();
            ((TextView) holder.itemView).setText(title);
            // A folder without a title keeps its position in the list, but its header view takes
            // no space.
            holder.itemView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * widgetHolder and widgetTilesHolder are created the first time a widget of that kind is bound
     * into this holder, and reused when it is recycled.
     */
    private class TileHolder extends RecyclerView.ViewHolder {
        final CardView card;
        final View head;
        final IconTextView icon;
        final TextView title;
        final FrameLayout widget;
        final LinearLayout boxes;
        final TextView toggle;
        WidgetHolder widgetHolder;
        WidgetTilesHolder widgetTilesHolder;

        TileHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.service_tile_card);
            head = itemView.findViewById(R.id.service_tile_head);
            icon = itemView.findViewById(R.id.service_tile_icon);
            title = itemView.findViewById(R.id.service_tile_title);
            widget = itemView.findViewById(R.id.service_tile_widget);
            boxes = itemView.findViewById(R.id.service_tile_boxes);
            toggle = itemView.findViewById(R.id.service_tile_toggle);
            // Tile clicks go through tileClickListener, which reads the model that bindView puts
            // on this root.
            itemView.setOnClickListener(tileClickListener);
        }
    }

    private class ServiceRenderer implements StaggeredServiceViewRenderer {

        @Override
        public int getType() {
            return ServiceItem.TYPE;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return new TileHolder(getLayoutInflater().inflate(R.layout.service_tile_item, parent, false));
        }

        @Override
        public void bindView(ItemModel model, RecyclerView.ViewHolder viewHolder) {
            ServiceItem item = (ServiceItem) model;
            TileHolder holder = (TileHolder) viewHolder;
            StaggeredServicesActivity context = StaggeredServicesActivity.this;
            // One color, with color_on_surface as the fallback, is used for the icon, title, box
            // rows and toggle text.
            int color = Utils.parseColor(context, item.getIconColor(), ContextCompat.getColor(context, R.color.color_on_surface));
            holder.itemView.setTag(R.string.tag_holder, holder);
            // tileClickListener reads this tag to find the clicked service.
            holder.itemView.setTag(R.string.tag_model, item);
            holder.card.setCardBackgroundColor(Utils.parseColor(context, item.getIconBackgroundColor(), ContextCompat.getColor(context, R.color.color_surface)));
            holder.icon.setIcon(item.getIconName());
            holder.icon.setTextColor(color);
            holder.title.setText(item.getTitle());
            holder.title.setTextColor(color);

            // A service flagged as a widget but without widget data is drawn as a normal tile with
            // its head.
            boolean isWidget = item.isWidget() && item.getWidgetData() != null;
            holder.head.setVisibility(isWidget ? View.GONE : View.VISIBLE);
            // A recycled holder may still contain the previous item's widget view, so the
            // container is emptied on every bind.
            holder.widget.removeAllViews();
            // The type matches TILES ignoring case, so "tiles" also counts. Any other widget type
            // uses the plain widget holder.
            if (isWidget && ServiceItem.WidgetType.TILES.name().equalsIgnoreCase(item.getWidgetType())) {
                if (holder.widgetTilesHolder == null) {
                    holder.widgetTilesHolder = new WidgetTilesHolder(getLayoutInflater().inflate(R.layout.service_tileswidget, holder.widget, false), tileClickListener);
                }
                holder.widget.addView(holder.widgetTilesHolder.itemView);
                widgetTilesViewRenderer.bindView(item, holder.widgetTilesHolder);
            } else if (isWidget) {
                if (holder.widgetHolder == null) {
                    holder.widgetHolder = new WidgetHolder(context);
                    holder.widgetHolder.itemView.setOnClickListener(tileClickListener);
                }
                holder.widget.addView(holder.widgetHolder.itemView);
                widgetViewRenderer.bindView(item, holder.widgetHolder);
            }
            // Set on every bind, because a recycled holder may have been a full-width widget
            // before and now shows a one-column tile, or the other way round.
            setFullSpan(holder.itemView, isWidget);

            boolean opened = openedTiles.contains(item.getServiceId());
            // Rows are rebuilt from scratch on every bind. A closed tile, or an open one whose box
            // list has not arrived yet, shows no rows.
            holder.boxes.removeAllViews();
            Boxlist boxlist = boxlists.get(item.getServiceId());
            if (opened && boxlist != null) {
                int padding = getResources().getDimensionPixelSize(R.dimen.margin_small);
                for (BoxlistSection section : boxlist.getSections()) {
                    for (Box box : section.getBoxes()) {
                        TextView row = new TextView(context);
                        row.setText(box.getTitle());
                        row.setTextColor(color);
                        row.setPadding(padding, padding, padding, padding);
                        // Each row opens the form of its own box within this service. The fourth
                        // argument is true on phones and false on tablets.
                        row.setOnClickListener(v -> startActivityForwardAnimation(IntentUtils.getFormActivityIntent(item.getServiceId(),
                                box.getBoxid(), box.showMapFeature(), !EasysquareApplication.getInstance().isTablet(), null)));
                        holder.boxes.addView(row);
                    }
                }
            }
            // The text follows the open state. A null text hides the toggle, while an empty string
            // still leaves it visible.
            String toggleText = opened ? item.getTileOpenedStateText() : item.getTileClosedStateText();
            holder.toggle.setVisibility(toggleText != null ? View.VISIBLE : View.GONE);
            holder.toggle.setText(toggleText);
            holder.toggle.setTextColor(color);
        }
    }

    /**
     * The unread marks of the box list rows come from the account's notifications, stored in Room.
     */
    private void loadNotifications() {
        ESQAccount account = ESQAccountManager.getInstance().getCurrentAccount();
        // Without a logged-in account no notifications are requested.
        if (account == null) {
            return;
        }
        // The job gets the REST API and the account's notifications URL. A successful result is
        // written to Room, and a failure is only logged.
        new LoadNotificationsJob(account, new LoadNotificationsJob.LoadNotificationsCallback() {
            @Override
            public void onNotificationLoaded(@NonNull NotificationUpdates updates) {
                new RoomInteractor(AppDatabase.getInstance(getApplicationContext())).insertNotifications(updates);
            }

            @Override
            public void onNotificationLoadError(@NonNull Throwable error) {
                Timber.e(error);
            }
        }).execute(RestClient.getInstance().getApi(), account.getBaseServerUrlWithAliasForNotificationsRequest());
    }
}
