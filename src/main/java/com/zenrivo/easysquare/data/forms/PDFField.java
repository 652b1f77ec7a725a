/*
 * Describes a PDF display field. The XML attributes name the resource, the file name and the
 * display options, and a separate local path is filled in once the file is available. Copying from
 * a prototype carries over every attribute and that path.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;

import org.simpleframework.xml.Attribute;

/**
 * Shows the pages of a PDF resource. The local path is set once the resource is loaded.
 *
 * <pdffield resourceId="R-1" [name="report.pdf"] [singlePage="true"] [download="true"]/>
 */
public class PDFField extends Field {

    @Attribute(name = "resourceId", required = false)
    private String resourceId;

    @Attribute(name = "name", required = false)
    private String name;

    @Attribute(name = "singlePage", required = false)
    private Boolean singlePage;

    @Attribute(name = "download", required = false)
    private Boolean download;

    /**
     * Has no XML annotation and is transient, so it is never written to the form; it stays null
     * until setPDFPath is called.
     */
    private transient String pdfPath;

    public PDFField() {
        type = "pdf";
    }

    public PDFField(BaseElement prototype) {
        super(prototype);
        PDFField copy = (PDFField) prototype;
        resourceId = copy.resourceId;
        name = copy.name;
        singlePage = copy.singlePage;
        download = copy.download;
        // The local path is copied too, so the copy points to the same local file as the
        // prototype.
        pdfPath = copy.pdfPath;
        type = "pdf";
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getPDFName() {
        // A missing name yields an empty string, never null.
        return name == null ? "" : name;
    }

    public String getPDFPath() {
        return pdfPath;
    }

    public void setPDFPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public boolean isSinglePage() {
        return singlePage != null && singlePage;
    }

    public boolean isDownloadable() {
        return download != null && download;
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPPDFField";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_pdffield;
    }
}
