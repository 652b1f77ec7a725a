/*
 * A note element whose text, icon, alignment, sizes and colors come from Simple XML attributes,
 * with fallbacks derived from a NoteStyle when an attribute is absent. Text, icon and the three
 * colors may each be driven by an expression. The getter evaluates it against the expression
 * runtime and writes the result back into the plain field, so the last result becomes the fallback
 * for the next evaluation. calculateAllExpressions runs all five getters, setDirty marks every
 * expression for re-evaluation, and the icon position is mapped to a cell of a 3x3 grid.
 */
package com.zenrivo.easysquare.data.forms;

import android.view.Gravity;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.nrx_value.NoteFieldValue;
import com.zenrivo.easysquare.editsession.Expression;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class NoteField extends Field {
	@Text(required = false)
	private String text;
	@Attribute(name = "icon", required = false)
	private String icon;
	@Attribute(name = "alignment", required = false)
	private Alignment alignment;
	@Attribute(name = "iconPosition", required = false)
	private NoteIconPosition iconPosition;
	@Attribute(name = "style", required = false)
	private NoteStyle style;
	@Attribute(name = "textSize", required = false)
	private NoteSize textSize;
	@Attribute(name = "iconSize", required = false)
	private NoteSize iconSize;
	@Attribute(name = "textColor", required = false)
	private String textColor;
	@Attribute(name = "titleColor", required = false)
	private String titleColor;
	@Attribute(name = "iconColor", required = false)
	private String iconColor;

	@Attribute(name = "text.expression", required = false)
	private Expression textExp;
	@Attribute(name = "icon.expression", required = false)
	private Expression iconExp;
	@Attribute(name = "titleColor.expression", required = false)
	private Expression titleColorExp;
	@Attribute(name = "textColor.expression", required = false)
	private Expression textColorExp;
	@Attribute(name = "iconColor.expression", required = false)
	private Expression iconColorExp;

	public enum NoteSize {
		micro, mini, small, regular, large, huge, gigantic, epic
	}

	public enum NoteStyle {
		DEFAULT, INFO, WARNING, CAPTION, ITEM
	}

	public enum NoteIconPosition {
		top, bottom, left, right, topLeft, topRight, bottomLeft, bottomRight
	}

	public final String brandColor = "brand";

	public NoteField() {
		type = "nf";
	}

	/**
	 * Expressions are rebuilt from their source strings so the copy does not share evaluation
	 * state with the prototype; the other values are strings and enums taken over as they are.
	 */
	public NoteField(BaseElement prototype) {
		super(prototype);

		NoteField note = (NoteField) prototype;
		style = note.style;
		icon = note.icon;
		alignment = note.alignment;
		iconPosition = note.iconPosition;
		textSize = note.textSize;
		iconSize = note.iconSize;
		textColor = note.textColor;
		titleColor = note.titleColor;
		iconColor = note.iconColor;

		type = "nf";
		textExp = note.textExp == null ? null : new Expression(note.textExp.getExpressionSource());
		iconExp = note.iconExp == null ? null : new Expression(note.iconExp.getExpressionSource());
		titleColorExp = note.titleColorExp == null ? null : new Expression(note.titleColorExp.getExpressionSource());
		textColorExp = note.textColorExp == null ? null : new Expression(note.textColorExp.getExpressionSource());
		iconColorExp = note.iconColorExp == null ? null : new Expression(note.iconColorExp.getExpressionSource());

		text = note.text;
	}

	// Built on each call, since the expressions are set after construction
	private Expression[] getAllExpressions() {
		return new Expression[] { textExp, iconExp, titleColorExp, textColorExp, iconColorExp };
	}

	public String getText() {
		if (textExp != null) {
			// Only the text expression is marked dirty on every call, so the text is re-evaluated
			// each time it is read.
			textExp.setDirty(true);
			text = textExp.evaluateString(expressionRuntime, text, getUuid());
		}

		// A null text gives an empty string, and surrounding whitespace is always removed.
		return text != null ? text.trim() : "";
	}

	public String getIcon() {
		if (iconExp != null) {
			icon = iconExp.evaluateString(expressionRuntime, icon, getUuid());
		}
		String currentIcon = icon;
		// Without an icon, the WARNING style falls back to the notification icon and every other
		// style shows none.
		if (currentIcon == null) {
			if (getStyle().equals(NoteStyle.WARNING)) {
				currentIcon = "sap-icon://notification";
			} else {
				currentIcon = "";
			}
		}
		return currentIcon;
	}

	public int getAlignment() {
		// An explicit center gives CENTER_HORIZONTAL, right gives END, and any other value gives
		// START; without the attribute the style decides.
		if (alignment != null) {
			switch (alignment) {
				case center:
					return Gravity.CENTER_HORIZONTAL;
				case right:
					return Gravity.END;
				default:
					return Gravity.START;
			}
		} else {
			return getAlignmentFromStyle();
		}
	}

	private int getAlignmentFromStyle() {
		NoteStyle currentStyle = getStyle();
		switch (currentStyle) {
			// CAPTION and ITEM notes are centered by default; all other styles start-align.
			case CAPTION:
			case ITEM:
				return Gravity.CENTER_HORIZONTAL;
			default:
				return Gravity.START;
		}
	}

	public NoteSize getTextSize() {
		return textSize == null ? NoteSize.small : textSize;
	}

	public NoteStyle getStyle() {
		return style == null ? NoteStyle.DEFAULT : style;
	}

	public NoteSize getIconSize() {
		return iconSize == null
				? getIconSizeFromStyle()
				: iconSize;
	}

	/**
	 * CAPTION defaults to small icons; every other style defaults to large.
	 */
	private NoteSize getIconSizeFromStyle() {
		NoteStyle currentStyle = getStyle();
		switch (currentStyle) {
			case CAPTION:
				return NoteSize.small;
			default:
				return NoteSize.large;
		}
	}

	NoteIconPosition getIconPosition() {
		if (iconPosition != null) {
			return iconPosition;
		} else {
			// ITEM notes place the icon above the text by default; all other styles place it on
			// the left.
			if (getStyle().equals(NoteStyle.ITEM)) {
				return NoteIconPosition.top;
			} else {
				return NoteIconPosition.left;
			}
		}
	}

	/**
	 * Row and column together pick a cell of a 3x3 grid, for example topRight gives row 0, column
	 * 2 and left gives row 1, column 0.
	 */
	public int getIconRowForGridLayout() {
		switch (getIconPosition()) {
			case topLeft:
			case top:
			case topRight:
				return 0;
			case bottomLeft:
			case bottom:
			case bottomRight:
				return 2;
			default:
				return 1;
		}
	}

	public int getIconColumnForGridLayout() {
		switch (getIconPosition()) {
			case topLeft:
			case left:
			case bottomLeft:
				return 0;
			case top:
			case bottom:
				return 1;
			case topRight:
			case right:
			case bottomRight:
				return 2;
			default:
				return 0;
		}
	}

	public String getIconColor() {
		if (iconColorExp != null) {
			iconColor = iconColorExp.evaluateString(expressionRuntime, iconColor, getUuid());
		}
		// An explicit or evaluated color wins; otherwise the style gives a color name, and DEFAULT
		// and INFO give an empty string.
		return iconColor == null ? getColorFromStyle() : iconColor;
	}

	public String getTitleColor() {
		if (titleColorExp != null) {
			titleColor = titleColorExp.evaluateString(expressionRuntime, titleColor, getUuid());
		}
		return titleColor == null ? getColorFromStyle() : titleColor;
	}

	private String getColorFromStyle() {
		NoteStyle currentStyle = getStyle();
		switch (currentStyle) {
			case ITEM:
				return "title";
			case CAPTION:
				return "caption";
			case WARNING:
				return "warning";
			default:
				return "";
		}
	}

	public String getTextColor() {
		if (textColorExp != null) {
			textColor = textColorExp.evaluateString(expressionRuntime, textColor, getUuid());
		}
		return textColor == null ? "" : textColor;
	}

	@Override
	public void setDirty() {
		super.setDirty();
		// Marks every present expression dirty so the next getter call recomputes it instead of
		// reusing a cached value.
		for (Expression expression : getAllExpressions()) {
			if (expression != null) {
				expression.setDirty(true);
			}
		}
	}

	@Override
	public boolean hasExpression() {
		// Any of the five expressions being set is enough; otherwise the parent decides.
		for (Expression e : getAllExpressions()) {
			if (e != null) {
				return true;
			}
		}
		return super.hasExpression();
	}

	@Override
	public void calculateAllExpressions() {
		// Each getter is called for its side effect of evaluating its expression and storing the
		// result in the matching field.
		super.calculateAllExpressions();
		getText();
		getIcon();
		getIconColor();
		getTextColor();
		getTitleColor();
	}

	@Override
	public Value getNrxValue() {
		return new NoteFieldValue(this);
	}

	@Override
	public String getEditScriptIdentifier() {
		return "OPNoteField";
	}

	@Override
	public int getLayoutID() {
		return R.layout.viewgroup_formelement_notefield;
	}

}
