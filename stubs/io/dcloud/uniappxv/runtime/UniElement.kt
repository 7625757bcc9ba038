// Stand-in for the host app runtime's page element: the native view that the host made for it.
package io.dcloud.uniappxv.runtime

import android.view.View

open class UniElement(private val androidView: View?) {
	fun getAndroidView(): View? = androidView
}
