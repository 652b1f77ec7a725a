package com.zenrivo.easysquare.usecases.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenrivo.easysquare.R

/**
 * Shared composable lambdas of the licenses list.
 */
@Suppress("FunctionNaming", "unused")
object LicensesListComposables {
    /**
     * Link icon without content description.
     */
    @JvmField
    val linkIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Link,
            contentDescription = ""
        )
    }

    /**
     * Label of the confirm button.
     */
    @JvmField
    val okButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(
                id = R.string.aboutlibs_ok
            )
        )
    }
}
