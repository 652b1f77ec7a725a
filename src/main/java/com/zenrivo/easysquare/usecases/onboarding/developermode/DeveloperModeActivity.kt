/*
 * Provides a Compose developer screen where the server base URL can be edited, caching can be
 * toggled or cleared, and stored URL accounts can be listed, swiped away with undo, or used to log
 * in. The activity hands itself and its presenter to DeveloperScreen. The composables seed their
 * state once from the presenter and write every edit back to it. Editing the URL sets
 * presenter.baseUrlChanged, which onBackPressed reads to decide whether to log out and reload
 * brand parameters before opening OnBoardingActivity. The Send button goes through that same back
 * path.
 */
package com.zenrivo.easysquare.usecases.onboarding.developermode

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrivo.easysquare.EasysquareApplication
import com.zenrivo.easysquare.MVPBaseActivity
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.api.APIConstants
import com.zenrivo.easysquare.database.data.BaseUrlAccountData
import com.zenrivo.easysquare.ui.theme.CheckboxWithText
import com.zenrivo.easysquare.ui.theme.EasySquareComposeTheme
import com.zenrivo.easysquare.ui.theme.SwipeToDelete
import com.zenrivo.easysquare.ui.theme.TextInputOutlinedWithHelper
import com.zenrivo.easysquare.ui.theme.rememberDeleteState
import com.zenrivo.easysquare.usecases.onboarding.OnBoardingActivity
import com.zenrivo.easysquare.user.ESQAccountManager
import com.zenrivo.easysquare.util.FileUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class DeveloperModeActivity : MVPBaseActivity<DeveloperModeView, DeveloperModePresenter>(),
    com.zenrivo.easysquare.usecases.onboarding.developermode.DeveloperModeView {

    /**
     * The presenter reaches the composables as a nullable value and is dereferenced there with !!,
     * so it has to exist by the time the first composition runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EasySquareComposeTheme {
                // A surface container using the 'background' color from the theme
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {
                    DeveloperScreen(this, presenter)
                }
            }
        }

    }

    /**
     * This runs on every resume, not only the first one, so the title is set again and the file
     * paths are logged again each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        setTitle(R.string.onboarding_title_debug)
        FileUtils.logFilesPathRecursive(this.applicationContext)
    }

    /**
     * The logout and brand reload happen only when an account is current and the URL field was
     * edited. OnBoardingActivity is started in every case, after super has handled the back press.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (ESQAccountManager.getInstance().currentAccount != null) {
            // Only the URL field's change callback in DeveloperScreenContent sets this flag.
            if (presenter!!.baseUrlChanged) {
                ESQAccountManager.getInstance().logoutCurrentAccount()
                presenter!!.getBrandParameters()
            }
        }
        startActivity(Intent(this, OnBoardingActivity::class.java))
    }

    /**
     * The cast throws ClassCastException if the application object is not an
     * EasysquareApplication.
     */
    override fun createPresenter(): DeveloperModePresenter {
        return DeveloperModePresenter(application as EasysquareApplication)
    }
}

/** The screen's top bar with the debug title. */
@Composable
fun TopBar() {
    DeveloperModeComposables.debugTopAppBar()
}

/**
 * The snackbar host state is remembered here and passed down so UrlAccountList can show its undo
 * snackbar. The Box layers the host over the content, aligned to the bottom centre.
 */
@Composable
fun DeveloperScreen(activity: DeveloperModeActivity,presenter: DeveloperModePresenter?) {
    val snackbarHostState = remember { SnackbarHostState() }

    Scaffold(
        topBar = { TopBar() },
        backgroundColor = colorResource(id = R.color.colorBackgroundDefault)
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            DeveloperScreenContent(activity, presenter, snackbarHostState)
            SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
        }
    }
}

/**
 * remember has no keys, so the field and checkbox take the presenter's values only on the first
 * composition. After that, the local states and the presenter are kept in step by the callbacks
 * below.
 */
