/*
 * Holds an image attachment as read from XML: its resource reference, author, timestamp, position,
 * descriptions, URL and a state code with a reason. Getters turn a null type, url or timestamp
 * into "". getLocalDateTime turns the timestamp into local time. equals and hashCode compare the
 * identity fields. The copy constructor keeps either the local dirty path or the server resource
 * id, depending on the source's dirty flag.
 */
package com.zenrivo.easysquare.data;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeParseException;

public class Image extends Resource implements Serializable {

	private static final long serialVersionUID = 8876685L;

	@Attribute(name = "type", required = false)
	private String type;

	@Attribute(name = "userName", required = false)
	private String userName;

	/**
	 * Text content of the image
	 */
	@Text(required = false)
	private String content;

	/**
	 * description - title
	 */
	@Attribute(name = "descriptionTitle", required = false)
	private String descriptionTitle;

	/**
	 * description - text
	 */
	@Attribute(name = "descriptionText", required = false)
	private String descriptionText;

	@Attribute(name = "url", required = false)
	private String url;

	@Attribute(name = "timestamp", required = false)
	private String timestamp;

	@Attribute(name = "lat", required = false)
	private Float modificationLat;

	@Attribute(name = "lon", required = false)
	private Float modificationLon;

	@Attribute(name = "urlTitle", required = false)
	private String urlTitle;

	/**
	 * Zero is treated as unset; getState turns it into HTTP 200.
	 */
	@Attribute(name = "state", required = false)
	private int state;

	@Attribute(name = "stateReason", required = false)
	private String stateReason;


	public Image() {
	}

	/**
	 * The resource id goes through Resource.setResourceId, so a new image starts not dirty and
	 * getResourceId returns this id.
	 */
	public Image(String resourceId,
				 String userName,
				 String timestamp,
                 Float lat,
                 Float lon,
				 String descriptionTitle,
				 String descriptionText) {

		super();

		setResourceId( resourceId );
		this.userName = userName;
		this.timestamp = timestamp;
		modificationLat = lat;
		modificationLon = lon;
		this.descriptionTitle = descriptionTitle;
		this.descriptionText = descriptionText;
	}

	public Image (Image other) {
		this.type = other.type;
		this.setId(other.xmlId);
		this.userName = other.userName;
		this.content = other.content;
		this.descriptionText = other.descriptionText;
		this.descriptionTitle = other.descriptionTitle;
		this.url = other.url;
		this.timestamp = other.timestamp;
		// A dirty source passes its local path; setLocalDirtyFilePath marks this copy dirty and
		// clears its resource id. Otherwise the server id is copied, and for a clean source it is
		// the real id, never null from the dirty rule.
		if(other.isDirty()){
			setLocalDirtyFilePath(other.getLocalDirtyFilePath());
		}else{
			setResourceId(other.getResourceId());
		}
		this.modificationLat = other.modificationLat;
		this.modificationLon = other.modificationLon;
		this.setFileName( other.getFileName() );
	}

	public String getContent() {
		return content;
	}


	public String getTimestamp() {
		return (timestamp == null) ? "" : timestamp;
	}

    public LocalDateTime getLocalDateTime() {
	    if (timestamp == null) return  null;
	    try {
            // Instant.parse accepts only the ISO instant form, and any other text yields null
            // instead of an exception. The instant is then shown in the device's default zone, so
            // the same stored value gives different local times in different zones.
            Instant instant = Instant.parse(timestamp);
            ZonedDateTime zdt = instant.atZone(ZoneId.systemDefault());
            return zdt.toLocalDateTime();
        }catch (DateTimeParseException parseExc) {
	        return null;
        }
    }

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}


	public String getType() {
		return (type == null) ? "" : type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return (url == null) ? "" : url;
	}

	public String getDescriptionTitle() {
		return descriptionTitle;
	}

	public void setDescriptionTitle(String descriptionTitle) {
		this.descriptionTitle = descriptionTitle;
	}

	public String getDescriptionText() {
		return descriptionText;
	}

	public void setDescriptionText(String descriptionText) {
		this.descriptionText = descriptionText;
	}

	public String getUrlTitle() {
		return urlTitle;
	}

	public void setUrlTitle(String urlTitle) {
		this.urlTitle = urlTitle;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Image image = (Image) o;

		// getResourceId returns null for dirty images, so two dirty images with otherwise equal
		// fields count as equal whatever their local paths.
		if (!Objects.equals(getResourceId(), image.getResourceId())) return false;
		if (!Objects.equals(type, image.type)) return false;
		if (!Objects.equals(userName, image.userName)) return false;
		if (!Objects.equals(timestamp, image.timestamp)) return false;
		if (!Objects.equals(modificationLat, image.modificationLat))
			return false;
		return Objects.equals(modificationLon, image.modificationLon);

	}

	@Override
	public int hashCode() {
		// The resource id is left out of the hash, which stays consistent with equals: equal
		// images still hash alike, and only images that differ just in resource id collide.
		int result = type != null ? type.hashCode() : 0;
		result = 31 * result + (userName != null ? userName.hashCode() : 0);
		result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
		result = 31 * result + (modificationLat != null ? modificationLat.hashCode() : 0);
		result = 31 * result + (modificationLon != null ? modificationLon.hashCode() : 0);
		return result;
	}


	public int getState() {

		// Lazily maps an unset 0 to 200 and stores it, so a later setState(0) also reads back as
		// 200.
		if (state==0) {
			state = HttpURLConnection.HTTP_OK;
		}

		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStateReason() {
		return stateReason;
	}

	public void setStateReason(String stateReason) {
		this.stateReason = stateReason;
	}

	@Override
	public String getEditScriptIdentifier() {
		// Overrides the BaseElement default identifier, although isSupportedByEditScript still
		// returns false unless a subclass changes it.
		return "OPImage";
	}
}
