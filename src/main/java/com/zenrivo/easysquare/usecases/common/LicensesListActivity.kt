/*
 * Shows the app's open source libraries screen inside a drawer activity whose drawer is hidden.
 * The activity hosts a ComposeView, where LicensesListContent loads library and license data from
 * a bundled JSON resource in a LaunchedEffect and renders nothing until that data is present.
 * LibrariesList draws one LibraryItem per library. Each item opens the library website from a row
 * tap or the globe icon. Each license button either opens the license URL in a browser, when the
 * license text is empty, or shows the text in OpenSourceLicenseDialog. The click handlers only set
 * state flags, and the item composable acts on those flags during its next composition.
 */
package com.zenrivo.easysquare.usecases.common

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.TextSnippet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.entity.License
import com.mikepenz.aboutlibraries.ui.compose.util.author
import com.mikepenz.aboutlibraries.ui.compose.util.htmlReadyLicenseContent
import com.mikepenz.aboutlibraries.util.withContext
import com.mikepenz.aboutlibraries.util.withJson
import com.zenrivo.easysquare.DrawerActivity
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.database.ServiceListData
import com.zenrivo.easysquare.ui.theme.EasySquareComposeTheme
import com.zenrivo.easysquare.ui.theme.EsqColors
import com.zenrivo.easysquare.ui.theme.EsqCustomOutlinedButton
import com.zenrivo.easysquare.ui.theme.EsqHtmlText
import com.zenrivo.easysquare.ui.theme.typography

/**
 * Provides an OpenSource LicensesList Activity.
 */
class LicensesListActivity : DrawerActivity() {

    /**
     * The compose tree is built into a ComposeView and handed to initContentCompose with the
     * drawer-label layout. The drawer is then hidden.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val composeView = ComposeView(this).apply {
            setContent {
                EasySquareComposeTheme {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = EsqColors.background,
                        contentColor = colorResource(id = R.color.color_on_surface)
                    ) {
                        LicensesListContent()
                    }
                }
            }
        }
        // Activity with embedded compose surface
        initContentCompose(R.layout.activity_drawer_label_compose, composeView)

        drawerViewModel.setShowDrawer(false)
    }

    /**
     * When service data arrives, this makes sure the view is initialized and hides the progress
     * bar. If progressBar is null, nothing is hidden.
     */
    override fun updateServiceData(sld: ServiceListData?) {
        super.updateServiceData(sld)
        initView(null)
        progressBar?.visibility = View.GONE
    }

    override fun initView(view: View?) {
        // The base initialization and the title run only while drawer is null. Calls made once it
        // is set do nothing.
        if (drawer == null) {
            super.initView(view)
            setTitle(R.string.opensource_title)
        }
    }
}

@Composable
fun LicensesListContent() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.colorBackgroundDefault))
    ) {
        // Library metadata comes from the aboutlibraries raw JSON resource instead of the default
        // context-based builder.
        OpenSourceLibraries { ctx -> Libs.Builder().withJson(ctx, R.raw.aboutlibraries).build() }
    }
}

@Composable
fun OpenSourceLibraries(
    librariesBlock: (context: Context) -> Libs = { context -> Libs.Builder().withContext(context).build() },
) {
    // Holds null until the effect below finishes, and no list is drawn while it is null.
    val libraries: MutableState<Libs?> = remember { mutableStateOf(null) }
    val context = LocalContext.current
    // The key is the remembered state object, which stays the same across recompositions, so the
    // load runs once each time this composable enters composition.
    LaunchedEffect(libraries) {
        libraries.value = librariesBlock.invoke(context)
    }
    // The list appears only when both the library list and the license set are non-null.
    libraries.value?.libraries?.let { libs ->
        libraries.value?.licenses?.let { licenses ->
            LibrariesList(libraries = libs, licenses = licenses)
        }
    }
}

@Composable
fun LibrariesList(
    modifier: Modifier = Modifier,
    lazyListState: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(bottom = 40.dp),
    libraries: List<Library>,
    licenses: Set<License>,
) {
    // Each library is followed by a gray divider. The full license set is passed to every item so
    // a clicked license can be looked up by name.
    LazyColumn(modifier = Modifier.background(colorResource(id = R.color.colorBackgroundDefault)), state = lazyListState, contentPadding = contentPadding) {

        items(libraries) {

            LibraryItem(library = it, licenses = licenses)
            Divider(color = EsqColors.gray63)

        }
    }
}