@Composable
fun DeveloperScreenContent(activity: DeveloperModeActivity, presenter: DeveloperModePresenter?,snackbarHostState: SnackbarHostState) {
    val text = remember { mutableStateOf(presenter!!.baseUrl) }
    val isCheckedCache = remember { mutableStateOf(presenter!!.isCacheActive) }

    Column(modifier = Modifier
        .fillMaxSize()
        .padding(start = 5.dp, top = 20.dp, end = 5.dp)) {
        Text(stringResource(R.string.debug_subtitle), style = MaterialTheme.typography.h5)
        // Any keystroke marks the URL as changed, even one that puts the original text back. For
        // example, deleting the last character and then retyping it still leaves baseUrlChanged
        // true, so going back will log out the current account.
        TextInputOutlinedWithHelper(
            text.value,
            {
                presenter!!.baseUrl = it
                presenter.baseUrlChanged = true
                text.value = it
            },
            stringResource(R.string.debug_subtitle),
            APIConstants.EASYSQUARE_SERVER_URL
        )
        Text(
            stringResource(R.string.debug_subtitle_cache),
            style = MaterialTheme.typography.h5,
            modifier = Modifier.padding(top = 8.dp)
        )
        // The checked state is updated locally first and then forwarded to the presenter, so the
        // box reflects the tap even though the presenter value is not read again.
        CheckboxWithText(
            text = stringResource(R.string.debug_label_usecache),
            checked = isCheckedCache.value,
            onCheckedChanged = {
                isCheckedCache.value = it
                presenter!!.setCacheState(it)
            }
        )
        // Send calls the activity's back handling directly, so it triggers the same conditional
        // logout, brand reload and start of the onboarding screen.
        Button(
            onClick = {
                activity.onBackPressed()
            },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(text = "Send")
        }
        // The cache is cleared through the account manager, not through the presenter, and the
        // checkbox state is left unchanged.
        Button(onClick = {
            ESQAccountManager.getInstance().clearCache()
        },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(text = "Clear Cache")
        }
        Text(
            "Account",
            style = MaterialTheme.typography.h5,
            modifier = Modifier.padding(top = 16.dp)
        )
        UrlAccountList(presenter!!,snackbarHostState)
    }

}

/**
 * The accounts are copied once into a snapshot state list. Removals and restores change this list
 * and the presenter through separate calls, so each step must touch both.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UrlAccountList(presenter: DeveloperModePresenter,snackbarHostState: SnackbarHostState) {
    // Create a new, empty CoroutineScope
    val coroutineScope = rememberCoroutineScope()

    val items = remember {
        presenter.baseUrlAccounts.toMutableStateList()
    }


    // This holder is shared by all rows. While it holds an item, that deletion is waiting on its
    // snackbar. For example, if A is swiped, A is removed and the snackbar shows. A swipe on B
    // before the snackbar ends makes the callback return false, so B stays. Once the snackbar
    // finishes, the holder is cleared.
    val  deletedItemTemp: Ref.ObjectRef<BaseUrlAccountData?> = Ref.ObjectRef()
    val restoredText: String = stringResource(R.string.debug_entry_deleted)
    val undoText: String = stringResource(R.string.debug_entry_restore)

    LazyColumn(modifier = Modifier.fillMaxHeight()) {
        // Keying by id ties each row's delete state to its own item. LazyColumn throws if two
        // items share a key, so ids must be unique.
        items(items, key = {item -> item.id}) { item ->

           val deleteState =  rememberDeleteState {
               if (deletedItemTemp.element == null) {
                   deletedItemTemp.element = item
                   items.remove(item)
                   presenter.deleteItem(item)
                   if (deletedItemTemp.element != null) {
                       coroutineScope.launch {
                           val result = snackbarHostState.showSnackbar(
                               restoredText,
                               undoText,
                               SnackbarDuration.Short
                           )
                           when (result) {
                               SnackbarResult.Dismissed -> {

                               }
                               // add appends, so a restored entry reappears at the bottom of the
                               // list rather than in its old place. restoreItem is called without
                               // the item, leaving the presenter to know which one to bring back.
                               SnackbarResult.ActionPerformed -> {
                                   items.add(deletedItemTemp.element!!)
                                   presenter.restoreItem()
                               }
                           }
                           // The holder is cleared after either result, which allows the next
                           // swipe to delete again.
                           deletedItemTemp.element = null
                       }
                   }
                   // The callback returns true when it accepted the delete and false when another
                   // deletion is still pending.
                   true
               } else {
                   false
               }
            }

            SwipeToDelete(
                swipeDeleteState = deleteState,
                content =  {
                    val elevation by animateDpAsState(if (deleteState.dismissDirection != null) 4.dp else 0.dp)
                    Card(modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 4.dp),
                        shape = RoundedCornerShape(8.dp),
                        backgroundColor = Color.LightGray,
                        elevation = elevation) {
                        // The row's login action passes this row's item to presenter.setLogin.
                        LoginListItemRow(item) {
                            presenter.setLogin(item)
                        }
                    }
                }

            )
        }
    }
}

/**
 * The weights split the row so that 80% holds the username and base URL stacked together, and 20%
 * holds the login button.
 */
@Composable
fun LoginListItemRow(item: BaseUrlAccountData, onLoginClicked: (BaseUrlAccountData)->Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(0.8f)) {
            Text(
                text = item.username, modifier = Modifier.padding(start = 8.dp, top = 4.dp),
                style = MaterialTheme.typography.h6,
            )
            Text(
                text = item.baseurl,
                modifier = Modifier.padding(start = 8.dp, top = 4.dp, bottom = 4.dp),
                style = MaterialTheme.typography.body2
            )
        }
        IconButton(
            onClick = {
                onLoginClicked(item)
            }, modifier = Modifier
                .height(50.dp)
                .weight(0.2f)
        ) {
            // With a null contentDescription, accessibility services do not announce the icon.
            Icon(
                painter = painterResource(id = R.drawable.ic_baseline_login_24),
                contentDescription = null
            )
        }
    }
}
