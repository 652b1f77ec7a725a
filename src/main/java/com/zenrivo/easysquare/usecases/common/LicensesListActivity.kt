package com.zenrivo.easysquare.usecases.common

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import com.zenrivo.easysquare.DrawerActivity
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.database.ServiceListData
import com.zenrivo.easysquare.ui.theme.EasySquareComposeTheme
import com.zenrivo.easysquare.ui.theme.EsqColors

/**
 * Provides an OpenSource LicensesList Activity.
 */
class LicensesListActivity : DrawerActivity() {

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

        // This screen keeps the navigation drawer hidden.
        drawerViewModel.setShowDrawer(false)
    }

    override fun updateServiceData(sld: ServiceListData?) {
        super.updateServiceData(sld)
        // Runs on every service update; the drawer guard in initView keeps setup to one run.
        initView(null)
        // progressBar may be null, and then nothing is hidden.
        progressBar?.visibility = View.GONE
    }

    override fun initView(view: View?) {
        // Setup and title run only while drawer is null, so repeated calls change nothing.
        if (drawer == null) {
            super.initView(view)
            setTitle(R.string.opensource_title)
        }
    }
}
