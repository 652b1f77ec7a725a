/*
 * Displays a PDF as a vertical list of page images rendered with PdfRenderer. A local path from
 * r_path is opened at once. Otherwise the data URI is first downloaded into the cache on a
 * background thread and then opened on the UI thread. The adapter is attached only once the
 * renderer exists, and the renderer is closed in onDestroy.
 */
package com.zenrivo.easysquare.usecases.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.BaseActivity;
import com.zenrivo.easysquare.OkSingleton;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.databinding.IncludeToolbarBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Shows a PDF page by page: the file r_path (title r_name, starting at page p_page), or the PDF at
 * the intent's URL, downloaded first. extra_pdf_impressum titles it as the imprint.
 */
public class PDFActivity extends BaseActivity {

    private RecyclerView pages;
    private PdfRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = IncludeToolbarBinding.inflate(getLayoutInflater()).getRoot();
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());
        String name = getIntent().getStringExtra("r_name");
        // extra_pdf_impressum takes precedence over r_name for the title.
        toolbar.setTitle(getIntent().getBooleanExtra("extra_pdf_impressum", false) ? getString(R.string.menu_caption_imprint) : name);
        pages = new RecyclerView(this);
        pages.setLayoutManager(new LinearLayoutManager(this));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(toolbar);
        root.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String path = getIntent().getStringExtra("r_path");
        Uri uri = getIntent().getData();
        // A path takes precedence over the URI; with neither, the page list stays empty.
        if (path != null) {
            show(new File(path));
        } else if (uri != null) {
            download(uri);
        }
    }

    private void download(Uri uri) {
        // The cache name comes from the hash of the URI string, so the same URI always maps to the
        // same file and a new download overwrites it.
        File file = new File(getCacheDir(), "pdf_" + Integer.toHexString(uri.toString().hashCode()) + ".pdf");
        // The blocking OkHttp execute call runs off the main thread, and results come back through
        // runOnUiThread.
        new Thread(() -> {
            Request request = new Request.Builder().url(uri.toString()).build();
            try (Response response = OkSingleton.getInstance().getOkHttpClient().newCall(request).execute();
                 InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                runOnUiThread(() -> show(file));
            } catch (Exception e) {
                Timber.e(e);
                // On any failure the user sees a connection error dialog, and confirming it closes
                // the activity.
                runOnUiThread(() -> showBasicDialog((dialog, which) -> finish(), R.string.confirmation_errorconnection));
            }
        }).start();
    }

    private void show(File file) {
        // The download callback can arrive after the activity is closing or destroyed; nothing is
        // opened then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | SecurityException e) {
            Timber.e(e);
            // The renderer was not created, so the descriptor opened here is closed here.
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
            showBasicDialog((dialog, which) -> finish(), R.string.confirmation_errorconnection);
            return;
        }
        // Set only now, because the adapter asks the renderer for its page count.
        pages.setAdapter(new PageAdapter());
        // p_page is used as a zero-based list position and defaults to 0.
        pages.scrollToPosition(getIntent().getIntExtra("p_page", 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            renderer.close();
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return renderer.getPageCount();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView page = new ImageView(parent.getContext());
            page.setAdjustViewBounds(true);
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // PdfRenderer allows only one open page at a time, so try-with-resources closes each
            // page right after it is rendered.
            try (PdfRenderer.Page page = renderer.openPage(position)) {
                int width = getResources().getDisplayMetrics().widthPixels;
                // The bitmap is as wide as the screen and keeps the page's aspect ratio, using
                // integer math. A 612 x 792 page on a 1080 px screen gives 1080 * 792 / 612 = 1397
                // px. The minimum of 1 keeps createBitmap valid.
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                // Filled white first, so the page shows on white wherever the PDF itself draws
                // nothing.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                ((ImageView) holder.itemView).setImageBitmap(bitmap);
            }
        }
    }
}
