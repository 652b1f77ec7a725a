/*
 * A form field holding a list of images, configured by Simple XML attributes and elements. It
 * either keeps its own images or, when source fields are set and a real edit session is active,
 * mirrors the merged images of the image fields those sources resolve to. Most operations go
 * through getImages, so validation, fill state, lookup, adding, clearing and edit-script updates
 * act on the merged list whenever sources apply. The static session ID is shared by every instance
 * and decides which edit session resolves the sources.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.Resource;
import com.zenrivo.easysquare.data.editscript.Edit;
import com.zenrivo.easysquare.data.editscript.EditArray;
import com.zenrivo.easysquare.data.editscript.EditChangeFieldContent;
import com.zenrivo.easysquare.data.editscript.EditDict;
import com.zenrivo.easysquare.data.editscript.EditDictElement;
import com.zenrivo.easysquare.data.nrx_value.ImageFieldValue;
import com.zenrivo.easysquare.editsession.DummyEditSession;
import com.zenrivo.easysquare.editsession.EditSessionProvider;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

import timber.log.Timber;

public class ImageField extends ImageAddingField {

	@Attribute(name = "dateTag", required = false)
	private Boolean showDateTag;
	@Attribute(name = "defaultQuality", required = false)
	private ImageQuality defaultQuality;
	@Attribute(name = "addToGallery", required = false)
	private Boolean addToGallery;

	@ElementList(entry = "sourcefield", inline = true, required = false, type = SourceField.class)
	protected List<SourceField> sources;
	@Attribute(name = "maxImages", required = false)
	protected Integer maxImages;
	@Attribute(name = "minImages", required = false)
	protected Integer minImages;

	@ElementList(entry = "image", inline = true, required = false, type = Image.class)
	protected List<Image> images;

	/**
	 * Rebuilt on each getImages call that uses sources, so changes made to the returned list land
	 * here and not in images.
	 */
	protected transient List<Image> sourceImages = new ArrayList<>();

	// false by default, true if more than one source field is used. If true,
	// the field is not editable
	private transient boolean hasMultipleSources = false;

	public ImageField()
	{
		type = "if";
	}

	/**
	 * The lists are copied into new ArrayLists so adding or removing images does not touch the
	 * prototype, but the Image objects themselves are shared; uidList, sourceImages and
	 * hasMultipleSources start fresh.
	 */
	public ImageField(BaseElement prototype) {
		super(prototype);

		ImageField imageField = (ImageField) prototype;

		maxImages = imageField.maxImages;
		minImages = imageField.minImages;
		showDateTag = imageField.showDateTag;
		defaultQuality = imageField.defaultQuality;
		addToGallery = imageField.addToGallery;
		type = "if";

		if (imageField.sources != null) {
			this.sources = new ArrayList<>(imageField.sources);
		}

		if (imageField.images != null) {
			this.images = new ArrayList<>(imageField.images);
		}
	}

	/**
	 * UIDs of the source fields that resolved to image fields, refilled by each getImages call
	 * that uses sources.
	 */
	private transient ArrayList<String> uidList = new ArrayList<>();


	public ArrayList<String> getUidList() {
		return uidList;
	}

	public List<Image> getImages() {
		if (images == null) {
			images = new ArrayList<>();
		}
		// The field's own images are used when there are no sources, no session ID, or the session
		// is a DummyEditSession.
		if (sources == null || sources.isEmpty() || (sessionID == null) ||
				(EditSessionProvider.getInstance().getEditSession(sessionID) instanceof DummyEditSession)) {
			return this.images;
		}

		// Cleared first so repeated calls do not pile up entries from earlier calls.
		sourceImages.clear();
		uidList.clear();
			int imageSourceCount = 0;
			for (SourceField sourceField : sources) {
				Field field = EditSessionProvider.getInstance().getEditSession(sessionID).getSourceWithUID(sourceField.source);
				// Sources that resolve to null or to a non-image field fail this check and are
				// skipped.
				if (field instanceof ImageField) {
					imageSourceCount++;

					uidList.add(field.getUid());

					ImageField imageField = (ImageField) field;
					// Calls the source's own getImages, so a source that itself has sources
					// contributes its merged list.
					for (Image img : imageField.getImages()) {
						// An image reached through two sources is added once, as judged by
						// Image.equals.
						if (!sourceImages.contains(img)) {
							sourceImages.add(img);
						}
					}
				}
			}

			// For example, two sources resolving to image fields give a count of 2, making
			// isEditable return false.
			hasMultipleSources = imageSourceCount > 1;

		return sourceImages;
	}

	/**
	 * The app-wide resource flag can only force gallery saving on; the XML attribute cannot turn
	 * it off.
	 */
	public boolean isAddToGallery() {
		final boolean forceGallery = EasysquareApplication.getInstance().getResources()
				.getBoolean(R.bool.alwaysAddToGallery);
		if (addToGallery != null) {
			return addToGallery || forceGallery;
		}

		return forceGallery;
	}

	public enum ImageQuality {
		low, medium, high, original,
	}

	/**
	 * A value of 0 means no limit, as findInvalidElement treats it.
	 */
	public int getMinImages() {
		return minImages == null ? 0 : minImages;
	}

	public int getMaxImages() {
		return maxImages == null ? 0 : maxImages;
	}

	public boolean showDateTag() {
		return showDateTag != null && showDateTag;
	}

	@Override
	public ImageQuality getImageQuality() {
		return defaultQuality == null ? super.getImageQuality() : defaultQuality;
	}

	@Override
	public boolean isEditable()
	{
		return !hasMultipleSources && super.isEditable();
	}

	@Override
	public boolean isFilledOut() {
		return !getImages().isEmpty();
	}

	@Override
	public BaseElement findElementByXmlId(String searchId, boolean onlyDirty) {
		if (Objects.equals(xmlId, searchId)) {
			return this;
		}

		// With onlyDirty set, only images without a resource ID can match.
		for (Image image : getImages()) {
			if (Objects.equals(image.getId(), searchId)) {
				if (!onlyDirty || image.getResourceId() == null) {
					return image;
				}
			}
		}
		return null;
	}

	public static transient String sessionID;

	@Override
	protected FormElement findInvalidElement() {
		int imgCount = getImages().size();
		// With minImages 2 and maxImages 5, one image or six images make the field invalid; a
		// limit of 0 is not checked.
		if ((getMinImages() != 0 && imgCount < getMinImages())
				|| (getMaxImages() != 0 && imgCount > getMaxImages())) {
			return this;
		}
		return null;
	}

	@Override
	public Value getNrxValue() {
		return new ImageFieldValue(this);
	}

	@Override
	public void addResource(Resource resource) {
		// Duplicates are ignored; when sources apply, the image is added to the merged list rather
		// than to images.
		if (resource instanceof Image && !getImages().contains(resource))
		{
			getImages().add((Image) resource);
		}
	}

	@Override
	public void reset() {
		super.reset();
		getImages().clear();
	}

	@Override
	public void setValueFromEditScript(Edit editChange, EditChangeFieldContent changeContainer) {
		// Each array entry is a dictionary, and only its first element is read: the key
		// "resourceId" marks a stored resource, any other key a local file path.
		EditArray array = changeContainer.getNewValue().getRootArray();
		List<String[]> valueList = new ArrayList<>();

		for (int counter = 0; counter < array.getChanges().size(); counter++) {
			EditDict editDict = (EditDict) array.getChanges().get(counter);

			ArrayList<EditDictElement> values = editDict.getEditDictionary();
			EditDictElement editDictElement = values.get(0);

			valueList.add(new String[] { editDictElement.getKey(), (String) editDictElement.getValue(),
					editDictElement.getTimestamp() });
		}

		// Cleared only after every entry has been read, so a cast failure in the loop above leaves
		// the current images untouched.
		getImages().clear();

		for (String[] value : valueList) {
			try {
				Image i = new Image();
				if (value[0].equals("resourceId")) {
					i.setResourceId(value[1]);
				} else {
					i.setLocalDirtyFilePath(value[1]);
				}

				i.setTimestamp(value[2]);

				// The file name is the text after the last slash: "a/b/c.jpg" gives "c.jpg", and a
				// path without a slash (index -1) gives the whole string.
				String fileName = "";
				int slashIndex = value[1].lastIndexOf("/");
				if (value[1] != null && slashIndex < value[1].length()) {
					fileName = value[1].substring(slashIndex + 1);
				}
				i.setFileName(fileName);

				addResource(i);
			} catch (Exception e) {
				// A failing entry is logged and skipped, and the remaining entries are still
				// added.
				Timber.e(e);
			}
		}
	}

	public void deleteImage(Image image)
	{
		getImages().remove(image);
	}

	@Override
	public String getEditScriptIdentifier() {
		return "OPImageField";
	}

	@Override
	public int getLayoutID() {
		return R.layout.viewgroup_formelement_imagefield;
	}

	@Override
	public String getFieldIcon()
	{
		boolean invalid = false;
		// Reads the images field directly, so images from sources are not checked; any image whose
		// state is not 200 gives the warning icon.
		if (images != null && !images.isEmpty())
		{
			for (Image i : images)
			{
				if (i.getState() != 200)
				{
					invalid = true;
					break;
				}
			}
		}

		if (invalid)
		{
			return "warning";
		}
		else
		{
			return "camera";
		}
	}

	@Override
	public boolean isSupportedByEditScript() {
		return true;
	}

}
