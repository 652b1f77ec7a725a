/*
 * Shows a PDF field. The PDF resource is fetched through ResourceManager for the current account.
 * Each page is rendered to a PNG in the app's cache folder "pdfimg", and the view gets a list of
 * Images pointing at those files. Loading starts when a view attaches. The callback stores the PDF
 * path, which both rendering and downloadPdf read and which turns on the download icon. Nothing is
 * loaded without a current account or a resource id.
 */
package com.zenrivo.easysquare.controller.pdffieldcontroller;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.cache.ResourceCacheEntry;
import com.zenrivo.easysquare.cache.ResourceManager;
import com.zenrivo.easysquare.controller.BaseFieldPresenter;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.forms.PDFField;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Loads the field's PDF resource, renders its pages to images (folder "pdfimg" of the app's cache)
 * and gives them to the view.
 */
public class PDFFieldPresenter extends BaseFieldPresenter<PDFFieldView> {

    /**
     * Width in pixels of every rendered page bitmap; the height follows from the page's aspect
     * ratio.
     */
    private static final int PAGE_WIDTH = 1080;

    private final PDFField fieldModel;

    PDFFieldPresenter(PDFField fieldModel, String sessionId) {
        super(fieldModel, sessionId);
        this.fieldModel = fieldModel;
    }

    @Override
    public void attachView(PDFFieldView view) {
        view.initView();
        super.attachView(view);
        updateView();
        // Loading starts after the first updateView, so the download icon begins disabled until a
        // path is known.
        loadPdf();
    }

    @Override
    protected void updateView() {
        // Enabled only once loadPdf has stored the local PDF path.
        ifViewAttached(view -> view.updateDownloadIconState(fieldModel.isDownloadable() && fieldModel.getPDFPath() != null));
        super.updateView();
    }

    private void loadPdf() {
        ESQAccount account = ESQAccountManager.getInstance().getCurrentAccount();
        if (account == null || fieldModel.getResourceId() == null) {
            return;
        }
        ifViewAttached(view -> view.updateSpinnerViewState(true));
        // The spinner shown above is turned off again in both the success and the failure
        // callback.
        ResourceManager.getInstance().getPdfResourceForPdfField(account, fieldModel.getResourceId(), editSession.getServiceId(),
                new ESQCallback<ResourceCacheEntry>() {
                    @Override
                    public void onResponse(ResourceCacheEntry entry) {
                        // The path must be stored before renderPages and updateView, which both
                        // read it.
                        fieldModel.setPDFPath(entry.getFilename());
                        ifViewAttached(view -> {
                            view.updateSpinnerViewState(false);
                            // Pages are rendered only while a view is attached, because the cache
                            // directory comes from its context.
                            ArrayList<Image> pages = renderPages(new File(view.getContext().getCacheDir(), "pdfimg"));
                            view.initPDFStream(pages, fieldModel.isSinglePage(),
                                    view.getContext().getResources().getDimensionPixelSize(R.dimen.galleryfield_resource_height_large));
                        });
                        updateView();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Timber.e("Could not load the pdf of a pdf field: %s", errorMessage);
                        ifViewAttached(view -> view.updateSpinnerViewState(false));
                    }
                });
    }

    private ArrayList<Image> renderPages(File folder) {
        ArrayList<Image> pages = new ArrayList<>();
        folder.mkdirs();
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(fieldModel.getPDFPath()), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            // Each page is closed by try-with-resources before the next one opens, because
            // PdfRenderer allows only one open page at a time.
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Multiplying before dividing keeps integer precision. For example, a 612×792
                    // page gives 1080 × 792 / 612 = 1397 pixels in height.
                    Bitmap bitmap = Bitmap.createBitmap(PAGE_WIDTH, PAGE_WIDTH * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    // PdfRenderer leaves areas it does not paint transparent, so the bitmap is
                    // filled white first.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // Names such as <resourceId>_0.png are reused, so rendering again overwrites
                    // the earlier images.
                    File file = new File(folder, fieldModel.getResourceId() + "_" + i + ".png");
                    try (OutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    Image image = new Image();
                    image.setLocalDirtyFilePath(file.getAbsolutePath());
                    pages.add(image);
                }
            }
        } catch (IOException e) {
            // Pages rendered before the error are still returned.
            Timber.e(e);
        }
        return pages;
    }

    /**
     * Copies the PDF to the downloads folder under its name.
     */
    void downloadPdf() {
        // A PDF with no name is saved as <resourceId>.pdf; an existing file with the same name is
        // overwritten.
        File target = new File(FileUtils.getDownloadsFilePath(), fieldModel.getPDFName().isEmpty()
                ? fieldModel.getResourceId() + ".pdf" : fieldModel.getPDFName());
        // Reads the locally stored copy at getPDFPath, which loadPdf sets.
        try (InputStream in = new FileInputStream(fieldModel.getPDFPath()); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Timber.e(e);
            // Only failures are reported to the user, with a toast.
            ifViewAttached(view -> Toast.makeText(view.getContext(), R.string.pdf_save_failed, Toast.LENGTH_LONG).show());
        }
    }
}
