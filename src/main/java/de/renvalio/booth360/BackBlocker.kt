/*
 * Swallows every back press, because the callback starts enabled and its handler does nothing.
 */
package de.renvalio.booth360

import androidx.activity.OnBackPressedCallback

class BackBlocker : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = Unit
}
