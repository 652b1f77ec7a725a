/*
 * Shows a PDF form field as a horizontally scrolling list of page images inside a form row. The
 * presenter is created lazily from the model given to setModelData, so the model must be set
 * first. The presenter then drives the view through initPDFStream, updateSpinnerViewState and
 * updateDownloadIconState. Tapping a page opens a PDF viewer activity with the file path, the file
 * name and the page index taken from the tapped view's tag. The download icon, when shown,
 * forwards to the presenter's download. Child views are looked up in initView, and the update
 * methods skip their work while their view is still null.
 */
package com.zenrivo.easysquare.controller.pdffieldcontroller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.forms.PDFField;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.util.widget.IconTextView;

import java.util.ArrayList;

/**
 * {@link PDFField} view that shows the pages of a pdf as images. <br>
 * Features : <br>
 * - Download a local copy (when available)<br>
 * - integrates a click listener to access an internal dedicated pdf viewer<br>
 * - allows a full screen height for the page list
 */
public class PDFFieldViewGroup extends EsqFieldViewGroup<PDFFieldView, PDFFieldPresenter> implements PDFFieldView {

	private IconTextView downloadIcon;
	private RecyclerView fileList;
	private ProgressBar loadingSpinner;
	private PDFField pdfModel;

	private PDFFieldPresenter presenter;
	private PDFAdapter adapter;

	/**
	 * One listener is shared by every page the adapter shows. pdfModel is read at click time, and
	 * the tapped view's tag must hold an Integer page index, because any other tag type throws
	 * ClassCastException on the cast.
	 */
	private View.OnClickListener serviceClickListener = view -> {
		Intent pdfActivity = IntentUtils.getPDFActivityIntent(null, false, false);
		pdfActivity.putExtra("r_path", pdfModel.getPDFPath());
		pdfActivity.putExtra("r_name", pdfModel.getPDFName());
		pdfActivity.putExtra("p_page", (Integer) view.getTag());
		getContext().startActivity(pdfActivity);
	};

	public PDFFieldViewGroup(Context context) {
		this(context, null);
	}

	public PDFFieldViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PDFFieldViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public PDFFieldPresenter createPresenter() {
		// The presenter is cached, so later calls return the same instance. It captures pdfModel
		// on the first call, so setModelData must run before that call, or the presenter gets
		// null.
		if (presenter == null) {
			presenter = new PDFFieldPresenter(pdfModel, getSessionId());
		}
		return presenter;
	}

	@Override
	public void setModelData(BaseElement modelData) {
		pdfModel = (PDFField) modelData;
	}

	@Override
	public void initView() {
		super.initView();

		fileList = (RecyclerView) findViewById(R.id.file_list);
		loadingSpinner = (ProgressBar) findViewById(R.id.pdf_spinner);
		downloadIcon = (IconTextView) findViewById(R.id.download_icon);
	}

	@Override
	public void initPDFStream(ArrayList<Image> imageResource, boolean singlePage, int imageHeight) {
		if (fileList != null) {

			// The adapter and layout manager are built only on the first call. Later calls only
			// pass the new image list to the existing adapter, so the singlePage flag and the
			// presenter from the first call stay in use.
			if (adapter == null) {
				adapter = new PDFAdapter(imageResource, presenter, singlePage, serviceClickListener);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
						getContext(), LinearLayoutManager.HORIZONTAL, false);
				fileList.setLayoutManager(linearLayoutManager);
				fileList.setAdapter(adapter);
			} else {
				adapter.updateFileList(imageResource);
			}

			// In single-page mode the list's height is set to imageHeight in pixels; for example,
			// 800 gives an 800-pixel tall list. The cast requires the list's parent to be a
			// ConstraintLayout. When singlePage is false, the height is left unchanged.
			if (singlePage) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)fileList.getLayoutParams();
				lp.height = imageHeight;
				fileList.setLayoutParams(lp);
				fileList.requestLayout();
			}
		}
	}

	@Override
	public void updateErrorState(boolean isError) {

	}

	@Override
	public void updateSpinnerViewState(boolean isLoading) {
		if (loadingSpinner != null) {
			loadingSpinner.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void updateDownloadIconState(boolean isDownloadable) {
		if (downloadIcon != null) {
			// INVISIBLE keeps the icon's space in the layout. The click listener is cleared in the
			// same call, so a non-downloadable state leaves no download action attached.
			downloadIcon.setVisibility(isDownloadable ? View.VISIBLE : View.INVISIBLE);
			downloadIcon.setOnClickListener(isDownloadable ? v -> {
				removeFocusFromAllViews();
				presenter.downloadPdf();
			} : null);
		}
	}

	@Override
	public void onTouchExecuteMainTask() {

	}
}
