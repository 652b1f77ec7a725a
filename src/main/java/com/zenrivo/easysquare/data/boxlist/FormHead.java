/*
 * Holds the summary data of one form as read from XML by Simple XML, plus a few local display
 * flags set by list code, and derives values for listing, searching and sorting from it. After
 * parsing, prepareMetaData runs as the commit hook and clears an all-zero date, so getDateTime and
 * equals see null rather than that placeholder. getFilterString builds a lowercase search text
 * from the text fields, address and detail rows, and getDistanceToPoint measures from the address
 * coordinates to a given location. Fields absent from the XML stay null, and several getters
 * replace that null with a fallback value.
 */
package com.zenrivo.easysquare.data.boxlist;

import android.location.Location;
import android.text.TextUtils;

import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.util.formatter.EasysquareDateFormatter;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;
import org.threeten.bp.LocalDateTime;

/**
 * Form metadata. Provides the abstract and overview information about a form, used to list forms with an overview.
 */
public class FormHead implements Serializable {

    /**
     * Retained only in source, so it marks which strings belong in the type field and has no
     * effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FormType {
    }

    /**
     * Values for the type attribute; getType falls back to BOXTYPE when the attribute is missing.
     */
    public static final String BOXTYPE = "";
    public static final String READONLY = "readonly";
    public static final String STANDARD = "standard";
    public static final String TEMPLATE = "template";

    private static final long serialVersionUID = 7222753L;