@Composable
fun LibraryItem(
    library: Library,
    licenses: Set<License>,
) {
    // Remembers the license of the last button tapped in this item.
    val licenseToShow: MutableState<License?> = remember { mutableStateOf(null) }
    val openDialog = remember { mutableStateOf(false) }
    // These flags are set by click handlers and consumed in the composition checks further down,
    // not inside the handlers.
    val openWebSite = remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .clickable { openWebSite.value = true },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text column takes 0.8 of the row width and the globe icon button takes the remaining
        // 0.2.
        Column(modifier = Modifier.weight(0.8f)) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 4.dp)
                        .weight(1f),
                    text = library.name,
                    style = MaterialTheme.typography.h6,
                    color = EsqColors.onSurface,
                    maxLines = 1
                )
                // The version text appears only when artifactVersion is non-null, and the !! below
                // depends on this check.
                if (library.artifactVersion != null) {
                    Text(
                        modifier = Modifier.padding(top = 4.dp, end = 16.dp),
                        text = library.artifactVersion!!,
                        style = MaterialTheme.typography.body2,
                        color = EsqColors.onSurface
                    )
                }
            }

            // The author line is left out when the author is blank.
            if (library.author.isNotBlank()) {
                Text(
                    modifier = Modifier.padding(start = 16.dp, top = 2.dp, bottom = 4.dp),
                    text = library.author,
                    style = MaterialTheme.typography.body2,
                    color = EsqColors.onSurface
                )
            }

            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                Column {
                    // There is one outlined button per license of this library. A tap records the
                    // license and requests the dialog.
                    library.licenses.forEach {
                        EsqCustomOutlinedButton(
                            onClick = {
                                openDialog.value = true
                                licenseToShow.value = it
                            },
                            icon = Icons.Filled.TextSnippet,
                            text = it.name
                        )
                    }
                }
            }
        }

        IconButton(
            onClick = {
                openWebSite.value = true
            },
            modifier = Modifier
                .height(50.dp)
                .weight(0.2f),
            content = {
                Icon(
                    imageVector = Icons.Filled.Public,
                    tint = EsqColors.secondary,
                    contentDescription = "Public"
                )
            }
        )
    }
    // The flag is cleared before the URI opens, so each click opens the site once and not on every
    // recomposition. A null or empty website still clears the flag but opens nothing.
    if (openWebSite.value) {
        openWebSite.value = false
        library.website?.let {
            if (it.isNotEmpty()) {
                val uriHandler = LocalUriHandler.current
                uriHandler.openUri(it)
            }
        }
    }
    if (openDialog.value) {
        licenses.forEach { license ->
            val key = license.licenseContent
            // The clicked license is matched against the full set by name. Example: if the content
            // is an empty string and the url is non-empty, the browser opens and the dialog flag
            // is cleared. If the content is null, the condition fails and the dialog shows
            // instead.
            if (license.name == licenseToShow.value?.name) {
                //no license text is present, so open the license URL in the browser
                if (key != null && key.isEmpty() && license.url != null && license.url!!.isNotEmpty()) {
                    val uriHandler = LocalUriHandler.current
                    uriHandler.openUri(license.url!!)
                    openDialog.value = false
                }
            }
        }
    }
    // This check reads openDialog again, so it sees the value cleared by the block above and skips
    // the dialog after a browser hand-off.
    if (openDialog.value) {
        //open in dialog
        OpenSourceLicenseDialog(license = licenseToShow.value) {
            openDialog.value = false
        }
    }
}

/**
 * Shows the license text as HTML in a vertically scrollable alert dialog with an Ok button. The
 * dialog is not limited to the platform default width.
 */
@Composable
fun OpenSourceLicenseDialog(
    license: License?,
    onDismiss: () -> Unit,
) {
    val scrollState = rememberScrollState()
    AlertDialog(
        modifier = Modifier.padding(16.dp),
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(
                    "Ok",
                    color = EsqColors.secondary
                )
            }
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(scrollState),
            ) {
                // A null license shows a fixed missing-text message in place of content.
                if (license == null) {
                    Text(
                        text = "License text missing!",
                        color = EsqColors.onSurface,
                        style = typography.body1,
                    )
                } else {
                    // A null HTML content renders as empty text.
                    EsqHtmlText(license.htmlReadyLicenseContent ?: "", color = EsqColors.onSurface)
                }
            }
        },
        backgroundColor = EsqColors.background,
        contentColor = EsqColors.gray63,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    )
}
