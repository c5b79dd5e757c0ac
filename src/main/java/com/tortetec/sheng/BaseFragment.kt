/*
 * Base fragment whose onDoubleClick hook does nothing unless a subclass overrides it.
 */
package com.tortetec.sheng

import androidx.fragment.app.Fragment

open class BaseFragment: Fragment() {
    open fun onDoubleClick() {}
}