    @Element(name = "id", required = false)
    private String xmlId;

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "subtitle", required = false)
    private String subtitle;

    @Element(name = "date", required = false)
    private String dateString;

    @Element(name = "originalId", required = false)
    private String originalId;

    @Element(name = "category", required = false)
    private Category category;

    @Element(name = "note", required = false)
    private String note;

    @Element(name = "abstract", required = false)
    private String headAbstract;

    @Element(name = "keywords", required = false)
    private String keywords;

    @Element(name = "address", required = false)
    private Address address;

    @Element(name = "icon", required = false)
    private String icon;

    @ElementList(entry = "row", name = "details", type = Row.class, required = false)
    private ArrayList<Row> rows;

    @ElementList(entry = "iconBox", name = "iconBoxes", type = IconBox.class, required = false)
    private ArrayList<IconBox> iconBoxes;

    @Element(name = "imageLabel", required = false)
    private String imageLabel;

    @ElementList(entry = "image", type = Image.class, inline = true, required = false)
    private List<Image> images;

    @ElementList(entry = "criterion", name = "sortCriteria", type = SortCriterion.class, required = false)
    private ArrayList<SortCriterion> sortCriteria;

    @Element(name = "headBar", required = false)
    private HeadBar headBar;

    @Attribute(name = "errorFlag", required = false)
    private boolean errorFlag;

    @Attribute(name = "replied", required = false)
    private boolean replied;

    @Attribute(name = "type", required = false)
    @FormType
    private String type;

    @Attribute(name = "unread", required = false)
    private boolean unread;

    @Attribute(name = "readconfirm", required = false)
    private boolean readconfirm;

    /**
     * A Boolean rather than boolean so that a missing attribute stays null, which isFavouriteState
     * passes on unchanged to callers.
     */
    @Attribute(name = "quickmarked", required = false)
    private Boolean favouriteState;

    /**
     * Title for the location information. Optional.
     */
    @Attribute(name = "maptitle", required = false)
    private String mapTitle;

    /**
     * Subtitle for the location information. Optional.
     */
    @Attribute(name = "mapsubtitle", required = false)
    private String mapSubtitle;

    /**
     * Has no XML annotation, so it is set only through setBackgroundColor; like the two local
     * flags it takes no part in equals or hashCode.
     */
    private String bannerBackgroundColor;

    /**
     * Local flag, not mapped from XML.
     */
    private boolean categoryHeadline = false;

    /**
     * Local flag, not mapped from XML.
     */
    private boolean isBanner = false;

    public void setCategoryHeadline(boolean categoryHeadline) {
        this.categoryHeadline = categoryHeadline;
    }

    public boolean isCategoryHeadline() {
        return this.categoryHeadline;
    }

    public void setIsBanner(boolean isBanner) {
        this.isBanner = isBanner;
    }

    public boolean isBannerFormHead() {
        return this.isBanner;
    }

    public void setBackgroundColor(String color) {
        this.bannerBackgroundColor = color;
    }

    public String getBackgroundColor() {
        return this.bannerBackgroundColor;
    }




    public String getId() {
        return xmlId;
    }

    public String getTitle() {
        return title;
    }

    public String getDateString() {
        return dateString;
    }

    /**
     * Returns null both when the XML had no date and when prepareMetaData cleared an all-zero one;
     * otherwise parsing is left to EasysquareDateFormatter.
     */
    public LocalDateTime getDateTime() {
        if (dateString == null) {
            return null;
        }

        return EasysquareDateFormatter.getDateFromString(dateString);
    }

    public String getIcon() {
        return icon;
    }

    /**
     * A missing originalId comes back as a single space, not null, so callers can use the result
     * without a null check.
     */
    public String getOriginalId() {
        return originalId == null ? " " : originalId;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category cat) {
        this.category = cat;
    }

    public boolean hasLocation() {
        return address != null && address.hasLocation();
    }

    /**
     * All three of city, street and postcode must be non-empty; TextUtils.isEmpty treats null and
     * "" alike, so a missing street alone makes this false even when coordinates exist.
     */
    public boolean hasActualAddress() {
        return address != null && !TextUtils.isEmpty(address.getCity()) &&
                !TextUtils.isEmpty(address.getStreet()) &&
                !TextUtils.isEmpty(address.getPostcode());
    }

    /**
     * Returns 0 when there is no address or the address has no location, so a form without
     * coordinates gets the same value as one at the user's own position; otherwise the result is
     * in metres, as Location.distanceTo gives. usersPoint is only dereferenced when a location
     * exists.
     */
    public float getDistanceToPoint(Location usersPoint) {
        float distance = 0;

        if (address != null && address.hasLocation()) {
            distance = calculateDistance(usersPoint);
        }
        return distance;
    }

    /**
     * Wraps the address coordinates in a throwaway Location, whose provider name is only a label,
     * because distanceTo needs two Location objects.
     */
    private float calculateDistance(Location usersPoint) {
        Location location = new Location("Form");

        location.setLatitude(address.getLat());
        location.setLongitude(address.getLon());

        return usersPoint.distanceTo(location);
    }

    public Address getAddress() {
        return address;
    }

    public ArrayList<Row> getRows() {
        return rows;
    }

    public ArrayList<IconBox> getIconBoxes() {
        return iconBoxes;
    }

    /**
     * When images is null a new empty list is returned on each call and not stored, so items added
     * to it are lost; only a parsed list is returned by reference.
     */
    public List<Image> getImages() {
        //Empty arrayList as a placeholder.
        return (null == images) ? new ArrayList<>() : images;
    }

    public String getNote() {
        return note;
    }

    public String getAbstract() {
        return headAbstract;
    }

    public Boolean isFavouriteState() {
        return favouriteState;
    }

    public void setFavoriteState(boolean favoriteState) {
        this.favouriteState = favoriteState;
    }

    public ArrayList<SortCriterion> getSortCriteria() {
        return sortCriteria;
    }

    public boolean isUnRead() {
        return unread;
    }

    public boolean isReplied() {
        return replied;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMapTitle() {
        return mapTitle;
    }

    public String getMapSubtitle() {
        return mapSubtitle;
    }

    public boolean isErrorFlag() {
        return errorFlag;
    }

    public void setErrorFlag(boolean errorFlag) {
        this.errorFlag = errorFlag;
    }

    public HeadBar getHeadBar() {
        return headBar;
    }

    public String getImageLabel() {
        return imageLabel;
    }

    public boolean isReadconfirm() {
        return readconfirm;
    }

    public void setReadconfirm(boolean readconfirm) {
        this.readconfirm = readconfirm;
    }

    public void setXmlId(String xmlId) {
        this.xmlId = xmlId;
    }

    @FormType
    public String getType() {
        // A missing type attribute reads as BOXTYPE, so callers and equals never get null here.
        return null == type ? BOXTYPE : type;
    }

    /**
     * Annotated with Simple XML's Commit, so the serializer calls it once the fields have been
     * filled from the XML; called on a head built in code it only touches dateString.
     */
    @Commit
    public void prepareMetaData() {
        //an all-zero date means no date
        if (null != dateString && dateString.startsWith("0000-00-00")) {
            dateString = null;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subtitle = subTitle;
    }

    public void setIcon(String iconString) {
        this.icon = iconString;
    }

    public void setType(@FormType String type) {
        this.type = type;
    }

    /**
     * Appends lowercase title, subtitle, address text, note, abstract, each row's title and text,
     * and keywords, skipping null fields. No separators are added, so a title "ab" and subtitle
     * "cd" give "abcd" and a search for "bc" matches across the two fields.
     */
    public String getFilterString() {
        final StringBuilder filterString = new StringBuilder();
        if (null != title) {
            filterString.append(title.toLowerCase());
        }
        if (null != subtitle) {
            filterString.append(subtitle.toLowerCase());
        }
        if (null != address) {
            filterString.append(address.toString().toLowerCase());
        }
        if (null != note) {
            filterString.append(note.toLowerCase());
        }
        if (null != headAbstract) {
            filterString.append(headAbstract.toLowerCase());
        }
        if (null != rows) {
            for (Row row : rows) {
                filterString.append(row.getTitle().toLowerCase());
                filterString.append(row.getText().toLowerCase());
            }
        }
        if (null != keywords) {
            filterString.append(keywords.toLowerCase());
        }
        return filterString.toString();
    }


    /**
     * Compares the flags, type, ids, texts, date, address, rows, icon boxes, sort criteria and
     * images; category, icon, imageLabel, headBar, originalId, map titles, errorFlag, the banner
     * colour and the local flags are not compared, so heads that differ only in these are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FormHead formHead = (FormHead) o;

        if (unread != formHead.unread) return false;
        if (readconfirm != formHead.readconfirm) return false;
        if (replied != formHead.replied) return false;
        if (!Objects.equals(favouriteState, formHead.favouriteState))
            return false;
        // getType maps a null type to BOXTYPE, so a head with no type equals one whose type is
        // explicitly BOXTYPE.
        if (!getType().equals(formHead.getType())) return false;
        if (!Objects.equals(xmlId, formHead.xmlId)) return false;
        if (!Objects.equals(title, formHead.title)) return false;
        if (!Objects.equals(subtitle, formHead.subtitle)) return false;
        if (!Objects.equals(keywords, formHead.keywords)) return false;
        if (!Objects.equals(note, formHead.note)) return false;
        if (!Objects.equals(headAbstract, formHead.headAbstract))
            return false;
        if (!Objects.equals(dateString, formHead.dateString)) return false;
        if (!Objects.equals(address, formHead.address)) return false;
        if (!Objects.equals(rows, formHead.rows)) return false;
        if (!Objects.equals(iconBoxes, formHead.iconBoxes)) return false;
        if (!Objects.equals(sortCriteria, formHead.sortCriteria))
            return false;
        return Objects.equals(images, formHead.images);
    }

    /**
     * Combines the same fields as equals in the usual multiply-by-31 pattern, with null fields and
     * false flags contributing 0.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (readconfirm ? 1 : 0);
        result = 31 * result + (unread ? 1 : 0);
        result = 31 * result + (replied ? 1 : 0);
        result = 31 * result + (favouriteState != null ? favouriteState.hashCode() : 0);
        result = 31 * result + (xmlId != null ? xmlId.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (keywords != null ? keywords.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (headAbstract != null ? headAbstract.hashCode() : 0);
        result = 31 * result + (dateString != null ? dateString.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (rows != null ? rows.hashCode() : 0);
        result = 31 * result + (iconBoxes != null ? iconBoxes.hashCode() : 0);
        result = 31 * result + (sortCriteria != null ? sortCriteria.hashCode() : 0);
        result = 31 * result + (images != null ? images.hashCode() : 0);
        return result;
    }
}
