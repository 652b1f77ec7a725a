package com.zenrivo.easysquare.usecases.onboarding.developermode

import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * View of the developer-mode screen; the presenter calls nothing on it.
 */
interface DeveloperModeView : MvpView
