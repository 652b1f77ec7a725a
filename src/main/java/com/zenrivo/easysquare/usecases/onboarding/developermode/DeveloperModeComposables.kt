/*
 * Keeps composable lambdas for the developer screen as values of one object, so callers can invoke
 * them or pass them as slot content. debugTopAppBar builds a TopAppBar around debugTitle using the
 * primary colour pair. The two label lambdas take RowScope as receiver, which lets them serve as
 * button content.
 */
package com.zenrivo.easysquare.usecases.onboarding.developermode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.zenrivo.easysquare.R

internal object DeveloperModeComposables {
  internal val debugTitle: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.onboarding_title_debug),
    )
  }

  /**
   * The title slot reuses debugTitle, so the bar shows the same debug title string that onResume
   * sets.
   */
  internal val debugTopAppBar: @Composable () -> Unit = {
    TopAppBar(
      title = DeveloperModeComposables.debugTitle,
      backgroundColor = colorResource(R.color.color_primary),
      contentColor = colorResource(R.color.color_on_primary),
    )
  }

  /**
   * The RowScope receiver matches the content slot of a Material Button. The text uses
   * color_on_primary so it contrasts with the button's primary background.
   */
  internal val pressBackLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.debug_button_press_back),
      color = colorResource(R.color.color_on_primary),
    )
  }

  internal val clearCacheLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.debug_button_clear_cache),
      color = colorResource(R.color.color_on_primary),
    )
  }

  /**
   * ExitToApp comes from the material icons library, not from a drawable resource.
   */
  internal val exitIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.ExitToApp,
      contentDescription = "",
    )
  }
}
