/*
 * Fills a WidgetHolder's views from a ServiceItem's WidgetData and re-attaches them to the card in
 * a fixed order: icon, title, date, separator, image, subtitle, abstract. The card is then placed
 * into the item view. Each optional field is shown when present; otherwise its text is cleared and
 * it is set to GONE, so a reused holder keeps no text from an earlier bind. Images load
 * asynchronously through Glide with a placeholder, and onBindViewDate turns the date string into a
 * relative hint.
 */
package com.zenrivo.easysquare.usecases.service.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.service.ServiceItem;
import com.zenrivo.easysquare.data.service.WidgetData;
import com.zenrivo.easysquare.usecases.service.StaggeredServicesActivity;
import com.zenrivo.easysquare.util.ESQLinkUtil;
import com.zenrivo.easysquare.util.ImageUtils;
import com.zenrivo.easysquare.util.Utils;

import java.util.Locale;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

import timber.log.Timber;

/**
 * This class is used to manage the rendering of the Widget layout with data
 * of a ServiceItem instance.
 */
public class WidgetViewRenderer {
    /**
     * The activity serves as the Context for color lookups and as the lifecycle owner that
     * Glide.with ties image requests to.
     */
    private StaggeredServicesActivity context;

    public WidgetViewRenderer(final StaggeredServicesActivity context) {
        this.context = context;
    }

    public void bindView(final ServiceItem model, final WidgetHolder holder) {

        // When the model has no WidgetData, nothing below runs and the holder's views are left
        // exactly as the previous bind set them.
        WidgetData item = model.getWidgetData();
        if(item != null) {

            // Show fields if not null

            int iconColor;
            // The same color is applied to the icon and the title, so both follow the model's icon
            // color.
            if(model.getIconColor() != null) {
                iconColor = Utils.parseColor(context, model.getIconColor(), R.color.color_on_surface);
            } else {
                iconColor = ContextCompat.getColor(context, R.color.color_on_surface);
            }

            // Set Tags on holder and itemview
            holder.itemView.setTag(R.string.tag_holder, holder);
            // Holder and model are stored on the item view under resource-id keys, so code that
            // only has the view can reach both.
            holder.itemView.setTag(R.string.tag_model, model);

            // Both containers are emptied before their children are added back. addView throws
            // IllegalStateException if a child is still attached, so this clearing must come
            // before every addView below.
            holder.widgetCard.removeAllViews();
            ((ViewGroup) holder.itemView).removeAllViews();

            // Icon
            String iconName = model.getIconName();
            if (iconName != null) {
                holder.widgetIcon.setVisibility(View.VISIBLE);
                holder.widgetIcon.setIcon(iconName);
            } else {
                // Clearing the glyph as well as hiding the view keeps an earlier item's icon from
                // reappearing if the view is made visible again.
                holder.widgetIcon.setIcon("");
                holder.widgetIcon.setVisibility(View.GONE);
            }
            holder.widgetIcon.setTextColor(iconColor);
            holder.widgetCard.addView(holder.widgetIcon);

            // Title
            String title = item.getTitle();
            if(title != null) {
                holder.widgetTitle.setVisibility(View.VISIBLE);
                holder.widgetTitle.setText(title);

            } else {
                holder.widgetTitle.setText("");
                holder.widgetTitle.setVisibility(View.GONE);
            }
            holder.widgetTitle.setTextColor(iconColor);
            holder.widgetCard.addView(holder.widgetTitle);

            // Date
            String date = item.getDate();
            if (date != null) {
                holder.widgetDate.setVisibility(View.VISIBLE);
                // The date is shown through the hint, not the text, so it is visible only while
                // the text stays empty.
                onBindViewDate(holder.widgetDate, date);
            } else {
                holder.widgetDate.setText("");
                holder.widgetDate.setVisibility(View.GONE);

            }
            // Hidden views are still added, so the child order and count stay the same on every
            // bind.
            holder.widgetCard.addView(holder.widgetDate);

            holder.widgetCard.addView(holder.topSeparator);

            // Image
            if (item.getImage() != null) {
                holder.widgetImage.setVisibility(View.VISIBLE);
                String imageUrl = null;
                // A URL is built only when the item reports itself valid. An invalid item with an
                // image falls to the else branch, and the image is hidden.
                if (item.isValid() && item.getImage() != null) {
                    imageUrl = (ESQLinkUtil.getUri(item.getImage(), null)).toString();
                }
                if (imageUrl != null) {
                    // DiskCacheStrategy.ALL caches both the downloaded source and the resized
                    // result. The placeholder is shown until the cross-faded image arrives.
                    Glide.with(context)
                            .load(imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(new RequestOptions().placeholder(ImageUtils.getPlaceholderIdForPlaceholderType(ImageUtils.PLACEHOLDER_ID.WH_100_X_67)))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(final GlideException e, final Object model,
                                                            final Target<Drawable> target, final boolean isFirstResource) {
                                    // Returning false lets Glide go on with its usual failure
                                    // handling on the target, after the scale type is switched to
                                    // FIT_CENTER.
                                    holder.widgetImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(final Drawable resource, final Object model,
                                                               final Target<Drawable> target, final DataSource dataSource,
                                                               final boolean isFirstResource) {
                                    // Returning false lets Glide set the loaded drawable on the
                                    // view itself. The scale type is not touched on success.
                                    return false;
                                }
                            })
                            .into(holder.widgetImage);
                } else {
                    holder.widgetImage.setVisibility(View.GONE);
                }
            } else {
                holder.widgetImage.setVisibility(View.GONE);
            }
            holder.widgetCard.addView(holder.widgetImage);

            // Subtitle
            String subtitle = item.getSubTitle();
            if(subtitle != null) {
                holder.widgetSubtitle.setVisibility(View.VISIBLE);
                holder.widgetSubtitle.setText(subtitle);

            } else {
                holder.widgetSubtitle.setText("");
                holder.widgetSubtitle.setVisibility(View.GONE);
            }
            holder.widgetCard.addView(holder.widgetSubtitle);

            // Abstract
            String aText = item.getAbstractText();
            if(aText != null) {
                holder.widgetAbstract.setVisibility(View.VISIBLE);
                holder.widgetAbstract.setText(aText);

            } else {
                holder.widgetAbstract.setText("");
                holder.widgetAbstract.setVisibility(View.GONE);
            }
            holder.widgetCard.addView(holder.widgetAbstract);

            ((ViewGroup) holder.itemView).addView(holder.widgetCard);
        }

    }

