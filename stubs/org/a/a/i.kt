// Stand-in for Anko's colour helper under its obfuscated name org.a.a.i (opaque).
package org.a.a

object i {
    @JvmStatic fun a(color: Int): Int = color or 0xff000000.toInt()
}
