package com.zenrivo.easysquare.usecases.onboarding.developermode

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import com.zenrivo.easysquare.EasysquareApplication
import com.zenrivo.easysquare.MVPBaseActivity
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.ui.theme.EasySquareComposeTheme
import com.zenrivo.easysquare.usecases.onboarding.OnBoardingActivity
import com.zenrivo.easysquare.user.ESQAccountManager
import com.zenrivo.easysquare.util.FileUtils

class DeveloperModeActivity : MVPBaseActivity<DeveloperModeView, DeveloperModePresenter>(),
    com.zenrivo.easysquare.usecases.onboarding.developermode.DeveloperModeView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EasySquareComposeTheme {
                // A surface container using the 'background' color from the theme
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {
                    DeveloperScreen(this, presenter as DeveloperModePresenter?)
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        setTitle(R.string.onboarding_title_debug)
        // File paths are logged each time the screen returns to the foreground, not only when it
        // is created.
        FileUtils.logFilesPathRecursive(this.applicationContext)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (ESQAccountManager.getInstance().currentAccount != null) {
            // The account is logged out and brand parameters are fetched again only when a user is
            // signed in and the base URL changed. presenter!! throws if no presenter exists.
            if (presenter!!.baseUrlChanged) {
                ESQAccountManager.getInstance().logoutCurrentAccount()
                presenter!!.getBrandParameters()
            }
        }
        // Onboarding is started on every back press, after the default back handling.
        startActivity(Intent(this, OnBoardingActivity::class.java))
    }

    override fun createPresenter(): DeveloperModePresenter {
        return DeveloperModePresenter(application as EasysquareApplication)
    }
}
