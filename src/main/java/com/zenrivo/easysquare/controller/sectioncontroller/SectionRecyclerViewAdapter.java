package com.zenrivo.easysquare.controller.sectioncontroller;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.common.FormElementControllerFactory;
import com.zenrivo.easysquare.data.forms.Field;
import com.zenrivo.easysquare.data.forms.Section;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Used with a RecycleView to display the fields of a form section
 */
@SuppressWarnings("WeakerAccess")
public class SectionRecyclerViewAdapter extends RecyclerView.Adapter<SectionRecyclerViewAdapter.SectionFieldViewHolder> {

	/**
	 * The constructor copies both lists, so later changes to the caller's lists are not seen. Use
	 * updateFieldList and updateSpanList instead.
	 */
	ArrayList<Field> fields = new ArrayList<>();
	private final ArrayList<Integer> spanList = new ArrayList<>();
	FormElementControllerFactory factory;
	/**
	 * sessionId stays null until setSessionId, and every bind passes the current value to the
	 * factory.
	 */
	protected String sessionId;

	public SectionRecyclerViewAdapter(ArrayList<Field> fields, final List<Integer> spanList
			, final FormElementControllerFactory factory) {
		this.fields.addAll(fields);
		this.spanList.addAll(spanList);
		this.factory = factory;
	}

	@Override
	public int getItemCount() {
		return fields.size();
	}

	@Override
	public SectionFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.view_row, parent, false);
		return new SectionFieldViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SectionFieldViewHolder holder, int position) {
		ViewGroup v;
		Field field = fields.get(position);

		if (holder.baseRow != null) {

			// Each bind clears the row and builds a fresh field view, so field views are never
			// reused between positions.
			holder.baseRow.removeAllViews();

			// Empty section headers are tagged "empty header" instead of their UUID, which sets
			// them apart from real rows.
			if (field instanceof Section
					&& ((Section)field).isSectionHeader()
					&& ((Section)field).isSectionHeaderEmpty()) {
				holder.itemView.setTag("empty header");
			} else {
				// Other rows are tagged with the field UUID.
				holder.itemView.setTag(field.getUuid());
			}

			if(field instanceof Section) {
				Section section = (Section)field;
				if(section.isSectionHeader()) {
					v = factory.createSectionHeader(section, holder.baseRow, this.sessionId);
				} else {
					v = factory.createSectionFooter(section, holder.baseRow, this.sessionId);
				}
			} else {
				v = factory.createFormElement(field, holder.baseRow, this.sessionId);
			}
			holder.baseRow.addView(v);
		}
	}

	/**
	 * Sets the bottom margin of the view if its layout params support margins.
	 *
	 * @param view - the view to update
	 */
	@SuppressWarnings("unused")

	private static void setBottomMargin(View view, int bottomMargin) {
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bottomMargin);
			view.requestLayout();
		}
	}

	/**
	 * This is used to update the list of fields in a section without replacing the recycler
	 * view itself.
	 * @param newFields - the new list of fields
	 */
	public void updateFieldList(final ArrayList<Field> newFields) {
		this.fields.clear();
		this.fields.addAll(newFields);
		try {
			// The data is already replaced by this point. RecyclerView throws
			// IllegalStateException if notified while computing layout or scrolling; the notify is
			// then posted to run after the current pass.
			notifyDataSetChanged();
		} catch (Exception e) {
			Timber.e(e);
			new Handler(Looper.getMainLooper()).post(this::notifyDataSetChanged);
		}
	}

	public void updateSpanList(ArrayList<Integer> newSpan) {
		// No notify is sent. New spans are only read on later getSpan calls.
		this.spanList.clear();
		this.spanList.addAll(newSpan);
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getSpan(int position) {
		// Positions past the span list give 0. For example, with 3 spans, position 5 returns 0.
		return (position < spanList.size()) ? spanList.get(position) : 0;
	}

	/**
	 * Looks up the position of a field by its UUID rather than by object equivalence.
	 * @param target - the UUID of the field
	 * @return the position of the field, or {@link RecyclerView#NO_POSITION} if not found
	 */
	public int getPosition(final String target) {
		// The first field whose UUID equals target wins. A field with a null UUID throws here.
		for (Field field : fields) {
			if (field.getUuid().equals(target)) {
				return fields.indexOf(field);
			}
		}
		return RecyclerView.NO_POSITION;
	}

	static class SectionFieldViewHolder extends RecyclerView.ViewHolder {
		LinearLayout baseRow;

		SectionFieldViewHolder(View itemView) {
			super(itemView);
			// If the row layout has no base_row, baseRow stays null and binding leaves the row
			// empty.
			baseRow = itemView.findViewById(R.id.base_row);
		}
	}
}