    /**
     * Format the date value of the card, in different ways according with the date parameter
     * @param dateTextView Text view that will show de date
     * @param date String representation of the date and time
     */
    private void onBindViewDate(TextView dateTextView, String date) {
        // The hint is cleared first. When the date is the skipped value or fails to parse, no hint
        // from an earlier bind remains.
        dateTextView.setHint(null);
        try {
            if (date != null) {
                // This value is skipped, which leaves the hint empty.
                if (!date.equals("0000-00-00T00:00:00Z")) {
                    // Instant.parse accepts only an ISO-8601 UTC instant such as "...T09:05:00Z".
                    // Anything else throws DateTimeParseException, which is logged below, and the
                    // hint is left empty.
                    Instant instant = Instant.parse(date);
                    // Converting to the device's default zone happens before any comparison. An
                    // instant at 22:00Z on a device at UTC+2 becomes local midnight and is shown
                    // as a date only.
                    ZonedDateTime zonedDateTime = instant.atZone(ZoneId.systemDefault());

                    // Exact local midnight means the date carries no time. It shows the today
                    // string when it falls on the current local date, and otherwise a day-first
                    // date such as 5.3.yyyy with no leading zeros.
                    if (zonedDateTime.toLocalTime().equals(LocalTime.of(0, 0, 0))) {
                        if (zonedDateTime.toLocalDate().equals(LocalDate.now(ZoneId.systemDefault()))) {
                            dateTextView.setHint(R.string.date_texttoday);
                        } else {
                            dateTextView.setHint(zonedDateTime.toLocalDateTime().format(DateTimeFormatter.ofPattern("d.M.yyyy", Locale.getDefault())));
                        }
                    } else {
                        // With a time of day, a date on the current day shows only the time, such
                        // as 9:05. Any other day shows the date and time together, in the pattern
                        // d.M.yyyy H:mm.
                        if (zonedDateTime.toLocalDate().equals(LocalDate.now(ZoneId.systemDefault()))) {
                            dateTextView.setHint(zonedDateTime.toLocalTime().format(DateTimeFormatter.ofPattern("H:mm", Locale.getDefault())));
                        } else {
                            dateTextView.setHint(zonedDateTime.toLocalDateTime().format(DateTimeFormatter.ofPattern("d.M.yyyy H:mm", Locale.getDefault())));
                        }
                    }
                }
            }
        } catch (DateTimeParseException e) {
            // Only parse failures are caught. They are logged through Timber, and the hint stays
            // null.
            Timber.e(e);
        }
    }

}
