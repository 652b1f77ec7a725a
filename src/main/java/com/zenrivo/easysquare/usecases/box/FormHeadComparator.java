package com.zenrivo.easysquare.usecases.box;

import android.location.Location;

import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.data.boxlist.SortCriterion;

import java.util.Comparator;

/**
 * Orders form heads by one sort criterion of the box. "distanceVal" sorts by the distance to the
 * location (heads without a location last). Otherwise each head's own criterion with the same
 * title is compared: by position when both heads carry one, else by value; heads without the
 * criterion go last.
 */
public class FormHeadComparator implements Comparator<FormHead> {

    private final String criterionTitle;
    private final String criterionValue;
    private final Location location;

    public FormHeadComparator(String criterionTitle, String criterionValue, Location location) {
        this.criterionTitle = criterionTitle;
        this.criterionValue = criterionValue;
        this.location = location;
    }

    @Override
    public int compare(FormHead head1, FormHead head2) {
        if ("distanceVal".equals(criterionValue)) {
            boolean has1 = location != null && head1.hasLocation();
            boolean has2 = location != null && head2.hasLocation();
            if (has1 && has2) {
                return Float.compare(head1.getDistanceToPoint(location), head2.getDistanceToPoint(location));
            }
            return Boolean.compare(has2, has1);
        }
        SortCriterion c1 = criterionOf(head1);
        SortCriterion c2 = criterionOf(head2);
        if (c1 == null || c2 == null) {
            return Boolean.compare(c1 == null, c2 == null);
        }
        if (c1.getPosition() != 0 && c2.getPosition() != 0) {
            return c1.getPosition().compareTo(c2.getPosition());
        }
        if (c1.getValue() == null || c2.getValue() == null) {
            return Boolean.compare(c1.getValue() == null, c2.getValue() == null);
        }
        return c1.getValue().compareToIgnoreCase(c2.getValue());
    }

    private SortCriterion criterionOf(FormHead head) {
        if (head.getSortCriteria() != null) {
            for (SortCriterion criterion : head.getSortCriteria()) {
                if (criterionTitle.equals(criterion.getTitle())) {
                    return criterion;
                }
            }
        }
        return null;
    }
}
