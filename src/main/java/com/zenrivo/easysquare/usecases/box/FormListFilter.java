package com.zenrivo.easysquare.usecases.box;

import android.widget.Filter;

import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.viewmodel.BoxViewModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Search of a box list: keeps the form heads whose filter string contains the search text (all of
 * them for a null text), with headlines and banners always kept; the result goes to
 * BoxViewModel.publishFilterResult, the count of matching forms to the filter listener.
 */
public class FormListFilter extends Filter {

    private final BoxViewModel boxViewModel;
    private final ArrayList<FormHead> forms;

    public FormListFilter(BoxViewModel boxViewModel, ArrayList<FormHead> forms) {
        this.boxViewModel = boxViewModel;
        this.forms = new ArrayList<>(forms);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String text = constraint == null ? null : constraint.toString().toLowerCase(Locale.getDefault());
        ArrayList<FormHead> result = new ArrayList<>();
        int count = 0;
        for (FormHead head : forms) {
            boolean headline = head.isCategoryHeadline() || head.isBannerFormHead();
            if (headline || text == null || head.getFilterString().contains(text)) {
                result.add(head);
                if (!headline) {
                    count++;
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = result;
        results.count = count;
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        boxViewModel.publishFilterResult((ArrayList<FormHead>) results.values);
    }
}
