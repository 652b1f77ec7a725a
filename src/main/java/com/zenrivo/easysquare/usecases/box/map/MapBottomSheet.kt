package com.zenrivo.easysquare.usecases.box.map

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.data.boxlist.Address
import com.zenrivo.easysquare.usecases.box.FormActivity

/**
 * This class creates the modal bottom sheet, which contains different information depending on whether
 * either a pin or a cluster was clicked.
 *
 * @param pinList The list of all pins. It is always one element large if a Pin was clicked and contains multiple elements when a cluster was clicked.
 * @param showBox Whether to show the bottom sheet at all or not
 */
class MapBottomSheet @JvmOverloads constructor(
	context: Context,
	val activity: FormActivity?,
	pinList: List<FormPin>,
	showBox: Boolean,
	attrs: AttributeSet? = null
): AbstractComposeView(context, attrs) {

	val formPinList: List<FormPin> = pinList
	/**
	 * This is a plain field, not Compose state, so changing it alone does not cause a
	 * recomposition.
	 */
	var showInformationBox: Boolean = showBox

	@Composable
	override fun Content() {
		ModalMapBottomSheet()
	}

	@Composable
	fun ModalMapBottomSheet() {

		val isVisible = remember { mutableStateOf(true) }
		// The box is always set to visible when this function is called
		isVisible.value = true

		val isCluster = formPinList.size > 1
		// This also throws on an empty pin list. A single pin yields false, so isCluster decides
		// the layout there.
		val isOneAddress = allAddressesAreEqual()

		// A single pin gets 16dp start and bottom padding around the navigation row. Clusters get
		// none.
		var insets = if (formPinList.size == 1) PaddingValues(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 16.dp) else PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)

		var windowModifier: Modifier
		var windowAlignment: Alignment

		// If the app is in fullscreen mode, display the window over the full width at the bottom of the screen
		if(activity?.boxViewModel?.isFullScreen == true) {
			if(formPinList.size == 1) {
				windowModifier = Modifier
					.fillMaxWidth()
					.heightIn(min = 184.dp, max=250.dp)
					.background(Color.White)
			}
			else {
				windowModifier = Modifier
					.fillMaxWidth()
					.heightIn(min = 250.dp, max = 320.dp)
					.background(Color.White)
			}
			windowAlignment = Alignment.BottomEnd
			insets = if (formPinList.size == 1) PaddingValues(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 16.dp) else PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
		}
		// If the app isn't in fullscreen mode, display the window in the centre
		else {
			windowModifier = Modifier
				.width(400.dp)
				.heightIn(min=100.dp, max = 524.dp)
				.background(Color.White)
			windowAlignment = Alignment.Center
		}

		// isVisible is forced back to true on every composition, so showInformationBox is what
		// keeps the sheet closed after a close tap. The close handlers set both: the state write
		// triggers the recomposition, and the plain field stops the sheet being redrawn.
		if (isVisible.value && showInformationBox) {
			Box(
				modifier = Modifier.fillMaxSize(),
				contentAlignment = if(activity?.boxViewModel?.isFullScreen == false) Alignment.Center else Alignment.BottomStart
			) {
				Box(modifier = windowModifier, contentAlignment = windowAlignment)
				{
					if (isCluster) { // if this is true, then a cluster has been clicked which contains more than 1 pin
						if (isOneAddress) { // this means these forms share the same address
							Column {
								Row(
									modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 0.dp, bottom = 8.dp),
									verticalAlignment = Alignment.CenterVertically
								) {
									Column {
										Row(verticalAlignment = Alignment.Top) {
											Text(
												text = "${formPinList.size} ${stringResource(id = R.string.mapPinInfos_entrysFound)}",
												style = MaterialTheme.typography.h6
											)
											Spacer(modifier = Modifier.weight(1f))
											IconButton(
												modifier = Modifier,
												onClick = {
													isVisible.value = false
													showInformationBox = false
												}
											) {
												Icon(
													imageVector = Icons.Default.Close,
													tint = Color.Black,
													contentDescription = stringResource(id = R.string.general_close)
												)
											}
										}
										//Just use the address of the first pin because we already checked, that every address is the same
										val formPin = formPinList[0]
										val address = formPin.form?.address
										// A null address renders as the text "null," through the
										// string template.
										Text(
											text = "${address?.street},",
											style = MaterialTheme.typography.body1
										)
										Text(
											text = "${address?.postcode} ${address?.city}",
											style = MaterialTheme.typography.body1
										)
										Spacer(modifier = Modifier.height(8.dp))

										// Only reached when every address matches, so one
										// navigation row serves all the listed forms.
										AddNavigationButton_Row(insets, address)
									}
								}
								Divider(color = Color.Gray, thickness = 0.5.dp)
								MapPinList()
							}
						} else { // this means the addresses of the forms differ from each other
							Column {
								Row(verticalAlignment = Alignment.Top) {
									Text(
										modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
										text = "${formPinList.size} ${stringResource(id = R.string.mapPinInfos_entrysFound)}",
										style = MaterialTheme.typography.h6
									)
									Spacer(modifier = Modifier.weight(1f))
									IconButton(
										modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
										onClick = {
											isVisible.value = false
											showInformationBox = false
										}
									) {
										Icon(imageVector = Icons.Default.Close, contentDescription = stringResource(id = R.string.general_close))
									}
								}
								Divider(color = Color.Gray, thickness = 0.5.dp)
								MapPinList()
							}
						}
					} else if (formPinList.size == 1) { // this means that only a single pin was clicked
						val formPin = formPinList[0]
						Column {
							Row(verticalAlignment = Alignment.Top) {
								// A single pin must carry a form, or this throws.
								val title = formPin.form!!.title
								Text(
									modifier = Modifier
										.padding(
											start = 16.dp,
											top = 16.dp,
											end = 0.dp,
											bottom = 0.dp
										)
										.weight(2.65f),
									text = title,
									style = MaterialTheme.typography.h6
								)
								IconButton(
									modifier = Modifier.weight(0.35f),
									onClick = {
										isVisible.value = false
										showInformationBox = false
									}) {
									Icon(imageVector = Icons.Default.Close, contentDescription = stringResource(id = R.string.general_close))
								}
							}
							if (!formPin.form?.subtitle.isNullOrEmpty()) {
								formPin.form?.subtitle?.let {
									Text(
										modifier = Modifier.padding(
											start = 16.dp,
											top = 0.dp,
											end = 0.dp,
											bottom = 0.dp
										),
										text = it,
										style = MaterialTheme.typography.subtitle1
									)
								}
							}
							Spacer(modifier = Modifier.height(16.dp))
							Row(
								modifier = Modifier.clickable { openForm(formPin) },
								verticalAlignment = Alignment.CenterVertically
							) {
								Column(modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)) {
									val address = formPin.form?.address
									Text(
										text = "${address?.street},",
										style = MaterialTheme.typography.body1
									)
									Text(
										text = "${address?.postcode} ${address?.city}",
										style = MaterialTheme.typography.body1
									)
								}

								Spacer(modifier = Modifier.weight(1f))
								IconButton(onClick = { openForm(formPin) }) {
									Icon(
										imageVector = Icons.Default.ArrowForward,
										contentDescription = stringResource(id = R.string.mapPinInfos_arrowForward_contentDescr)
									)
								}
							}
							Spacer(modifier = Modifier.height(16.dp))

							AddNavigationButton_Row(insets, formPin.form?.address)
						}
					}
				}
			}
		}
	}

	/**
	 * Creates a list of all the pins associated with the currently selected cluster.
	 */
	@Composable
	fun MapPinList() {
		LazyColumn {
			// The index is not used. Each entry only needs its pin.
			itemsIndexed(formPinList) { _, item ->
				ListEntry(item)
			}
		}
	}

	/**
	 * If the selected form is already open, only switch to the first page, otherwise open the newly selected form
	 */
	fun openForm(item: FormPin) {
		/*
		Important: When tapping a pin or adress of the already open form, the form is not reloaded once more
		(if it is not in full screen mode).
		 */
		if (activity?.boxViewModel?.isFullScreen!! || item.form.id != activity.formViewModel.formID) {
			// Forms not contained in the box view model are ignored, with no feedback.
			if (activity.boxViewModel!!.containsForm(item.form.id)) {
				// Outside full-screen mode the pager is moved to the first page before the form
				// head is opened.
				if (!activity.boxViewModel!!.isFullScreen && activity.fragmentPager != null) {
					activity.fragmentPager!!.currentItem = 0
				}
				activity.onFormHeadClicked(item.form.id, activity.boxViewModel?.isQuickMarked!!)
			}
		} else {
			// Reached only outside full-screen mode when the tapped form is already open. The
			// pager returns to page 0 without reloading the form.
			activity.fragmentPager.currentItem = 0
		}
	}

	/**
	 * Returns true if all pins share the same address (false for a single pin)
	 */
	private fun allAddressesAreEqual(): Boolean {
		var equal = false
		// The list must not be empty, or this index throws before any comparison runs.
		val pin = formPinList[0]
		val firstAddress = pin.form?.address
		// Addresses are compared by their trimmed toString() text. A null address becomes "null",
		// so two pins without an address count as equal.
		val currentAddress = firstAddress.toString().trim()
		formPinList.forEachIndexed { i, formPin ->
			if(i > 0) { // every further pin is compared with the first one, so we start at index 1
				val address = formPin.form?.address
				val addressString = address.toString().trim()
				// At i == 1 the result restarts from that pair alone; after that, one mismatch
				// keeps it false. For addresses A, A, B: i=1 gives true, i=2 gives false, so the
				// result is false.
				equal = (i == 1 || equal) && (addressString == currentAddress)
			}
		}
		return equal
	}

	/**
	 * Depending on whether all pins share the same address, a different kind of entry in the list is created.
	 */
	@Composable
	fun ListEntry(item: FormPin) {

		Row(
			modifier = Modifier
				.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
				.clickable {
					openForm(item)
				},
			verticalAlignment = Alignment.CenterVertically
		) {
			// When the address is shared, it is already shown in the header, so entries omit it
			// and its navigation button. This check runs again for each entry and gives the same
			// result every time.
			if (allAddressesAreEqual()) { // if the address of the entry isn't unique
				Row(
					modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 0.dp, bottom = 4.dp),
					verticalAlignment = Alignment.CenterVertically
				) {
					Column {
						Text(text = item.title, style = MaterialTheme.typography.h6)
						if (!item.form.subtitle.isNullOrEmpty()) {
							Text(text = item.form.subtitle, style = MaterialTheme.typography.subtitle1)
						}
					}
					Spacer(modifier = Modifier.weight(1f))
					IconButton(onClick = { openForm(item) }) {
						Icon(
							imageVector = Icons.Default.ArrowForward,
							contentDescription = stringResource(id = R.string.mapPinInfos_arrowForward_contentDescr)
						)
					}
				}
			} else {
				Column(
					modifier = Modifier
						.padding(horizontal = 16.dp, vertical = 16.dp)
						.weight(2.5f)
				) {
					Text(text = item.title, style = MaterialTheme.typography.h6)
					if (!item.form.subtitle.isNullOrEmpty()) {
						Text(text = item.form.subtitle, style = MaterialTheme.typography.subtitle1)
					}
					Text(
						text = "${item.form.address.street},",
						style = MaterialTheme.typography.body1
					)
					Text(
						text = "${item.form.address.postcode} ${item.form.address.city}",
						style = MaterialTheme.typography.body1
					)
				}
				AddNavigationButton_Column(item.form.address)
			}
		}
	}

	/**
	 * Button that creates an intent, using the address as parameter
	 */
	@Composable
	fun AddNavigationButton_Column() {
		AddNavigationButton_Column(formPinList[0].form?.address)
	}

	@Composable
	private fun AddNavigationButton_Column(address: Address?) {
		Column(
			modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 8.dp, bottom = 0.dp),
			horizontalAlignment = Alignment.CenterHorizontally
		) {
			Box(modifier = Modifier.size(50.dp), contentAlignment = Alignment.TopStart) {
				IconButton(
					onClick = { openNavigationIntent(address) },
					modifier = Modifier
						.size(50.dp)
						.clip(CircleShape)
						.background(colorResource(id = R.color.colorPrimaryDark))
				) {
					Icon(
						imageVector = Icons.Default.ArrowForward,
						tint = Color.White,
						contentDescription = stringResource(id = R.string.mapPinInfos_openNavigation)
					)
				}
			}
			val openNavigationString = splitOpenNavigationString()
			Text(
				text = openNavigationString,
				modifier = Modifier.padding(0.dp, 4.dp, 0.dp, 0.dp),
				textAlign = TextAlign.Center,
				style = TextStyle(color = colorResource(id = R.color.colorPrimaryDark))
			)
		}
	}

	@Composable
	fun AddNavigationButton_Row(padding: PaddingValues, address: Address?) {
		Row(
			modifier = Modifier
				.clickable { openNavigationIntent(address) }
				.padding(padding),
			verticalAlignment = Alignment.CenterVertically
		) {
			Column(modifier = Modifier.size(30.dp)) {
				Box(
					modifier = Modifier
						.size(50.dp)
						.clip(CircleShape),
					contentAlignment = Alignment.TopStart
				) {
					IconButton(
						onClick = { openNavigationIntent(address) }, modifier = Modifier
							.size(20.dp)
							.clip(CircleShape)
							.align(Alignment.Center)
							.background(colorResource(id = R.color.colorPrimaryDark))
					) {
						Icon(
							imageVector = Icons.Default.ArrowForward,
							tint = Color.White,
							modifier = Modifier.size(12.dp),
							contentDescription = stringResource(id = R.string.mapPinInfos_openNavigation)
						)
					}
				}
			}
			Spacer(modifier = Modifier.width(8.dp))
			Text(
				text = stringResource(id = R.string.mapPinInfos_openNavigation),
				style = TextStyle(color = colorResource(id = R.color.colorPrimaryDark))
			)
		}
	}

	/**
	 * Starts the intent for planning the route. The address is passed to the intent.
	 */
	private fun openNavigationIntent(address: Address?) {
		// Create a Uri from an intent string. Use the result to create an Intent.
		val gmmIntentUri = Uri.parse("google.navigation:q=$address")

		// Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
		val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
		// Make the Intent explicit by setting the Google Maps package
		mapIntent.setPackage("com.google.android.apps.maps")

		// Starting an activity from a context that is not an Activity requires a new task. If no
		// Maps app is installed, startActivity throws ActivityNotFoundException, since the package
		// is fixed.
		mapIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

		// Attempt to start an activity that can handle the Intent
		context.startActivity(mapIntent)
	}

	/**
	 * Splits the text of the navigation button into two lines
	 */
	@Composable
	private fun splitOpenNavigationString(): String {
		var string = stringResource(id = R.string.mapPinInfos_openNavigation)
		val list = string.split(" ")
		string = when {
			// A two-word label like "Start route" becomes "Start\nroute".
			list.size > 1 -> {
			list[0] + "\n" + list[1]
		}
			else -> {
				string // the text fits in one line, split not needed
			}
		}
		return string
	}
}
